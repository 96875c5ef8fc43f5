/*
 * Runs the activity's alphabetical sort when the dialog button it is attached to is pressed; the
 * dialog and the button index are ignored.
 */
package xa;

import android.content.DialogInterface;

import com.renlevo.todo.SortActivity;

/** OK on the sort dialog. */
public class SortConfirmListener implements DialogInterface.OnClickListener {
    public final SortActivity activity;

    public SortConfirmListener(SortActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.sortAlphabetically();
    }
}
