/*
 * Handles entry and checking of a six-digit SMS verification code spread over six single-character
 * fields. A TextWatcher on each field moves focus forward as digits are typed, key listeners move
 * it back on delete, and the shared selected counter records which field (1 to 6) is current. A
 * code reaches the check either from the verify button or from an SMS listener that pulls the
 * digits out of the message. With isTwillio set in the arguments it is compared with a code in the
 * arguments; otherwise it signs in to Firebase with a phone credential built from the stored
 * verification id. On success it either sends the mobile number to the server or asks the host
 * activity, through FragmentCommunicator, to show the next fragment.
 */
package com.developer.mansour.oneminute.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.CommonResponse;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.receivers.SmsListener;
import com.developer.mansour.oneminute.receivers.SmsReceiver;
import com.developer.mansour.oneminute.ui.activities.LoginActivity;
import com.developer.mansour.oneminute.ui.helper.FragmentCommunicator;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontEditText;
import com.developer.mansour.oneminute.widget.MyDialogs;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CodeVerificationFragment extends Fragment {
    private static final String TAG = "PhoneAuthActivity";
    /**
     * The six one-digit inputs in order; getCode joins them from c1 to c6.
     */
    FontEditText c1, c2, c3, c4, c5, c6;
    FontButton verifyBt;
    /**
     * Index (1 to 6) of the field that should hold focus: set to 1 in onCreateView, raised by
     * TextWatcherClass after a digit is typed and lowered by the delete listeners.
     */
    int selected;
    /**
     * Character counts from the last beforeTextChanged and onTextChanged calls; all six watchers
     * share them, so they always describe the field that changed most recently.
     */
    int countBefore;
    int countAfter;
    private FirebaseAuth mAuth;
    /**
     * Fragment arguments, read for isTwillio, code, reset, forgotPass and isSetPassword; null when
     * the fragment was created without arguments.
     */
    private Bundle bundle = null;
    /**
     * Set in onActivityCreated; its performAction chooses the next screen by name.
     */
    FragmentCommunicator communicator;

    public CodeVerificationFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_code_verification, container, false);
        mAuth = FirebaseAuth.getInstance();
        bundle = getArguments();
        verifyBt = v.findViewById(R.id.verifyBt);
        // Resetting the cursor state on every view creation makes entry start again at c1.
        selected = 1;
        countBefore = 0;
        countAfter = 0;
        c1 = v.findViewById(R.id.c1);
        c2 = v.findViewById(R.id.c2);
        c3 = v.findViewById(R.id.c3);
        c4 = v.findViewById(R.id.c4);
        c5 = v.findViewById(R.id.c5);
        c6 = v.findViewById(R.id.c6);
        // Each field gets its own watcher instance, but all of them write the same countBefore and
        // countAfter fields.
        c1.addTextChangedListener(new TextWatcherClass());
        c2.addTextChangedListener(new TextWatcherClass());
        c3.addTextChangedListener(new TextWatcherClass());
        c4.addTextChangedListener(new TextWatcherClass());
        c5.addTextChangedListener(new TextWatcherClass());
        c6.addTextChangedListener(new TextWatcherClass());
        c1.requestFocus();
        // c1 has no earlier field, so delete here only logs.
        c1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    //this is for backspace
                    Log.d("Back Press", "C1dsfs");
                }
                // Returning false leaves the key to the EditText, so the character is still
                // deleted normally.
                return false;
            }
        });
        c2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    // Steps back only when c2 is already empty and is the selected field: selected
                    // drops to 2 minus 1 = 1, c1 takes focus and its digit is cleared.
                    if (c2.getText().toString().isEmpty() && selected == 2) {
                        selected -= 1;
                        SwitchEdittext(selected);
                        c1.setText("");
                        //this is for backspace
                    }
                }
                return false;
            }
        });
        c3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    //this is for backspace

                    if (c3.getText().toString().isEmpty() && selected == 3) {
                        selected -= 1;
                        SwitchEdittext(selected);
                        c2.setText("");
                    }
                }
                return false;
            }
        });

        c4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    //this is for backspace

                    if (c4.getText().toString().isEmpty() && selected == 4) {
                        selected -= 1;
                        SwitchEdittext(selected);
                        c3.setText("");
                    }
                }
                return false;
            }
        });
        c5.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    //this is for backspace
                    if (c5.getText().toString().isEmpty() && selected == 5) {
                        selected -= 1;
                        SwitchEdittext(selected);
                        c4.setText("");
                    }
                }
                return false;
            }
        });
        c6.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    //this is for backspace

                    if (countAfter == 1 && selected == 6) {
                        c6.setText("");
                    } else if (c6.getText().toString().isEmpty() && selected == 6) {
                        selected -= 1;
                        SwitchEdittext(selected);
                        c5.setText("");
                    }
                }
                return false;
            }
        });

        verifyBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is compared locally only when all six fields are filled and the
                // arguments set isTwillio. Filled fields without that flag go to Firebase, and any
                // empty field produces the prompt.
                if (isCodeComplete() && bundle != null && bundle.getBoolean("isTwillio", false)) {
                    // If the arguments hold no code, getString returns null and the comparison
                    // fails, so the user sees Invalid Code.
                    if (!getCode().equals(bundle.getString("code"))) {
                        Toast.makeText(getActivity(), "Invalid Code", Toast.LENGTH_SHORT).show();
                    } else if (bundle.containsKey("reset")) {
                        updateProfile("mobile", AppPreferences.getMobileNumber(getActivity()));
                    } else if (bundle.containsKey("forgotPass")) {
                        communicator.performAction("FORGOT_PASSWORD_FRAGMENT", bundle);
                    } else {
                        communicator.performAction("REGISTRATION_FRAGMENT", bundle);
                    }
                } else if (isCodeComplete()) {
                    ((LoginActivity) getActivity()).showProgress(getString(R.string.verifying_code));
                    // The Firebase path pairs the typed code with the verification id read from
                    // AppPreferences.
                    verifyPhoneNumberWithCode(AppPreferences.getFirebaseVerificationId(getActivity()), getCode());
                } else {
                    Toast.makeText(getActivity(), "Please enter Code to proceed", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // messageReceived gets the SMS text from the receiver and tries to verify it without any
        // typing.
        SmsReceiver.bindListener(new SmsListener() {
            @Override
            public void messageReceived(String message) {
                try {
                    Answers.getInstance().logCustom(new CustomEvent("Code Message Received")
                            .putCustomAttribute("Mobile Number", AppPreferences.getMobileNumber(getActivity()))
                    );
                    // collect the digits of every word longer than five characters
                    String[] result = message.split(" ");
                    // Example: "Your code is 123456" gives the words Your, code, is and 123456,
                    // and only 123456 is longer than five characters, so code becomes 123456.
                    // Digits from several long words are joined together, and such a result is
                    // then rejected by the length check.
                    StringBuilder code = new StringBuilder();
                    for (int i = 0; i < result.length; i++) {
                        if (result[i].length() > 5) {
                            for (int j = 0; j < result[i].length(); j++) {
                                if (Character.isDigit(result[i].charAt(j))) {
                                    code.append(result[i].charAt(j));
                                }
                            }
                        }
                    }
                    // The code is used only when it has exactly six digits and a network is
                    // available; any other message is ignored without feedback.
                    if (code.toString().length() == 6 && Connectivity.isConnected(getActivity()) && StringUtils.isNotBlank(code.toString())) {
                        // This mirrors the button's local comparison, but takes isTwillio from
                        // getArguments(). On a mismatch it returns before any navigation and
                        // before the Verified By Twilio event is logged.
                        if (getArguments() != null && getArguments().containsKey("isTwillio") && getArguments().getBoolean("isTwillio", false)) {
                            if (!code.toString().equals(bundle.getString("code"))) {
                                Toast.makeText(getActivity(), "Invalid Code", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (bundle != null && bundle.containsKey("reset")) {
                                updateProfile("mobile", AppPreferences.getMobileNumber(getActivity()));
                            } else if (bundle != null && bundle.containsKey("forgotPass")) {
                                communicator.performAction("FORGOT_PASSWORD_FRAGMENT", bundle);
                            } else {
                                communicator.performAction("REGISTRATION_FRAGMENT", bundle);
                            }
                            Answers.getInstance().logCustom(new CustomEvent("Verified By Twilio"));
                        } else {
                            ((LoginActivity) getActivity()).showProgress(getString(R.string.verifying_code));
                            // The extracted code is passed on, and verifyPhoneNumberWithCode
                            // writes it into the six fields when c1 is empty.
                            verifyPhoneNumberWithCode(AppPreferences.getFirebaseVerificationId(getActivity()), code.toString());
                        }
                    }
                } catch (Exception e) {
                    // Any exception while handling the message is caught and only an info line is
                    // logged, so it does not propagate out of the callback.
                    Utils.infoLog("Message received", "Error handling");
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must implement FragmentCommunicator or this cast throws
        // ClassCastException. The button and SMS paths depend on communicator being set here.
        communicator = (FragmentCommunicator) getActivity();
        communicator.setTitle(getString(R.string.enter_verification_code));
    }

    /**
     * Gives focus to field number select; values outside 1 to 6 change nothing.
     */
    public void SwitchEdittext(int select) {
        switch (select) {
            case 1:
                c1.requestFocus();
                break;
            case 2:
                c2.requestFocus();
                break;
            case 3:
                c3.requestFocus();
                break;
            case 4:
                c4.requestFocus();
                break;
            case 5:
                c5.requestFocus();
                break;
            case 6:
                c6.requestFocus();
                break;
        }
    }

    /**
     * Returns the 1-based index of the focused field, checking from c1 upward, or 0 when none of
     * the six has focus.
     */
    public int IsFocused() {
        if (c1.isFocused()) return 1;
        else if (c2.isFocused()) return 2;
        else if (c3.isFocused()) return 3;
        else if (c4.isFocused()) return 4;
        else if (c5.isFocused()) return 5;
        else if (c6.isFocused()) return 6;
        else return 0;
    }

    private void verifyPhoneNumberWithCode(String verificationId, String code) {
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        // The fields are filled only when c1 is empty, as on the SMS path, where nobody typed.
        // setCode needs at least six characters in code.
        if (c1.getText().toString().isEmpty()) {
            setCode(code);
        }
        signInWithPhoneAuthCredential(credential);
    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        // The completion listener is tied to the activity. The null check inside also covers a
        // fragment that is no longer attached when the task finishes.
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (getActivity() == null) {
                            return;
                        }
                        ((LoginActivity) getActivity()).hideProgress();
                        if (task.isSuccessful()) {
                            Answers.getInstance().logCustom(new CustomEvent("Verified By Firebase")
                                    .putCustomAttribute("SignInWithCreadential", "success")
                            );
                            Crashlytics.log(Log.DEBUG, "Code Verification ", "signInWithCredential:success");
                            Log.d(TAG, "signInWithCredential:success");
                            if (bundle != null && bundle.containsKey("reset")) {
                                updateProfile("mobile", AppPreferences.getMobileNumber(getActivity()));
                            } else if (bundle != null && (bundle.containsKey("isSetPassword") || bundle.containsKey("forgotPass"))) {
                                communicator.performAction("FORGOT_PASSWORD_FRAGMENT", bundle);
                            } else {
                                communicator.performAction("REGISTRATION_FRAGMENT", bundle);
                            }
                        } else {
                            Crashlytics.log(Log.DEBUG, "Code Verification ", "signInWithCredential:failure");
                            Answers.getInstance().logCustom(new CustomEvent("Verified By Firebase")
                                    .putCustomAttribute("SignInWithCreadential", "failure")
                            );
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            // Only invalid-credential failures show a message; other failures are
                            // just logged.
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                Toast.makeText(getActivity(), "Invalid Code", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Advances focus after single-character insertions, using the counts shared through the
     * fragment's fields.
     */
    public class TextWatcherClass implements TextWatcher {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            countBefore = count;
            Log.d("Before Changed", "cb " + countBefore + "ca " + countAfter + "    " + selected);
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            countAfter = count;
            Log.d("On Changed", "cb " + countBefore + "ca " + countAfter + "     " + selected);

        }

        public void afterTextChanged(Editable s) {
            Log.d("After Changed", "cb " + countBefore + "ca " + countAfter);

            // It moves only on a pure one-character insertion and only while selected is below 6.
            // Example: selected is 3, c3 has focus and a digit is typed, giving countBefore 0 and
            // countAfter 1, so selected becomes 4 and c4 gets focus. If the edited field is not
            // the selected one, focus returns to the selected field without advancing.
            if (countBefore == 0 && countAfter == 1 && selected < 6) {
                if (IsFocused() != selected) {
                    SwitchEdittext(selected);
                } else {
                    selected += 1;
                    SwitchEdittext(selected);
                }
            }
        }
    }

    String getCode() {
        // The result has length six only when every field holds exactly one character.
        return c1.getText().toString() + c2.getText().toString() + c3.getText().toString() + c4.getText().toString() + c5.getText().toString() + c6.getText().toString();
    }

    void setCode(String code) {
        // Throws StringIndexOutOfBoundsException for a code shorter than six characters; each
        // setText also fires that field's watcher.
        c1.setText(String.valueOf(code.charAt(0)));
        c2.setText(String.valueOf(code.charAt(1)));
        c3.setText(String.valueOf(code.charAt(2)));
        c4.setText(String.valueOf(code.charAt(3)));
        c5.setText(String.valueOf(code.charAt(4)));
        c6.setText(String.valueOf(code.charAt(5)));
    }

    public void updateProfile(String key, String value) {
        // Sends the key and value with the stored user id and API key; with no connection nothing
        // happens.
        if (Connectivity.isConnected(getActivity())) {
            MyDialogs.INSTANCE.showLoader(getActivity(), getString(R.string.updating_profile), true);
            RestClient.getClientV2().updateProfile(AppPreferences.getAppData(getActivity()).getUserId(),
                    AppPreferences.getApiKey(getActivity()), key, value).enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    if (getActivity() == null) {
                        return;
                    }
                    MyDialogs.INSTANCE.dismissLoader(getActivity());
                    // Shows the server's message when a body was parsed, otherwise the generic
                    // error text.
                    Toast.makeText(getActivity(), response.body() != null ? response.body().getMessage()
                            : getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                    // A status of 1 in a successful response closes the whole activity.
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

    public boolean isCodeComplete() {
        // True only when every one of the six fields holds at least one character.
        return !c1.getText().toString().isEmpty() && !c2.getText().toString().isEmpty() && !c3.getText().toString().isEmpty()
                && !c4.getText().toString().isEmpty() && !c5.getText().toString().isEmpty() && !c6.getText().toString().isEmpty();
    }
}
