// Stand-in for Cloud Firestore's EventListener (not served here): gets each snapshot, or an error.
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
