/*
 * Shows the items of a Firestore query as rows, each with text and a checkbox, and gives each row
 * a context menu with Edit, Delete and Cancel. Binding stores the row's item on its holder, and
 * the context menu and Edit read it, so a row must be bound before its menu opens. Edit opens a
 * dialog filled with the current text and hands the adapter, field, position and state to
 * EditDoneListener. Delete removes the Firestore document behind the row's current snapshot.
 */
package com.renlevo.todo.cloud;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.renlevo.todo.R;

import util.Logger;
import dialog.EditDoneListener;
import dialog.EditCancelListener;

public class TodoFirebaseAdapter extends FirestoreRecyclerAdapter<FirebaseTodoItem, RecyclerView.ViewHolder> {
   public TodoFirebaseAdapter(FirestoreRecyclerOptions<FirebaseTodoItem> options) {
      super(options);
   }

   // Each bound row keeps its item, which the context menu and its Edit read.
   @Override
   protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, FirebaseTodoItem model) {
      TodoViewHolder holder = (TodoViewHolder) viewHolder;
      holder.todoItem = model;
      holder.noteText.setText(model.it);
      // The box is checked only when is equals 1, so 0 or any other value shows unchecked.
      holder.checkBox.setChecked(model.is == 1);
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
      View view = LayoutInflater.from(viewGroup.getContext())
            .inflate(R.layout.firebase_todo_list_row, viewGroup,false);
      return new TodoViewHolder(view);
   }

   public class TodoViewHolder extends RecyclerView.ViewHolder
         implements View.OnClickListener, View.OnCreateContextMenuListener {
      public TextView noteText;
      public CheckBox checkBox;
      public FirebaseTodoItem todoItem;
      public final MenuItem.OnMenuItemClickListener editItemListener = new MenuItem.OnMenuItemClickListener() {
         @Override
         public boolean onMenuItemClick(final MenuItem menuItem) {
            // The position is read when the menu item is clicked, not when the row was bound, so
            // it follows any moves since then.
            final int position = getBindingAdapterPosition();

            TodoFirebaseAdapter adapter = TodoFirebaseAdapter.this;
            FirebaseTodoItem item = todoItem;
            Context context = checkBox.getContext();
            String itemText = item.it;
            // The item's is value goes to the Done listener unchanged, next to the edited text.
            int itemState = item.is;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // A null root suits this view, because the dialog provides its own container.
            View dialogView = LayoutInflater.from(context).inflate(R.layout.edit_item_dialog, null);
            builder.setView(dialogView);
            EditText editText = (EditText) dialogView.findViewById(R.id.edit1);
            // Clear the field, then append so the cursor ends after the current text
            editText.setText("");
            editText.append(itemText);
            builder.setTitle(R.string.edit_item);
            builder.setPositiveButton(R.string.done, new EditDoneListener(adapter, editText, position, itemState));
            builder.setNegativeButton(android.R.string.cancel, new EditCancelListener(adapter));
            builder.create().show();
            return true;
         }
      };
      public final MenuItem.OnMenuItemClickListener deleteItemListener = new MenuItem.OnMenuItemClickListener() {
         @Override
         public boolean onMenuItemClick(final MenuItem menuItem) {
            // Skips the delete when the holder no longer maps to an adapter position, such as a
            // row being removed.
            if (getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
               // Only the remote document is deleted, and the row leaves the list when the
               // adapter's snapshots change.
               getSnapshots().getSnapshot(getBindingAdapterPosition()).getReference().delete();
            }

            return true;
         }
      };

      public TodoViewHolder(View view) {
         super(view);

         view.setOnClickListener(this);
         view.setOnCreateContextMenuListener(this);
         this.noteText = (TextView) view.findViewById(R.id.mainNote);
         this.noteText.setLongClickable(true);
         this.checkBox = (CheckBox) view.findViewById(R.id.checkMark);
      }

      @Override
      public void onClick(View view) {
         // A click only writes a log line and changes no state.
         Logger.builder("onClick ").append(this.s()).append(" ").append(this.noteText.getText());
      }

      @Override
      public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
         MenuItem menuItem = contextMenu.add(R.string.edit_item);
         menuItem.setOnMenuItemClickListener(this.editItemListener);
         // Edit stays enabled only while is equals 0, and any other value disables it, while
         // Delete is always offered.
         if (this.todoItem.is == 0) {
            menuItem.setEnabled(true);
         } else {
            menuItem.setEnabled(false);
         }

         contextMenu.add(R.string.delete).setOnMenuItemClickListener(this.deleteItemListener);
         // Cancel has no listener, so choosing it just closes the menu.
         contextMenu.add(android.R.string.cancel);
      }
   }
}
