/*
 * Shows a list of places around the user's saved location and lets the user pick one, returning it
 * as the activity result. On creation it builds a Google API client tied to the activity, wires
 * the views, and asks the Google Places nearby search for shop and food types around the stored
 * latitude and longitude. A text search, from the keyboard's search action or the search button,
 * queries Foursquare venues around the same point instead. Both responses are mapped into the
 * shared nearByPlaces list that PlacesAdapter displays, so each successful search replaces what is
 * shown.
 */
package com.developer.mansour.oneminute.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.foursquare.FourSquarePlace;
import com.developer.mansour.oneminute.communication.responses.NearByPlace;
import com.developer.mansour.oneminute.communication.responses.NearByPlaces;
import com.developer.mansour.oneminute.communication.responses.PlaceLocation;
import com.developer.mansour.oneminute.ui.adapters.PlacesAdapter;
import com.developer.mansour.oneminute.ui.helper.PlaceAutocompleteAdapter;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.utils.LocaleHelper;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.FontEditText;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.Places;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NearByPlaceActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    protected GoogleApiClient mGoogleApiClient;
    private ProgressBar progressBar, searchPlaceLoader;
    private RecyclerView recyclerView;
    private NearByPlaceActivity mCurrentActivity;
    private Toolbar toolbar;
    private ArrayList<NearByPlace> nearByPlaces;
    private ArrayList<FourSquarePlace> fourSquarePlaces;
    private PlacesAdapter placesAdapter;
    private FontEditText searchEt;
    private PlaceAutocompleteAdapter adapter;
    private Place place = null;
    Call<NearByPlaces> placesCall;
    Call<FourSquarePlace> fourSquareCall;
    ImageView searchBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_by_place);
        mCurrentActivity = this;
        // enableAutoManage with client id 0 ties connect and disconnect to this activity's
        // lifecycle and reports connection failures to this activity's onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(mCurrentActivity)
                .enableAutoManage(mCurrentActivity, 0, mCurrentActivity)
                .addApi(Places.GEO_DATA_API)
                .build();
        initViews();
        // The first list comes from the coordinates saved in preferences, not from a live location
        // fix.
        getNearByPlaces(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity));
    }

    /**
     * Connection failures of the auto-managed client arrive here and are ignored, so the screen
     * keeps working from the REST calls alone.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is passed through LocaleHelper before the activity uses it, so
        // resources and strings are resolved from the returned context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        searchEt = findViewById(R.id.searchEt);
        searchBtn = findViewById(R.id.searchBtn);
        // searchPlaceLoader and progressBar are looked up by the same id, so both loaders toggle
        // the same view.
        searchPlaceLoader = findViewById(R.id.loader);
        toolbar.setTitle(getString(R.string.select_shop));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = findViewById(R.id.nearByList);
        progressBar = findViewById(R.id.loader);
        nearByPlaces = new ArrayList<>();
        // The adapter holds the same nearByPlaces list object that both searches clear and refill,
        // which is why they only need notifyDataSetChanged afterwards rather than a new adapter.
        placesAdapter = new PlacesAdapter(nearByPlaces, 0, 0, null, new PlacesAdapter.OnPlaceItemClickListener() {
            @Override
            public void onPlaceItemClick(NearByPlace place) {
                // A tap returns the place only for a logged-in user; otherwise it does nothing and
                // the activity stays open.
                if (AppPreferences.isLogin(mCurrentActivity)) {
                    Intent intent = new Intent();
                    // The caller reads the chosen place from the "nearByPlace" extra of the result
                    // intent.
                    intent.putExtra("nearByPlace", place);
                    setResult(RESULT_OK, intent);
                    finish();
                }


            }
        }, mCurrentActivity);

        recyclerView.setLayoutManager(new LinearLayoutManager(mCurrentActivity));
        recyclerView.setAdapter(placesAdapter);


        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action is consumed. It returns true even for blank text so the
                // editor does not run its default action, and other actions return false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (StringUtils.isNotBlank(searchEt.getText().toString())) {
                        getFoursquarePlaces(searchEt.getText().toString());
                        Utils.hideSoftKeyboard(mCurrentActivity, searchEt);
                    }
                    return true;
                }
                return false;
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchClick();
            }
        });

    }


    private void getNearByPlaces(final double lat, final double lon) {
        // When offline, nothing is requested and the list stays empty.
        if (Connectivity.isConnected(mCurrentActivity)) {
            progressBar.setVisibility(View.VISIBLE);

            // The types are joined with "|" and the location is built as "lat,lon", e.g. 30.05 and
            // 31.23 give "30.05,31.23"; 5000 is the search radius and the language comes from
            // preferences.
            placesCall = RestClient.getGooglePlaceApiClient().getNearbyPlaces(getString(R.string.google_api_serverkey), "restaurant|food|bakery|cafe|electronics_store|department_store|shopping_mall|grocery_or_supermarket", lat + "," + lon, 5000, AppPreferences.getLanguage(mCurrentActivity), "");
            placesCall.enqueue(new Callback<NearByPlaces>() {
                @Override
                public void onResponse(Call<NearByPlaces> call, Response<NearByPlaces> response) {
                    // The list is rebuilt only when the HTTP call succeeded, the body status
                    // equals "OK" ignoring case, and there is at least one result.
                    if (response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("OK") && response.body().getResults().size() > 0) {
                        // Clearing first makes the new results replace the old list rather than
                        // append to it.
                        nearByPlaces.clear();
                        for (int i = 0; i < response.body().getResults().size(); i++) {
                            NearByPlace nearByPlace = new NearByPlace();
                            // Only the coordinates, name, vicinity and icon of each result are
                            // copied into a new NearByPlace; the distance is left unset here.
                            nearByPlace.setPlaceLocation(new PlaceLocation(response.body().getResults().get(i).getGeometry().getPlaceLocation().getLat(), response.body().getResults().get(i).getGeometry().getPlaceLocation().getLng()));
                            nearByPlace.setName(response.body().getResults().get(i).getName());
                            nearByPlace.setVicinity(response.body().getResults().get(i).getVicinity());
                            nearByPlace.setIcon(response.body().getResults().get(i).getIcon());

                            nearByPlaces.add(nearByPlace);

                        }
                        recyclerView.setAdapter(placesAdapter);
                        placesAdapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);
                    } else {
                        // The toast shows the API status string when a body was parsed, otherwise
                        // a generic error.
                        Toast.makeText(mCurrentActivity, response.body() != null ? response.body().getStatus() : getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<NearByPlaces> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(mCurrentActivity, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    private void getFoursquarePlaces(final String q) {
        // The field is emptied before the request, so the query survives only in q.
        searchEt.setText("");
        fourSquarePlaces = new ArrayList<>();
        // The loader is made visible before the connectivity check.
        searchPlaceLoader.setVisibility(View.VISIBLE);
        if (Connectivity.isConnected(mCurrentActivity)) {

            // The search is centred on the same saved coordinates as the nearby list, in "lat,lon"
            // form, with q as the search text.
            fourSquareCall = RestClient.getFourSquareApiClient().getFourSquarePlaces("YOUR_FOURSQUARE_CLIENT_ID", "YOUR_FOURSQUARE_CLIENT_SECRET", "20170509", "checkin", AppPreferences.getLanguage(mCurrentActivity), AppPreferences.getLatitude(mCurrentActivity) + "," + AppPreferences.getLongitude(mCurrentActivity), "30", "10000", q);
            fourSquareCall.enqueue(new Callback<FourSquarePlace>() {
                @Override
                public void onResponse(Call<FourSquarePlace> call, Response<FourSquarePlace> response) {
                    searchPlaceLoader.setVisibility(View.GONE);
                    // The meta code is compared as the string "200"; any failed check falls
                    // through to the no-result toast.
                    if (response.isSuccessful() && response.body().getMeta().getCode().equalsIgnoreCase("200") && response.body().getResponse().getVenues().size() > 0) {
                        nearByPlaces.clear();
                        for (int i = 0; i < response.body().getResponse().getVenues().size(); i++) {
                            NearByPlace nearByPlace = new NearByPlace();
                            // Venue coordinates arrive as strings and are parsed with
                            // Double.parseDouble, which throws NumberFormatException on text that
                            // is not a number.
                            nearByPlace.setPlaceLocation(new PlaceLocation(Double.parseDouble(response.body().getResponse().getVenues().get(i).getLocation().getLat()), Double.parseDouble(response.body().getResponse().getVenues().get(i).getLocation().getLng())));
                            nearByPlace.setName(response.body().getResponse().getVenues().get(i).getName());

                            // Address and city are joined with one space to fill the same vicinity
                            // field the Google results use.
                            nearByPlace.setVicinity(response.body().getResponse().getVenues().get(i).getLocation().getAddress() + " " + response.body().getResponse().getVenues().get(i).getLocation().getCity());
                            if (response.body().getResponse().getVenues().get(i).getCategories().size() > 0) {
                                // The icon URL is the first category's prefix, then "bg_64", then
                                // its suffix; for example prefix "p/" and suffix ".png" give
                                // "p/bg_64.png".
                                nearByPlace.setIcon(response.body().getResponse().getVenues().get(i).getCategories().get(0).getIcon().getPrefix() + "bg_64" + response.body().getResponse().getVenues().get(i).getCategories().get(0).getIcon().getSuffix());
                            } else {
                                // Venues without categories get a fixed generic icon so every row
                                // has an image.
                                nearByPlace.setIcon("http://maps.gstatic.com/mapfiles/place_api/icons/generic_business-71.png");
                            }

                            // The distance string is divided by 1000 to get kilometres, for
                            // example "1534" becomes 1.534, then it is formatted by
                            // Utils.formatDecimalPlaces and the localized kilometre label is
                            // appended.
                            nearByPlace.setDistance(Utils.formatDecimalPlaces(Double.parseDouble(response.body().getResponse().getVenues().get(i).getLocation().getDistance()) / 1000 + "") + getString(R.string.kilometer));
                            nearByPlaces.add(nearByPlace);


                        }
                        recyclerView.setAdapter(placesAdapter);
                        placesAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(mCurrentActivity, getString(R.string.no_result_found), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<FourSquarePlace> call, Throwable t) {
                    searchPlaceLoader.setVisibility(View.GONE);
                    Toast.makeText(mCurrentActivity, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();

                }
            });
        }

    }

    public void onSearchClick() {
        // Same guard as the keyboard path: blank or whitespace-only text starts no search and
        // leaves the keyboard open.
        if (StringUtils.isNotBlank(searchEt.getText().toString())) {
            getFoursquarePlaces(searchEt.getText().toString());
            Utils.hideSoftKeyboard(mCurrentActivity, searchEt);
        }
    }

}
