/*
 * Wires networking into Hilt singletons: ICartBrowser goes into MembershipClient, whose
 * AccountRepository (exposed by MembershipModule) supplies the token that the API client's
 * interceptor adds to each request, and that client's Retrofit builds NetworkDataSource.
 */
package com.dravorix.data.network.di

import android.content.Context
import com.dravorix.data.network.ICartBrowser
import com.dravorix.data.network.NetworkDataSource
import com.ellerix.membership.MembershipClient
import com.ellerix.membership.repository.AccountRepository
import com.meltevel.android.httpclient.APIClient
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

@Module
@InstallIn(SingletonComponent::class)
class NetworkModule {

    /**
     * The app's own API client; the signed-in user's token goes with each call.
     */
    @Provides
    @Singleton
    fun providerAPIClient(@ApplicationContext context: Context, accountRepository: AccountRepository): APIClient =
        APIClient.Builder()
            .baseURL("https://api.vendor.example/")
            .addIntercept { chain ->
                val token = runBlocking { accountRepository.userFlow.first()?.token }
                // The request is copied so that only the header changes; its method, URL and body
                // stay as they were.
                val request = chain.request().newBuilder()
                // When no user is stored or the token is empty, as before sign-in, the request
                // goes out without a token header.
                if (!token.isNullOrEmpty()) request.header("token", token)
                chain.proceed(request.build())
            }
            .build()

    @Provides
    @Singleton
    fun providerICartBrowser(): ICartBrowser = ICartBrowser()

    /**
     * One client for the whole app; pid is the value AccountRepository sends with login, register
     * and SKU calls, and payment pages open through ICartBrowser.
     */
    @Provides
    @Singleton
    fun providerMembership(@ApplicationContext context: Context, iCartBrowser: ICartBrowser): MembershipClient =
        MembershipClient.Builder(context)
            .pid("500023")
            .iCartBrowser(iCartBrowser)
            .build()

    /**
     * Retrofit turns the NetworkDataSource interface into calls through this client, so each call
     * gets its base URL and token interceptor.
     */
    @Provides
    @Singleton
    fun providerNetworkDataSource(apiClient: APIClient): NetworkDataSource =
        apiClient.retrofit.create(NetworkDataSource::class.java)
}
