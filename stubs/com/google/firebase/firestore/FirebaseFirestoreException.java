// Stand-in for com.google.firebase.firestore.FirebaseFirestoreException (firebase-firestore): the in-memory store never fails, so it is only a parameter type.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {

    /**
     * Unlike the library class, this stub carries no error Code, so there is no getCode.
     */
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
