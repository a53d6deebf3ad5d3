/*
 * Builds a photo list by querying MediaStore for each image's id, file path and size, ordered by
 * DATE_ADDED descending, and wrapping each usable row in a SimilarPhoto. Any exception ends the
 * scan and returns the photos read before it, and the finally block closes the cursor on every
 * path.
 */
package com.manager.file.similar;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.manager.file.similar.model.SimilarPhoto;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's photos from MediaStore, newest first. Rows without a path, with no size, or
 * whose file is gone are left out.
 */
public class PhotoLoader {

    public static List<SimilarPhoto> loadPhotos(Context context) {
        List<SimilarPhoto> photos = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            // A null cursor gives an empty list.
            if (cursor == null) {
                return photos;
            }
            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow throws when a column is missing, and the catch then
                // returns whatever was collected.
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                // The disk check skips rows that MediaStore still lists after their file was
                // removed.
                if (TextUtils.isEmpty(path) || size <= 0 || !new File(path).exists()) {
                    continue;
                }
                photos.add(new SimilarPhoto(id, path, size));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return photos;
    }
}
