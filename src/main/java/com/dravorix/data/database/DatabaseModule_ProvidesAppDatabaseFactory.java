/*
 * Static provider for AppDatabase: it builds the database through DatabaseModule for the given
 * Context and throws if the result is null.
 */
package com.dravorix.data.database;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class DatabaseModule_ProvidesAppDatabaseFactory implements Provider {
    public static AppDatabase providesAppDatabase(Context context) {
        return (AppDatabase) Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.providesAppDatabase(context));
    }
}
