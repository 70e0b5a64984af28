/*
 * Static provider for RecoverPathDao: it takes the DAO from DaoModule for the given database and
 * throws if that call returns null.
 */
package com.dravorix.data.database;

import com.dravorix.data.database.dao.RecoverPathDao;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class DaoModule_ProvidesRecoverPathDaoFactory implements Provider {
    public static RecoverPathDao providesRecoverPathDao(AppDatabase appDatabase) {
        return (RecoverPathDao) Preconditions.checkNotNullFromProvides(DaoModule.INSTANCE.providesRecoverPathDao(appDatabase));
    }
}
