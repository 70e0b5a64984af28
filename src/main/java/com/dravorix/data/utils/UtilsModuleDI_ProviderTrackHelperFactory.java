/*
 * Builds the SourceTracker through UtilsModuleDI and throws NullPointerException rather than hand
 * out a null.
 */
package com.dravorix.data.utils;

import android.app.Application;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class UtilsModuleDI_ProviderTrackHelperFactory implements Provider {
    public static SourceTracker providerTrackHelper(UtilsModuleDI utilsModuleDI, Application application) {
        return (SourceTracker) Preconditions.checkNotNullFromProvides(utilsModuleDI.providerTrackHelper(application));
    }
}
