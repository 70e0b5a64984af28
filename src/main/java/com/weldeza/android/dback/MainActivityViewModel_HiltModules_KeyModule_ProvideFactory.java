package com.weldeza.android.dback;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Hands out the String key from MainActivityViewModel_HiltModules' KeyModule, with Dagger's check
 * throwing NullPointerException if null.
 */
public abstract class MainActivityViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  public static String provide() {
    return Preconditions.checkNotNullFromProvides(MainActivityViewModel_HiltModules.KeyModule.provide());
  }
}
