package com.weldeza.android.dback.app;

import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Application-wide component that Hilt_App casts to App_GeneratedInjector to inject App.
 */
public abstract class App_HiltComponents$SingletonC implements
    App_GeneratedInjector,
    ActivityRetainedComponentManager.ActivityRetainedComponentBuilderEntryPoint,
    GeneratedComponent {
}
