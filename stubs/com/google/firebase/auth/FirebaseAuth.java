// Stand-in for com.google.firebase.auth.FirebaseAuth (firebase-auth): signs in with the codes PhoneAuthProvider made in this process instead of Firebase's servers.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    // Phone number of the signed-in user, null when signed out.
    private String currentPhoneNumber;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /**
     * Unlike Firebase, which checks the code on its servers and completes the task later, this
     * returns an already finished task, and any non-phone credential fails.
     */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential instanceof PhoneAuthCredential) {
            PhoneAuthCredential phoneCredential = (PhoneAuthCredential) credential;
            String phoneNumber = PhoneAuthProvider.phoneNumberFor(phoneCredential.getVerificationId());
            String code = PhoneAuthProvider.codeFor(phoneCredential.getVerificationId());
            if (code != null && code.equals(phoneCredential.getSmsCode())) {
                currentPhoneNumber = phoneNumber;
                return Tasks.forResult(new AuthResult());
            }
        }
        return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                "The sms verification code used to create the phone auth credential is invalid."));
    }

    public synchronized void signOut() {
        currentPhoneNumber = null;
    }
}
