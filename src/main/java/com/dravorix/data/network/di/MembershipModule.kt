/*
 * Hands the membership client's account and CBS repositories to Hilt as singletons, so classes
 * inject them without touching the MembershipClient that NetworkModule provides.
 */
package com.dravorix.data.network.di

import com.ellerix.membership.MembershipClient
import com.ellerix.membership.repository.AccountRepository
import com.ellerix.membership.repository.CBSRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class MembershipModule {

    /**
     * NetworkModule's API client also takes this repository, for the user's token.
     */
    @Provides
    @Singleton
    fun providerAccountRepository(client: MembershipClient): AccountRepository = client.account

    @Provides
    @Singleton
    fun providerCBSRepository(client: MembershipClient): CBSRepository = client.cbs
}
