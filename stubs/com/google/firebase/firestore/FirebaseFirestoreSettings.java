// Stand-in for com.google.firebase.firestore.FirebaseFirestoreSettings (firebase-firestore): the in-memory store keeps no timestamps, so the setting changes nothing.
package com.google.firebase.firestore;

public class FirebaseFirestoreSettings {

    /**
     * Unlike the library, nothing reads this value back.
     */
    private final boolean timestampsInSnapshotsEnabled;

    private FirebaseFirestoreSettings(Builder builder) {
        timestampsInSnapshotsEnabled = builder.timestampsInSnapshotsEnabled;
    }

    public static class Builder {

        private boolean timestampsInSnapshotsEnabled;

        public Builder setTimestampsInSnapshotsEnabled(boolean enabled) {
            timestampsInSnapshotsEnabled = enabled;
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings(this);
        }
    }
}
