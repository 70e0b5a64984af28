package com.dravorix.data.database.dao;

import java.util.Collections;
import java.util.List;

public abstract class HistorySearchDao_Impl implements HistorySearchDao {
    /**
     * No type converters are needed. The returned list is empty and immutable.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
