/*
 * Static factory that returns MainViewModel's key module string, and throws if the module's
 * provide method returns null.
 */
package com.weldeza.android.dback.screen;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class MainViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  public static String provide() {
    return Preconditions.checkNotNullFromProvides(MainViewModel_HiltModules.KeyModule.provide());
  }
}
