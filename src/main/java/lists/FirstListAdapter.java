/*
 * Binds the repository's cloud lists to home screen rows and routes each row's tap and long press
 * back to FirstActivity. Rows show only the list name.
 */
package lists;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.renlevo.todo.FirstActivity;
import com.renlevo.todo.R;
import com.renlevo.todo.cloud.FSListInfo;

import java.util.ArrayList;

/**
 * The home screen's cloud lists: a tap opens a list, a long press renames it.
 */
public class FirstListAdapter extends RecyclerView.Adapter<FirstListAdapter.ListHolder> {
    public final FirstActivity activity;
    /**
     * The list is read from the repository once, when the adapter is created, so the adapter keeps
     * that list object until this field is pointed elsewhere.
     */
    public ArrayList<FSListInfo> lists = TodoRepository.INSTANCE.lists;
    public ItemTouchHelper touchHelper;

    public FirstListAdapter(FirstActivity activity) {
        this.activity = activity;
    }

    public class ListHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public ListHolder(View view) {
            super(view);
            name = view.findViewById(R.id.list_name);
            // Listeners are set once per holder and look up the list by the holder's current
            // position at click time, so a recycled row acts on the list it now shows.
            view.setOnClickListener(v -> activity.openList(lists.get(getBindingAdapterPosition())));
            view.setOnLongClickListener(v -> {
                activity.showListEditDialog(lists.get(getBindingAdapterPosition()));
                // Returning true consumes the long press, so it does not also count as a tap.
                return true;
            });
        }
    }

    @Override
    public ListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new ListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.first_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ListHolder holder, int position) {
        holder.name.setText(lists.get(position).ln);
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }
}
