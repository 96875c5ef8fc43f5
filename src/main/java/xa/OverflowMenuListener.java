/*
 * Routes a click on the cloud list's popup menu to the screen: only the alphabetical sort entry is
 * handled, and any other item returns false so the click is left unconsumed.
 */
package xa;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.renlevo.todo.FSMainActivity;
import com.renlevo.todo.R;

/** Items of the cloud list's popup menu. */
public class OverflowMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final FSMainActivity activity;

    public OverflowMenuListener(FSMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.popup_sort_alpha) {
            activity.sortAlphabetically();
            return true;
        }
        return false;
    }
}
