/*
 * Returns the String key from MessageViewModel_HiltModules.KeyModule.provide(), passed through
 * Dagger's non-null check, which throws if the key is null.
 */
package com.data.recover.message;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class MessageViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {

    public static String provide() {
        return Preconditions.checkNotNullFromProvides(MessageViewModel_HiltModules.KeyModule.provide());
    }

}
