// Stand-in for Cloud Firestore's DocumentSnapshot (not served here): a copy of one document of the
// in-memory store as it was when the snapshot was taken.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final DocumentReference reference;
    final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public String getId() { return reference.getId(); }

    public DocumentReference getReference() { return reference; }

    public boolean exists() { return data != null; }

    public Map<String, Object> getData() {
        return data == null ? null : Values.copyMap(data);
    }

    /** A field by name or dotted path; null when missing. */
    public Object get(String field) {
        Object value = data;
        for (String part : field.split("\\.")) {
            if (!(value instanceof Map)) return null;
            value = ((Map<?, ?>) value).get(part);
        }
        return Values.copy(value);
    }

    /** The document as a new object of the class, through its public fields; null if missing. */
    @SuppressWarnings("unchecked")
    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : (T) Values.toObject(data, valueType);
    }
}
