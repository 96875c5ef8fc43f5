// Stand-in for Cloud Firestore's WriteBatch (not served here): writes applied together on commit,
// so listeners see them in one snapshot.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WriteBatch {
    private final FirebaseFirestore firestore;
    private final List<FirebaseFirestore.Write> writes = new ArrayList<>();

    WriteBatch(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    public WriteBatch update(DocumentReference ref, String field, Object value) {
        Map<String, Object> data = new HashMap<>();
        data.put(field, Values.toStored(value));
        writes.add(new FirebaseFirestore.Write(ref.path, FirebaseFirestore.Write.UPDATE, data));
        return this;
    }

    public WriteBatch delete(DocumentReference ref) {
        writes.add(new FirebaseFirestore.Write(ref.path, FirebaseFirestore.Write.DELETE, null));
        return this;
    }

    /**
     * Unlike Firestore, which throws when a batch is reused after commit, this stub allows further
     * calls after commit.
     */
    public Task<Void> commit() {
        return firestore.commit(writes);
    }
}
