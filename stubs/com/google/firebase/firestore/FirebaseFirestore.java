// Stand-in for Cloud Firestore (not served here): an in-memory document store on this device. Writes
// apply at once; snapshot listeners get the new result of their query on the main looper.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Documents live only in this process's memory and are lost when it ends; the persistence setting
 * is kept, yet nothing is written to disk as Cloud Firestore does when it is on.
 */
public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Document path to its fields. */
    private final Map<String, Map<String, Object>> documents = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().build();

    public static FirebaseFirestore getInstance() { return INSTANCE; }

    /**
     * This stub accepts new settings at any time, while Cloud Firestore throws an
     * IllegalStateException once the instance has been used.
     */
    public void setFirestoreSettings(FirebaseFirestoreSettings settings) { this.settings = settings; }

    public CollectionReference collection(String path) { return new CollectionReference(this, path); }

    public WriteBatch batch() { return new WriteBatch(this); }

    static String newId() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++)
            id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        return id.toString();
    }

    static String parentOf(String path) {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? "" : path.substring(0, slash);
    }

    /** One write of a batch; kind is SET, MERGE, UPDATE or DELETE. */
    static final class Write {
        static final int SET = 0, MERGE = 1, UPDATE = 2, DELETE = 3;
        final String path;
        final int kind;
        final Map<String, Object> data;

        Write(String path, int kind, Map<String, Object> data) {
            this.path = path;
            this.kind = kind;
            this.data = data;
        }
    }

    /** Applies the writes all or none (an update needs an existing document). */
    Task<Void> commit(List<Write> writes) {
        synchronized (this) {
            Set<String> pending = new HashSet<>(documents.keySet());
            for (Write w : writes) {
                if (w.kind == Write.UPDATE && !pending.contains(w.path))
                    return Tasks.forException(new FirebaseFirestoreException(
                            "NOT_FOUND: No document to update: " + w.path));
                if (w.kind == Write.DELETE) pending.remove(w.path); else pending.add(w.path);
            }
            Set<String> changed = new HashSet<>();
            for (Write w : writes) {
                Map<String, Object> doc = documents.get(w.path);
                if (w.kind == Write.DELETE) {
                    documents.remove(w.path);
                } else if (w.kind == Write.SET || doc == null) {
                    Map<String, Object> fresh = new HashMap<>();
                    Values.merge(fresh, w.data);
                    documents.put(w.path, fresh);
                } else if (w.kind == Write.MERGE) {
                    Values.merge(doc, w.data);
                } else {
                    for (Map.Entry<String, Object> e : w.data.entrySet())
                        Values.setPath(doc, e.getKey(), e.getValue());
                }
                changed.add(parentOf(w.path));
            }
            for (Listener l : listeners)
                if (changed.contains(l.query.path))
                    deliver(l, snapshot(l.query));
        }
        // The Task is already complete on return in this stub, while Cloud Firestore completes a
        // write's Task only when the backend acknowledges it.
        return Tasks.forResult(null);
    }

    synchronized QuerySnapshot snapshot(Query query) {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : documents.entrySet()) {
            if (!parentOf(e.getKey()).equals(query.path)) continue;
            DocumentReference ref = new DocumentReference(this, e.getKey());
            QueryDocumentSnapshot doc = new QueryDocumentSnapshot(ref, Values.copyMap(e.getValue()));
            // As in Cloud Firestore, a document without an ordered field is left out.
            boolean hasAll = true;
            // A field holding null counts as missing in this stub and drops the document; Cloud
            // Firestore keeps such documents and sorts null first.
            for (String field : query.orderFields) hasAll &= doc.get(field) != null;
            if (hasAll) found.add(doc);
        }
        found.sort(query::compare);
        return new QuerySnapshot(found);
    }

    synchronized DocumentSnapshot document(DocumentReference ref) {
        Map<String, Object> data = documents.get(ref.path);
        return new DocumentSnapshot(ref, data == null ? null : Values.copyMap(data));
    }

    synchronized ListenerRegistration listen(Query query, EventListener<QuerySnapshot> listener) {
        final Listener l = new Listener(query, listener);
        listeners.add(l);
        deliver(l, snapshot(query));
        return () -> {
            synchronized (FirebaseFirestore.this) {
                l.active = false;
                listeners.remove(l);
            }
        };
    }

    private void deliver(final Listener l, final QuerySnapshot snapshot) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (l.active) l.listener.onEvent(snapshot, null);
        });
    }

    private static final class Listener {
        final Query query;
        final EventListener<QuerySnapshot> listener;
        volatile boolean active = true;

        Listener(Query query, EventListener<QuerySnapshot> listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
