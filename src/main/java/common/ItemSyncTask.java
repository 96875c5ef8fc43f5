package common;

import android.app.Activity;

import analytics.Analytics;

/** Counts and reports an item added to a local list, off the UI thread. */
public class ItemSyncTask extends Thread {
    public final Activity activity;
    public final String itemText;

    public ItemSyncTask(Activity activity, String itemText) {
        this.activity = activity;
        this.itemText = itemText;
    }

    @Override
    public void run() {
        Analytics.increment("ItemsAdded");
        Analytics.INSTANCE.logEvent(null, "ItemAdded");
    }
}
