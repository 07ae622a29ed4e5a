/*
 * Lets a user either set a first password or replace a forgotten one, and picks the mode by
 * whether the arguments hold the key isSetPassword. On a tap, onCreateView's listener checks the
 * two password fields and then calls setPassword or changePassword. Both send the stored mobile
 * number and token to the REST client and show progress on the host LoginActivity until the reply
 * comes. On success the set flow saves the returned session and opens the home screen. The change
 * flow instead asks the host, through the FragmentCommunicator taken in onActivityCreated, to show
 * the user-selection fragment. The host must be a LoginActivity that also implements
 * FragmentCommunicator.
 */
package com.developer.mansour.oneminute.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.CommonResponse;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.LoginResponse;
import com.developer.mansour.oneminute.services.LocationService;
import com.developer.mansour.oneminute.ui.activities.HomeActivity;
import com.developer.mansour.oneminute.ui.activities.LoginActivity;
import com.developer.mansour.oneminute.ui.helper.FragmentCommunicator;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontEditText;
import com.developer.mansour.oneminute.widget.FontTextView;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment to provide forgot password functionality to user.
 */

public class ForgotPasswordFragment extends Fragment {

    FontButton btn_changePass;
    FontEditText edt_changePass, edt_confirmChangePass;
    /**
     * Null until onActivityCreated runs; the reply callbacks use it to switch fragments.
     */
    FragmentCommunicator communicator;
    FontTextView tv_password,tv_setpassMsg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        btn_changePass=view.findViewById(R.id.changePass);
        edt_changePass=view.findViewById(R.id.edt_changePass);
        edt_confirmChangePass=view.findViewById(R.id.edt_confirmChangePass);
        tv_password=view.findViewById(R.id.tv_password) ;
        tv_setpassMsg=view.findViewById(R.id.tv_setpassMsg);

        // Only the key's presence matters, not its value; here it changes the button label and
        // shows the set-password message.
        if (getArguments()!=null && getArguments().containsKey("isSetPassword")){
            btn_changePass.setText(getString(R.string.set_password));
            tv_setpassMsg.setVisibility(View.VISIBLE);
        }

        btn_changePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order and stop at the first failure, and every error is shown
                // on the first password field. For example, a 5-character password fails the
                // length check before the two fields are compared.
                if (StringUtils.isBlank(edt_changePass.getText().toString())) {
                    edt_changePass.setError(getActivity().getString(R.string.password_is_required));
                    edt_changePass.requestFocus();
                } else if (edt_changePass.getText().length() < 6) {
                    edt_changePass.setError(getActivity().getString(R.string.password_length));
                    edt_changePass.requestFocus();
                } else if (!edt_changePass.getText().toString().equalsIgnoreCase(edt_confirmChangePass.getText().toString())) {
                    edt_changePass.setError(getActivity().getString(R.string.password_doesnot_match));
                    edt_changePass.requestFocus();
                }else {
                    if (getArguments()!=null && getArguments().containsKey("isSetPassword")){
                        setPassword(edt_changePass.getText().toString());
                    }else {
                        changePassword(edt_changePass.getText().toString());
                    }
                }
            }
        });

        return view;
    }


    public void setPassword(String password) {
        // Without a connection, no request is sent and nothing else happens.
        if (Connectivity.isConnected(getActivity())) {
            ( (LoginActivity)getActivity()).showProgress(getString(R.string.loading));
            int userType;
            // Maps the stored user type to the number sent to the server: USER_CUSTOMER gives 0,
            // USER_SHOP_OWNER gives 2, and any other value, such as USER_DRIVER, gives 1.
            if (AppPreferences.getUserType(getActivity()).equals("USER_CUSTOMER"))
                userType = 0;
            else
                userType = AppPreferences.getUserType(getActivity()).equals("USER_SHOP_OWNER") ? 2 : 1;
            RestClient.getClientV2().setPassword(AppPreferences.getMobileNumber(getActivity()),
                    password, AppPreferences.getToken(getActivity()),
                    userType).enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    // The reply arrives later; if the fragment has been detached by then,
                    // getActivity is null and the reply is dropped instead of touching a missing
                    // activity.
                    if (getActivity() == null) {
                        return;
                    }
                    ((LoginActivity) getActivity()).hideProgress();
                    // A reply counts as success only with an HTTP success code and status 1 in the
                    // body. Anything else shows a toast with the server's message, or a generic
                    // text when there is no body.
                    if (response.isSuccessful() && response.body().getStatus() == 1) {
                        if (getArguments()!=null && getArguments().containsKey("isSetPassword")){
                            ((LoginActivity) getActivity()).hideProgress();
                            // Saves the returned profile and API key and marks the user as logged
                            // in and as agreeing to the terms, the same session state
                            // LoginFragment writes after a login.
                            AppPreferences.setAppData(getActivity(), response.body().getData());
                            AppPreferences.setApiKey(getActivity(), response.body().getData().getApiKey());
                            AppPreferences.setLoginStatus(getActivity(), true);
                            AppPreferences.setAgreeOnTerms(getActivity(), true);

                            // Drivers also get the location service started before they leave this
                            // screen.
                            if (AppPreferences.getUserType(getActivity()).equalsIgnoreCase("USER_DRIVER"))
                                getActivity().startService(new Intent(getActivity(), LocationService.class));


                            Intent intent = new Intent(getActivity(), HomeActivity.class);
                            // CLEAR_TASK with NEW_TASK empties the back stack, so the home screen
                            // becomes the task's root and Back cannot return to these sign-in
                            // screens.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            getActivity().finish();
                        }else {
                            Toast.makeText(getActivity(), "Password updated successfully, please sign in", Toast.LENGTH_SHORT).show();
                            communicator.performAction("SELECT_USER_FRAGMENT", null);
                        }
                    } else {
                        Toast.makeText(getActivity(), response.body() != null ? response.body().getMessage()
                                : "Error occured, try again", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "Error occured, try again", Toast.LENGTH_SHORT).show();
                    ( (LoginActivity)getActivity()).hideProgress();
                }
            });
        }
    }

    public void changePassword(String password) {
        if (Connectivity.isConnected(getActivity())) {
            ( (LoginActivity)getActivity()).showProgress(getString(R.string.loading));
            // Unlike setPassword, this request sends no user type and returns a CommonResponse, so
            // no session is saved and the user is told to sign in afterwards.
            RestClient.getClientV2().updatePassword(AppPreferences.getMobileNumber(getActivity()),
                    password, AppPreferences.getToken(getActivity())).enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    if (getActivity() == null) {
                        return;
                    }
					 ((LoginActivity) getActivity()).hideProgress();
                    if (response.isSuccessful() && response.body().getStatus()==1) {
                        Toast.makeText(getActivity(), "Password changed successfully, please sign in", Toast.LENGTH_SHORT).show();
                        communicator.performAction("SELECT_USER_FRAGMENT", null);
                    } else {
                        Toast.makeText(getActivity(), response.body() != null ? response.body().getMessage()
                                : "Error occured, try again", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "Error occured, try again", Toast.LENGTH_SHORT).show();
                     ((LoginActivity) getActivity()).hideProgress();
                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException if the host activity does not implement
        // FragmentCommunicator.
        communicator =  (FragmentCommunicator) getActivity();

        if (getArguments()!=null && getArguments().containsKey("isSetPassword")){
            // The toolbar title follows the same isSetPassword switch as the button label.
            communicator.setTitle(getString(R.string.set_password));
        }else {
            communicator.setTitle(getString(R.string.change_password));
        }
    }
}
