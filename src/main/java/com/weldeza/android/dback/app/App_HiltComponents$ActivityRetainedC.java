package com.weldeza.android.dback.app;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Survives configuration changes, builds activity components and exposes the retained lifecycle.
 */
public abstract class App_HiltComponents$ActivityRetainedC implements
    ActivityRetainedComponent,
    ActivityComponentManager.ActivityComponentBuilderEntryPoint,
    ActivityRetainedComponentManager.ActivityRetainedLifecycleEntryPoint,
    GeneratedComponent {
}
