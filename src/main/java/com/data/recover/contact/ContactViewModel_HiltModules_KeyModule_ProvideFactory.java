/*
 * Returns the String key from ContactViewModel_HiltModules.KeyModule.provide(), passed through
 * Dagger's non-null check, which throws if the key is null.
 */
package com.data.recover.contact;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class ContactViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {

    public static String provide() {
        return Preconditions.checkNotNullFromProvides(ContactViewModel_HiltModules.KeyModule.provide());
    }

}
