/*
 * Implements a Room database with two tables, history_search and recover_path_setting, and hands
 * out their DAOs. createOpenHelper builds the SQLite open helper. Its delegate creates, drops,
 * validates and opens the schema, and forwards each lifecycle event to the registered RoomDatabase
 * callbacks. Each DAO getter creates its DAO lazily, at most once, and then shares it. The
 * invalidation tracker watches both tables so that observing queries re-run after writes, and
 * clearAllTables empties both tables in one transaction before compacting the file.
 */
package com.dravorix.data.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.dravorix.data.database.dao.HistorySearchDao;
import com.dravorix.data.database.dao.HistorySearchDao_Impl;
import com.dravorix.data.database.dao.RecoverPathDao;
import com.dravorix.data.database.dao.RecoverPathDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Both DAO fields are volatile so that the unlocked null check in recoverPathDao and
     * historySearchDao sees a fully constructed DAO published by another thread.
     */
    public volatile RecoverPathDao _recoverPathDao;
    public volatile HistorySearchDao _historySearchDao;

    @Override // androidx.room.RoomDatabase
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // Delegate(1) sets schema version 1. The first string is the identity hash that
        // createAllTables writes into room_master_table, and Room compares the stored value with
        // it on open to detect a schema that does not match this code.
        return databaseConfiguration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(1) {

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // search is the primary key, so each distinct search text has exactly one row.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `history_search` (`search` TEXT NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`search`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `recover_path_setting` (`path` TEXT NOT NULL, `createTime` INTEGER NOT NULL, `isLastSelected` INTEGER NOT NULL, PRIMARY KEY(`path`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must equal the identity hash passed to RoomOpenHelper below, or the
                // next open treats the schema as mismatched.
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5d2f201852a69b46eca6fe809459f605')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Room calls this when it rebuilds the schema destructively; after the drops, each
                // registered callback is told through onDestructiveMigration.
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `history_search`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `recover_path_setting`");
                // mCallbacks may be null when no callbacks were added, hence the null checks here
                // and in onCreate and onOpen.
                List list = AppDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) list) {
                        callback.onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                List list = AppDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) list) {
                        callback.onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // mDatabase is set before the invalidation tracker is initialised and before the
                // callbacks run, since both may use the open database.
                AppDatabase_Impl.this.mDatabase = supportSQLiteDatabase;
                AppDatabase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                List list = AppDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) list) {
                        callback.onOpen(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Removes any FTS sync triggers before migrations run.
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
                HashMap hashMap = new HashMap(2);
                // Column arguments are name, type, NOT NULL, primary-key position and default
                // value. search has position 1 (the key) and time has 0 (not part of the key), and
                // the whole expected description is compared with what SQLite reports for the
                // table.
                hashMap.put("search", new TableInfo.Column("search", "TEXT", true, 1, null, 1));
                hashMap.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
                TableInfo tableInfo = new TableInfo("history_search", hashMap, new HashSet(0), new HashSet(0));
                TableInfo read = TableInfo.read(supportSQLiteDatabase, "history_search");
                // The check stops at the first table that differs and returns a failure carrying
                // both the expected and the found definitions; Room then fails the open with this
                // message.
                if (!tableInfo.equals(read)) {
                    return new RoomOpenHelper.ValidationResult(false, "history_search(com.dravorix.data.model.HistorySearchEntity).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
                }
                HashMap hashMap2 = new HashMap(3);
                // path is the sole primary key, so writing an existing path targets the same row.
                hashMap2.put("path", new TableInfo.Column("path", "TEXT", true, 1, null, 1));
                hashMap2.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
                hashMap2.put("isLastSelected", new TableInfo.Column("isLastSelected", "INTEGER", true, 0, null, 1));
                TableInfo tableInfo2 = new TableInfo("recover_path_setting", hashMap2, new HashSet(0), new HashSet(0));
                TableInfo read2 = TableInfo.read(supportSQLiteDatabase, "recover_path_setting");
                if (!tableInfo2.equals(read2)) {
                    return new RoomOpenHelper.ValidationResult(false, "recover_path_setting(com.dravorix.data.model.RecoverPathEntity).\n Expected:\n" + tableInfo2 + "\n Found:\n" + read2);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "5d2f201852a69b46eca6fe809459f605", "62db837b5d4e817b84bd6c320cdfb472")).build());
    }

    @Override // androidx.room.RoomDatabase
    public InvalidationTracker createInvalidationTracker() {
        // Both table names are tracked, with no shadow tables or views, so writes to either table
        // notify observers such as the Flow from getAllRecoverPaths.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "history_search", "recover_path_setting");
    }

    @Override // androidx.room.RoomDatabase
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        // No auto-migrations are declared, so the spec map argument is ignored.
        return new ArrayList();
    }

    @Override // androidx.room.RoomDatabase
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override // androidx.room.RoomDatabase
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Both DAOs report empty converter lists, so no type converters need to be supplied.
        HashMap hashMap = new HashMap();
        hashMap.put(HistorySearchDao.class, HistorySearchDao_Impl.getRequiredConverters());
        hashMap.put(RecoverPathDao.class, RecoverPathDao_Impl.getRequiredConverters());
        return hashMap;
    }

    @Override // com.dravorix.data.database.AppDatabase
    public RecoverPathDao recoverPathDao() {
        RecoverPathDao recoverPathDao;
        // This is a fast path without locking; the second null check inside synchronized stops two
        // threads from each building a DAO.
        if (this._recoverPathDao != null) {
            return this._recoverPathDao;
        }
        synchronized (this) {
            if (this._recoverPathDao == null) {
                this._recoverPathDao = new RecoverPathDao_Impl(this);
            }
            recoverPathDao = this._recoverPathDao;
        }
        return recoverPathDao;
    }

    @Override // com.dravorix.data.database.AppDatabase
    public HistorySearchDao historySearchDao() {
        if (this._historySearchDao != null) {
            return this._historySearchDao;
        }
        synchronized (this) {
            if (this._historySearchDao == null) {
                this._historySearchDao = new HistorySearchDao_Impl(this);
            }
            return this._historySearchDao;
        }
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Room rejects this call on the main thread unless main-thread queries were allowed when
        // the database was built.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes commit together or not at all.
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `history_search`");
            writableDatabase.execSQL("DELETE FROM `recover_path_setting`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Once the transaction ends, a full WAL checkpoint writes pending pages into the main
            // file, and VACUUM then shrinks that file. VACUUM is skipped while an outer
            // transaction is still open, because SQLite cannot vacuum inside a transaction.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }
}
