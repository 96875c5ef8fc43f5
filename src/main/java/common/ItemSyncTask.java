package common;

import com.renlevo.todo.MainActivity;

import analytics.Analytics;

/** Counts and reports an added item, off the UI thread. */
public class ItemSyncTask extends Thread {
    public final MainActivity activity;
    public final String itemText;

    public ItemSyncTask(MainActivity activity, String itemText) {
        this.activity = activity;
        this.itemText = itemText;
    }

    @Override
    public void run() {
        Analytics.increment("ItemsAdded");
        Analytics.INSTANCE.logEvent("ItemAdded");
    }
}
