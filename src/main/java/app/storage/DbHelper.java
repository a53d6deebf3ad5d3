package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ads.log.Logger2;

import static com.android.support.content.a.a;

/**
 * Opens the revenue statistics database of {@link StatsDatabase}; its table statements are
 * hidden strings, as StatsDatabase's table and column names are.
 */
class DbHelper extends SQLiteOpenHelper {
    private static final int VERSION = 1;

    DbHelper(Context context) {
        super(context, "ad_stats.db", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(a(""));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger2.logVerbose("DbHelper", "upgrade from " + oldVersion + " to " + newVersion);
        db.execSQL(a(""));
        onCreate(db);
    }
}
