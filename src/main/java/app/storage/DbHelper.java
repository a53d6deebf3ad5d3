package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ads.log.Logger2;

import static com.android.support.content.a.a;

/**
 * Opens the revenue statistics database of {@link StatsDatabase}; its name and table
 * statements are hidden strings.
 */
class DbHelper extends SQLiteOpenHelper {
    private static final int VERSION = 1;

    DbHelper(Context context) {
        super(context, a(""), null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(a(""));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger2.logVerbose(a(""), a("") + oldVersion + a("") + newVersion);
        db.execSQL(a(""));
        onCreate(db);
    }
}
