// Small replacement for LitePal's DataSupport (LitePal is not served here): the base class of the app's models,
// doing real SQLite work in the database "litepal.db". Each model class gets a table named after the class,
// created on first use from its fields (static, transient, @Column(ignore = true) and fields of other types are
// left out; a field named id holds the row id). Values go in as SQL parameters. As in LitePal, conditions are
// a where clause followed by one argument for each '?'.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.litepal.LitePalApplication;
import org.litepal.annotation.Column;
import org.litepal.exceptions.DataSupportException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DataSupport {
    private static final String TAG = "LitePal";
    private static final String DATABASE_NAME = "litepal.db";
    private static final Map<Class<?>, List<Field>> COLUMNS = new HashMap<>();
    private static SQLiteDatabase database;
    private static Context databaseContext;

    long baseObjId;

    /** Inserts this model, or writes it over its row if it was saved before. False if that failed. */
    public synchronized boolean save() {
        try {
            SQLiteDatabase db = database();
            String table = table(getClass());
            ContentValues values = new ContentValues();
            // Unlike LitePal, save keeps no associations: fields whose type is another model, a
            // collection or anything sqlType does not map have no column, so only the model's own
            // simple values are written.
            for (Field field : columns(getClass())) {
                put(values, field.getName(), field.get(this));
            }
            if (isSaved()) {
                db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)});
            } else {
                baseObjId = db.insertOrThrow(table, "id", values);
                setIdField(this, baseObjId);
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "save failed", e);
            return false;
        }
    }

    /** Saves this model over every row matching the conditions, or inserts it if none match. */
    public synchronized boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) {
            return save();
        }
        List<? extends DataSupport> rows = DataSupport.where(conditions).find(getClass());
        if (rows.isEmpty()) {
            return save();
        }
        for (DataSupport row : rows) {
            baseObjId = row.baseObjId;
            if (!save()) {
                return false;
            }
        }
        return true;
    }

    /** Updates row id with the fields of this model that do not hold their default value. */
    public synchronized int update(long id) {
        try {
            ContentValues values = new ContentValues();
            Object defaults = newInstance(getClass());
            for (Field field : columns(getClass())) {
                Object value = field.get(this);
                if (!Objects.equals(value, field.get(defaults))) {
                    put(values, field.getName(), value);
                }
            }
            if (values.size() == 0) {
                return 0;
            }
            return database().update(table(getClass()), values, "id = ?", new String[]{String.valueOf(id)});
        } catch (IllegalAccessException e) {
            throw new DataSupportException(e.getMessage(), e);
        }
    }

    /** Deletes this model's row; it is unsaved afterwards. */
    public synchronized int delete() {
        if (!isSaved()) {
            return 0;
        }
        // Only this model's own row is removed; LitePal's delete also clears the rows of
        // associated models, which this stub does not track.
        int rows = database().delete(table(getClass()), "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    protected long getBaseObjId() {
        return baseObjId;
    }

    public static synchronized ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    /** Every row of modelClass's table, or only the rows with the given ids. */
    public static synchronized <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids == null || ids.length == 0) {
            return query(modelClass, null, null);
        }
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            args[i] = String.valueOf(ids[i]);
        }
        String marks = String.join(",", Collections.nCopies(ids.length, "?"));
        return query(modelClass, "id in (" + marks + ")", args);
    }

    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        return database().delete(table(modelClass), whereClause(conditions), whereArgs(conditions));
    }

    public static synchronized int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return database().update(table(modelClass), values, whereClause(conditions), whereArgs(conditions));
    }

    /** Saves every model in one transaction; throws DataSupportException and rolls back if one fails. */
    public static synchronized <T extends DataSupport> void saveAll(Collection<T> collection) {
        SQLiteDatabase db = database();
        db.beginTransaction();
        try {
            for (T model : collection) {
                if (!model.save()) {
                    throw new DataSupportException("Save " + model.getClass().getSimpleName() + " failed.");
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    static <T> List<T> query(Class<T> modelClass, String where, String[] args) {
        List<T> result = new ArrayList<>();
        List<Field> fields = columns(modelClass);
        try (Cursor cursor = database().query(table(modelClass), null, where, args, null, null, null)) {
            while (cursor.moveToNext()) {
                T model = newInstance(modelClass);
                long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                ((DataSupport) model).baseObjId = id;
                setIdField(model, id);
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(model, read(cursor, index, field.getType()));
                    }
                }
                result.add(model);
            }
        } catch (IllegalAccessException e) {
            throw new DataSupportException(e.getMessage(), e);
        }
        return result;
    }

    static String whereClause(String[] conditions) {
        checkConditions(conditions);
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] whereArgs(String[] conditions) {
        checkConditions(conditions);
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static void checkConditions(String[] conditions) {
        if (conditions != null && conditions.length > 0) {
            String clause = conditions[0] == null ? "" : conditions[0];
            int marks = clause.length() - clause.replace("?", "").length();
            if (conditions.length != marks + 1) {
                throw new DataSupportException(DataSupportException.UPDATE_CONDITIONS_EXCEPTION);
            }
        }
    }

    private static SQLiteDatabase database() {
        Context context = LitePalApplication.getContext();
        synchronized (COLUMNS) {
            if (database == null || !database.isOpen() || databaseContext != context) {
                databaseContext = context;
                // The database name and version are fixed here, while LitePal takes both from
                // litepal.xml. Because the version stays 1 and onUpgrade is empty, an existing
                // table is never altered. A field added to a model after its table was first
                // created gets no column: each later save of that model fails on the unknown
                // column and returns false, and queries leave that field at its default.
                database = new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                }.getWritableDatabase();
                COLUMNS.clear();
            }
            return database;
        }
    }

    /** The model's table, created on first use. */
    private static String table(Class<?> modelClass) {
        String table = modelClass.getSimpleName();
        SQLiteDatabase db = database();
        synchronized (COLUMNS) {
            if (!COLUMNS.containsKey(modelClass)) {
                List<Field> fields = new ArrayList<>();
                // CREATE TABLE IF NOT EXISTS leaves an existing table as it is. Columns are only
                // listed here for a new table; LitePal instead compares the model with the table
                // and adds or drops columns when the version rises.
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table
                        + "\" (id integer primary key autoincrement");
                for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        String type = sqlType(field.getType());
                        Column column = field.getAnnotation(Column.class);
                        int modifiers = field.getModifiers();
                        if (type == null || Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                                || (column != null && column.ignore()) || isIdField(field)) {
                            continue;
                        }
                        field.setAccessible(true);
                        fields.add(field);
                        sql.append(", \"").append(field.getName()).append("\" ").append(type);
                    }
                }
                db.execSQL(sql.append(")").toString());
                COLUMNS.put(modelClass, fields);
            }
        }
        return table;
    }

    private static List<Field> columns(Class<?> modelClass) {
        table(modelClass);
        synchronized (COLUMNS) {
            return COLUMNS.get(modelClass);
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class
                || type == Date.class) {
            return "integer";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "real";
        }
        return type == String.class ? "text" : null;
    }

    private static boolean isIdField(Field field) {
        Class<?> type = field.getType();
        return (field.getName().equalsIgnoreCase("id") || field.getName().equalsIgnoreCase("_id"))
                && (type == int.class || type == Integer.class || type == long.class || type == Long.class);
    }

    private static void setIdField(Object model, long id) {
        try {
            for (Class<?> c = model.getClass(); c != null && c != DataSupport.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (isIdField(field) && !Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        boolean isInt = field.getType() == int.class || field.getType() == Integer.class;
                        field.set(model, isInt ? (Object) (int) id : (Object) id);
                        return;
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new DataSupportException(e.getMessage(), e);
        }
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else {
            values.put(column, value.toString());
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(index) != 0;
        if (type == int.class || type == Integer.class) return cursor.getInt(index);
        if (type == long.class || type == Long.class) return cursor.getLong(index);
        if (type == short.class || type == Short.class) return cursor.getShort(index);
        if (type == float.class || type == Float.class) return cursor.getFloat(index);
        if (type == double.class || type == Double.class) return cursor.getDouble(index);
        if (type == Date.class) return new Date(cursor.getLong(index));
        return cursor.getString(index);
    }

    private static <T> T newInstance(Class<T> modelClass) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new DataSupportException(modelClass.getName() + " needs a constructor without parameters.", e);
        }
    }
}
