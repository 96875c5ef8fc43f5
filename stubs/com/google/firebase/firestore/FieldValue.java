// Stand-in for Cloud Firestore's FieldValue (not served here): markers the store resolves on write.
package com.google.firebase.firestore;

public final class FieldValue {
    static final FieldValue SERVER_TIMESTAMP = new FieldValue();
    static final FieldValue DELETE = new FieldValue();

    private FieldValue() {}

    /** Stored as the write time of this device (there is no server). */
    public static FieldValue serverTimestamp() { return SERVER_TIMESTAMP; }

    /** Removes the field in an update or a merge write. */
    public static FieldValue delete() { return DELETE; }
}
