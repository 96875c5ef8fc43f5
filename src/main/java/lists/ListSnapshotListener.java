/*
 * Acts as the snapshot listener on the lists collection. It turns every document into
 * FSMasterList, gathers all mlst entries, and sorts them by numeric position. It replaces the
 * repository's lists and count, then announces the change on the EventBus.
 */
package lists;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;
import com.renlevo.todo.cloud.FSListInfo;
import com.renlevo.todo.cloud.FSMasterList;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;

import analytics.ListEvent;

/**
 * Fills the repository's lists from the master list, ordered by position, then posts
 * ListEvent 2.
 */
public class ListSnapshotListener implements EventListener<QuerySnapshot> {
    public final TodoRepository repository;

    public ListSnapshotListener(TodoRepository repository) {
        this.repository = repository;
    }

    @Override
    public void onEvent(QuerySnapshot snapshot, FirebaseFirestoreException error) {
        // A null snapshot comes with an error; the previous lists are kept as they are.
        if (snapshot == null)
            return;
        ArrayList<FSListInfo> lists = new ArrayList<>();
        for (DocumentSnapshot document : snapshot.getDocuments()) {
            FSMasterList master = document.toObject(FSMasterList.class);
            if (master != null && master.mlst != null)
                lists.addAll(master.mlst.values());
        }
        // Collections.sort is stable, so lists with the same position keep the order they were
        // gathered in.
        Collections.sort(lists, (a, b) -> Long.compare(position(a), position(b)));
        // This assigns a new list object rather than filling the old one, so code that keeps the
        // previous reference still sees the old contents.
        repository.lists = lists;
        // listCount is the base that ListLoader adds to when it numbers copied lists.
        repository.listCount = lists.size();
        EventBus.getDefault().post(new ListEvent(2));
    }

    /**
     * A missing or non-numeric pos, such as "" or null, makes parseLong throw, so the list sorts
     * as 0 ahead of "1".
     */
    static long position(FSListInfo list) {
        try {
            return Long.parseLong(list.pos);
        } catch (Exception e) {
            return 0;
        }
    }
}
