/*
 * Turns each Firestore query snapshot for one list into item objects, swaps them into the shared
 * repository and then announces the change on the default EventBus. A failed snapshot is only
 * reported to analytics.
 */
package ya;

import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.renlevo.todo.cloud.FSTodoItem;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import analytics.Analytics;
import analytics.ListEvent;
import lists.TodoRepository;

/** Puts each snapshot of a list's items into the repository and posts ListEvent 3. */
public class LoadListener implements EventListener<QuerySnapshot> {
    public final TodoRepository repository;
    public final String listId;

    public LoadListener(TodoRepository repository, String listId) {
        this.repository = repository;
        this.listId = listId;
    }

    @Override
    public void onEvent(QuerySnapshot snapshot, FirebaseFirestoreException error) {
        // On error the snapshot is not read, and the repository keeps its previous items, so
        // screens go on showing the last loaded state.
        if (error != null) {
            Analytics.INSTANCE.trackEvent("FSLoadFailed", listId);
            return;
        }
        ArrayList<FSTodoItem> loaded = new ArrayList<>();
        for (QueryDocumentSnapshot doc : snapshot) {
            FSTodoItem item = doc.toObject(FSTodoItem.class);
            item.id = doc.getId();
            loaded.add(item);
        }
        // A new list replaces the old one instead of being merged into it, so items removed from
        // the store disappear; the event is posted only after the swap.
        repository.items = loaded;
        EventBus.getDefault().post(new ListEvent(3));
    }
}
