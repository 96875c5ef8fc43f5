package ui;

import android.content.DialogInterface;

/**
 * No on the logout dialog: the user stays signed in; the dialog closes by itself.
 */
public class LogoutCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
