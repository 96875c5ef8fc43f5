/*
 * Deletes a local table row by swipe. The swiped holder's item id is used as the SQLite _id, the
 * row is removed from the adapter's table, and a fresh cursor from selectAll is handed to the
 * adapter so the list redraws without it. Dragging is off: the drag directions passed are 0 and
 * onMove returns false.
 */
package za;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.renlevo.todo.ListAdapter;
import com.renlevo.todo.ListDatabase;

/** A row swiped left or right deletes its item. Rows are not dragged. */
public class LocalSwipeCallback extends ItemTouchHelper.SimpleCallback {
    public final ListAdapter adapter;

    public LocalSwipeCallback(ListAdapter adapter) {
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        ListDatabase database = adapter.activity.database;
        database.db.delete(database.tableName, "_id=?", new String[] {String.valueOf(viewHolder.getItemId())});
        adapter.setCursor(database.selectAll());
    }
}
