package com.renlevo.todo;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

/** A tap on a row checks the item, or unchecks it if it was checked. */
public class ItemClickListener implements AdapterView.OnItemClickListener {
    public final MainActivity activity;

    public ItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        int state = cursor.getInt(cursor.getColumnIndexOrThrow("itemstate"));
        activity.setItemState(state == 1 ? 0 : 1, id);
    }
}
