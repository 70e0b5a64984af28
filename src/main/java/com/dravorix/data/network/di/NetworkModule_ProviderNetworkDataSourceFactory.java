/*
 * Wraps the injected APIClient in a NetworkDataSource through the module, so the API client and
 * the account repository it needs are built first.
 */
package com.dravorix.data.network.di;

import com.dravorix.data.network.NetworkDataSource;
import com.meltevel.android.httpclient.APIClient;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class NetworkModule_ProviderNetworkDataSourceFactory implements Provider<NetworkDataSource> {

    public static NetworkDataSource providerNetworkDataSource(NetworkModule instance, APIClient apiClient) {
        return Preconditions.checkNotNullFromProvides(instance.providerNetworkDataSource(apiClient));
    }

}
