package xa;

import com.renlevo.todo.SortActivity;

import analytics.Analytics;

/** Counts and reports an added item, off the UI thread. */
public class ItemAddedThread extends Thread {
    public final SortActivity activity;
    public final String itemText;

    public ItemAddedThread(SortActivity activity, String itemText) {
        this.activity = activity;
        this.itemText = itemText;
    }

    @Override
    public void run() {
        Analytics.increment("ItemsAdded");
        Analytics.INSTANCE.logEvent("ItemAdded");
    }
}
