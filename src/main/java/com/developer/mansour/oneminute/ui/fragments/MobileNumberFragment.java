/*
 * Lets a user type a phone number on the login screen, checks it with the backend, and moves the
 * host activity on to the next step. The country picker keeps three values in step: the dial
 * prefix field, the region code and the prefix length. Every later request and parse reads those
 * three values. A click on next asks the server about the number and picks a fragment from the
 * status it returns. The verification callbacks and SendCode send a one-time code through either
 * the backend or Firebase phone auth. They save the verification id, resend token and full number
 * in AppPreferences before telling the activity to navigate.
 */
package com.developer.mansour.oneminute.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.FontTextView;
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

/**
 * The host must be a LoginActivity that also implements FragmentCommunicator, because
 * getActivity() is cast to both types throughout.
 */
public class MobileNumberFragment extends Fragment {
    @BindView(R.id.nextBtn)
    FloatingActionButton nextBtn;
    @BindView(R.id.numberEt)
    EditText number;
    @BindView(R.id.numberCode)
    EditText numberCode;
    @BindView(R.id.code_picker)
    CountryCodePicker codePicker;
    /**
     * Assigned from the host activity in onActivityCreated. Every navigation call goes through it,
     * so it has to be set before any listener or callback fires.
     */
    FragmentCommunicator communicator;
    /**
     * Region code handed to PhoneNumberUtil.parse. It starts paired with the "+966" prefix set in
     * onCreateView, and the picker listener replaces both together.
     */
    String countryCode = "SA";
    @BindView(R.id.tv_register)
    FontTextView tv_register;
    /**
     * Built in onCreateView and passed to both verifyPhoneNumber calls, so its three handlers
     * drive the whole Firebase branch of the flow.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    /**
     * Filled in onCodeSent. startPhoneNumberVerification reads the copy persisted in
     * AppPreferences, not this field.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    private String mVerificationId;
    /**
     * Shared navigation arguments. onCodeSent, the status-2 branch and the backend-code branch
     * reassign it, and signInWithPhoneAuthCredential reads it.
     */
    Bundle bundle;
    /**
     * Number of characters in the dial prefix text, which SendCode cuts off the E.164 string. The
     * default of 4 matches the length of "+966".
     */
    int codeLength = 4;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mobile_number, container, false);

        ButterKnife.bind(this, view);
        // This default must agree with the initial countryCode and codeLength until the picker
        // first fires.
        numberCode.setText("+966");
        codePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                numberCode.setText(codePicker.getSelectedCountryCodeWithPlus());
                countryCode = codePicker.getSelectedCountryNameCode();
                // Measured from the text just set, so picking a country whose prefix is "+44"
                // makes codeLength 3.
                codeLength = numberCode.getText().toString().length();
                number.requestFocus();
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected here. Otherwise checkMobile sends the prefix
                // plus the digits exactly as typed.
                if (number.getText().toString().isEmpty())
                    Toast.makeText(getActivity(), "Please provide mobile number", Toast.LENGTH_SHORT).show();
                else
                    checkMobile();
            }
        });

        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                communicator.performAction("NUMBER_REGISTRATION_FRAGMENT", null);
            }
        });

        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // Invoked on instant verification or when the SMS code is retrieved automatically.
                Log.d("Constraints", "onVerificationCompleted:" + credential);
                // Stored as prefix text followed by the typed digits. For example, "+966" and
                // "501234567" are saved as "+966501234567".
                AppPreferences.setMobileNumber(getActivity(), numberCode.getText().toString() + number.getText().toString());

                // The callback can arrive after the fragment is detached. Without an activity, the
                // sign-in completion listener has nothing to bind to.
                if (getActivity() == null) {
                    return;
                }

                signInWithPhoneAuthCredential(credential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                ((LoginActivity) getActivity()).hideProgress();
                Log.w("Constraints", "onVerificationFailed", e);

                ((LoginActivity) getActivity()).hideProgress();

                // Failure types other than these two only hide the progress and log the exception;
                // the user sees no message.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    // Invalid request
                    Snackbar.make(nextBtn, "Invalid phone number.", Snackbar.LENGTH_SHORT).show();
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    // The SMS quota for the project has been exceeded
                    Snackbar.make(nextBtn, "Quota exceeded.", Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCodeSent(String verificationId,
                                   PhoneAuthProvider.ForceResendingToken token) {
                // The SMS verification code has been sent to the provided phone number.
                ((LoginActivity) getActivity()).hideProgress();

                Answers.getInstance().logCustom(new CustomEvent("OnCodeSent")
                        .putCustomAttribute("Mobile Number", number.getText().toString())
                        .putCustomAttribute("Country Code", countryCode));
                // Save verification ID and resending token so we can use them later
                mVerificationId = verificationId;
                mResendToken = token;

                // Persisting the id and token lets later fragments read them. A stored token also
                // makes startPhoneNumberVerification take the resend path on the next request.
                AppPreferences.setFirebaseVerificationId(verificationId, getActivity());
                AppPreferences.setFirebaseResendToken(token, getActivity());
                AppPreferences.setMobileNumber(getActivity(), numberCode.getText().toString() + number.getText().toString());
                bundle = new Bundle();
                bundle.putBoolean("isSetPassword", true);
                communicator.performAction("FORGOT_PASSWORD_FRAGMENT", bundle);
            }
        };

        return view;
    }

    /**
     * Signs in with a credential from instant or automatic verification. On success it opens the
     * registration step with the shared bundle field. On failure it hides progress and logs only
     * invalid-credential errors.
     */
    public void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        ((LoginActivity) getActivity()).hideProgress();
                        if (task.isSuccessful()) {
                            // The arguments are whichever Bundle was last assigned to the field,
                            // or null if no branch has assigned one yet.
                            communicator.performAction("REGISTRATION_FRAGMENT", bundle);
                        } else {
                            ((LoginActivity) getActivity()).hideProgress();
                            // Sign in failed
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                // The verification code entered was invalid
                                Utils.infoLog("Constraints", "onComplete: Failed=" + task.getException().getMessage());
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A direct cast, so a host activity that does not implement FragmentCommunicator throws
        // ClassCastException here.
        communicator = (FragmentCommunicator) getActivity();
        communicator.setTitle(getString(R.string.enter_mobile_number));
        communicator.setToolbarLogo(true);
    }

    /**
     * Asks the backend whether the full number is known. Status 0 opens PASSWORD_FRAGMENT with the
     * number under "Number". Status 2 opens FORGOT_PASSWORD_FRAGMENT with the same arguments as
     * onCodeSent. Status 1 shows the server's message. Any other status, or an unsuccessful
     * response, only hides the progress. When offline, nothing happens and no message is shown.
     */
    public void checkMobile() {
        if (Connectivity.isConnected(getActivity())) {
            ((LoginActivity) getActivity()).showProgress(getString(R.string.loading));
            RestClient.getClientV2().checkMobile(numberCode.getText().toString() + number.getText().toString()).enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    // Responses can arrive after the fragment is detached. Returning early avoids
                    // casting a null activity and showing Toasts without a context.
                    if (getActivity() == null) {
                        return;
                    }
                    ((LoginActivity) getActivity()).hideProgress();
                    if (response.isSuccessful() && response.body().getStatus() == 0) {
                        ((LoginActivity) getActivity()).hideProgress();
                        AppPreferences.setMobileNumber(getActivity(), numberCode.getText().toString() + number.getText().toString());
                        // This local variable shadows the bundle field, so
                        // signInWithPhoneAuthCredential never sees these arguments.
                        Bundle bundle = new Bundle();
                        bundle.putString("Number", numberCode.getText().toString() + number.getText().toString());
                        communicator.performAction("PASSWORD_FRAGMENT", bundle);
                    } else if (response.isSuccessful() && response.body().getStatus() == 2) {
                        AppPreferences.setMobileNumber(getActivity(), numberCode.getText().toString() + number.getText().toString());
                        bundle = new Bundle();
                        bundle.putBoolean("isSetPassword", true);
                        communicator.performAction("FORGOT_PASSWORD_FRAGMENT", bundle);
                    } else if (response.isSuccessful() && response.body().getStatus() == 1) {
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    if (getActivity() == null) {
                        return;
                    }
                    ((LoginActivity) getActivity()).hideProgress();
                    // Any network or conversion failure is shown to the user as the throwable's
                    // own message.
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Checks the typed number against the picked region and sends a one-time code for it. Blank
     * input, a parse failure or an invalid number each hide progress and show a message. When
     * offline it does nothing further. A valid number is first rewritten to its national digits,
     * and the code then goes out through the backend or through Firebase.
     */
    public void SendCode() {
        if (StringUtils.isNotBlank(number.getText().toString()) && !number.getText().toString().isEmpty()) {

            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            Phonenumber.PhoneNumber numberProto = null;
            try {
                // Parsed against the region code, not the prefix field, which is why the picker
                // listener updates both together.
                numberProto = phoneUtil.parse(number.getText().toString(), countryCode);
                Utils.infoLog("code length", number.getText().toString());

            } catch (NumberParseException e) {
                e.printStackTrace();
                ((LoginActivity) getActivity()).hideProgress();
                Toast.makeText(getActivity(), getString(R.string.mobile_number_not_valid), Toast.LENGTH_SHORT).show();
                return;
            }

            if (Connectivity.isConnected(getActivity())) {
                if (phoneUtil.isValidNumber(numberProto)) {
                    try {
                        // E.164 puts the dial prefix first, so cutting codeLength characters
                        // leaves the national part. With codeLength 4, "+966501234567" becomes
                        // "501234567".
                        number.setText(phoneUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.E164).substring(codeLength));
                    } catch (Exception e) {
                        ((LoginActivity) getActivity()).hideProgress();
                        // A formatting failure only shows a message. Sending still goes ahead with
                        // the field left as typed.
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    // Numbers with country code 212 starting with 76 get their code through the backend instead of Firebase
                    if (numberProto != null && (numberProto.getCountryCode() + "").contains("212") && (numberProto.getNationalNumber() + "").startsWith("76")) {
                        Crashlytics.log(Log.DEBUG, "Twilio Request ", number.getText().toString());
                        Answers.getInstance().logCustom(new CustomEvent("Code Send By Twilio")
                                .putCustomAttribute("Mobile Number", numberCode.getText().toString() + number.getText().toString())
                                .putCustomAttribute("Country Code", countryCode));
                        // In this branch the backend returns the code itself. On status 1 the code
                        // is stored through setVerifyCode and passed to the next fragment under
                        // "code", together with the isTwillio and isSetPassword flags.
                        RestClient.getClientV2().sendOtpCode(numberCode.getText().toString() + number.getText().toString()).enqueue(new Callback<MobileRegistration>() {
                            @Override
                            public void onResponse(Call<MobileRegistration> call, Response<MobileRegistration> response) {
                                if (getActivity() == null) {
                                    return;
                                }
                                ((LoginActivity) getActivity()).hideProgress();
                                if (response.isSuccessful() && response.body().getStatus() == 1) {
                                    AppPreferences.setMobileNumber(getActivity(), numberCode.getText().toString() + number.getText().toString());
                                    AppPreferences.setVerifyCode(response.body().getData(), getActivity());
                                    bundle = new Bundle();
                                    bundle.putBoolean("isTwillio", true);
                                    bundle.putString("code", response.body().getData().getOtpCode());
                                    bundle.putBoolean("isSetPassword", true);
                                    communicator.performAction("FORGOT_PASSWORD_FRAGMENT", bundle);
                                } else {
                                    // A null body falls back to the generic error string.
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
                        // Firebase sends the code, and the outcome arrives through mCallbacks.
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

    /**
     * Starts Firebase verification with a 60-second timeout. If onCodeSent has already stored a
     * resend token, the token is passed so the request counts as a resend. Otherwise a fresh
     * request is made.
     */
    private void startPhoneNumberVerification(String phoneNumber) {
        if (AppPreferences.getFirebaseResendToken(getActivity()) == null) {
            Answers.getInstance().logCustom(new CustomEvent("Code Send By Firebase")
                    .putCustomAttribute("Mobile Number", number.getText().toString())
                    .putCustomAttribute("Country Code", countryCode));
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
                    mCallbacks,
                    AppPreferences.getFirebaseResendToken(getActivity()));
        }

    }
}
