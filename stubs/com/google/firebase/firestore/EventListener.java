// Stand-in for com.google.firebase.firestore.EventListener (firebase-firestore): receives document snapshots.
package com.google.firebase.firestore;

public interface EventListener<T> {

    void onEvent(T value, FirebaseFirestoreException error);
}
