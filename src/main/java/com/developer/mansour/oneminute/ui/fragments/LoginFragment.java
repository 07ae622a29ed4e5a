/*
 * Signs a user in with a country code, a mobile number and a password, and passes the register and
 * forgot-password taps on to the host. ButterKnife-bound views feed onClick, which checks the
 * inputs and calls loginUser. loginUser sends the number, password, stored token, user type, city,
 * coordinates and country to the REST client. On success it saves the session and opens the home
 * screen as a new task. Screen changes go through the FragmentCommunicator taken from the host in
 * onActivityCreated. Progress is shown on the host, which must be a LoginActivity.
 */
package com.developer.mansour.oneminute.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.LoginResponse;
import com.developer.mansour.oneminute.services.LocationService;
import com.developer.mansour.oneminute.ui.activities.HomeActivity;
import com.developer.mansour.oneminute.ui.activities.LoginActivity;
import com.developer.mansour.oneminute.ui.helper.FragmentCommunicator;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.utils.KeyBoardToggle;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontEditText;
import com.developer.mansour.oneminute.widget.FontTextView;
import com.hbb20.CountryCodePicker;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends Fragment {

    /**
     * Null until onActivityCreated runs; onClick uses it for the register and forgot-password
     * taps.
     */
    FragmentCommunicator communicator;

    @BindView(R.id.loginMobileTv)
    FontButton loginMobileTv;
    @BindView(R.id.registerTv)
    FontButton registerTv;
    @BindView(R.id.numberEt)
    FontEditText numberEt;
    @BindView(R.id.passwordEt)
    FontEditText password;
    @BindView(R.id.code_picker)
    CountryCodePicker codePicker;
    @BindView(R.id.numberCode)
    FontEditText numberCode;
    @BindView(R.id.orLayout)
    FrameLayout orLayout;
    @BindView(R.id.forgotPasswordTv)
    FontTextView forgotPasswordTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // Fills the @BindView fields and connects the @OnClick method; this must happen before the
        // lines below use those fields.
        ButterKnife.bind(this, view);
        // The code field starts as +966. It is replaced by the picker's code with a plus sign each
        // time another country is chosen, and focus then moves to the number field.
        numberCode.setText("+966");
        codePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                numberCode.setText(codePicker.getSelectedCountryCodeWithPlus());
                numberEt.requestFocus();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        communicator = (FragmentCommunicator) getActivity();
        communicator.setTitle("Login");
        communicator.setToolbarLogo(true);
    }

    private void loginUser() {
        if (Connectivity.isConnected(getActivity())) {
            (Objects.requireNonNull((LoginActivity) getActivity())).showProgress(getString(R.string.signin));
            int userType;
            // Same mapping as in ForgotPasswordFragment: USER_CUSTOMER is 0, USER_SHOP_OWNER is 2
            // and anything else is 1, sent as the string "0", "2" or "1".
            if (AppPreferences.getUserType(getActivity()).equals("USER_CUSTOMER"))
                userType = 0;
            else
                userType = AppPreferences.getUserType(getActivity()).equals("USER_SHOP_OWNER") ? 2 : 1;

            // The full number is the code text followed by the typed digits; for example "+966"
            // and "500000000" give "+966500000000". The arguments are positional, so their order
            // must match the REST interface's parameters.
            RestClient.getClientV2().loginUser(numberCode.getText().toString() + numberEt.getText().toString(),
                    AppPreferences.getToken(getActivity()), password.getText().toString(),
                    "android", String.valueOf(userType), AppPreferences.getCurrentCity(getActivity()),
                    String.valueOf(AppPreferences.getLatitude(getActivity())), String.valueOf(AppPreferences.getLongitude(getActivity())),
                    AppPreferences.getCountry(getActivity())).enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    // The user may have left the screen before the reply came.
                    if (getActivity() == null) {
                        return;
                    }
                    // Success needs both an HTTP success code and status 1 in the body; the
                    // progress indicator is hidden on both branches.
                    if (response.isSuccessful() && response.body().getStatus() == 1) {
                        ((LoginActivity) getActivity()).hideProgress();
                        AppPreferences.setAppData(getActivity(), response.body().getData());
                        AppPreferences.setApiKey(getActivity(), response.body().getData().getApiKey());
                        AppPreferences.setLoginStatus(getActivity(), true);
                        AppPreferences.setAgreeOnTerms(getActivity(), true);

                        // Drivers also get the location service started before they move to the
                        // home screen.
                        if (AppPreferences.getUserType(getActivity()).equalsIgnoreCase("USER_DRIVER"))
                            getActivity().startService(new Intent(getActivity(), LocationService.class));


                        Intent intent = new Intent(getActivity(), HomeActivity.class);
                        // CLEAR_TASK with NEW_TASK empties the back stack, so Back from the home
                        // screen cannot return to the login screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        ((LoginActivity) getActivity()).hideProgress();
                        // Prefers the server's message and falls back to "Login Failed" when the
                        // reply has no body.
                        Toast.makeText(getActivity(), response.body() != null ? response.body().getMessage()
                                : "Login Failed", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    if (getActivity() == null) {
                        return;
                    }
                    ((LoginActivity) getActivity()).hideProgress();
                    Toast.makeText(getActivity(), "Login Failed", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @OnClick({R.id.loginMobileTv, R.id.registerTv, R.id.forgotPasswordTv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginMobileTv:
                // Only an empty number is rejected here. The password needs at least 5 characters,
                // so "abcd" is refused and "abcde" accepted.
                if (numberEt.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Please provide mobile number", Toast.LENGTH_SHORT).show();
                } else if (password.getText().toString().isEmpty() || password.getText().toString().length() < 5) {
                    Toast.makeText(getActivity(), "Password is too short", Toast.LENGTH_SHORT).show();
                } else {
                    // Hides the soft keyboard before the progress indicator appears.
                    KeyBoardToggle.closeKeyboard(Objects.requireNonNull(getActivity()));
                    loginUser();
                }
                break;
            case R.id.registerTv:
                // Register and forgot-password open the same number-registration fragment; the
                // only difference between the two requests is the bundle with forgotPass set to
                // true.
                communicator.performAction("NUMBER_REGISTRATION_FRAGMENT", null);
                break;
            case R.id.forgotPasswordTv:
                Bundle bundle = new Bundle();
                bundle.putBoolean("forgotPass", true);
                communicator.performAction("NUMBER_REGISTRATION_FRAGMENT", bundle);
                break;
        }
    }

    @Override
    public void onDetach() {
        // After detaching, it also hides the host's progress indicator, so the indicator does not
        // stay visible if the fragment leaves while a login request is pending.
        super.onDetach();
        ((LoginActivity) getActivity()).hideProgress();
    }
}
