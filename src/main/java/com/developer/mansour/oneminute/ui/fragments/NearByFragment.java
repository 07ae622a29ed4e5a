/*
 * Shows nearby places in category tabs and, for accounts whose user type is "USER_DRIVER", a
 * driver status panel backed by REST calls. onCreateView registers with EventBus, binds the
 * ButterKnife views and, for drivers, fetches the driver home data. onViewCreated then wires the
 * notification switch and the verify button and builds the tabs through createTabs, whose
 * CategoryFragmentAdapter supplies one CategoryFragment per PlaceCategory. The isAvailable flag is
 * shared: getDriverDetails seeds it from the server, and changeStatus sends the opposite value and
 * flips it on success. Place results are sorted into per-kind lists by sortPlaces and then merged
 * into nearByPlaces in a fixed order.
 */
package com.developer.mansour.oneminute.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.CommonResponse;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.DriverHomeResponse;
import com.developer.mansour.oneminute.communication.responses.NearByDriver;
import com.developer.mansour.oneminute.communication.responses.NearByDriverResponse;
import com.developer.mansour.oneminute.communication.responses.NearByPlace;
import com.developer.mansour.oneminute.communication.responses.NearByPlaces;
import com.developer.mansour.oneminute.communication.responses.PlaceLocation;
import com.developer.mansour.oneminute.communication.responses.Result;
import com.developer.mansour.oneminute.events.VerificationStatusChanged;
import com.developer.mansour.oneminute.ui.activities.DriverVerificationActivity;
import com.developer.mansour.oneminute.ui.activities.HomeActivity;
import com.developer.mansour.oneminute.ui.activities.MakeOrderActivity;
import com.developer.mansour.oneminute.ui.adapters.DriversAdapter;
import com.developer.mansour.oneminute.ui.adapters.PlacesAdapter;
import com.developer.mansour.oneminute.ui.helper.FragmentCommunicator;
import com.developer.mansour.oneminute.ui.models.PlaceCategory;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontTextView;
import com.developer.mansour.oneminute.widget.MyDialogs;
import com.google.android.gms.location.places.Place;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment hosting the category pager, the driver online/offline controls, the verification panel
 * and the near-by places and drivers requests.
 */
@SuppressWarnings("ALL")
public class NearByFragment extends Fragment {
    /**
     * Request code that onActivityResult compares against; it is static and not final, so it is
     * shared by every instance of this fragment.
     */
    private static int PLACE_PICKER_REQUEST = 980;
    /**
     * Holds one CategoryFragment page per entry in categories; tabLayout below is linked to it in
     * createTabs.
     */
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    /**
     * Backing list for driversAdapter; getNearByDrivers clears it and refills it from the server
     * response.
     */
    private ArrayList<NearByDriver> nearByDrivers;
    private DriversAdapter driversAdapter;
    private PlacesAdapter placesAdapter;
    /**
     * Combined list that sortPlaces rebuilds by concatenating the per-kind buckets below.
     */
    private ArrayList<NearByPlace> nearByPlaces;
    /**
     * Per-kind buckets that sortPlaces appends each classified place into before copying them into
     * nearByPlaces.
     */
    private ArrayList<NearByPlace> resturants;
    private ArrayList<NearByPlace> bakeries;
    private ArrayList<NearByPlace> cafes;
    private ArrayList<NearByPlace> malls;
    private ArrayList<NearByPlace> stores;
    private ArrayList<NearByPlace> pharmacies;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    /**
     * Set in onActivityCreated only when the host is HomeActivity; it stays null under any other
     * host.
     */
    private FragmentCommunicator communicator;
    private Place orderPlace;
    /**
     * Sent unchanged as the "nearByDriver" extra by launchMakeOrderActivity.
     */
    private NearByDriver nearByDriver;
    @BindView(R.id.nearByNotificationSwitch)
    SwitchCompat nearByNotificationSwitch;
    @BindView(R.id.driverStatusLayout)
    LinearLayout driverStatusLayout;
    @BindView(R.id.statusTv)
    FontButton statusTv;
    @BindView(R.id.progress)
    View progress;
    @BindView(R.id.statusText)
    FontTextView statusText;
    /**
     * These three verification views are looked up by id in onViewCreated rather than bound by
     * ButterKnife.
     */
    private LinearLayout verificationErroLayout;
    private FontTextView verifyBtn;
    private FontTextView verificationTv;
    private boolean isPlacesVisible = true;
    /**
     * Paging token for the places request; an empty string means there is no further page, and
     * every failed or tokenless response resets it to empty.
     */
    private String pageToken = "";
    /**
     * True while a places request is in flight; both the response and the failure callbacks set it
     * back to false.
     */
    private boolean isLoading = true;
    /**
     * Hold the most recently enqueued places and drivers calls, which are reassigned on every
     * request.
     */
    Call<NearByPlaces> placesCall;
    Call<NearByDriverResponse> driversCall;
    /**
     * Filled by createTabs; the adapter takes its page count, titles and page arguments from this
     * list, so it must be filled before the adapter is set.
     */
    private List<PlaceCategory> categories = new ArrayList<>();
    @BindView(R.id.driver_layout)
    LinearLayout driver_layout;
    /**
     * True means the driver is online; changeStatus uses it to decide which value to send and
     * flips it only after the server confirms.
     */
    boolean isAvailable = true;
    private CategoryFragmentAdapter fragmentAdapter;
    @BindView(R.id.driverStatusTv)
    FontTextView driverStatusTv;

