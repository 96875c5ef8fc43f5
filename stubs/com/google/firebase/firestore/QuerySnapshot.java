// Stand-in for Cloud Firestore's QuerySnapshot (not served here): the documents a query found, in
// its order.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {
    private final List<QueryDocumentSnapshot> documents;

    QuerySnapshot(List<QueryDocumentSnapshot> documents) {
        this.documents = documents;
    }

    public List<DocumentSnapshot> getDocuments() { return new ArrayList<>(documents); }

    public int size() { return documents.size(); }

    public boolean isEmpty() { return documents.isEmpty(); }

    @Override
    public Iterator<QueryDocumentSnapshot> iterator() { return documents.iterator(); }

    public <T> List<T> toObjects(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (QueryDocumentSnapshot doc : documents) list.add(doc.toObject(type));
        return list;
    }
}
