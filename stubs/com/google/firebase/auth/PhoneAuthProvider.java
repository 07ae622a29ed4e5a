// Stand-in for com.google.firebase.auth.PhoneAuthProvider (firebase-auth): instead of texting the number it makes a random
// six-digit code under a new verification id, logs it (tag "FirebaseAuth") and keeps it, so a host can read it with lastCodeFor.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    private static final String TAG = "FirebaseAuth";
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final Map<String, String> codeByVerificationId = new HashMap<>();
    private static final Map<String, String> numberByVerificationId = new HashMap<>();
    private static final Map<String, String> lastCodeByNumber = new HashMap<>();

    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /**
     * The code most recently sent to this number, or null if none was sent: the stand-in's SMS inbox.
     */
    public static synchronized String lastCodeFor(String phoneNumber) {
        return lastCodeByNumber.get(phoneNumber);
    }

    static synchronized String codeFor(String verificationId) {
        return codeByVerificationId.get(verificationId);
    }

    static synchronized String phoneNumberFor(String verificationId) {
        return numberByVerificationId.get(verificationId);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        // timeout and unit are ignored and no code is retrieved by itself, so
        // onVerificationCompleted is never called, unlike the real provider.
        sendCode(phoneNumber, activity, callbacks);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks, ForceResendingToken forceResendingToken) {
        sendCode(phoneNumber, activity, callbacks);
    }

    private void sendCode(String phoneNumber, final Activity activity, final OnVerificationStateChangedCallbacks callbacks) {
        // Any string is taken as a number; the real provider reports a malformed one through
        // onVerificationFailed.
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        synchronized (PhoneAuthProvider.class) {
            codeByVerificationId.put(verificationId, code);
            numberByVerificationId.put(verificationId, phoneNumber);
            lastCodeByNumber.put(phoneNumber, code);
        }
        Log.i(TAG, "Verification code for " + phoneNumber + ": " + code);

        final ForceResendingToken token = new ForceResendingToken(UUID.randomUUID().toString());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Callbacks are bound to the activity: none arrive once it is gone.
                if (activity.isFinishing()
                        || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                    return;
                }
                callbacks.onCodeSent(verificationId, token);
            }
        });
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken forceResendingToken) {
        }
    }

    /**
     * Lets a later request send a new code; the app keeps it as JSON in its preferences.
     */
    public static class ForceResendingToken {

        private final String id;

        ForceResendingToken(String id) {
            this.id = id;
        }
    }
}
