package com.renlevo.todo;

import com.renlevo.todo.cloud.FSTodoItem;

import java.util.ArrayList;

import util.ShareUtil;

/** Shares a list as text: its name, then one line per item. */
public class ShareListTask extends Thread {
    public final FSMainActivity cloudActivity;

    public ShareListTask(FSMainActivity activity) {
        this.cloudActivity = activity;
    }

    @Override
    public void run() {
        final FSMainActivity activity = cloudActivity;
        StringBuilder text = new StringBuilder(activity.getIntent().getStringExtra("Listname"));
        ArrayList<FSTodoItem> items = new ArrayList<>(activity.listAdapter.items);
        for (FSTodoItem item : items)
            text.append('\n').append(item.it);
        final String message = text.toString();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareUtil.share(activity, message);
            }
        });
    }
}
