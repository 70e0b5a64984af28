/*
 * Returns MineViewModel_HiltModules' KeyModule String key, with Dagger's check throwing
 * NullPointerException when it is null.
 */
package com.weldeza.account.mine;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class MineViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  public static String provide() {
    return Preconditions.checkNotNullFromProvides(MineViewModel_HiltModules.KeyModule.provide());
  }
}
