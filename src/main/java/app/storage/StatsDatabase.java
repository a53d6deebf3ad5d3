/*
 * Keeps a local SQLite record of product entries and answers threshold questions about them for
 * the rest of the program. A single shared instance, obtained through getInstance, owns one
 * DbHelper. insertRecord turns a ProductBase into a row stamped with the current time and the
 * first-run values from AdIdentityManager. The check and sum methods run aggregate queries and
 * compare the results with minimums the caller passes in. Every database method catches its own
 * exceptions, logs them through Logger2 and falls back to false, zero or no change, so callers
 * never see a database error.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ads.cache.RuleManager;
import ads.log.Logger2;
import ads.sdk.ProductBase;
import app.identity.AdIdentityManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class StatsDatabase {

	/**
	 * Created once in the constructor; every read and write below goes through it.
	 */
	private DbHelper dbHelper;
	/**
	 * Used only to reach AdIdentityManager when a row is built; because the instance is never
	 * replaced, this is the context passed on the first getInstance call.
	 */
	private Context context;

	/**
	 * One formatter shared by all callers: toContentValues resets its time zone to the device
	 * default before each use, and the check methods format today's date with it for their daily
	 * queries.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			com.android.support.content.a.a(""), Locale.ENGLISH);
	/**
	 * Set once and never cleared, so later calls to getInstance ignore the context they pass.
	 */
	private static StatsDatabase instance = null;

	private StatsDatabase(Context context) {
		super();
		this.context = context;
		this.dbHelper = new DbHelper(context);

	}

	/**
	 * Called only from getInstance while it already holds the class lock; Java monitors are
	 * reentrant, so the nested synchronized block does not block.
	 */
	private static void initInstance(Context context) {
		synchronized (StatsDatabase.class) {
			if (instance == null) {
				instance = new StatsDatabase(context);
			}
		}
	}

	/**
	 * Lazily creates the singleton under the class lock, so two threads calling at the same moment
	 * still receive the same instance.
	 */
	public static StatsDatabase getInstance(Context context) {
		synchronized (StatsDatabase.class) {
			if (instance == null) {
                initInstance(context);
            }
		}

		return instance;
	}

	/**
	 * Builds the row for one product from its fields, the current time as both a formatted date
	 * and epoch millis, the first-run date and millis from AdIdentityManager, and a final column
	 * set to 0. Returns null for a null product, or when any step throws, for example inside
	 * AdIdentityManager.
	 */
	private ContentValues toContentValues(ProductBase pb) {
		if (pb == null) {
            return null;
        }
		ContentValues cv = null;

		try {
			cv = new ContentValues();

			cv.put(com.android.support.content.a.a(""), pb.getOrderReference());
			cv.put(com.android.support.content.a.a(""), pb.getDescription());
			cv.put(com.android.support.content.a.a(""), pb.getIconUrl());
			cv.put(com.android.support.content.a.a(""), pb.getProductId());
			cv.put(com.android.support.content.a.a(""), pb.getTitle());
			cv.put(com.android.support.content.a.a(""), pb.getCategory());
			cv.put(com.android.support.content.a.a(""), pb.getPrice());
			cv.put(com.android.support.content.a.a(""), pb.getSubscriptionPeriod());
			cv.put(com.android.support.content.a.a(""), pb.getThumbnailUrl());
			cv.put(com.android.support.content.a.a(""), pb.getLocale());
			cv.put(com.android.support.content.a.a(""), pb.getCurrency());
			cv.put(com.android.support.content.a.a(""), pb.getToken());

			// current time, stored both as a formatted date and as millis
			long currentMillis = System.currentTimeMillis();
			// Resetting the zone on every call means a change of device time zone is picked up by
			// the next insert.
			dateFormat.setTimeZone(TimeZone.getDefault());
			cv.put(com.android.support.content.a.a(""), dateFormat.format(new Date(
					currentMillis)));
			cv.put(com.android.support.content.a.a(""), currentMillis);
			cv.put(com.android.support.content.a.a(""),
					AdIdentityManager.getInstance(context).getFirstRunDate());
			cv.put(com.android.support.content.a.a(""),
					AdIdentityManager.getInstance(context).getFirstRunMillis());
			// Every new row starts with this column at 0.
			cv.put(com.android.support.content.a.a(""), 0);
		} catch (Exception throwable) {
			cv = null;
		}

		return cv;
	}

	/**
	 * Returns true only when insertOrThrow completed; a null product returns false before the
	 * database is opened.
	 */
	public boolean insertRecord(ProductBase pb) {
		if (pb == null) {
            return false;
        }

		boolean result = false;
		ContentValues cv = toContentValues(pb);
		SQLiteDatabase db = null;

		try {
			db = dbHelper.getReadableDatabase();
			// The insert runs inside a transaction, so endTransaction in the finally block commits
			// it only if setTransactionSuccessful was reached and rolls it back otherwise.
			db.beginTransaction();
			db.insertOrThrow(com.android.support.content.a.a(""), com.android.support.content.a.a(""), cv);
			db.setTransactionSuccessful();
			result = true;
		} catch (Exception throwable) {
			Logger2.logVerbose(com.android.support.content.a.a(""),
					com.android.support.content.a.a("") + throwable);
		} finally {
			if (db != null) {
                db.endTransaction();
            }
		}

		return result;
	}

	/**
	 * Reports whether the query built around productId returns at least one row; a failed query
	 * leaves count at 0 and so yields false.
	 */
	public boolean hasEntries(final String productId) {
		final String sql = String.format(
				Locale.ENGLISH,
				com.android.support.content.a.a(""),
				com.android.support.content.a.a(""),
				com.android.support.content.a.a(""),
				com.android.support.content.a.a(""),
				productId,
				com.android.support.content.a.a(""));

		Cursor c = null;
		int count = 0;

		try {
			c = dbHelper.getReadableDatabase().rawQuery(sql, null);
			count = c != null ? c.getCount() : 0;
		} catch (Exception throwable) {
			Logger2.logVerbose(com.android.support.content.a.a(""),
					com.android.support.content.a.a("") + throwable);
		} finally {
			if (c != null) {
                c.close();
            }
		}

		return count > 0;
	}

	// true when enough matching rows exist and their summed value reaches millis / 1000
	public boolean checkDurationAndCount(double millis, int count,
			List<String> types, boolean usedDailyStats, long longTime,
			String tag, double interval) {
		// Thresholds arrive in milliseconds and are compared in seconds; dividing a double by the
		// float 1000f still yields a double, so 30000 becomes 30.0.
		double seconds = millis / 1000f;
		// interval is converted the same way but is only formatted into the query, never compared
		// in Java.
		interval = interval / 1000f;

		StringBuilder actionType = new StringBuilder(com.android.support.content.a.a(""));

		// A null or empty list means no filter was given, so the allowed action types from
		// RuleManager are used instead; if that list is also empty, the loop appends nothing.
		if (types == null || types.isEmpty()) {
            types = RuleManager.allowedActionTypes;
        }

		// Each type is wrapped in the same four pieces, so the filter grows by one clause per
		// type.
		for (String type : types) {
			actionType.append(com.android.support.content.a.a(""));
			actionType.append(com.android.support.content.a.a(""));
			actionType.append(type);
			actionType.append(com.android.support.content.a.a(""));
		}

		String actionTypes = actionType.toString();
		String stringDate = dateFormat.format(new Date());
		String sql = null;

		// Daily mode bounds the query by today's date string from the shared formatter; otherwise
		// it is bounded by the caller's longTime.
		if (usedDailyStats) {
			sql = String.format(
					Locale.ENGLISH,
					com.android.support.content.a.a(""),
					com.android.support.content.a.a(""),
					com.android.support.content.a.a(""),
					com.android.support.content.a.a(""),
					actionTypes,
					com.android.support.content.a.a(""),
					(double) interval,
					com.android.support.content.a.a(""),
					stringDate);
		} else {
			sql = String.format(
					Locale.ENGLISH,
					com.android.support.content.a.a(""),
					com.android.support.content.a.a(""),
					com.android.support.content.a.a(""),
					com.android.support.content.a.a(""),
					actionTypes,
					com.android.support.content.a.a(""),
					(double) interval,
					com.android.support.content.a.a(""),
					longTime);
		}

		Logger2.logVerbose(com.android.support.content.a.a(""),
				String.format(Locale.ENGLISH,
						com.android.support.content.a.a(""),
						tag, sql));

		int c_count = 0;
		double c_sum = 0;

		Cursor c = null;

		try {
			c = dbHelper.getReadableDatabase().rawQuery(sql, null);

			// The query must return the summed value in column 0 and the row count in column 1;
			// with no row both stay 0.
			if (c != null && c.moveToFirst()) {
				c_sum = c.getDouble(0);
				c_count = c.getInt(1);
			}
		} catch (Exception throwable) {
			Logger2.logVerbose(com.android.support.content.a.a(""),
					com.android.support.content.a.a("") + throwable);
		} finally {
			if (c != null) {
                c.close();
            }
		}

		// Worked case: millis 30000 and count 3 give seconds 30. A result of sum 45 over 4 rows
		// passes, while sum 20 over 4 rows or sum 45 over 2 rows fails. A count or millis of zero
		// or less always fails, and so does a failed query, because c_count stays 0.
		boolean result = (count > 0) && (seconds > 0) && (c_count >= count);
		result &= (c_sum >= seconds);


		Logger2.logVerbose(com.android.support.content.a.a(""),
				String.format(Locale.ENGLISH, com.android.support.content.a.a(""),
						tag, c_count, count, c_sum, seconds, (result)));

		return result;
	}

	/**
	 * Same filter and date handling as checkDurationAndCount, but only the number of matching rows
	 * is compared in Java; the duration in seconds goes into the query instead of an interval.
	 */
	public boolean checkCountOnly(double millis, int count,
			List<String> types, boolean usedDailyStats, long longTime,
			String tag) {
		double seconds = millis / 1000f;
		StringBuilder actionType = new StringBuilder(com.android.support.content.a.a(""));

		if (types == null || types.isEmpty()) {
            types = RuleManager.allowedActionTypes;
        }

		for (String type : types) {
			actionType.append(com.android.support.content.a.a(""));
			actionType.append(com.android.support.content.a.a(""));
			actionType.append(type);
			actionType.append(com.android.support.content.a.a(""));
		}

		String actionTypes = actionType.toString();
		String stringDate = dateFormat.format(new Date());
		String sql = null;

		if (usedDailyStats) {
			sql = String.format(Locale.ENGLISH,
					com.android.support.content.a.a(""),
					com.android.support.content.a.a(""),
					com.android.support.content.a.a(""),
					actionTypes,
					com.android.support.content.a.a(""),
					(double) seconds,
					com.android.support.content.a.a(""),
					stringDate);
		} else {
			sql = String.format(Locale.ENGLISH,
					com.android.support.content.a.a(""),
					com.android.support.content.a.a(""),
					com.android.support.content.a.a(""),
					actionTypes,
					com.android.support.content.a.a(""),
					(double) seconds,
					com.android.support.content.a.a(""),
					longTime);
		}

		Logger2.logVerbose(com.android.support.content.a.a(""),
				String.format(Locale.ENGLISH,
						com.android.support.content.a.a(""),
						tag, sql));

		int c_count = 0;
		Cursor c = null;

		try {
			c = dbHelper.getReadableDatabase().rawQuery(sql, null);
			if (c != null && c.moveToFirst()) {
                // In this query the row count is the first column.
                c_count = (int) c.getInt(0);
            }
		} catch (Exception throwable) {
			Logger2.logVerbose(com.android.support.content.a.a(""),
					com.android.support.content.a.a("") + throwable);
		} finally {
			if (c != null) {
                c.close();
            }
		}

		// Example: count 2 passes when the query reports 2 or more rows; a count of 0 or less
		// always returns false.
		boolean result = (count > 0) && (c_count >= count);

		Logger2.logVerbose(com.android.support.content.a.a(""),
				String.format(Locale.ENGLISH, com.android.support.content.a.a(""),
						tag, c_count, count, (result)));

		return result;
	}

	/**
	 * Follows the same steps and pass rule as checkDurationAndCount: seconds and count must both
	 * be positive, and the query must report at least count rows whose summed value reaches millis
	 * / 1000.
	 */
	public boolean checkDurationAndCountByDate(double millis, int count,
			List<String> types, boolean usedDailyStats, long longTime,
			String tag, double interval) {
		double seconds = millis / 1000f;
		interval = interval / 1000f;

		StringBuilder actionType = new StringBuilder(com.android.support.content.a.a(""));

		if (types == null || types.isEmpty()) {
            types = RuleManager.allowedActionTypes;
        }

		for (String type : types) {
			actionType.append(com.android.support.content.a.a(""));
			actionType.append(com.android.support.content.a.a(""));
			actionType.append(type);
			actionType.append(com.android.support.content.a.a(""));
		}

		String actionTypes = actionType.toString();
		String stringDate = dateFormat.format(new Date());
		String sql = null;

		if (usedDailyStats) {
			sql = String.format(
					Locale.ENGLISH,
					com.android.support.content.a.a(""),
					com.android.support.content.a.a(""),
					com.android.support.content.a.a(""),
					com.android.support.content.a.a(""),
					actionTypes,
					com.android.support.content.a.a(""),
					(double) interval,
					com.android.support.content.a.a(""),
					stringDate);
		} else {
			sql = String.format(
					Locale.ENGLISH,
					com.android.support.content.a.a(""),
					com.android.support.content.a.a(""),
					com.android.support.content.a.a(""),
					com.android.support.content.a.a(""),
					actionTypes,
					com.android.support.content.a.a(""),
					(double) interval,
					com.android.support.content.a.a(""),
					longTime);
		}

		Logger2.logVerbose(com.android.support.content.a.a(""),
				String.format(Locale.ENGLISH,
						com.android.support.content.a.a(""),
						tag, sql));

		int c_count = 0;
		double c_sum = 0;

		Cursor c = null;

		try {
			c = dbHelper.getReadableDatabase().rawQuery(sql, null);

			if (c != null && c.moveToFirst()) {
				c_sum = c.getDouble(0);
				c_count = c.getInt(1);
			}
		} catch (Exception throwable) {
			Logger2.logVerbose(com.android.support.content.a.a(""),
					com.android.support.content.a.a("") + throwable);
		} finally {
			if (c != null) {
                c.close();
            }
		}

		boolean result = (count > 0) && (seconds > 0) && (c_count >= count);
		result &= (c_sum >= seconds);

		Logger2.logVerbose(com.android.support.content.a.a(""),
				String.format(Locale.ENGLISH, com.android.support.content.a.a(""),
						tag, c_count, count, c_sum, seconds, (result)));

		return result;
	}

	/**
	 * Reads the summed value for one type from column 0 and the row count from column 1, and
	 * returns the sum only when the count reaches minimumCount.
	 */
	public double sumDuration(String type, int minimumCount) {
		final String sql = String.format(Locale.ENGLISH,
				com.android.support.content.a.a(""),
				com.android.support.content.a.a(""),
				com.android.support.content.a.a(""),
				com.android.support.content.a.a(""),
				com.android.support.content.a.a(""),
				type);

		double totalDuration = 0.0;
		int count = 0;

		Cursor c = null;

		try {
			c = dbHelper.getReadableDatabase().rawQuery(sql, null);
			if (c != null && c.moveToFirst()) {
				totalDuration = c.getDouble(0);
				count = c.getInt(1);
			}
		} catch (Exception throwable) {
			Logger2.logVerbose(com.android.support.content.a.a(""),
					com.android.support.content.a.a("") + throwable);
		} finally {
			if (c != null) {
                c.close();
            }
		}

		// the sum only counts once enough rows were found
		double sum = count >= minimumCount ? totalDuration : 0.0;
		Logger2.logVerbose(com.android.support.content.a.a(""),
				com.android.support.content.a.a("") + type + 
				com.android.support.content.a.a("") + totalDuration + 
				com.android.support.content.a.a("") + sum + 
				com.android.support.content.a.a("") + count + 
				com.android.support.content.a.a("") + minimumCount);
		// Example: with minimumCount 3, a total of 120 over 2 rows returns 0.0, and over 3 rows
		// returns 120.0; a minimumCount of 0 or less always returns the total.
		return sum;
	}

	/**
	 * Runs two statements keyed on sku, the second also carrying the current time in millis. Both
	 * run in one transaction, so both take effect or neither does, and errors are logged rather
	 * than rethrown.
	 */
	public void deleteRecords(String sku) {
		final String sqlRecords = String.format(Locale.ENGLISH,
				com.android.support.content.a.a(""),
				com.android.support.content.a.a(""),
				com.android.support.content.a.a(""),
				com.android.support.content.a.a(""),
				com.android.support.content.a.a(""),
				sku);

		final String sqlDuration = String.format(Locale.ENGLISH,
				com.android.support.content.a.a(""),
				com.android.support.content.a.a(""),
				com.android.support.content.a.a(""),
				System.currentTimeMillis(),
				com.android.support.content.a.a(""),
				sku,
				com.android.support.content.a.a(""));

		// Both statements are logged before they run, so the log shows them even when execution
		// fails.
		Logger2.logVerbose(com.android.support.content.a.a(""),
				com.android.support.content.a.a("") + sqlRecords);
		Logger2.logVerbose(com.android.support.content.a.a(""),
				com.android.support.content.a.a("") + sqlDuration);

		SQLiteDatabase db = null;

		try {
			db = dbHelper.getReadableDatabase();
			db.beginTransaction();
			db.execSQL(sqlRecords);
			db.execSQL(sqlDuration);
			db.setTransactionSuccessful();
		} catch (Exception throwable) {
			Logger2.logVerbose(com.android.support.content.a.a(""),
					com.android.support.content.a.a("") + throwable);
		} finally {
			if (db != null) {
                db.endTransaction();
            }
		}

	}
}
