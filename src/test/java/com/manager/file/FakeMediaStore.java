/*
 * Registers a content provider under the MediaStore authority, backed by one in-memory SQLite
 * table that every MediaStore collection URI reads and writes. Tests call add for files already on
 * disk. Then a query, type lookup or file open on a URI ending in a numeric id is narrowed to that
 * row, and other URIs use the caller's selection. insert, delete and update ignore the URI's path
 * and act on the same table.
 */
package com.manager.file;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Test fixture standing in for the system's MediaStore: one SQLite "files" table answering every
 * MediaStore collection, and file reads of a row's _data (used by thumbnails).
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * The database exists only from onCreate onward and lives in memory, so its rows last only as
     * long as this provider instance.
     */
    private SQLiteDatabase db;

    public static FakeMediaStore install() {
        // Robolectric creates the provider and calls onCreate, so resolver calls for any
        // MediaStore URI reach the returned instance.
        return Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " title TEXT, _size INTEGER, date_modified INTEGER, date_added INTEGER, mime_type TEXT)");
        return true;
    }

    /** Adds a row for a file already written; title is the name without extension. */
    public long add(File file, long dateModifiedSec, String mime) {
        ContentValues v = new ContentValues();
        String name = file.getName();
        v.put("_data", file.getAbsolutePath());
        v.put("_display_name", name);
        // The title is the name without its last extension: "photo.jpg" gives "photo", "a.tar.gz"
        // gives "a.tar", a name with no dot stays whole, and ".nomedia" gives "".
        v.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        v.put("_size", file.length());
        // Both dates come from the same argument, in seconds.
        v.put("date_modified", dateModifiedSec);
        v.put("date_added", dateModifiedSec);
        v.put("mime_type", mime);
        // Returns the new row id, or -1 if SQLite could not insert the row.
        return db.insert("files", null, v);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String where = selection;
        String[] args = selectionArgs;
        try {
            // parseId reads the last path segment. A collection URI such as ".../images/media"
            // throws NumberFormatException, so the caller's selection is kept, and a negative id
            // keeps it too.
            long id = ContentUris.parseId(uri);
            // An id replaces the caller's selection and arguments rather than being combined with
            // them.
            if (id >= 0) {
                where = "_id = ?";
                args = new String[]{String.valueOf(id)};
            }
        } catch (NumberFormatException ignored) {
        }
        // The column names in the projection and selection must exist in the files table.
        return db.query("files", projection, where, args, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        Cursor c = query(uri, new String[]{"mime_type"}, null, null, null);
        try {
            // Returns the first matching row's mime type, or null when no row matches.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Cursor c = query(uri, new String[]{"_data"}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            // The file is always opened read-only, whatever mode is asked for.
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        } finally {
            c.close();
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new id is appended to whichever collection URI was passed. The keys in the values
        // must be column names of the files table.
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The URI is ignored, so the selection applies to the whole table.
        return db.delete("files", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("files", values, selection, selectionArgs);
    }
}
