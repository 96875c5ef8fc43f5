// Stand-in for Cloud Firestore's DocumentReference (not served here): a document path of the
// in-memory store; writes apply at once and complete their Task.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    final FirebaseFirestore firestore;
    final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(firestore, path + "/" + name);
    }

    /** Replaces the document with the map or the public fields of the object. */
    public Task<Void> set(Object data) {
        return write(FirebaseFirestore.Write.SET, Values.toStoredMap(data));
    }

    public Task<Void> set(Object data, SetOptions options) {
        return write(options.merge ? FirebaseFirestore.Write.MERGE : FirebaseFirestore.Write.SET,
                Values.toStoredMap(data));
    }

    /** Sets one field, a dotted path reaching into maps; fails if the document does not exist. */
    public Task<Void> update(String field, Object value) {
        Map<String, Object> data = new HashMap<>();
        data.put(field, Values.toStored(value));
        return write(FirebaseFirestore.Write.UPDATE, data);
    }

    public Task<Void> delete() {
        return write(FirebaseFirestore.Write.DELETE, null);
    }

    private Task<Void> write(int kind, Map<String, Object> data) {
        return firestore.commit(Collections.singletonList(new FirebaseFirestore.Write(path, kind, data)));
    }
}
