/*
 * Binds the repository's cloud items to RecyclerView rows, drawing checked items with a ticked box
 * and struck-through text. A tap does not change its row directly: it asks the repository to flip
 * the item's state, and the row shows the change only when it is bound again, for example after
 * refresh().
 */
package ya;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.renlevo.todo.FSMainActivity;
import com.renlevo.todo.R;
import com.renlevo.todo.cloud.FSTodoItem;

import java.util.ArrayList;

import lists.TodoRepository;

/** Rows of the cloud list; a tap on a row checks or unchecks its item. */
public class TodoListAdapter extends RecyclerView.Adapter<TodoListAdapter.ItemHolder> {
    public final FSMainActivity activity;
    public ArrayList<FSTodoItem> items;
    public ItemTouchHelper touchHelper;

    public TodoListAdapter(FSMainActivity activity) {
        this.activity = activity;
        // The repository's list is read by reference only here; if the repository later assigns a
        // new list, this field keeps the old one until it is set again.
        this.items = TodoRepository.INSTANCE.items;
    }

    public int size() {
        return items.size();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fs_todo_row, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        FSTodoItem item = items.get(position);
        // Only the value 1 counts as checked; 0 or any other value draws the row unchecked.
        boolean checked = item.is == 1;
        holder.mainNote.setText(item.it);
        holder.checkMark.setChecked(checked);
        // The strike-through bit is set or cleared explicitly because holders are recycled: a row
        // that last showed a checked item would otherwise keep the line when bound to an unchecked
        // one. All other paint flags are kept.
        int flags = holder.mainNote.getPaintFlags();
        holder.mainNote.setPaintFlags(checked ? flags | Paint.STRIKE_THRU_TEXT_FLAG
                : flags & ~Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView mainNote;
        public final CheckBox checkMark;

        public ItemHolder(View view) {
            super(view);
            mainNote = view.findViewById(R.id.mainNote);
            checkMark = view.findViewById(R.id.checkMark);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION comes back when the row has been removed or the data has changed and is
            // not yet laid out again; the tap then does nothing.
            int position = getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;
            FSTodoItem item = items.get(position);
            // For example, is == 1 sends 0, and is == 0 or any other value sends 1.
            TodoRepository.INSTANCE.setItemState(activity.listId, item, item.is == 1 ? 0 : 1);
        }
    }
}
