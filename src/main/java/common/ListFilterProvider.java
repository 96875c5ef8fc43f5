/*
 * Runs a substring search on one list table for a CursorAdapter filter and returns rows in the
 * order of the screen it was built for.
 */
package common;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

import com.renlevo.todo.ListDatabase;
import com.renlevo.todo.MainActivity;
import com.renlevo.todo.SortActivity;

/** Filters a local list by text, in the order its screen shows it. */
public class ListFilterProvider implements FilterQueryProvider {
    public final ListDatabase database;
    public final String orderBy;

    public ListFilterProvider(SortActivity activity) {
        database = activity.database;
        orderBy = ListDatabase.BY_POSITION;
    }

    public ListFilterProvider(MainActivity activity) {
        database = activity.listDb;
        orderBy = ListDatabase.NEWEST_FIRST;
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        // A null constraint becomes empty text, and the pattern "%%" then matches every row except
        // those with a null itemtext.
        String text = constraint == null ? "" : constraint.toString();
        // The text is bound as an argument, but any % or _ in it still acts as a LIKE wildcard;
        // SQLite's LIKE ignores case for ASCII letters.
        return database.db.query(database.tableName, null, "itemtext LIKE ?", new String[] {"%" + text + "%"},
                null, null, orderBy);
    }
}
