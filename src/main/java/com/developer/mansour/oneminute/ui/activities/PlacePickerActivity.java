/*
 * Lets the user choose a delivery location by moving a map: after every camera move the camera
 * centre is reverse-geocoded on a background task. The task shows the address in a label and
 * stores the address with its coordinates as the activity's RESULT_OK result. The Done menu item
 * finishes the activity and returns whichever result was set last. All map setup, including the
 * camera listener, depends on a location permission being granted; without one the map stays idle
 * and no address is looked up. The map opens on the stored user coordinates.
 */
package com.developer.mansour.oneminute.ui.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.LocaleHelper;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.FontTextView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class PlacePickerActivity extends AppCompatActivity implements GoogleMap.OnCameraChangeListener {


    private Toolbar toolbar;
    private MapView mapView;
    private PlacePickerActivity mCurrentActivity;
    private FontTextView locationAddressTv;
    /**
     * Set in onMapReady; every camera callback comes through this map.
     */
    private GoogleMap mGoogleMap;

    private OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback() {
        @SuppressLint("MissingPermission")
        @Override
        public void onMapReady(GoogleMap googleMap) {
            mGoogleMap = googleMap;
            // With neither fine nor coarse location granted the callback returns here, so no
            // camera listener is registered and no address is ever produced.
            if (ActivityCompat.checkSelfPermission(PlacePickerActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(PlacePickerActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mGoogleMap.setMyLocationEnabled(true);
            mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
            mGoogleMap.getUiSettings().setCompassEnabled(true);
            mGoogleMap.getUiSettings().setRotateGesturesEnabled(true);
            mGoogleMap.getUiSettings().setZoomGesturesEnabled(true);

            // mCurrentActivity implements OnCameraChangeListener, so onCameraChange below receives
            // every camera move, including the initial animation.
            mGoogleMap.setOnCameraChangeListener(mCurrentActivity);

            // Starts at the stored coordinates at zoom 16, and that animation triggers the first
            // address lookup.
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity)), 16.0f));


            mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {

                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity = this;
        setContentView(R.layout.activity_place_picker);
        toolbar = findViewById(R.id.toolbar);
        locationAddressTv = findViewById(R.id.locationPickerTv);
        toolbar.setTitle(getString(R.string.delivery_location));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        mapView = findViewById(R.id.locationMapView);
        mapView.onCreate(savedInstanceState);
        // Resumes the map at once instead of waiting for onResume.
        mapView.onResume();
        try {
            // A failure is printed and ignored, and getMapAsync still runs.
            MapsInitializer.initialize(getApplicationContext());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        mapView.getMapAsync(mapReadyCallback);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    public void onResume() {
        // Forwards resume to the MapView before the activity's own super call.
        mapView.onResume();
        super.onResume();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Forwards the low-memory signal so the MapView can release its own resources.
        mapView.onLowMemory();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Each camera change starts a new geocode. They run one after another, so the last one
        // sets the label and the result for the final camera centre.
        new GetLocationAddress(cameraPosition.target.latitude, cameraPosition.target.longitude).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated into the toolbar and its clicks are handled by the toolbar's
        // listener, not onOptionsItemSelected.
        toolbar.inflateMenu(R.menu.place_picker_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.doneBtn:

                        // The caller receives the last setResult from a finished lookup, or the
                        // default RESULT_CANCELED if no lookup found an address.
                        finish();
                        return true;
                    default:
                        return false;
                }
            }
        });
        return true;
    }

    /**
     * Reverse-geocodes one coordinate pair passed to the constructor; the execute parameters are
     * not read.
     */
    private class GetLocationAddress extends AsyncTask<String, Void, String> {
        private StringBuilder addressBuilder;
        private double latitude;
        private double longitude;

        public GetLocationAddress(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {
            List<Address> addressList;
            Geocoder geocoder;
            geocoder = new Geocoder(mCurrentActivity, Locale.getDefault());
            // A fresh builder for each run, returned even when empty, so a failed or empty lookup
            // blanks the label.
            addressBuilder = new StringBuilder();

            try {
                // Asks for at most one address for the camera centre.
                addressList = geocoder.getFromLocation(latitude, longitude, 1);
                if (Geocoder.isPresent()) {
                    if (addressList != null && addressList.size() > 0) {
                        Address address = addressList.get(0);

                        String addressLocality = address.getLocality();
                        String addressCountry = address.getCountryName();
                        String addressCountryCode = address.getCountryCode();
                        String addressPinCode = address.getPostalCode();

                        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                            addressBuilder.append(address.getAddressLine(i) + " ");
                        }
                        Utils.infoLog("Location Address", address.toString());
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("address", addressBuilder.toString());
                        // The result carries the geocoded address's own coordinates, which can
                        // differ from the camera centre that was looked up.
                        returnIntent.putExtra("lat", address.getLatitude());
                        returnIntent.putExtra("lng", address.getLongitude());
                        setResult(Activity.RESULT_OK, returnIntent);


                    }
                }

            } catch (IOException e) {
                // An IOException, such as a geocoder without network, is printed and the empty
                // text is returned.
                e.printStackTrace();
            }
            return addressBuilder.toString();
        }

        @Override
        protected void onPostExecute(String address) {
            // Runs on the UI thread, so the label can be set here with the text returned from
            // doInBackground.
            locationAddressTv.setText(address);
        }
    }
}
