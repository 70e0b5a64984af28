/*
 * Factory for the account repository binding: its static method calls the module's provider and
 * rejects a null result.
 */
package com.dravorix.data.network.di;

import com.ellerix.membership.MembershipClient;
import com.ellerix.membership.repository.AccountRepository;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class MembershipModule_ProviderAccountRepositoryFactory implements Provider<AccountRepository> {

    public static AccountRepository providerAccountRepository(MembershipModule instance, MembershipClient client) {
        // checkNotNullFromProvides throws when the @Provides method returns null, since this
        // binding is not nullable.
        return Preconditions.checkNotNullFromProvides(instance.providerAccountRepository(client));
    }

}
