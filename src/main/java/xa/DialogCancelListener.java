package xa;

import android.content.DialogInterface;

/** No in a dialog: the dialog just closes. */
public class DialogCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
