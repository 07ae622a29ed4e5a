/*
 * Shows one NearByPlace, passed in as the serializable extra "nearByPlace", on a detail screen
 * with its name, vicinity, distance and a MapView. When the map is ready it asks Routing for a
 * driving route from the stored user coordinates to the place, with this activity as listener.
 * When the map has loaded it drops a shop marker and a customer marker and fits the camera around
 * both. onRoutingSuccess then draws every returned route, fits the camera to the first route and
 * may overwrite the distance label. The order button either opens the order screen or sends the
 * user to log in.
 */
package com.developer.mansour.oneminute.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.responses.NearByPlace;
import com.developer.mansour.oneminute.ui.helper.AbstractRouting;
import com.developer.mansour.oneminute.ui.helper.Route;
import com.developer.mansour.oneminute.ui.helper.RouteException;
import com.developer.mansour.oneminute.ui.helper.Routing;
import com.developer.mansour.oneminute.ui.helper.RoutingListener;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.LocaleHelper;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontTextView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class PlaceDetailActivity extends AppCompatActivity implements RoutingListener {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private NearByPlace nearByPlace;
    /**
     * Holds this activity so the anonymous map and click callbacks can pass it as a Context.
     */
    private PlaceDetailActivity placeDetailActivity;
    private MapView mapView;
    private GoogleMap mGoogleMap;
    /**
     * Set only from the first route's points in onRoutingSuccess and then used as that method's
     * camera target.
     */
    private LatLngBounds bounds = null;

    /**
     * Collects each Polyline that onRoutingSuccess adds to the map.
     */
    private List<Polyline> mpolylineList;
    private Polyline mapPolylines;
    private PolylineOptions mPolylineOptions;
    @BindView(R.id.placeNameTv)
    FontTextView placeNameTv;
    @BindView(R.id.placeAddressTv)
    FontTextView placeAddressTv;
    @BindView(R.id.placeDistanceTv)
    FontTextView placeDistanceTv;
    @BindView(R.id.makeOrderBtn)
    FontButton makeOrderBtn;

    /**
     * Runs once the MapView has a GoogleMap; stores it in mGoogleMap, which onRoutingSuccess
     * checks before drawing.
     */
    private OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
            mGoogleMap = googleMap;

            Utils.formatMap(mGoogleMap);
            // Empties the map before the route request, so later markers and polylines are drawn
            // on a blank map.
            mGoogleMap.clear();
            // route type 2 also updates the distance label
            drawRoute(new LatLng(AppPreferences.getLatitude(placeDetailActivity), AppPreferences.getLongitude(placeDetailActivity)), new LatLng(nearByPlace.getLatitude(), nearByPlace.getLongitude()), 2, 0);
            // Markers and camera fitting wait for the loaded callback, because newLatLngBounds
            // needs the map to have been laid out.
            mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {

                    Marker placeMarker = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(nearByPlace.getLatitude(), nearByPlace.getLongitude()))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_shop_marker)));

                    Marker currentMarker = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(AppPreferences.getLatitude(placeDetailActivity), AppPreferences.getLongitude(placeDetailActivity)))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_customer_marker)));


                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    builder.include(placeMarker.getPosition());
                    builder.include(currentMarker.getPosition());
                    LatLngBounds bounds = builder.build();
                    // The second argument is padding in pixels kept clear between the two markers
                    // and the map edge.
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 94);
                    mGoogleMap.animateCamera(cu);
                }
            });
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_detail);
        placeDetailActivity = this;
        // Fills the @BindView fields, so it must run before toolbar or the labels are touched.
        ButterKnife.bind(this);
        mpolylineList = new ArrayList<>();

        // Same key that onClick uses when it forwards the place to MakeOrderActivity.
        nearByPlace = (NearByPlace) getIntent().getSerializableExtra("nearByPlace");
        toolbar.setTitle(nearByPlace.getName());
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        mapView = findViewById(R.id.placeMapView);
        // MapView needs its lifecycle calls forwarded by hand, starting with onCreate and the
        // saved state.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        try {
            // A failure here is printed and ignored, and the map request below still goes ahead.
            MapsInitializer.initialize(placeDetailActivity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        mapView.getMapAsync(mapReadyCallback);


        placeNameTv.setText(nearByPlace.getName());
        placeAddressTv.setText(nearByPlace.getVicinity());
        // The initial label uses the place's own distance text; a type 2 route later replaces it
        // with the road distance.
        if (StringUtils.isNotBlank(nearByPlace.getDistance())) {
            placeDistanceTv.setText(nearByPlace.getDistance() + " " + getString(R.string.kilometer));
        }
        // Hides the order button when the stored app data's getDriver() value is "1", ignoring
        // case.
        if (AppPreferences.getAppData(placeDetailActivity).getDriver().equalsIgnoreCase("1")) {
            makeOrderBtn.setVisibility(View.GONE);
        }


    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context through LocaleHelper before the activity uses it.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }


    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }


    /**
     * flag becomes the route type and comes back as the flag argument of onRoutingSuccess, while
     * flagPath is passed as the route colour; the API key is read from a string resource.
     */
    private void drawRoute(LatLng start, LatLng end, int flag, int flagPath) {
        Routing routing = new Routing.Builder()
                .context(placeDetailActivity)
                .key(getString(R.string.google_api_serverkey))
                .waypoints(start, end)
                .travelMode(AbstractRouting.TravelMode.DRIVING)
                .withListener(this)
                .routeType(flag)
                .routeColor(flagPath)
                .build();
        routing.execute();
    }


    /**
     * A logged-in user goes to MakeOrderActivity with the same place, and finish keeps back
     * navigation from returning here; otherwise LoginActivity opens with isFromLogin false and
     * this screen stays open.
     */
    @OnClick(R.id.makeOrderBtn)
    public void onClick() {
        if (AppPreferences.isLogin(placeDetailActivity)) {
            Intent makeOrderIntent = new Intent(placeDetailActivity, MakeOrderActivity.class);
            makeOrderIntent.putExtra("nearByPlace", nearByPlace);
            startActivity(makeOrderIntent);
            finish();
        } else {
            Intent loginIntent = new Intent(placeDetailActivity, LoginActivity.class);
            loginIntent.putExtra("isFromLogin", false);
            startActivity(loginIntent);
            Toast.makeText(placeDetailActivity, "First Login to create order.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRoutingStart() {

    }

    @Override
    public void onRoutingFailure(int flagType, RouteException e) {
        // A failed route only shows a toast, so the map keeps its markers and the label keeps the
        // place's own distance.
        Toast.makeText(placeDetailActivity, getString(R.string.no_route_available), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRoutingSuccess(int flag, List<Route> route, int shortestRouteIndex) {
        if (mGoogleMap != null) {
            for (int i = 0; i < route.size(); i++) {
                mPolylineOptions = route.get(i).getPolyOptions();
                // Only the first route fills mapPolylines and bounds; the remaining routes are
                // drawn and listed but leave the camera alone.
                if (i == 0) {
                    mapPolylines = mGoogleMap.addPolyline(mPolylineOptions);
                    mpolylineList.add(mapPolylines);
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (LatLng latLng : route.get(i).getPoints()) {
                        builder.include(latLng);
                    }
                    bounds = builder.build();
                } else {
                    Polyline polyline = mGoogleMap.addPolyline(mPolylineOptions);
                    mpolylineList.add(polyline);
                }

                // The label is rewritten once per route, so the last route's distance is what
                // shows. getDistanceValue() / 1000.0 turns metres into kilometres, for example 12345
                // gives 12.345.
                if (flag == 2) {
                    placeDistanceTv.setText(Utils.formatDecimalPlaces("" + route.get(i).getDistanceValue() / 1000.0) + getString(R.string.km));
                    Utils.infoLog("Place Route Distance and Time ", route.get(i).getDistanceText() + " : " + route.get(i).getDurationText());
                    Utils.infoLog("Place Route Distance and Time ", route.get(i).getDistanceValue() + " : " + route.get(i).getDurationValue());

                }
            }

            mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(nearByPlace.getLatitude(), nearByPlace.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_shop_marker)));
            mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(AppPreferences.getLatitude(placeDetailActivity), AppPreferences.getLongitude(placeDetailActivity)))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_customer_marker)));
            // Uses a tighter 40-pixel padding than the marker-only fit, around the first route's
            // points.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 40);
            mGoogleMap.animateCamera(cu);
        }
    }

    @Override
    public void onRoutingCancelled() {

    }
}
