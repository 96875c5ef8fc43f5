/*
 * Handles the rate dialog's rate button: it records a RateClicked event, then opens this app's own
 * store page.
 */
package analytics;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** Rate button: opens the app's store page. */
public class RateListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public RateListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Analytics.INSTANCE.tracker.track(null, "RateClicked");
        // The market scheme opens the store app, and the id is this app's package name, taken from
        // the activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        try {
            // The click is tracked before this call, so it is counted even when no app can open
            // the page.
            activity.startActivity(intent);
        } catch (Exception e) {
            // No app handles the store page.
        }
    }
}