    /**
     * Inflates the layout, registers for EventBus events (undone in onDestroyView) and, for driver
     * accounts only, starts the driver home request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_near_by, container, false);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this, view);
        // The user type comparison ignores case; only the driver branch issues getDriverDetails,
        // which makes driver_layout visible after a successful response.
        if (AppPreferences.getUserType(getActivity()).equalsIgnoreCase("USER_DRIVER")) {
            driver_layout.setVisibility(View.GONE);
            getDriverDetails();
        } else {
            driver_layout.setVisibility(View.GONE);
        }
        // Each tap asks the server to toggle between online and offline; see changeStatus.
        statusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeStatus();
            }
        });
        return view;
    }

    /**
     * Loads the driver's online state and shows the driver panel. With no connection it returns
     * without any message, and the panel stays hidden.
     */
    private void getDriverDetails() {
        if (Connectivity.isConnected(getActivity())) {
            RestClient.getClientV2().getDriverHome(AppPreferences.getAppData(getActivity()).getUserId(), AppPreferences.getApiKey(getActivity())).enqueue(new Callback<DriverHomeResponse>() {
                @Override
                public void onResponse(Call<DriverHomeResponse> call, Response<DriverHomeResponse> response) {
                    // Success needs both an HTTP success code and a status of 1 in the body.
                    if (response.isSuccessful() && response.body().getStatus() == 1) {
                        DriverHomeResponse.DriverHomeData data = response.body().getData();
                        progress.setVisibility(View.GONE);
                        // Only the exact string "1" counts as online; any other value leaves the
                        // button in its layout styling and marks the driver offline.
                        if (data.getIsOnline().equals("1")) {
                            statusTv.setBackgroundResource(R.drawable.green_round_corner_bg);
                            statusTv.setText(R.string.go_online);
                            statusText.setText(R.string.you_are_online_now_receive_any_delivery_request);
                            isAvailable = true;
                        } else {
                            isAvailable = false;
                        }
                        // The panel becomes visible only on this success path, so a failed request
                        // keeps it hidden.
                        driver_layout.setVisibility(View.VISIBLE);

                    } else {
                        // Hides the spinner on a rejected response as well, so it does not stay on
                        // screen.
                        Toast.makeText(getActivity(), "Error occurred", Toast.LENGTH_SHORT).show();
                        progress.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<DriverHomeResponse> call, Throwable t) {
                    progress.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "Server error, please try again", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Sends the opposite of the current state: when isAvailable is true it sends "0", and when
     * false it sends "1". The latitude and longitude come from stored preferences, not from a
     * fresh fix.
     */
    private void changeStatus() {
        if (Connectivity.isConnected(getActivity())) {
            // The spinner is shown here and hidden by both callbacks once the view still exists.
            progress.setVisibility(View.VISIBLE);
            Call<CommonResponse> call;
            if (isAvailable) {
                call = RestClient.getClientV2().changeDriverStatus(AppPreferences.getApiKey(getActivity()), AppPreferences.getAppData(getActivity()).getUserId(),
                        String.valueOf(AppPreferences.getLatitude(getActivity())), String.valueOf(AppPreferences.getLongitude(getActivity())), "0");
            } else {
                call = RestClient.getClientV2().changeDriverStatus(AppPreferences.getApiKey(getActivity()), AppPreferences.getAppData(getActivity()).getUserId(),
                        String.valueOf(AppPreferences.getLatitude(getActivity())), String.valueOf(AppPreferences.getLongitude(getActivity())), "1");
            }
            call.enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    // The response can arrive after the view is destroyed; returning early avoids
                    // touching views and resources that no longer belong to a live screen.
                    if (getActivity() == null || getView() == null) return;
                    progress.setVisibility(View.GONE);
                    // The flag and the button change together only after status 1, so a refused or
                    // failed request leaves the UI matching the last confirmed state.
                    if (response.body() != null && response.body().getStatus() == 1) {
                        if (isAvailable) {
                            isAvailable = false;
                            statusTv.setBackground(getActivity().getResources().getDrawable(R.drawable.btn_red_round_corner_bg));
                            statusTv.setText(R.string.you_are_offline);
                            statusText.setText(R.string.you_no_longer_receive_any_delivery_request);
                        } else {
                            isAvailable = true;
                            statusTv.setBackground(getActivity().getResources().getDrawable(R.drawable.green_round_corner_bg));
                            statusTv.setText(R.string.go_online);
                            statusText.setText(R.string.you_are_online_now_receive_any_delivery_request);
                        }
                    } else {
                        // Shows the server's message when a body exists, otherwise the generic
                        // error string.
                        Toast.makeText(getActivity(), response.body() != null ? response.body().getMessage() : getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    if (getActivity() == null || getView() == null) return;
                    progress.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "Server Error, please try again", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Configures the toolbar through the host. The cast assumes HomeActivity implements
     * FragmentCommunicator.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof HomeActivity) {
            communicator = (FragmentCommunicator) getActivity();
            communicator.setToolbarLogo(true);
        }
    }
    /**
     * Builds the category list, attaches the pager adapter, links the tabs, gives each tab a
     * custom view and installs the listener that restyles tabs on selection.
     */
    private void createTabs() {
        // The first category has an empty id list and no icons; it stands for all places. The last
        // one also has an empty id list. A view created again (back from the back stack) starts
        // from an empty list, so the tabs are not added twice.
        categories.clear();
        categories.add(new PlaceCategory(getActivity().getString(R.string.all),0, 0,""));
        // Each later entry pairs a name with two drawables and a comma-separated id string;
        // onTabUnselected shows getIcon and onTabSelected shows getIconSelected.
        categories.add(new PlaceCategory(getActivity().getString(R.string.restaurant), R.drawable.restaurent_black, R.drawable.restaurent_white, "4bf58dd8d48988d1c4941735,52e81612bcbc57f1066b79f8,4bf58dd8d48988d10f941735,52e81612bcbc57f1066b7a05,4bf58dd8d48988d16e941735"));
        categories.add(new PlaceCategory(getActivity().getString(R.string.coffee), R.drawable.coffee_black, R.drawable.coffee_white, "4bf58dd8d48988d16d941735,4bf58dd8d48988d1e0931735"));
        categories.add(new PlaceCategory(getActivity().getString(R.string.bakery), R.drawable.bakery_black, R.drawable.bakery_white, "4bf58dd8d48988d16a941735"));
        categories.add(new PlaceCategory(getActivity().getString(R.string.supermaket), R.drawable.market_black, R.drawable.market_white, "52f2ab2ebcbc57f1066b8b46,4bf58dd8d48988d1fd941735,5744ccdfe4b0c0459246b4dc"));
        categories.add(new PlaceCategory(getActivity().getString(R.string.pharmacy), R.drawable.pharmacy_black, R.drawable.pharmacy_white, "4bf58dd8d48988d10f951735"));
        categories.add(new PlaceCategory(getActivity().getString(R.string.florist), R.drawable.florist_black, R.drawable.florist_white, "4bf58dd8d48988d11b951735"));
        categories.add(new PlaceCategory(getActivity().getString(R.string.perfume), R.drawable.perfume_black, R.drawable.perfume_white, "52f2ab2ebcbc57f1066b8b23"));
        categories.add(new PlaceCategory(getActivity().getString(R.string.books), R.drawable.books_black, R.drawable.books_white, "4bf58dd8d48988d114951735"));
        categories.add(new PlaceCategory(getActivity().getString(R.string.laundry), R.drawable.laundry_black, R.drawable.laundry_white, "4bf58dd8d48988d1fc941735"));
        categories.add(new PlaceCategory(getActivity().getString(R.string.shipping), R.drawable.shipping_black, R.drawable.shipping_white,""));
        // The child fragment manager makes the category pages children of this fragment, so they
        // share its lifecycle.
        fragmentAdapter = new CategoryFragmentAdapter(getChildFragmentManager());
        // With 11 categories (positions 0 to 10), a limit of 10 on each side keeps every page
        // alive from any position, for example position 0 keeps pages 1 through 10.
        viewPager.setOffscreenPageLimit(10);
        viewPager.setAdapter(fragmentAdapter);
        // setupWithViewPager creates one tab per adapter page, so the loop below runs
        // categories.size() times.
        tabLayout.setupWithViewPager(viewPager);

        // Replaces each tab's default view. Tab 0 uses the round "all" label and the other tabs
        // use the icon card showing the unselected icon.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View view = View.inflate(getContext(), R.layout.item_catergory_list, null);
            if (i > 0) {
                ((ImageView) view.findViewById(R.id.categoryIv)).setImageResource(categories.get(i).getIcon());
                ((FontTextView) view.findViewById(R.id.categoryNameTv)).setText(categories.get(i).getName());
            } else{
                view.findViewById(R.id.categoryCard).setVisibility(View.GONE);
                view.findViewById(R.id.categoryCardAll).setVisibility(View.VISIBLE);
                view.findViewById(R.id.categoryNameTv).setVisibility(View.GONE);
                view.findViewById(R.id.categoryAllTv).setBackground(ContextCompat.getDrawable(getContext(),R.drawable.orange_circle_bg));
                ((FontTextView) view.findViewById(R.id.categoryAllTv)).setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                ((FontTextView) view.findViewById(R.id.categoryAllTv)).setText(categories.get(i).getName());
            }
            // getTabAt cannot be null here because i stays below getTabCount.
            tabLayout.getTabAt(i).setCustomView(view);

            // Tab 0 is selected before the listener below is attached, so its selected look comes
            // from the setup branch above rather than from onTabSelected.
            if (i == 0) {
                tabLayout.getTabAt(0).select();

            }
        }
        // onTabSelected does not call super; switching the page on a tab click relies on the
        // listener that setupWithViewPager registered earlier.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
             // Selected "all" tab: it shows only the orange circle label with white text and hides
             // the name and icon.
             if (tab.getPosition() == 0) {
                 tab.getCustomView().findViewById(R.id.categoryAllTv).setVisibility(View.VISIBLE);
                 tab.getCustomView().findViewById(R.id.categoryNameTv).setVisibility(View.GONE);
                 tab.getCustomView().findViewById(R.id.categoryIv).setVisibility(View.GONE);
                 ((FontTextView)tab.getCustomView().findViewById(R.id.categoryAllTv)).setText(categories.get(tab.getPosition()).getName());
                 tab.getCustomView().findViewById(R.id.categoryAllTv).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.orange_circle_bg));
                 ((FontTextView) tab.getCustomView().findViewById(R.id.categoryAllTv)).setTextColor(ContextCompat.getColor(getContext(), R.color.white));
             } else {
                 // Selected category tab: it shows icon and name, uses the selected icon and
                 // yellow text, and puts the card on an orange circle.
                 tab.getCustomView().findViewById(R.id.categoryAllTv).setVisibility(View.GONE);
                 tab.getCustomView().findViewById(R.id.categoryNameTv).setVisibility(View.VISIBLE);
                 tab.getCustomView().findViewById(R.id.categoryIv).setVisibility(View.VISIBLE);
                 ((FontTextView) tab.getCustomView().findViewById(R.id.categoryNameTv)).setText(categories.get(tab.getPosition()).getName());
                 ((FontTextView) tab.getCustomView().findViewById(R.id.categoryNameTv)).setTextColor(ContextCompat.getColor(getContext(), R.color.yellow));
                 ((ImageView) tab.getCustomView().findViewById(R.id.categoryIv)).setImageResource(categories.get(tab.getPosition()).getIconSelected());
                 tab.getCustomView().findViewById(R.id.categoryCard).setBackground(ContextCompat.getDrawable(getContext(),R.drawable.orange_circle_bg));
             }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);

                // Unselecting reverts the same views that onTabSelected changed, for position 0
                // and for the others, back to their neutral styling.
                if (tab.getPosition() == 0) {

                    tab.getCustomView().findViewById(R.id.categoryAllTv).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_image_bg));
                    ((FontTextView) tab.getCustomView().findViewById(R.id.categoryAllTv)).setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                } else {
                    tab.getCustomView().findViewById(R.id.categoryCard).setBackground(ContextCompat.getDrawable(getContext(),R.drawable.gray_circle_bg));
                    ((FontTextView) tab.getCustomView().findViewById(R.id.categoryNameTv)).setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                    ((ImageView) tab.getCustomView().findViewById(R.id.categoryIv)).setImageResource(categories.get(tab.getPosition()).getIcon());
                }
            }
        });
    }

    /**
     * Pager adapter that caches created pages in fragments, appending each new one; getItem
     * returns fragments.get(position), so list index and position are expected to match. addPlaces
     * reaches page 0 through getItem.
     */
    class CategoryFragmentAdapter extends FragmentPagerAdapter {
        ArrayList<CategoryFragment> fragments = new ArrayList<>();

        public CategoryFragmentAdapter(FragmentManager childFragmentManager) {
            super(childFragmentManager);
        }

        @Override
        public CategoryFragment getItem(int position) {
            // With no categories it returns null rather than building a page.
            if (categories.size() == 0)
                return null;
            // Builds a page only when none is cached at that position, passing the category under
            // "category" and its index under "position".
            if (fragments.size() <= position || fragments.get(position) == null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("category", categories.get(position));
                bundle.putInt("position", position);
                CategoryFragment categoryFragment = new CategoryFragment();
                categoryFragment.setArguments(bundle);
                fragments.add(categoryFragment);
            }
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getName();
        }

        @Override
        public int getCount() {
            // The page count follows categories, which is 11 after createTabs.
            return categories.size();
        }
    }

    /**
     * Wires the switch and the verify button, sets the initial panel visibility, then builds the
     * tabs last, once all bound views exist.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.nearByList);
        progressBar = view.findViewById(R.id.loader);
        // Checked sends "1" and unchecked sends "0". Because the switch already holds the new
        // state when this fires, the setChecked calls in changeNotifyValue set the same value and
        // do not fire it again.
        nearByNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    changeNotifyValue("1");
                } else {
                    changeNotifyValue("0");
                }
            }
        });

        verificationErroLayout = view.findViewById(R.id.verificationErroLayout);
        verifyBtn = view.findViewById(R.id.verifyAccountBtn);
        verificationTv = view.findViewById(R.id.verificationTv);

        // Opens the verification screen only when Connectivity reports a connection.
        verifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Connectivity.isConnected(getActivity(), true)) {
                    Intent intent = new Intent(getActivity(), DriverVerificationActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Both panels start hidden whatever the login state or user type; onResume and onEvent
        // adjust the verification text and button.
        if (AppPreferences.isLogin(getActivity())) {
            if (AppPreferences.getUserType(getActivity()).equalsIgnoreCase("USER_DRIVER")) {
                verificationErroLayout.setVisibility(View.GONE);
                driverStatusLayout.setVisibility(View.GONE);
            } else {
                driverStatusLayout.setVisibility(View.GONE);
                verificationErroLayout.setVisibility(View.GONE);
            }
        } else {
            driverStatusLayout.setVisibility(View.GONE);
            verificationErroLayout.setVisibility(View.GONE);
        }
        createTabs();
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the registration in onCreateView, so a view created again
        // from the back stack registers exactly once.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof HomeActivity)
            ((HomeActivity) getActivity()).showBottomBar();
        if (AppPreferences.isLogin(getActivity())) {
            if (AppPreferences.getUserType(getActivity()).equalsIgnoreCase("USER_DRIVER")) {
                // getAppData is checked for null before getVerified is read; "1" and "2" are
                // matched ignoring case.
                if (AppPreferences.getAppData(getActivity()) != null && AppPreferences.getAppData(getActivity()).getVerified().equalsIgnoreCase("1")) {
                    verificationErroLayout.setVisibility(View.GONE);
                } else if (AppPreferences.getAppData(getActivity()) != null && AppPreferences.getAppData(getActivity()).getVerified().equalsIgnoreCase("2")) {
                    // For "2", the verify button is hidden and the admin text is shown; any other
                    // value falls through to the activation text below.
                    verificationErroLayout.setVisibility(View.GONE);
                    verifyBtn.setVisibility(View.GONE);
                    verificationTv.setText(getString(R.string.admin_will_verify_your_account));
                } else {
                    verificationTv.setText(getString(R.string.activate_your_account_so_that_you_can_get_orders));
                    verificationErroLayout.setVisibility(View.GONE);
                }
            } else {
                verificationErroLayout.setVisibility(View.GONE);
            }
        } else {
            verificationErroLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Requests nearby places for the given point and page token. The location is sent as "lat,lng"
     * text, for example 30.05 and 31.25 become "30.05,31.25", with a 5000 radius, a pipe-separated
     * list of place types and the stored language.
     */
    private void getNearByPlaces(double latitude, double longitude, String nextPageToken) {
        // Skips the request when the fragment has no activity or view, since the spinner and the
        // later callbacks need both.
        if (getActivity() != null && getView() != null) {
            if (Connectivity.isConnected(getActivity())) {
                isLoading = true;
                progressBar.setVisibility(View.VISIBLE);
                placesCall = RestClient.getGooglePlaceApiClient().getNearbyPlaces(getString(R.string.google_api_serverkey),
                        "restaurant|bakery|cafe|home_goods_store|pharmacy|department_store|shopping_mall|electronics_store",
                        latitude + "," + longitude, 5000, AppPreferences.getLanguage(getActivity()), nextPageToken);
                placesCall.enqueue(new Callback<NearByPlaces>() {
                    @Override
                    public void onResponse(Call<NearByPlaces> call, Response<NearByPlaces> response) {
                        if (getActivity() != null && getView() != null) {
                            progressBar.setVisibility(View.GONE);
                            // Results are used only for status "OK" with at least one result;
                            // nearByPlaces is cleared first so sortPlaces rebuilds it from the
                            // buckets.
                            if (response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("OK")
                                    && response.body().getResults().size() > 0) {
                                nearByPlaces.clear();
                                sortPlaces(response.body().getResults());
                                // A blank next-page token becomes "", so the next location update
                                // starts again from the first page.
                                if (StringUtils.isNotBlank(response.body().getNextPageToken())) {
                                    pageToken = response.body().getNextPageToken();
                                } else {
                                    pageToken = "";
                                }
                            } else {
                                pageToken = "";
                            }
                            // Cleared only after the response was handled and only while the view
                            // still exists.
                            isLoading = false;
                        }
                    }

                    @Override
                    public void onFailure(Call<NearByPlaces> call, Throwable t) {
                        if (getActivity() != null && getView() != null) {
                            isLoading = false;
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        }
    }

    /**
     * Classifies each result by its first type that matches a rule. The checks run per type in the
     * place's own type order, so types ["bakery", "restaurant"] put a place into bakeries. Within
     * one type, "store" is tested before "mall", so "department_store" lands in stores, while
     * "grocery_or_supermarket" matches "market" and goes to malls. Places with no matching type,
     * or with null types, are left out.
     */
    private void sortPlaces(List<Result> results) {
        for (int i = 0; i < results.size(); i++) {
            NearByPlace nearByPlace = new NearByPlace();
            // Copies only the coordinates, name, vicinity, icon and types into a new NearByPlace.
            nearByPlace.setPlaceLocation(new PlaceLocation(results.get(i).getGeometry().getPlaceLocation().getLat(),
                    results.get(i).getGeometry().getPlaceLocation().getLng()));
            nearByPlace.setName(results.get(i).getName());
            nearByPlace.setVicinity(results.get(i).getVicinity());
            nearByPlace.setIcon(results.get(i).getIcon());
            nearByPlace.setTypes(results.get(i).getTypes());
            if (nearByPlace.getTypes() != null) {
                for (String type : nearByPlace.getTypes()) {
                    if (type.contains("restaurant") || type.contains("meal") || type.contains("hotel")) {
                        resturants.add(nearByPlace);
                        // The break stops at the first match, so a place is added to at most one
                        // bucket.
                        break;
                    } else if (type.contains("bakery")) {
                        bakeries.add(nearByPlace);
                        break;
                    } else if (type.contains("cafe")) {
                        cafes.add(nearByPlace);
                        break;
                    } else if (type.contains("food")) {
                        resturants.add(nearByPlace);
                        break;
                    } else if (type.contains("store")) {
                        stores.add(nearByPlace);
                        break;
                    } else if (type.contains("mall") || type.contains("market")) {
                        malls.add(nearByPlace);
                        break;
                    } else if (type.contains("pharmacy") || type.contains("clinic") || type.contains("health") ||
                            type.contains("hospital") || type.contains("doctor")) {
                        pharmacies.add(nearByPlace);
                        break;
                    }
                }
            }
        }

        //Moving all available arrays to nearByPlace array
        nearByPlaces.addAll(resturants);
        // The merged order is restaurants, cafes, bakeries, pharmacies, malls and stores, which
        // differs from the order of the checks above.
        nearByPlaces.addAll(cafes);
        nearByPlaces.addAll(bakeries);
        nearByPlaces.addAll(pharmacies);
        nearByPlaces.addAll(malls);
        nearByPlaces.addAll(stores);
        // One notify after the whole merge refreshes the places list.
        placesAdapter.notifyDataSetChanged();
    }

    /**
     * Loads drivers around a point. The list is emptied and shown first, so stale drivers
     * disappear even when there is no connection and no request is made.
     */
    private void getNearByDrivers(double latitude, double longitude) {
        if (getActivity() != null && getView() != null) {
            nearByDrivers.clear();
            recyclerView.setAdapter(driversAdapter);
            driversAdapter.notifyDataSetChanged();
            if (Connectivity.isConnected(getActivity())) {
                progressBar.setVisibility(View.VISIBLE);
                driversCall = RestClient.getClientV2().getNearByDriver(latitude + "", longitude + "",
                        AppPreferences.getAppData(getActivity()).getUserId(), AppPreferences.getApiKey(getActivity()));
                driversCall.enqueue(new Callback<NearByDriverResponse>() {
                    @Override
                    public void onResponse(Call<NearByDriverResponse> call, Response<NearByDriverResponse> response) {
                        if (getActivity() != null && getView() != null) {
                            progressBar.setVisibility(View.GONE);
                            // A non-success HTTP code or an empty body hides the spinner without
                            // any message.
                            if (response.isSuccessful() && response.body() != null) {
                                // Only status 1 with at least one driver replaces the list;
                                // otherwise the server's message is shown and the emptied list
                                // stays.
                                if (response.body().getStatus() == 1 && response.body().getData().size() > 0) {
                                    nearByDrivers.clear();
                                    nearByDrivers.addAll(response.body().getData());
                                    recyclerView.setAdapter(driversAdapter);
                                    driversAdapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<NearByDriverResponse> call, Throwable t) {
                        if (getActivity() != null && getView() != null) {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * On an OK result for PLACE_PICKER_REQUEST, it reads the "nearByPlace" extra and opens the
     * order screen with it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PLACE_PICKER_REQUEST && resultCode == Activity.RESULT_OK) {
            NearByPlace nearByPlace = (NearByPlace) data.getSerializableExtra("nearByPlace");
            launchMakeOrderActivity(nearByPlace);
        }
    }

    /**
     * Starts MakeOrderActivity with the chosen place and the current nearByDriver field as extras.
     */
    private void launchMakeOrderActivity(NearByPlace nearByPlace) {
        Intent intent = new Intent(getActivity(), MakeOrderActivity.class);
        intent.putExtra("nearByPlace", nearByPlace);
        intent.putExtra("nearByDriver", nearByDriver);
        startActivity(intent);
    }

    /**
     * Hands at most ten places to the first page: a list of 25 passes subList(0, 10), a view of
     * its first ten items, while a list of 7 is passed whole.
     */
    public void addPlaces(List<NearByPlace> places, int type) {
        if (places.size() > 10) {
            fragmentAdapter.getItem(0).refreshAdapter(places.subList(0, 10), type);
        } else {
            fragmentAdapter.getItem(0).refreshAdapter(places, type);
        }
    }


    /**
     * Delivered on the main thread, so it can update views directly. It applies the same verified
     * mapping as onResume but takes the value from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VerificationStatusChanged verificationStatusChanged) {
        if (AppPreferences.isLogin(getActivity()) && AppPreferences.getUserType(getActivity()).equalsIgnoreCase("USER_DRIVER")) {
            if (verificationStatusChanged.getVerified().equalsIgnoreCase("1")) {
                verificationErroLayout.setVisibility(View.GONE);
            } else if (verificationStatusChanged.getVerified().equalsIgnoreCase("2")) {
                verificationErroLayout.setVisibility(View.GONE);
                verifyBtn.setVisibility(View.GONE);
                verificationTv.setText(getString(R.string.admin_will_verify_your_account));
            } else {
                verificationTv.setText(getString(R.string.activate_your_account_so_that_you_can_get_orders));
                verificationErroLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On "LOCATION_UPDATE_BROADCAST" (matched ignoring case), it requests places for the received
     * location using the current pageToken, so a pending next page is fetched on the following
     * update.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null)
                if (intent.getAction().equalsIgnoreCase("LOCATION_UPDATE_BROADCAST")) {
                    Utils.infoLog("LOCATION BROADCAST", "RECEIVED ==========================================================");
                    Location location = intent.getParcelableExtra("location");
                    getNearByPlaces(location.getLatitude(), location.getLongitude(), pageToken);
                }
        }
    };

    /**
     * Sends the notify flag ("1" or "0") and shows a loader while it runs. On an HTTP success with
     * a body, it stores the value, shows the server message and sets the switch and the status
     * label to match.
     */
    private void changeNotifyValue(String value) {
        if (Connectivity.isConnected(getActivity())) {
            MyDialogs.INSTANCE.showLoader(getActivity(), "Changing notify status...");
            RestClient.getClient().switchNotificationStatus(AppPreferences.getAppData(getActivity()).getUserId(), value).enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    // The loader is dismissed before anything else in both callbacks, so it never
                    // stays up after a reply.
                    MyDialogs.INSTANCE.dismissLoader(getActivity());
                    if (response.isSuccessful() && response.body() != null) {
                        AppPreferences.setAvailableStatus(getActivity(), value);
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        // "0" shows the busy label in red; any other value shows available in the
                        // primary color.
                        if (value.equalsIgnoreCase("0")) {
                            nearByNotificationSwitch.setChecked(false);
                            driverStatusTv.setText(getString(R.string.busy));
                            driverStatusTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                        } else {
                            AppPreferences.setAvailableStatus(getActivity(), "1");
                            nearByNotificationSwitch.setChecked(true);
                            driverStatusTv.setText(getString(R.string.available));
                            driverStatusTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));

                        }
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    MyDialogs.INSTANCE.dismissLoader(getActivity());
                    Toast.makeText(getActivity(), getString(R.string.error_occured), Toast.LENGTH_SHORT).show();

                }
            });
        }
    }
}
