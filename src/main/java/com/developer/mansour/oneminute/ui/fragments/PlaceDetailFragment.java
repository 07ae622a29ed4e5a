package com.developer.mansour.oneminute.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.responses.NearByPlace;
import com.developer.mansour.oneminute.widget.FontTextView;

/**
 * Place detail panel inside HomeActivity: shows the name and address of the NearByPlace passed
 * under "nearByPlace" in its arguments, as PlaceDetailActivity does with its extra.
 */
public class PlaceDetailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_place_detail, container, false);
        // The fragment must be created with arguments holding a NearByPlace under "nearByPlace".
        // If the arguments or the key are missing, the next lines throw a NullPointerException.
        NearByPlace nearByPlace = (NearByPlace) getArguments().getSerializable("nearByPlace");
        ((FontTextView) view.findViewById(R.id.placeNameTv)).setText(nearByPlace.getName());
        ((FontTextView) view.findViewById(R.id.placeAddressTv)).setText(nearByPlace.getVicinity());
        return view;
    }
}
