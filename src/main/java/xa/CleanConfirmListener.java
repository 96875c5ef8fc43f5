package xa;

import android.content.DialogInterface;

import com.renlevo.todo.SortActivity;

/** Yes on the clear dialog: deletes the checked items and shows what is left. */
public class CleanConfirmListener implements DialogInterface.OnClickListener {
    public final SortActivity activity;

    public CleanConfirmListener(SortActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.database.deleteChecked();
        activity.adapter.setCursor(activity.database.selectAll());
    }
}
