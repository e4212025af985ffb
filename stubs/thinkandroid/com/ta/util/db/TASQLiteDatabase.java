// Stand-in for ThinkAndroid's TASQLiteDatabase: a small reflection ORM on android.database.sqlite.
// Table = simple class name; columns = the bean's declared non-static fields of simple types
// (integral/boolean as INTEGER, the rest as TEXT). An integral field named id or _id is an
// autoincrement primary key. Values are bound as parameters; where clauses are passed through.
package com.ta.util.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class TASQLiteDatabase {

    private final SQLiteDatabase db;

    TASQLiteDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    boolean isOpen() {
        return db.isOpen();
    }

    void close() {
        db.close();
    }

    public boolean hasTable(Class<?> clazz) {
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{clazz.getSimpleName()});
        try {
            return c.moveToFirst() && c.getInt(0) > 0;
        } finally {
            c.close();
        }
    }

    public boolean creatTable(Class<?> clazz) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(clazz.getSimpleName())).append(" (");
        List<Field> fields = columns(clazz);
        for (int i = 0; i < fields.size(); i++) {
            Field f = fields.get(i);
            sql.append(i == 0 ? "" : ", ").append(q(f.getName())).append(integral(f.getType()) ? " INTEGER" : " TEXT");
            if (isKey(f)) {
                sql.append(" PRIMARY KEY AUTOINCREMENT");
            }
        }
        return exec(sql.append(")").toString());
    }

    public boolean dropTable(Class<?> clazz) {
        return exec("DROP TABLE IF EXISTS " + q(clazz.getSimpleName()));
    }

    public boolean insert(Object bean) {
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (Field f : columns(bean.getClass())) {
            Object value = get(f, bean);
            if (value == null || (isKey(f) && ((Number) value).longValue() == 0)) {
                continue;
            }
            names.append(args.isEmpty() ? "" : ", ").append(q(f.getName()));
            marks.append(args.isEmpty() ? "?" : ", ?");
            args.add(value);
        }
        String table = q(bean.getClass().getSimpleName());
        String sql = args.isEmpty() ? "INSERT INTO " + table + " DEFAULT VALUES"
                : "INSERT INTO " + table + " (" + names + ") VALUES (" + marks + ")";
        try {
            SQLiteStatement st = statement(sql, args);
            try {
                return st.executeInsert() != -1;
            } finally {
                st.close();
            }
        } catch (SQLException ex) {
            return false;
        }
    }

    public boolean update(Object bean, String where) {
        StringBuilder sets = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (Field f : columns(bean.getClass())) {
            Object value = get(f, bean);
            if (value == null || isKey(f)) {
                continue;
            }
            sets.append(args.isEmpty() ? "" : ", ").append(q(f.getName())).append("=?");
            args.add(value);
        }
        if (args.isEmpty()) {
            return false;
        }
        return change("UPDATE " + q(bean.getClass().getSimpleName()) + " SET " + sets + clause(" WHERE ", where), args);
    }

    public boolean delete(Class<?> clazz, String where) {
        return change("DELETE FROM " + q(clazz.getSimpleName()) + clause(" WHERE ", where), new ArrayList<Object>());
    }

    // Deletes by the id/_id key when it is set, otherwise the rows equal to all non-null fields.
    public boolean delete(Object bean) {
        StringBuilder where = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (Field f : columns(bean.getClass())) {
            Object value = get(f, bean);
            if (isKey(f) && value != null && ((Number) value).longValue() != 0) {
                where.setLength(0);
                args.clear();
                where.append(q(f.getName())).append("=?");
                args.add(value);
                break;
            }
            if (value != null) {
                where.append(args.isEmpty() ? "" : " AND ").append(q(f.getName())).append("=?");
                args.add(value);
            }
        }
        if (args.isEmpty()) {
            return false;
        }
        return change("DELETE FROM " + q(bean.getClass().getSimpleName()) + " WHERE " + where, args);
    }

    public <T> List<T> query(Class<T> clazz, boolean distinct, String where, String groupBy,
                             String having, String orderBy, String limit) {
        List<T> result = new ArrayList<T>();
        if (!hasTable(clazz)) {
            return result;
        }
        String sql = "SELECT " + (distinct ? "DISTINCT " : "") + "* FROM " + q(clazz.getSimpleName())
                + clause(" WHERE ", where) + clause(" GROUP BY ", groupBy) + clause(" HAVING ", having)
                + clause(" ORDER BY ", orderBy) + clause(" LIMIT ", limit);
        List<Field> fields = columns(clazz);
        Cursor c = db.rawQuery(sql, null);
        try {
            while (c.moveToNext()) {
                T bean = newInstance(clazz);
                for (Field f : fields) {
                    int index = c.getColumnIndex(f.getName());
                    if (index >= 0 && !c.isNull(index)) {
                        set(f, bean, c.getString(index));
                    }
                }
                result.add(bean);
            }
        } finally {
            c.close();
        }
        return result;
    }

    private boolean exec(String sql) {
        try {
            db.execSQL(sql);
            return true;
        } catch (SQLException ex) {
            return false;
        }
    }

    private boolean change(String sql, List<Object> args) {
        try {
            SQLiteStatement st = statement(sql, args);
            try {
                return st.executeUpdateDelete() > 0;
            } finally {
                st.close();
            }
        } catch (SQLException ex) {
            return false;
        }
    }

    private SQLiteStatement statement(String sql, List<Object> args) {
        SQLiteStatement st = db.compileStatement(sql);
        for (int i = 0; i < args.size(); i++) {
            Object value = args.get(i);
            if (value instanceof Boolean) {
                st.bindLong(i + 1, (Boolean) value ? 1 : 0);
            } else if (value instanceof Number && integral(value.getClass())) {
                st.bindLong(i + 1, ((Number) value).longValue());
            } else {
                st.bindString(i + 1, String.valueOf(value));
            }
        }
        return st;
    }

    private static String clause(String keyword, String value) {
        return value == null || value.trim().isEmpty() ? "" : keyword + value;
    }

    private static String q(String name) {
        return "\"" + name + "\"";
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Field f : clazz.getDeclaredFields()) {
            int m = f.getModifiers();
            if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic() && simple(f.getType())) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static boolean isKey(Field f) {
        return ("id".equals(f.getName()) || "_id".equals(f.getName())) && integral(f.getType()) && f.getType() != boolean.class
                && f.getType() != Boolean.class;
    }

    private static boolean integral(Class<?> t) {
        return t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class;
    }

    private static boolean simple(Class<?> t) {
        return integral(t) || t == String.class || t == float.class || t == Float.class || t == double.class
                || t == Double.class || t == char.class || t == Character.class;
    }

    private static Object get(Field f, Object bean) {
        try {
            return f.get(bean);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static void set(Field f, Object bean, String s) {
        Class<?> t = f.getType();
        Object value;
        try {
            if (t == String.class) {
                value = s;
            } else if (t == int.class || t == Integer.class) {
                value = Integer.valueOf(s);
            } else if (t == long.class || t == Long.class) {
                value = Long.valueOf(s);
            } else if (t == short.class || t == Short.class) {
                value = Short.valueOf(s);
            } else if (t == byte.class || t == Byte.class) {
                value = Byte.valueOf(s);
            } else if (t == boolean.class || t == Boolean.class) {
                value = "1".equals(s) || Boolean.parseBoolean(s);
            } else if (t == float.class || t == Float.class) {
                value = Float.valueOf(s);
            } else if (t == double.class || t == Double.class) {
                value = Double.valueOf(s);
            } else {
                value = s.isEmpty() ? null : s.charAt(0);
            }
            if (value != null) {
                f.set(bean, value);
            }
        } catch (NumberFormatException ex) {
            // an unparsable value leaves the field at its default
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static <T> T newInstance(Class<T> clazz) {
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception ex) {
            throw new IllegalStateException("no usable no-arg constructor in " + clazz.getName(), ex);
        }
    }
}
