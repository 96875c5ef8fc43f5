/*
 * Runs as a background thread that reads each snapshot table from its local database and writes
 * every row as a cloud item in a new list. It then merges all the new lists into the master
 * document in one call and sets TablesCopied so later runs return at once.
 */
package lists;

import android.database.Cursor;

import com.renlevo.todo.FirstActivity;
import com.renlevo.todo.FirstScreenListItem;
import com.renlevo.todo.ListDatabase;
import com.renlevo.todo.cloud.FSListInfo;
import com.renlevo.todo.cloud.FSMasterList;

import prefs.Prefs;

/**
 * Copies the saved local tables, with their items, into cloud lists. It runs once per install:
 * the TablesCopied flag is set when done.
 */
public class ListLoader extends Thread {
    public final ListSnapshot snapshot;
    public final FirstActivity activity;

    public ListLoader(ListSnapshot snapshot, FirstActivity activity) {
        this.snapshot = snapshot;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (Prefs.getBoolean("TablesCopied"))
            return;
        // The static running flag is raised for the whole copy and lowered only after the flag is
        // saved.
        ListSnapshot.running = true;
        TodoRepository repository = TodoRepository.INSTANCE;
        FSMasterList master = new FSMasterList();
        // New lists go after the existing ones: with a listCount of 3 and two tables, the
        // pre-increment gives positions "4" and "5".
        int position = repository.listCount;
        for (FirstScreenListItem table : snapshot.items) {
            FSListInfo list = new FSListInfo();
            // The "L" prefix marks list ids; the rest is a random UUID without dashes.
            list.lid = "L" + TodoRepository.generateId();
            list.ln = table.name;
            list.clr = "";
            list.pos = Integer.toString(++position);
            master.mlst.put(list.lid, list);
            ListDatabase database = new ListDatabase(activity, table.key);
            // DbHelper is an inner class of ListDatabase, so it is built on the database instance;
            // db is then opened read-only from it.
            database.helper = database.new DbHelper(activity);
            database.db = database.helper.getReadableDatabase();
            Cursor cursor = database.selectAll();
            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow throws if the table lacks the column, which ends the
                // thread before the flag is set.
                String text = cursor.getString(cursor.getColumnIndexOrThrow("itemtext"));
                int state = cursor.getInt(cursor.getColumnIndexOrThrow("itemstate"));
                // addItem gives each row the next free position, so items keep the cursor's order;
                // state carries over checked (1) or open (0).
                repository.addItem(list.lid, text, state);
            }
            cursor.close();
            database.db.close();
        }
        // The master document is merged only after every table's items were sent, so the lists are
        // announced in one write.
        repository.saveMasterList(master);
        Prefs.getPreferences().edit().putBoolean("TablesCopied", true).commit();
        ListSnapshot.running = false;
    }
}
