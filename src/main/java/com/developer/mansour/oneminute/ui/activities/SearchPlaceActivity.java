/*
 * Lets the user search for places by text and lists the matches, with an order action on each row.
 * The keyboard search action and the search button both call getFoursquarePlaces, and only when
 * the field is not blank. That method sends the query with the saved language and
 * latitude/longitude to a Foursquare venue search through RestClient. Its callback refills the
 * nearByPlaces list the adapter was built on and notifies the adapter. Tapping a row's order
 * action opens MakeOrderActivity when the user is logged in, otherwise LoginActivity.
 */
package com.developer.mansour.oneminute.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.foursquare.FourSquarePlace;
import com.developer.mansour.oneminute.communication.responses.NearByDriver;
import com.developer.mansour.oneminute.communication.responses.NearByPlace;
import com.developer.mansour.oneminute.communication.responses.PlaceLocation;
import com.developer.mansour.oneminute.ui.adapters.SearchPlacesAdapter;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.utils.LocaleHelper;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.FontEditText;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchPlaceActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.searchEt)
    FontEditText searchEt;
    @BindView(R.id.nearByList)
    RecyclerView recyclerView;
    @BindView(R.id.loader)
    ProgressBar loader;
    @BindView(R.id.activity_near_by_place)
    LinearLayout activityNearByPlace;
    @BindView(R.id.searchBtn)
    ImageView searchBtn;

    /**
     * Set to this activity in onCreate and used as the Context inside listeners and callbacks, so
     * nothing may use it before onCreate runs.
     */
    private SearchPlaceActivity searchPlaceActivity;


    /**
     * The adapter holds this same list object, so the search callback clears and refills it in
     * place rather than assigning a new list.
     */
    private ArrayList<NearByPlace> nearByPlaces;
    private SearchPlacesAdapter placesAdapter;
    private ArrayList<FourSquarePlace> fourSquarePlaces;
    /**
     * Holds the most recent enqueued search call and is overwritten by each new search.
     */
    Call<FourSquarePlace> fourSquareCall;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_place);
        searchPlaceActivity = SearchPlaceActivity.this;
        // Binding must follow setContentView so the views exist. Every @BindView field stays null
        // until this call.
        ButterKnife.bind(searchPlaceActivity);


        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The keyboard is hidden before leaving so it does not stay open over the previous
                // screen.
                Utils.hideSoftKeyboard(searchPlaceActivity, searchEt);
                onBackPressed();
            }
        });

        // Must be created before the adapter below, which is handed this list.
        nearByPlaces = new ArrayList<>();


        placesAdapter = new SearchPlacesAdapter(nearByPlaces, new SearchPlacesAdapter.OrderClickListener() {
            @Override
            public void onOrderClick(NearByPlace nearByPlace) {

                if (AppPreferences.isLogin(searchPlaceActivity)) {

                    Intent makeOrderIntent = new Intent(searchPlaceActivity, MakeOrderActivity.class);
                    makeOrderIntent.putExtra("nearByPlace", nearByPlace);
                    // MakeOrderActivity receives both extras, here with an empty NearByDriver next
                    // to the chosen place.
                    makeOrderIntent.putExtra("nearByDriver", new NearByDriver());
                    startActivity(makeOrderIntent);

                } else {

                    Toast.makeText(searchPlaceActivity, "First Login to create order.", Toast.LENGTH_LONG).show();
                    Intent loginIntent = new Intent(searchPlaceActivity, LoginActivity.class);
                    // The login screen is opened with isFromLogin set to false.
                    loginIntent.putExtra("isFromLogin", false);
                    startActivity(loginIntent);
                }


            }
        }, new SearchPlacesAdapter.OnPlaceItemClickListener() {
            // Plain row taps do nothing on this screen; only the order action reacts.
            @Override
            public void onPlaceItemClick(NearByPlace nearByPlace) {
            }
        }, searchPlaceActivity);

        recyclerView.setLayoutManager(new LinearLayoutManager(searchPlaceActivity));
        recyclerView.setAdapter(placesAdapter);


        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled. It returns true, consuming the action
                // even when the text is blank; any other action returns false so default handling
                // continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Do something on search pressed

                    if (StringUtils.isNotBlank(searchEt.getText().toString())) {
                        getFoursquarePlaces(searchEt.getText().toString());
                        Utils.hideSoftKeyboard(searchPlaceActivity, searchEt);
                    }
                    return true;
                }
                return false;
            }
        });


    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by LocaleHelper so resources load in the app's chosen
        // language.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Clears the field at once, so the query must be read before this call. The loader only hides
     * in a callback. When there is no connection the user is told so, and the query and the list
     * stay as they were.
     */
    private void getFoursquarePlaces(String searchQuery) {
        if (!Connectivity.isConnected(searchPlaceActivity, true)) {
            return;
        }
        searchEt.setText("");
        fourSquarePlaces = new ArrayList<>();

        loader.setVisibility(View.VISIBLE);

        if (Connectivity.isConnected(searchPlaceActivity)) {

            // The location argument is built as "lat,lng" from stored preferences; for example,
            // 30.05 and 31.23 give "30.05,31.23". The user's query is the last argument.
            fourSquareCall = RestClient.getFourSquareApiClient().getFourSquarePlaces("YOUR_FOURSQUARE_CLIENT_ID", "YOUR_FOURSQUARE_CLIENT_SECRET", "20170509", "checkin", AppPreferences.getLanguage(searchPlaceActivity), AppPreferences.getLatitude(searchPlaceActivity) + "," + AppPreferences.getLongitude(searchPlaceActivity), "20", "40000", searchQuery);
            fourSquareCall.enqueue(new Callback<FourSquarePlace>() {
                @Override
                public void onResponse(Call<FourSquarePlace> call, Response<FourSquarePlace> response) {
                    // The loader is hidden on every response, before the result is checked.
                    loader.setVisibility(View.GONE);

                    // Results are shown only when the HTTP call succeeded, the meta code equals
                    // "200" ignoring case, and at least one venue came back. Otherwise a toast is
                    // shown and the previous list stays on screen.
                    if (response.isSuccessful() && response.body().getMeta().getCode().equalsIgnoreCase("200")
                            && response.body().getResponse().getVenues().size() > 0) {

                        // Rows from the previous search are dropped here. This is reached only
                        // when venues exist, so an empty result never blanks the list.
                        nearByPlaces.clear();
                        for (int j = 0; j < response.body().getResponse().getVenues().size(); j++) {
                            NearByPlace nearByPlace = new NearByPlace();
                            // Latitude and longitude arrive as strings and are parsed to doubles;
                            // a non-numeric value would make parseDouble throw.
                            nearByPlace.setPlaceLocation(new PlaceLocation(Double.parseDouble(response.body().getResponse().getVenues().get(j).getLocation().getLat()), Double.parseDouble(response.body().getResponse().getVenues().get(j).getLocation().getLng())));
                            nearByPlace.setName(response.body().getResponse().getVenues().get(j).getName());
                            // The vicinity text is the address and the city joined by one space.
                            nearByPlace.setVicinity(response.body().getResponse().getVenues().get(j).getLocation().getAddress() + " " + response.body().getResponse().getVenues().get(j).getLocation().getCity());
                            if (response.body().getResponse().getVenues().get(j).getCategories().size() > 0) {
                                // The icon URL is the first category's prefix, then "bg_64", then
                                // its suffix.
                                nearByPlace.setIcon(response.body().getResponse().getVenues().get(j).getCategories().get(0).getIcon().getPrefix() + "bg_64" + response.body().getResponse().getVenues().get(j).getCategories().get(0).getIcon().getSuffix());
                            } else {
                                // A venue with no category gets a fixed generic icon.
                                nearByPlace.setIcon("http://maps.gstatic.com/mapfiles/place_api/icons/generic_business-71.png");
                            }
                            // distance comes in meters, shown in kilometers
                            nearByPlace.setDistance(Utils.formatDecimalPlaces("" + (Double.parseDouble(response.body().getResponse().getVenues().get(j).getLocation().getDistance()) / 1000)));

                            nearByPlaces.add(nearByPlace);
                        }

                        // The adapter is set again and then notified, so the RecyclerView redraws
                        // from the refilled list.
                        recyclerView.setAdapter(placesAdapter);
                        placesAdapter.notifyDataSetChanged();

                    } else {
                        Toast.makeText(searchPlaceActivity, "No Results found.", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<FourSquarePlace> call, Throwable t) {
                    // On failure the loader is hidden and a generic error is shown, while the list
                    // keeps its previous rows.
                    loader.setVisibility(View.GONE);
                    Toast.makeText(searchPlaceActivity, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @OnClick(R.id.searchBtn)
    public void onClick() {

        // This applies the same blank check as the keyboard search action, so whitespace-only
        // input sends no request.
        if (StringUtils.isNotBlank(searchEt.getText().toString())) {
            getFoursquarePlaces(searchEt.getText().toString());
            Utils.hideSoftKeyboard(searchPlaceActivity, searchEt);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The keyboard is hidden as the screen is destroyed, for exits that do not go through the
        // toolbar's back button.
        Utils.hideSoftKeyboard(searchPlaceActivity, searchEt);
    }
}
