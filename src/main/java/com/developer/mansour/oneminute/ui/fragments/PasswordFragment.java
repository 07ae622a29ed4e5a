/*
 * Handles the password step of login: the user enters a password for the number passed in the
 * "Number" argument, and the fragment logs in through the backend. On status 1 it stores the
 * returned account data and API key, marks the user logged in, starts LocationService for drivers
 * and replaces the task with HomeActivity. The register link opens registration with no arguments.
 * The forgot-password link opens the number screen with "forgotPass" set, which makes that screen
 * skip its existence check. communicator is assigned in onActivityCreated, so the click handlers
 * rely on it being set by then.
 */
package com.developer.mansour.oneminute.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.LoginResponse;
import com.developer.mansour.oneminute.services.LocationService;
import com.developer.mansour.oneminute.ui.activities.HomeActivity;
import com.developer.mansour.oneminute.ui.activities.LoginActivity;
import com.developer.mansour.oneminute.ui.helper.FragmentCommunicator;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.widget.FontEditText;
import com.developer.mansour.oneminute.widget.FontTextView;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PasswordFragment extends Fragment {
    @BindView(R.id.nextBtn)
    FloatingActionButton nextbtn;
    @BindView(R.id.passwordEt)
    FontEditText passwordEt;
    @BindView(R.id.tv_register)
    FontTextView tv_register;
    @BindView(R.id.tv_forgotpass)
    FontTextView tv_forgotPass;
    /**
     * Host activity, cast to the navigation interface; assigned in onActivityCreated.
     */
    FragmentCommunicator communicator;
    Bundle bundle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_password, container, false);
        ButterKnife.bind(this, view);
        bundle = getArguments();
        nextbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginUser();
            }
        });
        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                communicator.performAction("REGISTRATION_FRAGMENT", null);

            }
        });
        tv_forgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new local bundle that shadows the field and carries only the forgotPass flag.
                Bundle bundle = new Bundle();
                bundle.putBoolean("forgotPass", true);
                communicator.performAction("NUMBER_REGISTRATION_FRAGMENT", bundle);

            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        communicator = (FragmentCommunicator) getActivity();
        communicator.setTitle(getString(R.string.enter_password));
        communicator.setToolbarLogo(true);

    }


    private void loginUser() {
        if (Connectivity.isConnected(getActivity())) {
            ((LoginActivity) Objects.requireNonNull(getActivity())).showProgress(getString(R.string.signin));
            // Maps the stored user type to the API code: USER_CUSTOMER gives 0, USER_SHOP_OWNER
            // gives 2, and any other value, such as USER_DRIVER, gives 1.
            int userType = AppPreferences.getUserType(getActivity()).equals("USER_CUSTOMER") ? 0 :
                    AppPreferences.getUserType(getActivity()).equals("USER_SHOP_OWNER") ? 2 : 1;
            // The number comes from the arguments supplied by the step that opened this screen.
            String number = getArguments().getString("Number");
            // Sends the number, device token, password, platform "android", user-type code, city,
            // coordinates as strings and country.
            RestClient.getClientV2().loginUser(number, AppPreferences.getToken(getActivity()),
                    passwordEt.getText().toString(), "android", String.valueOf(userType), AppPreferences.getCurrentCity(getActivity()), String.valueOf(AppPreferences.getLatitude(getActivity())), String.valueOf(AppPreferences.getLongitude(getActivity())),
                    AppPreferences.getCountry(getActivity())).enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    if (getActivity() == null) {
                        return;
                    }
                    // Both an HTTP success and status 1 are needed; any other reply is treated as
                    // a failed login.
                    if (response.isSuccessful() && response.body().getStatus() == 1) {
                        ((LoginActivity) getActivity()).hideProgress();
                        AppPreferences.setAppData(getActivity(), response.body().getData());
                        AppPreferences.setApiKey(getActivity(), response.body().getData().getApiKey());
                        AppPreferences.setLoginStatus(getActivity(), true);
                        AppPreferences.setAgreeOnTerms(getActivity(), true);
                        // Only drivers start the location service; the comparison ignores case.
                        if (AppPreferences.getUserType(getActivity()).equalsIgnoreCase("USER_DRIVER")) {
                            getActivity().startService(new Intent(getActivity(), LocationService.class));
                        }
                        // CLEAR_TASK together with NEW_TASK empties the back stack, so Back from
                        // the home screen cannot return to login.
                        Intent intent = new Intent(getActivity(), HomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        ((LoginActivity) getActivity()).hideProgress();
                        // Shows the server message when a body exists, otherwise a fixed failure
                        // text.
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


}
