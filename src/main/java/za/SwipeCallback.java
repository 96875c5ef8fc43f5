/*
 * Deletes a cloud item when its row is swiped either way; dragging is off. The item is looked up
 * by the holder's current adapter position in the adapter's list and removed through the
 * repository, and this class does not notify the adapter itself.
 */
package za;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import lists.TodoRepository;
import ya.TodoListAdapter;

/** A row swiped away, left or right, deletes its item. */
public class SwipeCallback extends ItemTouchHelper.SimpleCallback {
    public final TodoListAdapter adapter;

    public SwipeCallback(TodoListAdapter adapter) {
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getBindingAdapterPosition();
        // A holder whose position is no longer known is ignored, so the callback never deletes
        // whatever item now sits at a stale index.
        if (position == RecyclerView.NO_POSITION)
            return;
        TodoRepository.INSTANCE.deleteItem(adapter.activity.listId, adapter.items.get(position));
    }
}
