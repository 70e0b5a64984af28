/*
 * Returns the bind-input-email view model's KeyModule key string through a static provide,
 * throwing if that value is null.
 */
package com.weldeza.account.guest;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class BindInputEmailViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  public static String provide() {
    return Preconditions.checkNotNullFromProvides(BindInputEmailViewModel_HiltModules.KeyModule.provide());
  }
}
