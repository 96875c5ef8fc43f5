package com.renlevo.todo;

import android.app.Activity;

import com.renlevo.todo.cloud.FSTodoItem;

import java.util.ArrayList;

import util.ShareUtil;

/**
 * Builds a list as text, the list name and then one item per line in the order the cloud list
 * shows them, and shares it on the UI thread.
 */
public class ShareListTask extends Thread {
    public final Activity activity;
    public final String listName;
    public final ArrayList<FSTodoItem> items;

    public ShareListTask(FSMainActivity activity) {
        this.activity = activity;
        this.listName = activity.getIntent().getStringExtra("Listname");
        this.items = new ArrayList<>(activity.listAdapter.items);
    }

    @Override
    public void run() {
        StringBuilder text = new StringBuilder(listName);
        for (FSTodoItem item : items)
            text.append('\n').append(item.it);
        String output = text.toString();
        activity.runOnUiThread(() -> ShareUtil.share(activity, output));
    }
}
