/*
 * Static factory that returns PrivacyViewModel's key module string, and throws if the module's
 * provide method returns null.
 */
package com.weldeza.android.dback.screen;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class PrivacyViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  public static String provide() {
    return Preconditions.checkNotNullFromProvides(PrivacyViewModel_HiltModules.KeyModule.provide());
  }
}
