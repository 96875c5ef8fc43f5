/*
 * A background thread that counts one more item added to a cloud list and sends an event. The
 * event holds only the text's length; text must not be null.
 */
package xa;

import android.os.Bundle;

import com.renlevo.todo.FSMainActivity;

import analytics.Analytics;

/** Counts an item added to a cloud list and reports it. */
public class AddItemTask extends Thread {
    public final FSMainActivity activity;
    public final String text;

    public AddItemTask(FSMainActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        Analytics.increment("FSItemsAdded");
        Bundle params = new Bundle();
        params.putInt("Length", text.length());
        Analytics.INSTANCE.sendEvent(params, "FSItemAdded");
    }
}
