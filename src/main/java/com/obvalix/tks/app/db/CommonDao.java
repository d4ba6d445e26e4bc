/*
 * Each public call opens the database file, creates the row class's table if it is absent, runs
 * one statement and closes the database again. columns supplies the fields used for the table, the
 * insert values, the filters and the read-back. where builds the parameterised filter shared by
 * select and delete.
 */
package com.obvalix.tks.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvalix.tks.app.commonality.EshangxueApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the app's SQLite database as objects: one table per class, named after it, with a TEXT
 * column per String instance field. Rows are found and deleted by example: a row matches when it
 * equals every non-null field of the example. Values go in as parameters.
 */
public class CommonDao<T> {

    private static List<Field> columns(Class<?> type) {
        List<Field> columns = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            // Static, transient and synthetic fields are left out. Since getDeclaredFields skips
            // superclass fields, inherited fields never become columns.
            if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && !field.isSynthetic()) {
                field.setAccessible(true);
                columns.add(field);
            }
        }
        return columns;
    }

    private static Object value(Field field, Object row) {
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SQLiteDatabase open(Class<?> type) {
        SQLiteDatabase db = EshangxueApplication.getInstance().openOrCreateDatabase("eshangxue.db", Context.MODE_PRIVATE, null);
        StringBuilder sql = new StringBuilder();
        for (Field field : columns(type)) {
            // Every column is TEXT. Because of IF NOT EXISTS, a table made earlier keeps its old
            // columns even if the class gains fields.
            sql.append(sql.length() == 0 ? "" : ", ").append(field.getName()).append(" TEXT");
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS " + type.getSimpleName() + " (" + sql + ")");
        return db;
    }

    /** "a = ? AND b = ?" over the example's non-null fields, their values added to args; null if none. */
    private static String where(Object example, List<String> args) {
        // For a notification with message_type "cp_notification", receiver "x" and no other
        // fields, this gives "message_type = ? AND receiver = ?" with args ["cp_notification",
        // "x"].
        StringBuilder where = new StringBuilder();
        for (Field field : columns(example.getClass())) {
            Object value = value(field, example);
            if (value != null) {
                where.append(where.length() == 0 ? "" : " AND ").append(field.getName()).append(" = ?");
                // Values are compared as their toString text, the same form insert stores.
                args.add(value.toString());
            }
        }
        // null means no filter: an example with every field null selects or deletes the whole
        // table.
        return where.length() == 0 ? null : where.toString();
    }

    public long insert(T row) {
        ContentValues values = new ContentValues();
        for (Field field : columns(row.getClass())) {
            Object value = value(field, row);
            // A null field is stored as SQL NULL, and other types as their toString text.
            values.put(field.getName(), value == null ? null : value.toString());
        }
        try (SQLiteDatabase db = open(row.getClass())) {
            // Gives the new row id, or -1 when SQLite rejects the insert.
            return db.insert(row.getClass().getSimpleName(), null, values);
        }
    }

    @SuppressWarnings("unchecked")
    public List<T> selectListByField(T example) {
        List<String> args = new ArrayList<>();
        String where = where(example, args);
        List<T> rows = new ArrayList<>();
        try (SQLiteDatabase db = open(example.getClass());
             Cursor cursor = db.query(example.getClass().getSimpleName(), null, where, args.toArray(new String[0]), null, null, null)) {
            while (cursor.moveToNext()) {
                // Each result row is a new instance of the example's runtime class, which
                // therefore needs a no-argument constructor.
                T row = (T) example.getClass().getDeclaredConstructor().newInstance();
                for (Field field : columns(row.getClass())) {
                    // Cursor values are set as Strings, so every column field must be a String;
                    // any other type makes Field.set throw.
                    field.set(row, cursor.getString(cursor.getColumnIndexOrThrow(field.getName())));
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    /** Deletes the rows that match the example; gives how many. */
    public int deleteByField(T example) {
        List<String> args = new ArrayList<>();
        String where = where(example, args);
        try (SQLiteDatabase db = open(example.getClass())) {
            // A null where deletes every row of the table.
            return db.delete(example.getClass().getSimpleName(), where, args.toArray(new String[0]));
        }
    }
}
