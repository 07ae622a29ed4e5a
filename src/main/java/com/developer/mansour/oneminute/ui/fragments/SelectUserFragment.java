/*
 * Lets the user pick customer, driver or shop owner. The choice is stored through AppPreferences
 * as a fixed string, which RegistrationFragment later reads to label the name field and to map to
 * a numeric type. The host is then asked to show the mobile login fragment. The host activity must
 * implement FragmentCommunicator, because it is cast in onActivityCreated and onClick relies on
 * that cast having already run.
 */
package com.developer.mansour.oneminute.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.ui.helper.FragmentCommunicator;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.widget.FontTextView;
import com.developer.mansour.oneminute.widget.dialogs.LanguageDialog;

public class SelectUserFragment extends Fragment {

    @BindView(R.id.customerTv)
    FontTextView customerTv;

    @BindView(R.id.driverTv)
    FontTextView driverTv;

    @BindView(R.id.shopOwnerTv)
    FontTextView shopOwnerTv;

    FragmentCommunicator communicator;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_select_user, container, false);
        ButterKnife.bind(this, view);
        // The language dialog appears whenever AppPreferences.firstTime returns false. It is shown
        // on the activity's support fragment manager under the tag "login".
        if (!AppPreferences.firstTime(getActivity())) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            LanguageDialog languageDialog = new LanguageDialog();
            languageDialog.show(fm, "login");
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    /**
     * All three views share this handler. Each one stores its type string before navigating, so
     * the type is saved before the next screen reads it.
     */
    @OnClick({R.id.customerTv, R.id.driverTv, R.id.shopOwnerTv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.customerTv:
                AppPreferences.setUserType(getActivity(), "USER_CUSTOMER");
                communicator.performAction("LOGIN_MOBILE_FRAGMENT", null);
                break;
            case R.id.driverTv:
                AppPreferences.setUserType(getActivity(), "USER_DRIVER");
                communicator.performAction("LOGIN_MOBILE_FRAGMENT", null);
                break;
            case R.id.shopOwnerTv:
                AppPreferences.setUserType(getActivity(), "USER_SHOP_OWNER");
                communicator.performAction("LOGIN_MOBILE_FRAGMENT", null);
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        communicator = (FragmentCommunicator) getActivity();
    }
}
