package lists;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.WriteBatch;
import com.google.android.gms.tasks.OnSuccessListener;
import com.renlevo.todo.cloud.FSListInfo;
import com.renlevo.todo.cloud.FSMasterList;
import com.renlevo.todo.cloud.FSTodoItem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The signed-in user's cloud lists in Firestore: users/{uid}/lists holds the master document,
 * whose mlst map names every list, and each list's items live in users/{uid}/lists/{lid}/items.
 * lists and items hold what the snapshot listeners last delivered.
 */
public class TodoRepository {
    public static final TodoRepository INSTANCE = new TodoRepository();
    public static final String MASTER_DOC = "master";

    public ArrayList<FSListInfo> lists = new ArrayList<>();
    public int listCount;
    public ListenerRegistration listRegistration;
    public ListenerRegistration registration;
    public ArrayList<FSTodoItem> items = new ArrayList<>();
    // Next free position, so items added before the listener answers still go last.
    private int nextPos;

    public static FirebaseUser getUser() {
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static CollectionReference getListsCollection() {
        return FirebaseFirestore.getInstance().collection("users").document(getUser().getUid())
                .collection("lists");
    }

    public static CollectionReference itemsCollection(String listId) {
        return getListsCollection().document(listId).collection("items");
    }

    /** A list's items, first position first. */
    public static Query itemsQuery(String listId) {
        return itemsCollection(listId).orderBy("pos");
    }

    /** Listens to the lists collection, removing the listener attached before, so one stays. */
    public synchronized void listenToLists() {
        if (listRegistration != null)
            listRegistration.remove();
        listRegistration = getListsCollection().addSnapshotListener(new ListSnapshotListener(this));
    }

    /** Merges the given lists into the master document (a new list or a rename). */
    public void saveMasterList(FSMasterList masterList) {
        getListsCollection().document(MASTER_DOC).set(masterList, SetOptions.merge());
    }

    /** Adds an open item after the others. */
    public void addItem(String listId, String text) {
        addItem(listId, text, 0);
    }

    /** Adds an item in the given state (0 open, 1 checked) after the others. */
    public void addItem(String listId, String text, int state) {
        int pos = nextPos;
        for (FSTodoItem item : items)
            pos = Math.max(pos, item.pos + 1);
        nextPos = pos + 1;
        FSTodoItem item = new FSTodoItem();
        item.id = generateId();
        item.it = text;
        item.is = state;
        item.pos = pos;
        itemsCollection(listId).document(item.id).set(item);
    }

    public void setItemState(String listId, FSTodoItem item, int state) {
        itemsCollection(listId).document(item.id).update("is", state);
    }

    public void deleteItem(String listId, FSTodoItem item) {
        itemsCollection(listId).document(item.id).delete();
    }

    /** Deletes the checked items of the loaded list in one write. */
    public void clearChecked(String listId) {
        WriteBatch batch = FirebaseFirestore.getInstance().batch();
        for (FSTodoItem item : items)
            if (item.is == 1)
                batch.delete(itemsCollection(listId).document(item.id));
        batch.commit();
    }

    /** Stores the order of the given items as their positions 0, 1, 2... in one write. */
    public void savePositions(String listId, List<FSTodoItem> ordered) {
        WriteBatch batch = FirebaseFirestore.getInstance().batch();
        for (int i = 0; i < ordered.size(); i++) {
            FSTodoItem item = ordered.get(i);
            item.pos = i;
            batch.update(itemsCollection(listId).document(item.id), "pos", i);
        }
        batch.commit();
    }

    /** Removes the list from the master document, then deletes its items. */
    public void deleteList(FSListInfo list) {
        final String lid = list.lid;
        getListsCollection().document(MASTER_DOC).update("mlst." + lid, FieldValue.delete());
        itemsCollection(lid).get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot snapshot) {
                WriteBatch batch = FirebaseFirestore.getInstance().batch();
                for (DocumentSnapshot doc : snapshot.getDocuments())
                    batch.delete(doc.getReference());
                batch.commit();
            }
        });
    }
}
