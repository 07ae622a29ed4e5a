// Stand-in for com.google.firebase.firestore.MetadataChanges (firebase-firestore): whether metadata-only changes raise events; the in-memory store has none.
package com.google.firebase.firestore;

public enum MetadataChanges {
    INCLUDE,
    EXCLUDE
}
