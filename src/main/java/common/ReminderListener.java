/*
 * Formats the date chosen in the picker as text, stores it in the item's reminder column, and
 * re-reads MainActivity's list so the reminder row appears.
 */
package common;

import android.content.DialogInterface;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.renlevo.todo.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** OK on the reminder dialog: stores the picked time on the item and shows it. */
public class ReminderListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final SingleDateAndTimePicker picker;
    public final long itemId;
    public final String itemText;

    public ReminderListener(MainActivity activity, SingleDateAndTimePicker picker, long itemId, String itemText) {
        this.activity = activity;
        this.picker = picker;
        this.itemId = itemId;
        this.itemText = itemText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only minutes are kept, with no seconds or time zone; ItemCursorAdapter shows this text
        // as it is.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(picker.getDate());
        // The id selects the row, and a newly picked time replaces any earlier reminder.
        activity.listDb.setReminder(itemId, time);
        // Without this refresh, the row would keep its old reminder view until the next query.
        activity.refreshList();
    }
}
