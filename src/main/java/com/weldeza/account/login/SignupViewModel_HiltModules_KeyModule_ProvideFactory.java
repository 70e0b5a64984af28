/*
 * Hands out the String key from SignupViewModel_HiltModules' KeyModule, with Dagger's check
 * throwing NullPointerException if null.
 */
package com.weldeza.account.login;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class SignupViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SignupViewModel_HiltModules.KeyModule.provide());
  }
}
