/*
 * Hands out the String key from OrderViewModel_HiltModules' KeyModule, with Dagger's check
 * throwing NullPointerException if null.
 */
package com.weldeza.account.purchase;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class OrderViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  public static String provide() {
    return Preconditions.checkNotNullFromProvides(OrderViewModel_HiltModules.KeyModule.provide());
  }
}
