/*
 * Builds a CBSRepository by calling providerCBSRepository on the given MembershipModule instance
 * with the MembershipClient.
 */
package com.dravorix.data.network.di;

import com.ellerix.membership.MembershipClient;
import com.ellerix.membership.repository.CBSRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class MembershipModule_ProviderCBSRepositoryFactory implements Provider<CBSRepository> {

    public static CBSRepository providerCBSRepository(MembershipModule instance,
            MembershipClient client) {
        // Dagger's check throws if the module returns null, so callers never receive a null
        // repository.
        return Preconditions.checkNotNullFromProvides(instance.providerCBSRepository(client));
    }

}
