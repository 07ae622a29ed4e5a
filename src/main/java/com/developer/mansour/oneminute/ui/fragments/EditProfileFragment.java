/*
 * Shows the stored name, email and mobile number for editing and reacts to taps on the update
 * button and the profile image. ButterKnife binds the five views in onCreateView, then
 * onViewCreated fills the fields from AppPreferences data, and onActivityCreated sets the title
 * through the host's FragmentCommunicator. Tapping the image opens the Crop library's image
 * picker. Tapping update checks that name and email are not blank and, when a network is
 * available, shows the updating loader.
 */
package com.developer.mansour.oneminute.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.ui.helper.FragmentCommunicator;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontEditText;
import com.developer.mansour.oneminute.widget.MyDialogs;
import com.soundcloud.android.crop.Crop;

import de.hdodenhof.circleimageview.CircleImageView;

import org.apache.commons.lang.StringUtils;

public class EditProfileFragment extends Fragment {
    FragmentCommunicator communicator;

    @BindView(R.id.nameEt)
    FontEditText nameEt;
    @BindView(R.id.emailEt)
    FontEditText emailEt;
    @BindView(R.id.mobileNumberEt)
    FontEditText mobileNumberEt;
    @BindView(R.id.updateProfileBtn)
    FontButton updateProfileBtn;
    @BindView(R.id.profileIv)
    CircleImageView profileIv;

    public EditProfileFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        // Binding has to happen here, because onViewCreated writes to these fields right after.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        communicator = (FragmentCommunicator) getActivity();
        communicator.setTitle(getString(R.string.profile));
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Each field is filled only when its stored value is not blank, otherwise it stays as
        // inflated. getAppData is fetched again for every check and read.
        if (StringUtils.isNotBlank(AppPreferences.getAppData(getActivity()).getName()))
            nameEt.setText(AppPreferences.getAppData(getActivity()).getName());
        if (StringUtils.isNotBlank(AppPreferences.getAppData(getActivity()).getEmail()))
            emailEt.setText(AppPreferences.getAppData(getActivity()).getEmail());
        if (StringUtils.isNotBlank(AppPreferences.getAppData(getActivity()).getMobile()))
            mobileNumberEt.setText(AppPreferences.getAppData(getActivity()).getMobile());
        // The mobile number is display-only on this screen.
        mobileNumberEt.setEnabled(false);
    }

    @OnClick({R.id.updateProfileBtn, R.id.profileIv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.updateProfileBtn:
                updateProfile();
                break;
            case R.id.profileIv:
                // The picker is started with the activity as the caller, so its result is
                // delivered to the activity.
                Crop.pickImage(getActivity());
                break;
        }
    }

    private void updateProfile() {
        // Name is checked before email, so with both blank only the name field shows an error and
        // takes focus.
        if (StringUtils.isBlank(nameEt.getText().toString())) {
            nameEt.requestFocus();
            nameEt.setError(getString(R.string.name_is_required));
            return;
        }
        if (StringUtils.isBlank(emailEt.getText().toString())) {
            emailEt.setError(getString(R.string.email_is_required));
            emailEt.requestFocus();
            return;
        }
        // With no connection, nothing further happens and no message is shown.
        if (Connectivity.isConnected(getActivity())) {
            MyDialogs.INSTANCE.showLoader(getActivity(), getString(R.string.updating_profile));
            if (AppPreferences.getAppData(getActivity()) != null && StringUtils.isNotBlank(AppPreferences.getAppData(getActivity()).getCity())) {
                AppPreferences.getAppData(getActivity()).getCity();
            }
            if (AppPreferences.getAppData(getActivity()) != null && StringUtils.isNotBlank(AppPreferences.getAppData(getActivity()).getCountry())) {
                AppPreferences.getCountry(getActivity());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the base class; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
