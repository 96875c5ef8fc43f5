package com.renlevo.todo;

import android.app.Activity;
import android.database.Cursor;

import com.renlevo.todo.cloud.FSTodoItem;

import java.util.ArrayList;

import prefs.Prefs;
import util.ShareUtil;

/**
 * Builds a list as text, the list name and then one item per line in the order its screen shows
 * them (MainActivity: newest first, read from its table here; the cloud list: its items), and
 * shares it on the UI thread.
 */
public class ShareListTask extends Thread {
    public final Activity activity;
    public final String listName;
    public final ArrayList<FSTodoItem> items;
    public final ListDatabase database;

    public ShareListTask(MainActivity activity) {
        this.activity = activity;
        this.listName = Prefs.getString(activity.tableName, "");
        this.items = null;
        this.database = activity.listDb;
    }

    public ShareListTask(FSMainActivity activity) {
        this.activity = activity;
        this.listName = activity.getIntent().getStringExtra("Listname");
        this.items = new ArrayList<>(activity.listAdapter.items);
        this.database = null;
    }

    @Override
    public void run() {
        StringBuilder text = new StringBuilder(listName);
        if (database != null) {
            Cursor cursor = database.queryItems();
            while (cursor.moveToNext())
                text.append('\n').append(cursor.getString(cursor.getColumnIndexOrThrow("itemtext")));
            cursor.close();
        } else {
            for (FSTodoItem item : items)
                text.append('\n').append(item.it);
        }
        String output = text.toString();
        activity.runOnUiThread(() -> ShareUtil.share(activity, output));
    }
}
