package com.heytap.baselib.database;

import kotlin.jvm.internal.Intrinsics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.heytap.baselib.database.param.QueryParams;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * One SQLite database with a table per entity class, named after the class. The columns are the
 * class's declared fields that are neither static nor transient, named after the fields.
 */
public final class TapDatabase implements DatabaseHandle {
    private final SQLiteOpenHelper helper;

    public TapDatabase(Context context, final DatabaseConfig config) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(config, "config");
        // SQLiteOpenHelper opens the file and creates the tables only on the first
        // getReadableDatabase or getWritableDatabase call, not here.
        this.helper = new SQLiteOpenHelper(context, config.getName(), null, config.getVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db, config.getEntities());
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // An upgrade only adds tables for classes that are new to the config. Existing
                // tables keep their columns, so a field added to an entity gets no column.
                createTables(db, config.getEntities());
            }
        };
    }

    // IF NOT EXISTS: a class listed twice gets one table.
    private static void createTables(SQLiteDatabase db, Class[] entities) {
        for (Class entity : entities) {
            // Uses the simple name, so two entity classes with the same simple name in different
            // packages share one table.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(entity.getSimpleName()).append(" (");
            String separator = "";
            for (Field field : columns(entity)) {
                // No column is a primary key or has constraints; insert returns SQLite's own
                // rowid. A class with no column fields yields "()", which SQLite rejects.
                sql.append(separator).append(field.getName()).append(' ').append(sqlType(field.getType()));
                separator = ", ";
            }
            db.execSQL(sql.append(')').toString());
        }
    }

    private static List<Field> columns(Class<?> entity) {
        List<Field> fields = new ArrayList<>();
        for (Field field : entity.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            // Leaves out synthetic fields, such as an inner class's reference to its outer
            // instance. The order of getDeclaredFields is unspecified, so column order may differ
            // between runs.
            if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                // Lets private fields be read and written through reflection.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            // Booleans are stored as 1 and 0; read turns them back with != 0.
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        // Any other type, including byte, short, char and enums, is stored as TEXT.
        return "TEXT";
    }

    /**
     * Returns the matching rows as entities (an empty list when none match). Fields whose column
     * the query did not select, and primitive fields whose value is NULL, keep the value the
     * no-argument constructor gave them.
     */
    public final <T> List<T> query(QueryParams params, Class<T> entity) {
        Intrinsics.checkParameterIsNotNull(params, "params");
        Intrinsics.checkParameterIsNotNull(entity, "entity");
        List<T> result = new ArrayList<>();
        // A null column list selects every column. Try-with-resources closes the cursor even when
        // reflection fails.
        try (Cursor cursor = this.helper.getReadableDatabase().query(params.getDistinct(), entity.getSimpleName(), params.getColumns(),
                params.getSelection(), params.getSelectionArgs(), params.getGroupBy(), params.getHaving(), params.getOrderBy(), params.getLimit())) {
            List<Field> fields = columns(entity);
            // The entity needs a no-argument constructor; without one, NoSuchMethodException is
            // rethrown as IllegalStateException.
            Constructor<T> constructor = entity.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T item = constructor.newInstance();
                for (Field field : fields) {
                    // Returns -1 when the query did not select this column.
                    int index = cursor.getColumnIndex(field.getName());
                    Object value = index < 0 ? null : read(cursor, index, field.getType());
                    // Setting null on a primitive field would throw IllegalArgumentException, so a
                    // NULL leaves the constructor's value in place.
                    if (index >= 0 && (value != null || !field.getType().isPrimitive())) {
                        field.set(item, value);
                    }
                }
                result.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    /**
     * Returns null for SQL NULL; otherwise the value is read in the field's type, and every other
     * type is read as a string.
     */
    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (cursor.isNull(index)) {
            return null;
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getString(index);
    }

    /**
     * Writes every column field, so a null field becomes an explicit SQL NULL rather than being
     * left out.
     */
    private static ContentValues toValues(Object entity) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            String name = field.getName();
            Object value = field.get(entity);
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Integer) {
                values.put(name, (Integer) value);
            } else if (value instanceof Long) {
                values.put(name, (Long) value);
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value);
            } else if (value instanceof Double) {
                values.put(name, (Double) value);
            } else if (value instanceof Float) {
                values.put(name, (Float) value);
            } else {
                // Other types, including Short, Byte, Character and enums, are stored as their
                // toString.
                values.put(name, value.toString());
            }
        }
        return values;
    }

    /**
     * Runs the operation in one transaction on the writable database; it commits only when the
     * operation returns true, and rolls back when it returns false or throws.
     */
    public final void transaction(DatabaseOperation operation) {
        Intrinsics.checkParameterIsNotNull(operation, "operation");
        // The first writable open may create or upgrade the database before the transaction
        // starts.
        SQLiteDatabase db = this.helper.getWritableDatabase();
        db.beginTransaction();
        try {
            if (operation.execute(this)) {
                db.setTransactionSuccessful();
            }
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public final int delete(String where, Class<?> entity) {
        Intrinsics.checkParameterIsNotNull(entity, "entity");
        return this.helper.getWritableDatabase().delete(entity.getSimpleName(), where, null);
    }

    @Override
    public final Long[] insert(List<?> entities, WriteMode mode) {
        Intrinsics.checkParameterIsNotNull(entities, "entities");
        Intrinsics.checkParameterIsNotNull(mode, "mode");
        SQLiteDatabase db = this.helper.getWritableDatabase();
        // ids[i] is -1 when SQLite rejected row i. Outside transaction, each row is committed on
        // its own.
        Long[] ids = new Long[entities.size()];
        try {
            for (int i = 0; i < ids.length; i++) {
                Object entity = entities.get(i);
                // The table comes from each element's own class, so one list may mix entity types.
                // A null element throws NullPointerException.
                ids[i] = db.insertWithOnConflict(entity.getClass().getSimpleName(), null, toValues(entity), mode.getConflictAlgorithm());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return ids;
    }

    @Override
    public final int update(ContentValues values, String where, Class<?> entity) {
        Intrinsics.checkParameterIsNotNull(values, "values");
        Intrinsics.checkParameterIsNotNull(entity, "entity");
        return this.helper.getWritableDatabase().update(entity.getSimpleName(), values, where, null);
    }
}
