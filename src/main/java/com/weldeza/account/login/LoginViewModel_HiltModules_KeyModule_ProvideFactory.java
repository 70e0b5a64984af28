/*
 * Returns LoginViewModel_HiltModules' KeyModule String key, with Dagger's check throwing
 * NullPointerException when it is null.
 */
package com.weldeza.account.login;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class LoginViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  public static String provide() {
    return Preconditions.checkNotNullFromProvides(LoginViewModel_HiltModules.KeyModule.provide());
  }
}
