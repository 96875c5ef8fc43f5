package core;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.renlevo.todo.FirstActivity;
import com.renlevo.todo.FirstScreenListItem;

import java.util.ArrayList;

import analytics.Analytics;
import prefs.Prefs;

/**
 * Done in the new-table dialog: stores the name under the key, adds the table to the home
 * screen's list, saves the list and opens the table. An empty name changes nothing.
 */
public class TableCreateListener implements DialogInterface.OnClickListener {
    public final FirstActivity activity;
    public final EditText editText;
    public final String key;
    public final boolean newTable;
    public final int color;

    public TableCreateListener(FirstActivity activity, EditText editText, String key, boolean newTable, int color) {
        this.activity = activity;
        this.editText = editText;
        this.key = key;
        this.newTable = newTable;
        this.color = color;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = editText.getText().toString();
        if (name.length() == 0)
            return;
        SharedPreferences.Editor editor = Prefs.getPreferences().edit();
        editor.putString(key, name);
        editor.commit();
        if (newTable) {
            if (activity.listItems == null)
                activity.listItems = new ArrayList<>();
            activity.listItems.add(new FirstScreenListItem(key, name));
            activity.saveListNames();
        }
        activity.openTable(key);
        Analytics.INSTANCE.tracker.track(null, "NameSet");
    }
}
