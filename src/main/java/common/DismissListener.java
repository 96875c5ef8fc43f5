package common;

import android.content.DialogInterface;

/** The reminder dialog needs nothing done when it closes. */
public class DismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
