/*
 * Turns each row of a local list's cursor into a list_item_row view: newView inflates an empty
 * row, and bindView fills it from the itemtext, itemstate and reminder columns. ListAdapter uses
 * it this way for SortActivity.
 */
package com.renlevo.todo;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * Rows of a local list: the text, a check mark for the state, and the reminder row when the
 * item has a reminder.
 */
public class ItemCursorAdapter extends CursorAdapter {
    public ItemCursorAdapter(Context context, Cursor cursor) {
        // Flag 0 registers no content observer, so rows change only when a new cursor is swapped
        // in, as ListAdapter.setCursor does.
        super(context, cursor, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list itself adds the row to its parent.
        return LayoutInflater.from(context).inflate(R.layout.list_item_row, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.mainNote)).setText(cursor.getString(cursor.getColumnIndexOrThrow("itemtext")));
        ((CheckBox) view.findViewById(R.id.checkMark)).setChecked(cursor.getInt(cursor.getColumnIndexOrThrow("itemstate")) == 1);
        // SQL NULL comes back as null and hides the reminder row; setReminder with a null time has
        // the same effect.
        String reminder = cursor.getString(cursor.getColumnIndexOrThrow("reminder"));
        ((TextView) view.findViewById(R.id.reminderText)).setText(reminder);
        // Visibility is set both ways because recycled rows keep the visibility of the item they
        // showed before.
        view.findViewById(R.id.reminderRow).setVisibility(reminder == null ? View.GONE : View.VISIBLE);
    }
}
