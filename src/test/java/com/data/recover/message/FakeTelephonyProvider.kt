/*
 * Serves ContentResolver calls for the sms and mms authorities from in-memory SQLite tables. table
 * maps each URI to a table and an optional filter, and both query and insert route through it.
 * Tests seed rows with sms and mms directly on db, bypassing the insert flags, so install must run
 * first because its create call runs onCreate, which makes db. failInsertOfBody and ignoreInserts
 * change only how insert answers, letting a test make a batch restore fail partly or get null
 * back.
 */
package com.data.recover.message

import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import org.robolectric.Robolectric

/**
 * Test stand-in for the phone's Telephony provider ("sms" and "mms" authorities), kept in an
 * in-memory SQLite database with the provider's column names.
 */
class FakeTelephonyProvider : ContentProvider() {
    /**
     * Created in onCreate; the seeding helpers and every provider call need it to be set.
     */
    lateinit var db: SQLiteDatabase
    /**
     * Body text whose insert is rejected with an exception, to make one row of a batch fail.
     */
    var failInsertOfBody: String? = null
    /** Takes no rows and answers null, as the platform does for an app that isn't the default SMS app. */
    var ignoreInserts = false

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, body TEXT, date INTEGER, date_sent INTEGER, type INTEGER, read INTEGER, seen INTEGER, status INTEGER, locked INTEGER, thread_id INTEGER)")
        db.execSQL("CREATE TABLE pdu (_id INTEGER PRIMARY KEY, date INTEGER, msg_box INTEGER, thread_id INTEGER, read INTEGER)")
        db.execSQL("CREATE TABLE part (_id INTEGER PRIMARY KEY, mid INTEGER, ct TEXT, name TEXT, cl TEXT, text TEXT)")
        db.execSQL("CREATE TABLE addr (_id INTEGER PRIMARY KEY, msg_id INTEGER, address TEXT, type INTEGER)")
        return true
    }

    private fun table(uri: Uri): Pair<String, String?> {
        val seg = uri.pathSegments
        return when {
            uri.authority == "sms" -> "sms" to null
            seg.isEmpty() -> "pdu" to null
            seg[0] == "part" -> "part" to null
            seg.size == 2 && seg[1] == "addr" -> "addr" to "msg_id = ${seg[0].toLong()}"
            else -> throw IllegalArgumentException(uri.toString())
        }
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        val (name, where) = table(uri)
        // Joins the route filter and the caller's selection with AND, wrapping the selection in
        // parentheses so that an OR inside it stays inside it. For example, "read = 1" on an addr
        // URI becomes "msg_id = 10 AND (read = 1)"; with neither filter present, null reads all
        // rows.
        val all = listOfNotNull(where, selection?.let { "($it)" }).joinToString(" AND ").ifEmpty { null }
        return db.query(name, projection, all, args, null, null, sort)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        // Checked before ignoreInserts, so a matching body throws even while inserts are being
        // ignored.
        if (values?.getAsString("body") == failInsertOfBody) throw IllegalStateException("rejected")
        if (ignoreInserts) return null
        val (name, _) = table(uri)
        return Uri.withAppendedPath(uri, db.insert(name, null, values).toString())
    }

    override fun getType(uri: Uri): String? = null
    /**
     * Delete and update change nothing and report zero rows.
     */
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    /**
     * Seeds one SMS marked as read; type defaults to 1, and any other value is stored as given.
     */
    fun sms(id: Long, thread: Long, address: String, body: String, date: Long, type: Int = 1) =
        db.insert("sms", null, ContentValues().apply {
            put("_id", id); put("thread_id", thread); put("address", address); put("body", body)
            put("date", date); put("type", type); put("read", 1)
        })

    /** One MMS with its parts, given as MIME type to text or name; dateSeconds as the provider keeps it. */
    fun mms(id: Long, thread: Long, dateSeconds: Long, box: Int, from: String, to: String, vararg parts: Pair<String, String>) {
        // One pdu row, with the date kept in the seconds the caller gives, unlike the millisecond
        // SMS dates.
        db.insert("pdu", null, ContentValues().apply {
            put("_id", id); put("date", dateSeconds); put("msg_box", box); put("thread_id", thread); put("read", 1)
        })
        // The sender and the recipient go in as two addr rows, told apart by their type codes.
        db.insert("addr", null, ContentValues().apply { put("msg_id", id); put("address", from); put("type", 137) })
        db.insert("addr", null, ContentValues().apply { put("msg_id", id); put("address", to); put("type", 151) })
        parts.forEach { (ct, value) ->
            db.insert("part", null, ContentValues().apply {
                put("mid", id); put("ct", ct)
                // Parts with a text/ type keep the value as their text; all others keep it as the
                // part name.
                if (ct.startsWith("text/")) put("text", value) else put("name", value)
            })
        }
    }

    companion object {
        /**
         * The "sms;mms" authority list registers this one instance for both authorities, and
         * create runs onCreate before the instance is returned.
         */
        fun install(): FakeTelephonyProvider =
            Robolectric.buildContentProvider(FakeTelephonyProvider::class.java)
                .create(ProviderInfo().apply { authority = "sms;mms" }).get()
    }
}
