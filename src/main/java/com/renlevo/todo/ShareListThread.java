package com.renlevo.todo;

import android.database.Cursor;

import prefs.Prefs;
import util.ShareUtil;

/**
 * Builds SortActivity's list as text, the list name and then one item per line in the order
 * the screen shows them (newest position on top), and shares it on the UI thread.
 */
public class ShareListThread extends Thread {
    public final SortActivity activity;

    public ShareListThread(SortActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        StringBuilder text = new StringBuilder(Prefs.getString(activity.database.tableName, ""));
        Cursor cursor = activity.database.selectAll();
        for (boolean row = cursor.moveToLast(); row; row = cursor.moveToPrevious())
            text.append('\n').append(cursor.getString(cursor.getColumnIndexOrThrow("itemtext")));
        cursor.close();
        String output = text.toString();
        activity.runOnUiThread(() -> ShareUtil.share(activity, output));
    }
}
