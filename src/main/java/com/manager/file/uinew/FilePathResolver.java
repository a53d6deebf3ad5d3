package com.manager.file.uinew;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * Turns a file or content uri, such as one shared to the app or a MediaStore row, into a path on
 * external storage.
 */
public class FilePathResolver {

    /**
     * Returns null when the uri is null or no path can be found for it.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] parts = docId.split(":", 2);
            if ("com.android.externalstorage.documents".equals(uri.getAuthority()) && parts.length == 2
                    && "primary".equalsIgnoreCase(parts[0])) {
                return Environment.getExternalStorageDirectory() + "/" + parts[1];
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority()) && parts.length == 2) {
                Uri collection = MediaStore.Files.getContentUri("external");
                try {
                    return queryPath(context, ContentUris.withAppendedId(collection, Long.parseLong(parts[1])));
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        return queryPath(context, uri);
    }

    /**
     * Reads the row's _data column; without it, builds the path from the row's relative path and
     * display name under external storage.
     */
    private static String queryPath(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            if (dataIndex != -1 && !TextUtils.isEmpty(cursor.getString(dataIndex))) {
                return cursor.getString(dataIndex);
            }
            int relativeIndex = cursor.getColumnIndex(MediaStore.MediaColumns.RELATIVE_PATH);
            int nameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
            if (relativeIndex != -1 && nameIndex != -1 && !TextUtils.isEmpty(cursor.getString(nameIndex))) {
                String relativePath = cursor.getString(relativeIndex);
                return Environment.getExternalStorageDirectory() + "/" + (relativePath == null ? "" : relativePath)
                        + cursor.getString(nameIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
