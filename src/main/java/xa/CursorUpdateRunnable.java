package xa;

import android.database.Cursor;

import com.renlevo.todo.SortActivity;

/** Hands a cursor read off the UI thread to the list, on the UI thread. */
public class CursorUpdateRunnable implements Runnable {
    public final SortActivity activity;
    public final Cursor cursor;

    public CursorUpdateRunnable(SortActivity activity, Cursor cursor) {
        this.activity = activity;
        this.cursor = cursor;
    }

    @Override
    public void run() {
        activity.adapter.setCursor(cursor);
    }
}
