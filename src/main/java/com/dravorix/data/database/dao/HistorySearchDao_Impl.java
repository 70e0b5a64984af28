/*
 * Implements the empty history DAO by holding the database it was built with; it needs no type
 * converters, so getRequiredConverters returns an empty list.
 */
package com.dravorix.data.database.dao;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

public final class HistorySearchDao_Impl implements HistorySearchDao {
    public final RoomDatabase __db;

    public HistorySearchDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
