package analytics;

import android.content.DialogInterface;

/** Cancel in the rate dialog: it just closes. */
public class RateDismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Analytics.INSTANCE.tracker.track(null, "RateCancel");
    }
}
