package com.renlevo.todo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One local list: a table of the app's SQLite file, named by the list's key (e.g. "Table0").
 * The caller sets helper and opens db from it before any query.
 */
public class ListDatabase {
    public static final String DATABASE_NAME = "todolists.db";
    /** MainActivity's order. */
    public static final String NEWEST_FIRST = "_id DESC";
    /** SortActivity's order: sorting rewrites itempos, and new items get the next one. */
    public static final String BY_POSITION = "itempos, _id";

    public final Context context;
    public final String tableName;
    public DbHelper helper;
    public SQLiteDatabase db;

    public ListDatabase(Context context, String tableName) {
        this.context = context;
        this.tableName = tableName;
    }

    /** All lists share one file, so each open makes sure this list's table exists. */
    public class DbHelper extends SQLiteOpenHelper {
        public DbHelper(Context context) {
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " itemtext TEXT, itemstate INTEGER, itemcolor TEXT, timestamp TEXT, itempos INTEGER,"
                    + " reminder TEXT)");
        }
    }

    public Cursor queryItems() {
        return db.query(tableName, null, null, null, null, null, NEWEST_FIRST);
    }

    public Cursor selectAll() {
        return db.query(tableName, null, null, null, null, null, BY_POSITION);
    }

    /** Adds an item after the last position and returns its _id. */
    public long addItem(String text, int state, String color) {
        ContentValues values = new ContentValues();
        values.put("itemtext", text);
        values.put("itemstate", state);
        values.put("itemcolor", color);
        values.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date()));
        values.put("itempos", DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(itempos), -1) + 1 FROM " + tableName, null));
        return db.insert(tableName, null, values);
    }

    public long insertItem(String text, int state, String color) {
        return addItem(text, state, color);
    }

    /** A null time clears the reminder. */
    public void setReminder(long id, String time) {
        ContentValues values = new ContentValues();
        values.put("reminder", time);
        db.update(tableName, values, "_id=?", new String[] {String.valueOf(id)});
    }

    /** Deletes the checked items (itemstate 1). */
    public void deleteChecked() {
        db.delete(tableName, "itemstate=?", new String[] {"1"});
    }
}
