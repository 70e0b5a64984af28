package com.weldeza.account.purchase;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Hands out the String key from ProductViewModel_HiltModules' KeyModule, with Dagger's check
 * throwing NullPointerException if null.
 */
public abstract class ProductViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ProductViewModel_HiltModules.KeyModule.provide());
  }
}
