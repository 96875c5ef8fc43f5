package com.renlevo.todo;

import android.app.Activity;
import android.database.Cursor;

import prefs.Prefs;
import util.ShareUtil;

/**
 * Builds a list as text, the list name and then one item per line, newest first as
 * MainActivity shows them, and shares it on the UI thread.
 */
public class ShareListTask extends Thread {
    public final Activity activity;
    public final String listName;
    public final ListDatabase database;

    public ShareListTask(MainActivity activity) {
        this.activity = activity;
        this.listName = Prefs.getString(activity.tableName, "");
        this.database = activity.listDb;
    }

    @Override
    public void run() {
        StringBuilder text = new StringBuilder(listName);
        Cursor cursor = database.queryItems();
        while (cursor.moveToNext())
            text.append('\n').append(cursor.getString(cursor.getColumnIndexOrThrow("itemtext")));
        cursor.close();
        String output = text.toString();
        activity.runOnUiThread(() -> ShareUtil.share(activity, output));
    }
}
