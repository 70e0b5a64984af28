package com.dravorix.data.utils;

import android.app.Application;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class UtilsModuleDI_ProviderTrackHelperFactory implements Provider<SourceTracker> {

    public static SourceTracker providerTrackHelper(UtilsModuleDI instance, Application application) {
        return Preconditions.checkNotNullFromProvides(instance.providerTrackHelper(application));
    }

}
