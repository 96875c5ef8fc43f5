/*
 * Handles Yes in the clear-checked dialog. The repository deletes the checked entries of its
 * loaded items, so listId should be the list those items came from.
 */
package xa;

import android.content.DialogInterface;

import com.renlevo.todo.FSMainActivity;

import lists.TodoRepository;

/** Yes in the clear-checked dialog: deletes the list's checked items. */
public class ClearCheckedListener implements DialogInterface.OnClickListener {
    public final FSMainActivity activity;

    public ClearCheckedListener(FSMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TodoRepository.INSTANCE.clearChecked(activity.listId);
    }
}
