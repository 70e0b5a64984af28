/*
 * Builds the HTTP API client for injection by passing a context and the account repository to the
 * module's providerAPIClient.
 */
package com.dravorix.data.network.di;

import android.content.Context;
import com.ellerix.membership.repository.AccountRepository;
import com.meltevel.android.httpclient.APIClient;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class NetworkModule_ProviderAPIClientFactory implements Provider<APIClient> {

    public static APIClient providerAPIClient(NetworkModule instance, Context context, AccountRepository accountRepository) {
        // A null from the module throws NullPointerException here and is never injected.
        return Preconditions.checkNotNullFromProvides(instance.providerAPIClient(context, accountRepository));
    }

}
