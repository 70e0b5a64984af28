/*
 * Hands out the KeyModule's provided string through Dagger's null check, so a null key fails at
 * once.
 */
package com.data.recover.setting;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class RecoverPathSettingViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {

    public static String provide() {
        return Preconditions.checkNotNullFromProvides(RecoverPathSettingViewModel_HiltModules.KeyModule.provide());
    }
}
