/*
 * Turns a swipe on the home screen's list rows into a deletion. The row goes from the adapter
 * first, and then the repository removes the list's master entry and batch-deletes its items.
 */
package touch;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.renlevo.todo.cloud.FSListInfo;

import lists.FirstListAdapter;
import lists.TodoRepository;

/** Swiping a cloud list away deletes it with its items. */
public class ListTouchCallback extends ItemTouchHelper.SimpleCallback {
    public final FirstListAdapter adapter;

    public ListTouchCallback(FirstListAdapter adapter) {
        // 0 disables dragging; swipes are accepted in both directions.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        // Dragging is off, so no move is ever accepted.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
        int position = holder.getBindingAdapterPosition();
        // Removing and notifying before the cloud call makes the row disappear at once instead of
        // waiting for Firestore.
        FSListInfo list = adapter.lists.remove(position);
        adapter.notifyItemRemoved(position);
        TodoRepository.INSTANCE.deleteList(list);
    }
}
