/*
 * Keeps the signed-in user as one JSON string in a preferences DataStore: saveUser writes it,
 * userFlow decodes it on each change, and clear wipes it.
 */
package com.ellerix.membership.datastore

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.alibaba.fastjson.JSON
import com.ellerix.membership.api.bean.UserBean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

/**
 * The delegate gives one DataStore per process for this file name; opening a second one on the
 * same file fails.
 */
private val Context.accountStore by preferencesDataStore("membership_account")
private val USER = stringPreferencesKey("user")

/**
 * The signed-in user, kept in DataStore.
 */
class AccountPreferences(private val context: Context) {

    // Stored text that FastJson cannot parse yields null, the same as no user.
    val userFlow: Flow<UserBean?> = context.accountStore.data.map { prefs ->
        prefs[USER]?.let { runCatching { JSON.parseObject(it, UserBean::class.java) }.getOrNull() }
    }

    suspend fun saveUser(user: UserBean) {
        context.accountStore.edit { it[USER] = JSON.toJSONString(user) }
    }

    /** The token for OkHttp's thread, which may block. */
    fun tokenSync(): String? = runBlocking { userFlow.first()?.token?.ifEmpty { null } }

    suspend fun clear() {
        // Removes every key in the store, not only the user.
        context.accountStore.edit { it.clear() }
    }
}
