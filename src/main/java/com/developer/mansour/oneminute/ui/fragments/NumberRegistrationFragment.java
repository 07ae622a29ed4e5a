/*
 * Collects a phone number, checks it with the backend and starts verification, either through
 * Firebase phone auth or through a backend one-time-code endpoint. The send button stores the full
 * number (dial prefix plus local digits) in preferences. When the arguments carry "forgotPass" it
 * calls SendCode directly; otherwise it calls checkMobile first, and a status-1 reply from
 * checkMobile leads on to SendCode. SendCode parses and validates the number for the picked
 * country, then either calls the backend code endpoint or calls startPhoneNumberVerification,
 * whose results arrive in mCallbacks. Both send paths pass the shared bundle to the host's
 * CODE_VERIFICATION_FRAGMENT action, while an instant Firebase verification signs in here. The
 * host must be a LoginActivity that implements FragmentCommunicator, because progress and
 * navigation are cast through it.
 */
package com.developer.mansour.oneminute.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.CommonResponse;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.MobileRegistration;
import com.developer.mansour.oneminute.ui.activities.LoginActivity;
import com.developer.mansour.oneminute.ui.helper.FragmentCommunicator;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.utils.KeyBoardToggle;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.MyDialogs;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.hbb20.CountryCodePicker;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NumberRegistrationFragment extends Fragment {


    /**
     * Firebase phone-auth listener. It is built in onViewCreated, so it exists before any click
     * can reach startPhoneNumberVerification.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    /**
     * Resend token and verification id from the latest onCodeSent. Both are also saved to
     * AppPreferences, and startPhoneNumberVerification reads the token from there rather than from
     * this field.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    private String mVerificationId;
    private FirebaseAuth mAuth;
    FragmentCommunicator communicator;
    View layout;
    CountryCodePicker codePicker;
    EditText number, numberCode;
    FontButton verifyBt;
    /**
     * Region used to parse the typed digits, and the character count of the dial prefix in
     * numberCode. The defaults match the "+966" prefix set in onCreateView, and onCountrySelected
     * replaces both.
     */
    String countryCode = "SA";
    int codeLength = 4;

    private static final String TAG = "NUMBER VERIFICATION ";
    /**
     * Fragment arguments, reused as the bundle handed to the next screen. SendCode may create it
     * and add keys to it.
     */
    Bundle bundle = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_number_registration, container, false);
        number = view.findViewById(R.id.numberEt);
        numberCode = view.findViewById(R.id.numberCode);
        codePicker = view.findViewById(R.id.code_picker);
        layout = view.findViewById(R.id.pr);
        verifyBt = view.findViewById(R.id.sendBt);
        // This initial prefix has four characters, which matches the default codeLength. SendCode
        // uses that length to strip the prefix from the E.164 form.
        numberCode.setText("+966");
        bundle = getArguments();
        codePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                numberCode.setText(codePicker.getSelectedCountryCodeWithPlus());
                // The length includes the plus sign: "+1" gives 2 and "+966" gives 4.
                codeLength = numberCode.getText().toString().length();
                Utils.infoLog("code length", "" + codeLength);
                countryCode = codePicker.getSelectedCountryNameCode();
                number.requestFocus();
            }
        });
        verifyBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here; format and validity are checked later in
                // SendCode.
                if (!number.getText().toString().isEmpty()) {

                    // Stores prefix plus local digits, e.g. "+966" and "501234567" give
                    // "+966501234567".
                    AppPreferences.setMobileNumber(getActivity(), numberCode.getText().toString() + number.getText().toString());
                    Utils.infoLog("number", number.getText().toString());
                    // When offline, nothing is sent and no progress is shown; only the keyboard
                    // closes.
                    if (Connectivity.isConnected(getActivity())) {
                        ((LoginActivity) getActivity()).showProgress(getString(R.string.send_code_to_your_mobile));
                        // The password-reset flow skips the backend existence check and sends the
                        // code straight away.
                        if (bundle != null && bundle.containsKey("forgotPass")) {
                            SendCode();
                        } else {
                            checkMobile();
                        }
                    }
                    KeyBoardToggle.closeKeyboard(getActivity());
                } else {
                    Toast.makeText(getActivity(), "Mobile cannot be empty", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        communicator = (FragmentCommunicator) getActivity();
        communicator.setTitle(getString(R.string.mobile_verification));

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // Firebase can verify the number without the user typing the code. In that case
                // the credential is used to sign in here, with no separate code screen.
                Log.d(TAG, "onVerificationCompleted:" + credential);
                AppPreferences.setMobileNumber(getActivity(), numberCode.getText().toString() + number.getText().toString());
                if (getActivity() == null) {
                    return;
                }
                signInWithPhoneAuthCredential(credential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                if (getActivity() == null) {
                    return;
                }
                ((LoginActivity) getActivity()).hideProgress();
                Log.w(TAG, "onVerificationFailed", e);
                ((LoginActivity) getActivity()).hideProgress();
                // Only these two exception types produce a message; any other failure just hides
                // the progress.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    Snackbar.make(verifyBt, "Invalid phone number.", Snackbar.LENGTH_SHORT).show();
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    Snackbar.make(verifyBt, "Quota exceeded.", Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                if (getActivity() == null) {
                    return;
                }
                ((LoginActivity) getActivity()).hideProgress();
                Answers.getInstance().logCustom(new CustomEvent("OnCodeSent")
                        .putCustomAttribute("Mobile Number", number.getText().toString())
                        .putCustomAttribute("Country Code", countryCode));
                // Persisted so the values remain available once this fragment is replaced.
                // startPhoneNumberVerification reads the stored token back to force a resend.
                mVerificationId = verificationId;
                mResendToken = token;
                AppPreferences.setFirebaseVerificationId(verificationId, getActivity());
                AppPreferences.setFirebaseResendToken(token, getActivity());
                AppPreferences.setMobileNumber(getActivity(), numberCode.getText().toString() + number.getText().toString());
                // The Firebase path passes the bundle without an "isTwillio" flag or a "code"
                // entry.
                communicator.performAction("CODE_VERIFICATION_FRAGMENT", bundle);


            }
        };


    }

    // Sends the code through Twilio for Moroccan numbers starting with 76, otherwise through Firebase
    public void SendCode() {
        // Whitespace-only input counts as blank and falls through to the "please enter" message.
        if (StringUtils.isNotBlank(number.getText().toString()) && !number.getText().toString().isEmpty()) {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            Phonenumber.PhoneNumber phoneNumber;
            try {
                // countryCode is the default region, so digits typed without a prefix are read as
                // a number of the picked country.
                phoneNumber = phoneUtil.parse(number.getText().toString(), countryCode);
                Utils.infoLog("code length", number.getText().toString());
            } catch (NumberParseException e) {
                e.printStackTrace();
                ((LoginActivity) getActivity()).hideProgress();
                Toast.makeText(getActivity(), getString(R.string.mobile_number_not_valid), Toast.LENGTH_SHORT).show();
                return;
            }
            if (Connectivity.isConnected(getActivity())) {
                if (phoneUtil.isValidNumber(phoneNumber)) {
                    try {
                        // Rewrites the field as the local part: the E.164 string minus its first
                        // codeLength characters. For example, "+966501234567" with codeLength 4
                        // becomes "501234567", which also drops a typed leading zero.
                        number.setText(phoneUtil.format(phoneNumber,
                                PhoneNumberUtil.PhoneNumberFormat.E164).substring(codeLength));


                    } catch (Exception e) {
                        ((LoginActivity) getActivity()).hideProgress();
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    //////// CHECKING MOROCCO NUMBERS
                    if (phoneNumber != null && ("" + phoneNumber.getCountryCode()).contains("212") && ("" + phoneNumber.getNationalNumber()).startsWith("76")) {
                        Crashlytics.log(Log.DEBUG, "Twilio Request ", number.getText().toString());
                        Answers.getInstance().logCustom(new CustomEvent("Code Send By Twilio")
                                .putCustomAttribute("Mobile Number", numberCode.getText().toString() + number.getText().toString())
                                .putCustomAttribute("Country Code", countryCode));

                        // Sends the full prefixed number, using the field as just rewritten.
                        RestClient.getClientV2().sendOtpCode(numberCode.getText().toString() + number.getText().toString()).enqueue(new Callback<MobileRegistration>() {
                            @Override
                            public void onResponse(Call<MobileRegistration> call, final Response<MobileRegistration> response) {
                                if (getActivity() == null) {
                                    return;
                                }
                                ((LoginActivity) getActivity()).hideProgress();
                                // Success needs both an HTTP success and status 1. The returned
                                // data is stored as the verify code, and its OTP is also put in
                                // the bundle.
                                if (response.isSuccessful() && response.body().getStatus() == 1) {
                                    AppPreferences.setMobileNumber(getActivity(), numberCode.getText().toString() + number.getText().toString());
                                    AppPreferences.setVerifyCode(response.body().getData(), getActivity());
                                    // Creates a bundle when the fragment had no arguments, so the
                                    // flag and the code can reach the next screen.
                                    bundle = bundle == null ? new Bundle() : bundle;
                                    bundle.putBoolean("isTwillio", true);
                                    bundle.putString("code", response.body().getData().getOtpCode());
                                    communicator.performAction("CODE_VERIFICATION_FRAGMENT", bundle);
                                } else {
                                    // Falls back to a generic message when there is no body, e.g.
                                    // on a non-2xx reply.
                                    Toast.makeText(getActivity(), response.body() != null ? response.body().getMessage()
                                            : getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<MobileRegistration> call, Throwable t) {
                                if (getActivity() == null) {
                                    return;
                                }
                                ((LoginActivity) getActivity()).hideProgress();
                                Toast.makeText(getActivity(), getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                            }
                        });


                    } else {
                        Crashlytics.log(Log.DEBUG, "Firebase Request ", number.getText().toString());

                        // Passes the full prefixed number, since Firebase expects the
                        // international form.
                        startPhoneNumberVerification(numberCode.getText().toString() + number.getText().toString());
                    }
                } else {
                    ((LoginActivity) getActivity()).hideProgress();
                    Toast.makeText(getActivity(), getString(R.string.mobile_number_not_valid), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            ((LoginActivity) getActivity()).hideProgress();
            Toast.makeText(getActivity(), getString(R.string.please_enter_mobile_number), Toast.LENGTH_SHORT).show();
        }
    }


    private void startPhoneNumberVerification(String phoneNumber) {
        // With no stored resend token, this starts a fresh verification. Once onCodeSent has saved
        // a token, the call passes it to force a resend.
        if (AppPreferences.getFirebaseResendToken(getActivity()) == null) {
            Answers.getInstance().logCustom(new CustomEvent("Code Send By Firebase")
                    .putCustomAttribute("Mobile Number", number.getText().toString())
                    .putCustomAttribute("Country Code", countryCode));
            // Results arrive in mCallbacks: onCodeSent, onVerificationCompleted or
            // onVerificationFailed.
            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                    phoneNumber,        // Phone number to verify
                    60,                 // Timeout duration
                    TimeUnit.SECONDS,   // Unit of timeout
                    getActivity(),               // Activity (for callback binding)
                    mCallbacks);        // OnVerificationStateChangedCallbacks
        } else {
            Answers.getInstance().logCustom(new CustomEvent("Code Resend By Firebase")
                    .putCustomAttribute("Mobile Number", number.getText().toString())
                    .putCustomAttribute("Country Code", countryCode));
            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                    phoneNumber,        // Phone number to verify
                    60,                 // Timeout duration
                    TimeUnit.SECONDS,   // Unit of timeout
                    getActivity(),               // Activity (for callback binding)
                    mCallbacks,        // OnVerificationStateChangedCallbacks
                    AppPreferences.getFirebaseResendToken(getActivity())
            );
        }
    }

    @Override
    public void onDetach() {
        // Hides the host's progress when the fragment leaves, so the indicator does not stay up
        // over the next screen.
        super.onDetach();
        ((LoginActivity) getActivity()).hideProgress();
    }


    /**
     * Signs in with a credential that Firebase verified without user input. On success, a "reset"
     * argument turns this into a mobile-number profile update; otherwise the flow moves on to
     * registration with the same bundle.
     */
    public void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (getActivity() != null) {
                            ((LoginActivity) getActivity()).hideProgress();
                        }
                        if (task.isSuccessful()) {
                            if (bundle != null && bundle.containsKey("reset")) {
                                updateProfile("mobile", AppPreferences.getMobileNumber(getActivity()));
                            } else {
                                communicator.performAction("REGISTRATION_FRAGMENT", bundle);

                            }
                        } else {
                            ((LoginActivity) getActivity()).hideProgress();
                            // A failed sign-in only writes a log entry, and only for invalid
                            // credentials.
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                // The verification code entered was invalid
                                Utils.infoLog(TAG, "onComplete: Failed=" + task.getException().getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Asks the backend about the full number. Status 0 shows the server message, 1 continues to
     * SendCode with progress still shown, 2 reports the number as taken, and a non-2xx reply shows
     * a generic error.
     */
    public void checkMobile() {
        if (Connectivity.isConnected(getActivity())) {
            RestClient.getClientV2().checkMobile(numberCode.getText().toString() + number.getText().toString()).enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    if (getActivity() == null) {
                        return;
                    }
                    if (response.isSuccessful() && response.body().getStatus() == 0) {
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        ((LoginActivity) getActivity()).hideProgress();
                    } else if (!response.isSuccessful()) {
                        ((LoginActivity) getActivity()).hideProgress();
                        Toast.makeText(getActivity(), getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                    } else if (response.body().getStatus() == 1) {
                        SendCode();
                    } else if (response.body().getStatus() == 2) {
                        ((LoginActivity) getActivity()).hideProgress();
                        Toast.makeText(getActivity(), "Number already exists", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    if (getActivity() == null) {
                        return;
                    }
                    ((LoginActivity) getActivity()).hideProgress();
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Sends one key/value profile change using the stored user id and API key, with a loader shown
     * meanwhile. The server message is shown either way, and status 1 closes the host activity.
     */
    public void updateProfile(final String key, String value) {
        if (Connectivity.isConnected(getActivity())) {
            MyDialogs.INSTANCE.showLoader(getActivity(), getString(R.string.updating_profile), true);
            RestClient.getClientV2().updateProfile(AppPreferences.getAppData(getActivity()).getUserId(), AppPreferences.getApiKey(getActivity()), key, value).enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    if (getActivity() == null) {
                        return;
                    }
                    MyDialogs.INSTANCE.dismissLoader(getActivity());
                    Toast.makeText(getActivity(), response.body() != null ? response.body().getMessage()
                            : getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                    if (response.isSuccessful() && response.body().getStatus() == 1) {
                        getActivity().finish();
                    }

                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    if (getActivity() == null) {
                        return;
                    }
                    MyDialogs.INSTANCE.dismissLoader(getActivity());
                    Toast.makeText(getActivity(), getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
