/*
 * Declares no methods, so this DAO exposes no queries.
 */
package com.dravorix.data.database.dao;

public interface HistorySearchDao {
}
