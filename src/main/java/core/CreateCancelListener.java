package core;

import android.content.DialogInterface;

/** Cancel in the new-table dialog: the dialog just closes. */
public class CreateCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
