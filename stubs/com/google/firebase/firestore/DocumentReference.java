// Stand-in for com.google.firebase.firestore.DocumentReference (firebase-firestore): reads and writes one document of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    /**
     * Replaces the whole document with the fields of data (a Map or an object Gson can write).
     */
    public Task<Void> set(Object data) {
        firestore.write(path, data);
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        firestore.write(path, null);
        return Tasks.forResult(null);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(firestore.snapshot(path));
    }

    public ListenerRegistration addSnapshotListener(MetadataChanges metadataChanges,
                                                   EventListener<DocumentSnapshot> listener) {
        // metadataChanges is ignored; with INCLUDE the real one also reports metadata-only
        // changes.
        return firestore.listen(path, listener);
    }
}
