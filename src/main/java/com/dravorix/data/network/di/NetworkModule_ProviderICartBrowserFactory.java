/*
 * Supplies the ICartBrowser from the module's no-argument provider and rejects a null result with
 * NullPointerException.
 */
package com.dravorix.data.network.di;

import com.dravorix.data.network.ICartBrowser;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class NetworkModule_ProviderICartBrowserFactory implements Provider<ICartBrowser> {

    public static ICartBrowser providerICartBrowser(NetworkModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.providerICartBrowser());
    }

}
