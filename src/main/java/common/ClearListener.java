package common;

import android.content.DialogInterface;

import com.renlevo.todo.MainActivity;

/** Yes on the clear dialog: deletes the checked items and shows what is left. */
public class ClearListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ClearListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.listDb.deleteChecked();
        activity.refreshList();
    }
}
