/*
 * Hands out the String key from AccountViewModel_HiltModules' KeyModule, with Dagger's check
 * throwing NullPointerException if null.
 */
package com.weldeza.account.login;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class AccountViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  public static String provide() {
    return Preconditions.checkNotNullFromProvides(AccountViewModel_HiltModules.KeyModule.provide());
  }
}
