package ui;

import android.content.DialogInterface;

/**
 * OK on the verify-your-email dialog: nothing more to do; the dialog closes by itself.
 */
public class VerifyDialogOkListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
