// Stand-in for com.google.firebase.firestore.SnapshotMetadata (firebase-firestore): writes to the in-memory store are applied at once, so none is pending.
package com.google.firebase.firestore;

public class SnapshotMetadata {

    SnapshotMetadata() {
    }

    /**
     * Always false here, while the library reports true until local writes reach the server.
     */
    public boolean hasPendingWrites() {
        return false;
    }
}
