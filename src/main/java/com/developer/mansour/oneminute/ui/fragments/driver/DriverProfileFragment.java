/*
 * Shows the driver profile layout and, once the activity exists, sets the host's title to a fixed
 * text.
 */
package com.developer.mansour.oneminute.ui.fragments.driver;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.ui.helper.FragmentCommunicator;

public class DriverProfileFragment extends Fragment {
    FragmentCommunicator communicator;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_driver_profile, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host is cast to FragmentCommunicator without a check, so an activity that does not
        // implement it throws a ClassCastException here.
        communicator= (FragmentCommunicator) getActivity();
        communicator.setTitle("NearByDriver Profile");


    }
}
