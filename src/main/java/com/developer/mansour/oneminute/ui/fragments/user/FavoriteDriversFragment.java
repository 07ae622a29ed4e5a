/*
 * Lists the user's favourite drivers and opens a driver's profile when a row is tapped.
 * onViewCreated builds one adapter over the nearByDrivers list, and each onResume empties that
 * list and asks RestClient for the favourites of the user id kept in AppPreferences. The callback
 * refills the same list and notifies the adapter, or shows the empty-state text and any server
 * message. Because the adapter and the callback share that one list object, it is cleared and
 * filled in place and never replaced. The host activity must implement FragmentCommunicator, which
 * sets the title.
 */
package com.developer.mansour.oneminute.ui.fragments.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.NearByDriver;
import com.developer.mansour.oneminute.communication.responses.NearByDriverResponse;
import com.developer.mansour.oneminute.ui.activities.DriverProfileActivity;
import com.developer.mansour.oneminute.ui.adapters.DriversAdapter;
import com.developer.mansour.oneminute.ui.helper.FragmentCommunicator;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.widget.FontTextView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavoriteDriversFragment extends Fragment {
    @BindView(R.id.driverRecycler)
    RecyclerView recyclerView;
    @BindView(R.id.loader)
    ProgressBar progressBar;
    @BindView(R.id.noOrderTv)
    FontTextView noDriverTv;
    /**
     * This list is handed to the adapter once and then changed in place, so the adapter keeps
     * seeing the same object.
     */
    private ArrayList<NearByDriver> nearByDrivers;
    private DriversAdapter driversAdapter;
    Call<NearByDriverResponse> driversCall;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite_drivers, container, false);
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nearByDrivers = new ArrayList<>();
        // The first listener's callback is empty, so taps act only through the list-item listener;
        // the final false is passed straight to the adapter.
        driversAdapter = new DriversAdapter(getActivity(), nearByDrivers, new DriversAdapter.ItemClickListener() {
            @Override
            public void onItemClick(NearByDriver driver) {

            }
        }, new DriversAdapter.ListItemClickListener() {
            @Override
            public void onListItemClick(NearByDriver driver) {
                // Every driver in this list is a favourite, so the flag is set before the driver
                // goes to the profile screen as an intent extra, which needs NearByDriver to be
                // Serializable or Parcelable.
                driver.setFav(true);
                Intent intent = new Intent(getActivity(), DriverProfileActivity.class);
                intent.putExtra("driver", driver);
                startActivity(intent);
            }
        }, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(driversAdapter);
    }

    FragmentCommunicator communicator;

    @Override
    public void onResume() {
        super.onResume();


        // The list is fetched again each time the fragment comes back into view, for example after
        // the profile screen closes.
        getFavoriteDrivers();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        communicator = (FragmentCommunicator) getActivity();
        communicator.setTitle(getString(R.string.favorite_drivers));
    }


    private void getFavoriteDrivers() {
        // The list is emptied and the adapter notified before the connection check, so with no
        // connection the list stays blank and neither the spinner nor the empty text appears.
        nearByDrivers.clear();
        recyclerView.setAdapter(driversAdapter);
        driversAdapter.notifyDataSetChanged();
        if (Connectivity.isConnected(getActivity())) {
            progressBar.setVisibility(View.VISIBLE);
            // driversCall is overwritten on each resume; an earlier call still in flight is not
            // cancelled, and its answer is dropped once the user has left the screen.
            driversCall = RestClient.getClient().getFavoriteDrivers(AppPreferences.getAppData(getActivity()).getUserId());
            driversCall.enqueue(new Callback<NearByDriverResponse>() {
                @Override
                public void onResponse(Call<NearByDriverResponse> call, Response<NearByDriverResponse> response) {
                    // Once the fragment is detached getActivity returns null, and the answer is
                    // dropped without touching the views.
                    if (getActivity() == null) return;
                    noDriverTv.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    // A status of 1 with an empty data list counts as no favourites and shows the
                    // empty text.
                    if (response.isSuccessful() && response.body().getStatus() == 1 && response.body().getData().size() > 0) {
                        // Clearing again here keeps a second answer from appending its drivers to
                        // those of an earlier one.
                        nearByDrivers.clear();
                        nearByDrivers.addAll(response.body().getData());
                        recyclerView.setAdapter(driversAdapter);
                        driversAdapter.notifyDataSetChanged();
                    } else {
                        noDriverTv.setVisibility(View.VISIBLE);
                        // error responses carry no body
                        if (response.body() != null) {
                            Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<NearByDriverResponse> call, Throwable t) {
                    if (getActivity() == null) return;
                    // On failure the empty text stays hidden; only the spinner is hidden and a
                    // generic error is shown.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
