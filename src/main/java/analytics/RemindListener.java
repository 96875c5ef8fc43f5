package analytics;

import android.content.DialogInterface;

/** Remind me later: the launch count starts again, so the dialog comes back later. */
public class RemindListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Analytics.putInt(0, "launch_count_for_app");
        Analytics.INSTANCE.tracker.track(null, "RateLater");
    }
}
