/*
 * Saves an edited item's new text into MainActivity's open list table, matched by _id, then
 * re-reads the list.
 */
package common;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.EditText;

import com.renlevo.todo.MainActivity;

/** Done on the edit dialog: saves the new text; blank text keeps the old one. */
public class EditItemListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final EditText editText;
    public final long itemId;

    public EditItemListener(MainActivity activity, EditText editText, long itemId) {
        this.activity = activity;
        this.editText = editText;
        this.itemId = itemId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String text = editText.getText().toString();
        // Text made only of spaces counts as blank and leaves the item unchanged; other text is
        // stored untrimmed, so " milk " keeps its spaces.
        if (text.trim().isEmpty()) return;
        ContentValues values = new ContentValues();
        values.put("itemtext", text);
        // listDb.db must be open; an id that is no longer in the table updates nothing.
        activity.listDb.db.update(activity.listDb.tableName, values, "_id=?", new String[] {String.valueOf(itemId)});
        activity.refreshList();
    }
}
