// Stand-in for com.google.firebase.firestore.DocumentSnapshot (firebase-firestore): a copy of a document of the in-memory store at one moment.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class DocumentSnapshot {

    private final Map<String, Object> data;

    // data is null when the document does not exist.
    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        return data == null ? null : new HashMap<>(data);
    }

    public SnapshotMetadata getMetadata() {
        return new SnapshotMetadata();
    }
}
