/*
 * Serves the contacts and call-log URIs from an in-memory SQLite database so code that uses
 * ContentResolver can run under Robolectric. install() registers one new instance per authority,
 * and each instance has its own database. The first path segment of a URI picks the table. Reads
 * of data go through a view that adds contact_id and display_name, and inserts return the URI with
 * the new row id appended. Delete and update change nothing and report zero rows.
 */
package com.data.recover

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.provider.CallLog
import android.provider.ContactsContract
import org.robolectric.Robolectric

/**
 * Test stand-in for the contacts and call-log providers (Robolectric ships neither): raw_contacts,
 * data (read with the raw contact's contact_id and display name joined in) and calls, in SQLite.
 * Like the real provider it rejects a data row without a mimetype and gives no contact to a raw
 * contact inserted with aggregation disabled.
 */
class PimProvider : ContentProvider() {
    /**
     * Built in onCreate with create(null), an in-memory database that lives only as long as this
     * instance.
     */
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        // Expands to ", data1 TEXT, ..., data14 TEXT"; data15 is added separately as a BLOB.
        val data = (1..14).joinToString("") { ", data$it TEXT" }
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, account_name TEXT, account_type TEXT, phonebook_label TEXT, starred INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0, pinned INTEGER DEFAULT 0, aggregation_mode INTEGER, sort_key TEXT)")
        // The NOT NULL mimetype makes insertOrThrow fail for a data row without one.
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT NOT NULL$data, data15 BLOB)")
        // display_name is data1 of the same raw contact's StructuredName row, or null when it has
        // none.
        db.execSQL("CREATE VIEW data_view AS SELECT d.*, r.contact_id AS contact_id, (SELECT n.data1 FROM data n WHERE n.raw_contact_id = d.raw_contact_id AND n.mimetype = '${ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}') AS display_name FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id")
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT, date INTEGER, duration INTEGER, type INTEGER, new INTEGER)")
        return true
    }

    /**
     * Reads of data use the view, while writes target the base table because the view cannot be
     * inserted into; any other first segment throws.
     */
    private fun table(uri: Uri, reading: Boolean) = when (uri.pathSegments.first()) {
        "raw_contacts" -> "raw_contacts"
        "data" -> if (reading) "data_view" else "data"
        "calls" -> "calls"
        else -> throw IllegalArgumentException("unknown uri $uri")
    }

    /**
     * Sort columns are joined with ", ". When a limit is present, SQLite gets "offset, count", and
     * a missing offset reads as 0, so a limit of 30 becomes "0, 30".
     */
    override fun query(uri: Uri, projection: Array<String>?, queryArgs: Bundle?, cancellationSignal: CancellationSignal?): Cursor {
        val args = queryArgs ?: Bundle()
        val sort = args.getStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS)?.joinToString()
        val limit = if (args.containsKey(ContentResolver.QUERY_ARG_LIMIT)) {
            "${args.getInt(ContentResolver.QUERY_ARG_OFFSET)}, ${args.getInt(ContentResolver.QUERY_ARG_LIMIT)}"
        } else null
        return db.query(table(uri, true), projection, args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
            args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS), null, null, sort, limit)
    }

    /**
     * The older query overload passes its arguments straight through, with the same table choice.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor =
        db.query(table(uri, true), projection, selection, selectionArgs, null, null, sortOrder)

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val table = table(uri, false)
        // insertOrThrow turns a constraint failure, such as a missing mimetype, into an exception
        // rather than returning −1.
        val id = db.insertOrThrow(table, null, values)
        // A raw contact inserted without contact_id, and with aggregation not disabled, is made
        // its own contact: the first such row, _id 1, gets contact_id 1. A contact_id that is
        // passed in is kept.
        if (table == "raw_contacts" && values?.containsKey("contact_id") != true &&
            values?.getAsInteger(ContactsContract.RawContacts.AGGREGATION_MODE) != ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED) {
            db.execSQL("UPDATE raw_contacts SET contact_id = ? WHERE _id = ?", arrayOf(id, id))
        }
        return ContentUris.withAppendedId(uri, id)
    }

    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0

    companion object {
        /**
         * Each authority gets its own provider instance, so contacts and calls live in separate
         * databases.
         */
        fun install() {
            Robolectric.buildContentProvider(PimProvider::class.java).create(ContactsContract.AUTHORITY)
            Robolectric.buildContentProvider(PimProvider::class.java).create(CallLog.AUTHORITY)
        }
    }
}
