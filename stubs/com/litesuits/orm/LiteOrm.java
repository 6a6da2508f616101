package com.litesuits.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.QueryBuilder;
import orm.Column;
import orm.Ignore;
import orm.PrimaryKey;
import orm.Table;

/**
 * Stand-in for LiteOrm (not served): a small object
 * store on the platform's SQLite. A model class is a table (its @Table, else its simple name); its
 * instance fields that are not @Ignore'd and hold a number, boolean, String or byte[] are the
 * columns (their @Column, else the field name); the @PrimaryKey field is the key (AUTO_INCREMENT:
 * the database numbers the rows and the inserted model gets its row id). Tables are created on
 * first use; values are always bound as parameters.
 */
public class LiteOrm {
    private final SQLiteOpenHelper helper;
    private final Set<Class<?>> tables = new HashSet<>();
    private SQLiteDatabase db;

    private LiteOrm(DataBaseConfig config) {
        helper = new SQLiteOpenHelper(config.context, config.dbName, null, config.dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (config.onUpdateListener != null) {
                    config.onUpdateListener.onUpdate(db, oldVersion, newVersion);
                }
            }
        };
    }

    /** LiteOrm.newCascadeInstance: models here have no relations, so it stores as the single one. */
    public static LiteOrm newCascadeInstance(DataBaseConfig config) {
        return new LiteOrm(config);
    }

    /** LiteOrm.newSingleInstance. */
    public static LiteOrm newSingleInstance(DataBaseConfig config) {
        return new LiteOrm(config);
    }

    public synchronized void close() {
        helper.close();
        db = null;
        tables.clear();
    }

    public <T> long queryCount(Class<T> table) {
        Cursor c = open(table).rawQuery("SELECT COUNT(*) FROM " + tableName(table), null);
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    public <T> ArrayList<T> query(QueryBuilder<T> builder) {
        Class<T> type = builder.getQueryClass();
        ArrayList<T> rows = new ArrayList<>();
        Cursor c = open(type).query(tableName(type), null, null, null, null, null, null);
        try {
            List<Field> fields = columns(type);
            while (c.moveToNext()) {
                T row = type.getDeclaredConstructor().newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(columnName(f));
                    if (i >= 0 && !c.isNull(i)) {
                        f.set(row, read(c, i, f.getType()));
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't build " + type.getName(), e);
        } finally {
            c.close();
        }
        return rows;
    }

    public <T> int delete(Collection<T> list) {
        int n = 0;
        for (T entity : list) {
            Field key = primaryKey(entity.getClass());
            n += open(entity.getClass()).delete(tableName(entity.getClass()), columnName(key) + " = ?",
                    new String[]{String.valueOf(get(key, entity))});
        }
        return n;
    }

    /** Inserts a collection in one transaction. */
    public <T> int insert(Collection<T> list, ConflictAlgorithm algorithm) {
        if (list.isEmpty()) {
            return 0;
        }
        SQLiteDatabase database = open(list.iterator().next().getClass());
        int n = 0;
        database.beginTransaction();
        try {
            for (T entity : list) {
                if (insert(entity, algorithm) != -1) {
                    n++;
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return n;
    }

    public <T> long insert(T entity, ConflictAlgorithm algorithm) {
        Class<?> type = entity.getClass();
        Field key = primaryKey(type);
        boolean auto = key != null && key.getAnnotation(PrimaryKey.class).value() == AssignType.AUTO_INCREMENT;
        ContentValues values = new ContentValues();
        for (Field f : columns(type)) {
            if (f == key && auto) {
                continue;
            }
            put(values, columnName(f), get(f, entity));
        }
        long rowId = open(type).insertWithOnConflict(tableName(type), null, values, conflict(algorithm));
        if (auto && rowId != -1) {
            set(key, entity, rowId);
        }
        return rowId;
    }

    private synchronized SQLiteDatabase open(Class<?> type) {
        if (db == null) {
            db = helper.getWritableDatabase();
        }
        if (tables.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type)).append(" (");
            Field key = primaryKey(type);
            String sep = "";
            for (Field f : columns(type)) {
                sql.append(sep).append(columnName(f)).append(' ').append(sqlType(f.getType()));
                if (f == key) {
                    sql.append(" PRIMARY KEY");
                    if (f.getAnnotation(PrimaryKey.class).value() == AssignType.AUTO_INCREMENT) {
                        sql.append(" AUTOINCREMENT");
                    }
                }
                sep = ", ";
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    private static int conflict(ConflictAlgorithm algorithm) {
        switch (algorithm) {
            case Rollback:
                return SQLiteDatabase.CONFLICT_ROLLBACK;
            case Fail:
                return SQLiteDatabase.CONFLICT_FAIL;
            case Ignore:
                return SQLiteDatabase.CONFLICT_IGNORE;
            case Replace:
                return SQLiteDatabase.CONFLICT_REPLACE;
            case None:
                return SQLiteDatabase.CONFLICT_NONE;
            default:
                return SQLiteDatabase.CONFLICT_ABORT;
        }
    }

    private static String tableName(Class<?> type) {
        Table t = type.getAnnotation(Table.class);
        return t != null ? t.value() : type.getSimpleName();
    }

    private static String columnName(Field f) {
        Column c = f.getAnnotation(Column.class);
        return c != null ? c.value() : f.getName();
    }

    private static Field primaryKey(Class<?> type) {
        for (Field f : columns(type)) {
            if (f.getAnnotation(PrimaryKey.class) != null) {
                return f;
            }
        }
        return null;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                        || f.getAnnotation(Ignore.class) != null || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        if (t == String.class) {
            return "TEXT";
        }
        return t == byte[].class ? "BLOB" : null;
    }

    private static Object get(Field f, Object entity) {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object entity, long rowId) {
        try {
            Class<?> t = f.getType();
            f.set(entity, t == int.class || t == Integer.class ? (Object) (int) rowId : (Object) rowId);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(ContentValues values, String column, Object v) {
        if (v == null) {
            values.putNull(column);
        } else if (v instanceof Boolean) {
            values.put(column, (Boolean) v ? 1 : 0);
        } else if (v instanceof Double || v instanceof Float) {
            values.put(column, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            values.put(column, ((Number) v).longValue());
        } else if (v instanceof byte[]) {
            values.put(column, (byte[]) v);
        } else {
            values.put(column, v.toString());
        }
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == byte[].class) return c.getBlob(i);
        return c.getString(i);
    }
}
