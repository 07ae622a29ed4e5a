// Stand-in for com.google.firebase.FirebaseTooManyRequestsException (firebase-common): the quota error; the stand-ins have no quota, so it is never raised.
package com.google.firebase;

public class FirebaseTooManyRequestsException extends FirebaseException {

    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
