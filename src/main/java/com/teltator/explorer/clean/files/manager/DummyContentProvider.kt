/*
 * Content provider that holds no data: queries, type lookups and inserts return null, and deletes
 * and updates report zero affected rows.
 */
package com.teltator.explorer.clean.files.manager

import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri

class DummyContentProvider : ContentProvider() {
    /**
     * Returning true reports a successful start, with no setup needed.
     */
    override fun onCreate(): Boolean {
        return true
    }

    /**
     * The Nothing? return type lets the compiler accept only null here.
     */
    override fun query(
        uri: Uri, projection: Array<String>?, selection: String?,
        selectionArgs: Array<String>?, sortOrder: String?
    ): Nothing? {
        return null
    }

    override fun getType(uri: Uri): Nothing? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Nothing? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return 0
    }
}
