/*
 * Reports storage totals through StatFs and finds files either through MediaStore by extension or
 * by listing a directory through the content manager's file source. queryFiles turns the
 * extensions into an OR of _data LIKE clauses. It queries the external files table, passing sort
 * and limit in a query Bundle from Android Q on and in a sort-order string before that.
 * buildFileList turns the cursor into ZFileBean entries. Each query runs on ThreadUtils'
 * background thread, and its list goes to the listener on the main thread.
 */
package com.manager.file.query;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.manager.file.FileListener;
import com.manager.file.content.ContentManager;
import com.manager.file.content.ZFileBean;
import com.manager.file.util.DateFormatter;
import com.manager.file.util.FileSizeFormatUtil;
import com.manager.file.uinew.FilePathResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileQueries {

    private static final String TAG = "b";


    /**
     * Both storage methods measure the volume holding the primary external storage directory, in
     * bytes as StatFs reports them.
     */
    public static long getTotalStorage(Context context) {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getTotalBytes();
    }

    public static long getFreeStorage(Context context) {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getFreeBytes();
    }

    /**
     * Keeps only rows with a non-empty path whose file exists and whose size is above zero; a null
     * cursor gives an empty list. The name is the text after the last slash, so /sdcard/a/b.pdf
     * gives b.pdf.
     */
    private static List<ZFileBean> buildFileList(Context context, Cursor cursor, FileListener listener) {
        final List<ZFileBean> files = new ArrayList<>();
        final Uri queryUri = MediaStore.Files.getContentUri("external");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String filePath = "";
                // The _data column is used when the cursor has it; otherwise, if a display name
                // column exists, the row's _id is appended to the external files URI and
                // FilePathResolver maps that URI to a path.
                if (cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA) != -1) {
                    filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                } else if (cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME) != -1) {
                    filePath = FilePathResolver.getFilePath(context, ContentUris.withAppendedId(queryUri, cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID))));
                }
                if (TextUtils.isEmpty(filePath)) {
                    continue;
                }

                // Skip entries whose file no longer exists on disk
                if (filePath != null && !new File(filePath).exists()) {
                    continue;
                }

                long fileSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
                // DATE_MODIFIED is in seconds, so 90 becomes 90000 milliseconds.
                long modifyTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED)) * 1000; //结果是sec

                String size = FileSizeFormatUtil.formatSize(fileSize);
                String modifyDate = DateFormatter.format(modifyTime);
                if (fileSize > 0) {
                    String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                    files.add(new ZFileBean(fileName, true, filePath, modifyDate, String.valueOf(modifyTime), size, fileSize));
                }
            }
        }

        return files;
    }


    public static void queryFilesByDate(Context context, String[] exts, int limit, FileListener listener) {
        // Newest first by modification time.
        int direction = ContentResolver.QUERY_SORT_DIRECTION_DESCENDING; // 1:降序 ，0：升序
        FileQueries.queryFiles(context, exts, MediaStore.Files.FileColumns.DATE_MODIFIED, direction, limit, listener);
    }


    // 通过文件后缀名查询文件列表
    public static void queryFiles(final Context context, final String[] exts, final String sortColumn,
                                  final int sortDirection, final int limit, final FileListener listener) {
        ThreadUtils.postToBackground(new Runnable() {
            @Override
            public void run() {
                final List<ZFileBean> recentFiles = new ArrayList<>();

                Uri queryUri = MediaStore.Files.getContentUri("external");
                ContentResolver resolver = context.getContentResolver();
                // Each extension adds one LIKE clause and one argument, so pdf and doc give two
                // clauses joined by OR with arguments %.pdf and %.doc, matching paths that end in
                // those extensions.
                String[] selectionArgs = new String[exts.length];
                String where = "";
                for (int i = 0; i < exts.length; i++) {
                    if (i != 0) {
                        where = where + " OR ";
                    }
                    where = where + "_data LIKE ? ";
                    selectionArgs[i] = "%." + exts[i];
                }

                Cursor cursor = null;
                try {
                    // From Q on, the sort direction is set only when a sort column is given, and
                    // the limit only when it is above zero.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Bundle queryArgs = new Bundle();
                        //排序字段
                        if (!TextUtils.isEmpty(sortColumn)) {
                            String[] sortArgs = new String[]{sortColumn};
                            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, sortArgs);

                            queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, sortDirection);
                        }
                        if (limit > 0) {
                            queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, limit);
                        }
                        queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, 0);

                        queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, where);
                        queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);

                        cursor = resolver.query(
                                queryUri,
                                null, // projection
                                queryArgs,
                                null);
                    } else {
                        // Before Q, the limit rides on the sort-order string, so date_modified
                        // with ascending direction and limit 20 gives date_modified ASC LIMIT 20.
                        // Without a column, the order falls back to date_modified DESC.
                        String sortOrder = "date_modified DESC";
                        if (!TextUtils.isEmpty(sortColumn)) {
                            sortOrder = sortColumn + " " + (sortDirection == ContentResolver.QUERY_SORT_DIRECTION_ASCENDING ? "ASC" : "DESC");
                        }

                        if (limit > 0) {
                            sortOrder += " LIMIT " + limit;
                        }

                        Log.d(TAG, "resolver.query url: " + queryUri + " selection: " + where + " sortOrder: " + sortOrder);

                        cursor = resolver.query(queryUri, null, where, selectionArgs, sortOrder);
                    }

                    recentFiles.addAll(FileQueries.buildFileList(context, cursor, listener));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // The listener is called on the main thread and only if non-null, so the query
                // still runs when no listener is given.
                ThreadUtils.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFilesLoaded(recentFiles);
                        }
                    }
                });
            }
        });
    }

    public static void loadFilesByPath(Context context, final String path, FileListener listener)  {
        ThreadUtils.postToBackground(new Runnable() {
            @Override
            public void run() {
                // Runs on the background thread, and whatever the current file source returns for
                // path is passed on unchanged.
                final List<ZFileBean> files = ContentManager.getInstance().getFileSource().getFiles(context, path);

                ThreadUtils.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFilesLoaded(files);
                        }
                    }
                });
            }
        });
    }

}
