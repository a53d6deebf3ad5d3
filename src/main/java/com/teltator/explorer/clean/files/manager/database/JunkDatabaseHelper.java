/*
 * Opens a prepackaged SQLite database of junk-cleaning rules and reads its rows into app objects.
 * The constructor first makes sure the database file exists by extracting a 7z asset into the
 * app's database directory, so that SQLiteOpenHelper later opens a ready file. Each query method
 * takes the shared query lock, opens a readable handle, walks the cursor into a map or list, and
 * closes both the cursor and the database before it returns. A collection is built only when the
 * cursor has rows, so every query method returns null, not an empty collection, when nothing
 * matches.
 */
package com.teltator.explorer.clean.files.manager.database;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hzy.lib7z.Un7Zip;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.scan.appcache.AppCacheItem;
import com.teltator.explorer.clean.files.manager.junk.scanner.residual.AppResidualItem;
import com.teltator.explorer.clean.files.manager.utils.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 描述：读取本地数据库中的垃圾扫描数据
 */

public class JunkDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Application context that is handed to every AppCacheItem and AppResidualItem built from the
     * rows.
     */
    private Context appContext;
    private final static String logTag = StringDecoder.decode("");
    private final static String tableConfig = StringDecoder.decode("");
    private final static String tableJunkPackage = StringDecoder.decode("");
    private final static String tableJunkItem = StringDecoder.decode("");
    private final static String tableKeyValue = StringDecoder.decode("");
    private final static String tableWhitelist = StringDecoder.decode("");
    private final static String tableExtra = StringDecoder.decode("");
    private final static String columnName = StringDecoder.decode("");
    private final static String columnPackage = StringDecoder.decode("");
    private final static String columnEnabled = StringDecoder.decode("");
    private final static String columnExtra = StringDecoder.decode("");
    private final static String columnPaths = StringDecoder.decode("");
    private final static String columnSize = StringDecoder.decode("");
    private final static String columnValue = StringDecoder.decode("");
    private final static String columnKey = StringDecoder.decode("");
    private final static String columnItem = StringDecoder.decode("");
    //同步锁
    private final static Object initLock = new Object();
    /**
     * Static, so queries from all helper instances run one at a time. Within one helper it also
     * stops a query from closing the database while another query still reads its cursor.
     */
    private final static Object queryLock = new Object();

    public JunkDatabaseHelper(Context context) {
        // Passes version 1 to SQLiteOpenHelper. The constructor does not open the database;
        // onCreate or onUpgrade runs only when a handle is first requested.
        super(context.getApplicationContext(), StringDecoder.decode(""), null, 1);
        appContext = context.getApplicationContext();
        // The lock is static, so two helpers created at the same time cannot both see a missing
        // file and extract the asset twice into the same directory.
        synchronized (initLock) {
            try {
                //数据库文件是否存在
                File dbFile = context.getDatabasePath(StringDecoder.decode(""));
                // Extraction runs only when the file is absent, so an existing database, including
                // one written by onCreate, is never overwritten.
                if(!dbFile.exists()) {
                    File dbDir = new File(dbFile.getParent());
                    LogHelper.debug(StringDecoder.decode(""), StringDecoder.decode("")+dbDir.getAbsolutePath());
                    // Creates the database directory and any missing parents before extraction
                    // writes into it. The boolean result of mkdirs is not checked.
                    if(!dbDir.exists()) {
                        dbDir.mkdirs();
                    }
                    long time = System.currentTimeMillis();
                    //从assets解压数据库文件
                    Un7Zip.extractAssets(context, StringDecoder.decode(""), dbDir.getAbsolutePath());
                    // Logs the extraction time in milliseconds, measured from the timestamp taken
                    // just before the extraction.
                    LogHelper.debug(StringDecoder.decode(""), StringDecoder.decode("") + (System.currentTimeMillis() - time) + StringDecoder.decode(""));
                }
            } catch (Exception e) {
                // Any failure is only printed, and construction still succeeds. If no file exists
                // when the database is first opened, SQLiteOpenHelper creates an empty one and
                // calls onCreate.
                e.printStackTrace();
            }
        }
    }

    /**
     * 创建数据表
     * */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs four stored SQL statements, once, on a newly created database file.
        db.execSQL(StringDecoder.decode(""));
        db.execSQL(StringDecoder.decode(""));
        db.execSQL(StringDecoder.decode(""));
        db.execSQL(StringDecoder.decode(""));
    }

    /**
     * 升级数据库
     * */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(StringDecoder.decode(""));
        db.execSQL(StringDecoder.decode(""));
        db.execSQL(StringDecoder.decode(""));
        db.execSQL(StringDecoder.decode(""));
        // Once the four upgrade statements have run, the tables are rebuilt with the same
        // statements onCreate uses.
        onCreate(db);
    }

    /**
     * 各种键值对
     * */
    public Map<String, String> getKeyValues() {
        synchronized (queryLock) {
            // Each call opens its own readable handle and closes it at the end, so no connection
            // stays open between queries.
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query(tableKeyValue, new String[] { columnKey, columnValue }, null, null, null, null, null, null);
            Map<String, String> data = null;
            // The map is created only when a first row exists, so an empty table yields null.
            if(cursor!=null) {
                if(cursor.moveToFirst()) {
                    data = new HashMap<>();
                    do {
                        String key = cursor.getString(cursor.getColumnIndex(columnKey));
                        String value = cursor.getString(cursor.getColumnIndex(columnValue));
                        data.put(value, key);
                    } while (cursor.moveToNext());
                }
            }
            if(cursor!=null) {
                cursor.close();
            }
            // Closing here releases the handle opened above; the next query reopens it through
            // getReadableDatabase.
            db.close();
            return data;
        }
    }

    /**
     * 白名单
     * */
    public List<String> getWhitelist() {
        synchronized (queryLock) {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query(tableWhitelist, new String[] { columnItem }, null, null, null, null, null, null);
            // Stays null unless the table has at least one row.
            List<String> data = null;
            if(cursor!=null) {
                if(cursor.moveToFirst()) {
                    data = new ArrayList<>();
                    do {
                        String value = cursor.getString(cursor.getColumnIndex(columnItem));
                        data.add(value);
                    } while (cursor.moveToNext());
                }
            }
            if(cursor!=null) {
                cursor.close();
            }
            db.close();
            return data;
        }
    }

    /**
     * 获取应用程序CacheItem对象
     * */
    public Map<String, AppCacheItem> queryPackages(List<PackageInfo> packages) {
        synchronized (queryLock) {
            SQLiteDatabase db = getReadableDatabase();
            StringBuilder selection = new StringBuilder();
            // Holds one bound argument per package, in the same order as the clauses appended
            // below.
            String[] selectionArgs = new String[packages.size()];
            for(int index=0;index<packages.size();index++) {
                // The joining text goes before every clause except the first.
                if(index!=0) {
                    selection.append(StringDecoder.decode(""));
                }
                selection.append(columnPackage);
                selection.append(StringDecoder.decode(""));
                selection.append(StringDecoder.decode(""));
                // Package names are bound as arguments rather than written into the SQL text.
                selectionArgs[index] = packages.get(index).packageName;
            }
            LogHelper.debug(logTag, StringDecoder.decode("")+selection.toString());
            // With an empty package list the selection is an empty string, which Android's query
            // builder treats as no WHERE clause, so every row is returned.
            Cursor cursor = db.query(tableJunkPackage, new String[] { columnName, columnPackage, columnEnabled, columnExtra }, selection.toString(), selectionArgs, null, null, null, null);
            Map<String, AppCacheItem> data = null;
            if(cursor!=null) {
                if(cursor.moveToFirst()) {
                    data = new HashMap<>();
                    do {
                        String packageName = cursor.getString(cursor.getColumnIndex(columnPackage));
                        String name = cursor.getString(cursor.getColumnIndex(columnName));
                        String extra = cursor.getString(cursor.getColumnIndex(columnExtra));
                        // Only the integer 1 counts as enabled; any other value gives false.
                        boolean enabled = cursor.getInt(cursor.getColumnIndex(columnEnabled))==1;
                        AppCacheItem item = new AppCacheItem(appContext, packageName, name, true, enabled);
                        try {
                            // The extra column holds a JSON array of path patterns. If the value
                            // is null or fails to parse, the exception is printed and the item is
                            // still stored with the patterns it was created with.
                            JSONArray array = new JSONArray(extra);
                            for(int index=0;index<array.length();index++) {
                                item.pathPatterns.add(array.optString(index));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Keyed by package name, so a repeated package row replaces the earlier
                        // item.
                        data.put(packageName, item);
                    } while (cursor.moveToNext());
                }
            }
            if(cursor!=null) {
                cursor.close();
            }
            db.close();
            return data;
        }
    }

    /**
     * 垃圾数据
     * */
    public List<AppResidualItem> queryJunkItems(int offset, int limit) {
        synchronized (queryLock) {
            SQLiteDatabase db = getReadableDatabase();
            // No ordering is passed, so which rows fall in each page follows whatever order SQLite
            // returns them in.
            Cursor cursor = db.query(tableJunkItem, new String[]{ columnName, columnPaths, columnSize }, null, null, null, null, null, offset+StringDecoder.decode("")+limit);
            List<AppResidualItem> data = null;
            if(cursor!=null) {
                if(cursor.moveToFirst()) {
                    data = new ArrayList<>();
                    do {
                        String paths = cursor.getString(cursor.getColumnIndex(columnPaths));
                        String name = cursor.getString(cursor.getColumnIndex(columnName));
                        // Size is read and passed on as text, without conversion to a number.
                        String size = cursor.getString(cursor.getColumnIndex(columnSize));
                        List<String> pathList = new ArrayList<>();
                        // A null or unparsable paths value is printed, and the item keeps an empty
                        // path list.
                        try {
                            JSONArray array = new JSONArray(paths);
                            for(int index=0;index<array.length();index++) {
                                pathList.add(array.optString(index));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        data.add(new AppResidualItem(appContext, pathList, name, size));
                    } while (cursor.moveToNext());
                }
            }
            if(cursor!=null) {
                cursor.close();
            }
            db.close();
            return data;
        }
    }
}
