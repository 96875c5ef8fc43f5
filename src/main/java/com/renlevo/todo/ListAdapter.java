/*
 * Feeds SortActivity's RecyclerView by passing row count, ids, view creation and binding to an
 * ItemCursorAdapter, which owns the cursor. Each bind and each tap moves that shared cursor to the
 * row's position before reading it. A tap flips itemstate through SortActivity.updateItemState.
 * New data arrives through setCursor, which RefreshReceiver calls on REFRESH_LIST.
 */
package com.renlevo.todo;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * SortActivity's rows: a RecyclerView adapter that takes its rows from a CursorAdapter over the
 * list's cursor. A tap on a row toggles the item's state.
 */
public class ListAdapter extends RecyclerView.Adapter<ListAdapter.RowHolder> {
    public final SortActivity activity;
    public final CursorAdapter cursorAdapter;

    public ListAdapter(SortActivity activity, Cursor cursor) {
        this.activity = activity;
        cursorAdapter = new ItemCursorAdapter(activity, cursor);
        // Ids are the rows' _id values, so an item keeps its id across new cursors.
        setHasStableIds(true);
    }

    /** Shows a fresh cursor; the old one is closed. */
    public void setCursor(Cursor cursor) {
        // changeCursor closes the old cursor, so nothing may hold it afterwards; every row is then
        // rebound because the adapter cannot tell what changed.
        cursorAdapter.changeCursor(cursor);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cursorAdapter.getCount();
    }

    @Override
    public long getItemId(int position) {
        return cursorAdapter.getItemId(position);
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ItemCursorAdapter.newView only inflates a row; it does not read the cursor passed here.
        return new RowHolder(cursorAdapter.newView(activity, cursorAdapter.getCursor(), parent));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        Cursor cursor = cursorAdapter.getCursor();
        // bindView reads the cursor's current row, so the cursor must first be moved to this
        // position.
        cursor.moveToPosition(position);
        cursorAdapter.bindView(holder.itemView, activity, cursor);
    }

    public class RowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RowHolder(View view) {
            super(view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getBindingAdapterPosition();
            // NO_POSITION means the row is gone or still waits for layout after a data change, so
            // the tap is ignored.
            if (position == RecyclerView.NO_POSITION) return;
            Cursor cursor = cursorAdapter.getCursor();
            cursor.moveToPosition(position);
            int state = cursor.getInt(cursor.getColumnIndexOrThrow("itemstate"));
            // getItemId is the row's _id; state 1 becomes 0, and any other value, including 0,
            // becomes 1.
            activity.updateItemState(state == 1 ? 0 : 1, getItemId());
        }
    }
}
