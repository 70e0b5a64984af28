package com.dravorix.data.utils;

import android.app.Application;
<<<<<<< HEAD

=======
>>>>>>> net
import dagger.internal.Preconditions;

import javax.inject.Provider;

<<<<<<< HEAD
public abstract class UtilsModuleDI_ProviderTrackHelperFactory implements Provider {
    public static SourceTracker providerTrackHelper(UtilsModuleDI utilsModuleDI, Application application) {
        return (SourceTracker) Preconditions.checkNotNullFromProvides(utilsModuleDI.providerTrackHelper(application));
    }
=======
public abstract class UtilsModuleDI_ProviderTrackHelperFactory implements Provider<SourceTracker> {

    public static SourceTracker providerTrackHelper(UtilsModuleDI instance, Application application) {
        return Preconditions.checkNotNullFromProvides(instance.providerTrackHelper(application));
    }

>>>>>>> net
}
