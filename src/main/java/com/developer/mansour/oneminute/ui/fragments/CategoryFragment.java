/*
 * Shows one category of nearby places in a list. The shipping category is loaded from the app's
 * own server and every other category from the Foursquare venue search; each result is handed to
 * the parent NearByFragment through addPlaces. onViewCreated reads the category and tab position
 * from the arguments and builds one PlacesAdapter over the nearByPlaces list. Every later change
 * clears and refills that same list and then calls notifyDataSetChanged. Position 0 never fetches;
 * refreshAdapter rebuilds its list from ten per-category buckets. Foursquare results are sorted by
 * distance and then extended by getActiveShops, and the nested decoration draws section headers
 * through a SectionCallback.
 */
package com.developer.mansour.oneminute.ui.fragments;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.foursquare.FourSquarePlace;
import com.developer.mansour.oneminute.communication.responses.NearByPlace;
import com.developer.mansour.oneminute.communication.responses.NearByResponse;
import com.developer.mansour.oneminute.communication.responses.PlaceLocation;
import com.developer.mansour.oneminute.communication.responses.ShippingNearByPlace;
import com.developer.mansour.oneminute.ui.activities.LoginActivity;
import com.developer.mansour.oneminute.ui.activities.MakeOrderActivity;
import com.developer.mansour.oneminute.ui.adapters.PlacesAdapter;
import com.developer.mansour.oneminute.ui.models.PlaceCategory;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryFragment extends Fragment {

    /**
     * Set in onCreateView and released in onDestroyView; after unbind, ButterKnife nulls the bound
     * view fields, which is why callbacks test loader for null.
     */
    Unbinder unbinder;
    /**
     * The one list the adapter displays. Once created it is only cleared and refilled, never
     * replaced, because the adapter keeps this exact instance and would stop seeing changes to a
     * new one.
     */
    private ArrayList<NearByPlace> nearByPlaces;
    private PlacesAdapter placesAdapter;

    /**
     * Buckets that refreshAdapter fills by position: 1 is restaurants and so on up to 10 for
     * shipping. Nothing shown here ever clears them, so they only grow.
     */
    private List<NearByPlace> restaurants = new ArrayList<>();
    private List<NearByPlace> coffees = new ArrayList<>();
    private List<NearByPlace> bakeries = new ArrayList<>();
    private List<NearByPlace> markets = new ArrayList<>();
    private List<NearByPlace> pharmacies = new ArrayList<>();
    private List<NearByPlace> florists = new ArrayList<>();
    private List<NearByPlace> perfumes = new ArrayList<>();
    private List<NearByPlace> books = new ArrayList<>();
    private List<NearByPlace> laundry = new ArrayList<>();
    private List<NearByPlace> shipping = new ArrayList<>();
    /**
     * Tab index from the arguments, or -1 when the "position" key is missing. The value 0 marks
     * the combined tab that never fetches on its own.
     */
    private int categoryPosition;
    private PlaceCategory category;
    private Call<FourSquarePlace> fourSquareCall;
    private ArrayList<ShippingNearByPlace> shippingNearByPlaces;
    @BindView(R.id.comingSoonTv)
    FontTextView comingSoonTv;
    @BindView(R.id.loader)
    ProgressBar loader;
    @BindView(R.id.categoryRecyclerView)
    RecyclerView categoryRecyclerView;
    @BindView(R.id.swipeToRefreshCategory)
    SwipeRefreshLayout swipeToRefreshCategory;

    public CategoryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        // Must run before onViewCreated touches any bound view; the views come from the layout
        // inflated just above.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must hold a PlaceCategory under "category". Without it, category.getIcon()
        // a few lines down throws a NullPointerException.
        category = (PlaceCategory) getArguments().getSerializable("category");
        categoryPosition = getArguments().getInt("position", -1);
        // A list that refreshAdapter already filled, before this view was created or while an
        // earlier one was shown, is kept.
        if (nearByPlaces == null)
            nearByPlaces = new ArrayList<>();
        // The adapter is rebuilt for each new view but always over the same nearByPlaces list, so
        // rows already loaded show again at once.
        createAdapter(nearByPlaces, category.getIcon(), categoryPosition);
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        categoryRecyclerView.setAdapter(placesAdapter);
        // Only per-category tabs fetch data and allow pull to refresh. Tab 0 stays passive and is
        // filled only through refreshAdapter.
        if (categoryPosition != 0) {
            swipeToRefreshCategory.setEnabled(true);
            swipeToRefreshCategory.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The pull spinner is dismissed at once; getCategory shows the loader bar
                    // while the request runs.
                    swipeToRefreshCategory.setRefreshing(false);
                    getCategory(category.getId(), category.getName());
                }
            });
            // The first load starts as soon as the view exists; later loads come only from a pull.
            getCategory(category.getId(), category.getName());
        } else {
            swipeToRefreshCategory.setEnabled(false);
        }
    }


    /**
     * Merges one category's places into the combined list. The list passed in is appended to its
     * bucket, then nearByPlaces is rebuilt from all ten buckets in fixed order: restaurants first
     * and shipping last. For example, calling with position 2 and three coffee shops, after 4
     * restaurants were given, yields 4 restaurants followed by 3 coffee shops. Calling twice with
     * the same list appends it twice. A position outside 1 to 10 adds nothing but still rebuilds
     * and refreshes.
     */
    public void refreshAdapter(List<NearByPlace> list, int position) {
        if (nearByPlaces == null)
            nearByPlaces = new ArrayList<>();

        if (position == 1) {
            restaurants.addAll(list);
        } else if (position == 2) {
            coffees.addAll(list);
        } else if (position == 3) {
            bakeries.addAll(list);
        } else if (position == 4) {
            markets.addAll(list);
        } else if (position == 5) {
            pharmacies.addAll(list);
        } else if (position == 6) {
            florists.addAll(list);
        } else if (position == 7) {
            perfumes.addAll(list);
        } else if (position == 8) {
            books.addAll(list);
        } else if (position == 9) {
            laundry.addAll(list);
        } else if (position == 10) {
            shipping.addAll(list);
        }

        // Clearing and refilling keeps the same list object, so the adapter sees the merge without
        // being rebuilt.
        nearByPlaces.clear();

        nearByPlaces.addAll(restaurants);
        nearByPlaces.addAll(coffees);
        nearByPlaces.addAll(bakeries);
        nearByPlaces.addAll(markets);
        nearByPlaces.addAll(pharmacies);
        nearByPlaces.addAll(florists);
        nearByPlaces.addAll(perfumes);
        nearByPlaces.addAll(books);
        nearByPlaces.addAll(laundry);
        nearByPlaces.addAll(shipping);

        // This can run before onViewCreated has set category, so the argument is read directly
        // here.
        if (category == null)
            category = (PlaceCategory) getArguments().getSerializable("category");

        // If no view has been created yet, an adapter is made here over the same list;
        // onViewCreated later replaces it but keeps the list.
        if (placesAdapter == null)
            createAdapter(nearByPlaces, category.getIcon(), categoryPosition);

        placesAdapter.notifyDataSetChanged();
        // loader is null when no view is bound, either before creation or after unbind.
        if (loader != null)
            loader.setVisibility(View.GONE);


    }

    /**
     * Builds the adapter over the given list and wires its two click listeners. The order click
     * needs a logged-in user. A place without a type or a name opens nothing, which covers the
     * empty first entry the shipping load inserts. Without login, a toast is shown and
     * LoginActivity opens with "isFromLogin" set to false.
     */
    private void createAdapter(ArrayList<NearByPlace> list, int catIcon, int catPosition) {
        placesAdapter = new PlacesAdapter(list, catIcon, catPosition, new PlacesAdapter.OrderClickListener() {
            @Override
            public void onOrderClick(NearByPlace nearByPlace) {
                if (AppPreferences.isLogin(getActivity())) {
                    if (nearByPlace.getPlaceType() != null && nearByPlace.getName() != null)
                        launchMakeOrderActivity(nearByPlace);
                } else {
                    Toast.makeText(getActivity(), "First Login to create order.", Toast.LENGTH_LONG).show();
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    loginIntent.putExtra("isFromLogin", false);
                    startActivity(loginIntent);
                }
            }
        }, new PlacesAdapter.OnPlaceItemClickListener() {
            @Override
            public void onPlaceItemClick(NearByPlace nearByPlace) {
                AppPreferences.isLogin(getActivity());
            }
        }, getActivity());
    }

    /**
     * The whole place object travels as an intent extra, so NearByPlace has to be Serializable or
     * Parcelable for this putExtra to compile.
     */
    private void launchMakeOrderActivity(NearByPlace nearByPlace) {
        Intent makeOrderActivity = new Intent(getActivity(), MakeOrderActivity.class);
        makeOrderActivity.putExtra("nearByPlace", nearByPlace);

        startActivity(makeOrderActivity);
    }

    /**
     * Loads one category's places and writes them into nearByPlaces. A blank id returns at once
     * unless the name matches the shipping string, since only shipping is served without a
     * Foursquare category id. The method also returns when Connectivity reports no connection. The
     * name comparison ignores case against the localized string resource.
     */
    private void getCategory(String catID, String categoryName) {

        if (StringUtils.isBlank(catID) && !categoryName.equalsIgnoreCase(getString(R.string.shipping))) return;
        if (!Connectivity.isConnected(getContext(), true)) return;

        if (categoryName.equalsIgnoreCase(getString(R.string.shipping))) {
            // loader is used without a null check, so this method must only run while the view is
            // bound, as it does from onViewCreated and the refresh listener.
            loader.setVisibility(View.VISIBLE);
            RestClient.getClientV2().getNearByPlace(AppPreferences.getApiKey(getActivity()),
                    AppPreferences.getAppData(getActivity()).getUserId(),
                    "1",
                    String.valueOf(AppPreferences.getLatitude(getActivity())),
                    String.valueOf(AppPreferences.getLongitude(getActivity()))).enqueue(new Callback<NearByResponse>() {
                @Override
                public void onResponse(Call<NearByResponse> call, Response<NearByResponse> response) {
                    // This callback fills the list without checking that the view or activity
                    // still exists; a page the user left keeps its parent, so that is harmless. An
                    // error reply, with no body or no data, keeps what is already shown.
                    if (loader != null)
                        loader.setVisibility(View.GONE);
                    if (!response.isSuccessful() || response.body() == null || response.body().getData() == null) return;
                    // An empty NearByPlace goes first, then one entry per shop; three shops give a
                    // list of four items.
                    nearByPlaces.clear();

                    nearByPlaces.add(new NearByPlace());
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        NearByPlace place = new NearByPlace();

                        place.setCategoryIcon(category.getIcon());
                        place.setName(response.body().getData().get(i).getShop_name());
                        place.setDistance(response.body().getData().get(i).getDistance());
                        place.setVicinity(response.body().getData().get(i).getAddress());
                        place.setPlaceType(category.getName());
                        // Latitude and longitude arrive as strings and must be numeric.
                        // Double.parseDouble throws NumberFormatException on text and
                        // NullPointerException on null, which escapes this callback.
                        place.setPlaceLocation(new PlaceLocation(Double.parseDouble(response.body().getData().get(i).getLatitude()),
                                Double.parseDouble(response.body().getData().get(i).getLongitude())));
                        nearByPlaces.add(place);
                    }
                    ((NearByFragment) getParentFragment()).addPlaces(nearByPlaces, categoryPosition);
                    // The cast needs the parent to be a NearByFragment. The parent receives the
                    // filled list before this tab's adapter redraws.
                    placesAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<NearByResponse> call, Throwable t) {

                }
            });
        } else {
            loader.setVisibility(View.VISIBLE);
            // The location goes as one "latitude,longitude" string and the language comes from
            // preferences. The Foursquare category id is the last argument.
            fourSquareCall = RestClient.getFourSquareApiClient().getFourSquareNearByPlaces("YOUR_FOURSQUARE_CLIENT_ID",
                    "YOUR_FOURSQUARE_CLIENT_SECRET",
                    "20171012",
                    "checkin",
                    AppPreferences.getLanguage(getContext()),
                    AppPreferences.getLatitude(getContext()) + "," + AppPreferences.getLongitude(getContext()),
                    "50", "10000",
                    catID);


            fourSquareCall.enqueue(new Callback<FourSquarePlace>() {
                @Override
                public void onResponse(Call<FourSquarePlace> call, Response<FourSquarePlace> response) {
                    // Both checks drop a reply that lands after the view is unbound or the
                    // fragment is detached, so no bound view or context is touched then.
                    if (loader != null && getActivity()!= null) {
                        loader.setVisibility(View.GONE);

                        // Only a successful reply whose meta code is the string "200" and that has
                        // at least one venue replaces the list. Otherwise the places already shown
                        // stay.
                        if (response.isSuccessful() && response.body().getMeta().getCode().equalsIgnoreCase("200") && response.body().getResponse().getVenues().size() > 0) {
                            nearByPlaces.clear();
                            for (int i = 0; i < response.body().getResponse().getVenues().size(); i++) {
                                NearByPlace place = new NearByPlace();

                                place.setCategoryIcon(category.getIcon());
                                place.setPlaceType(category.getName());
                                place.setPlaceLocation(new PlaceLocation(Double.parseDouble(response.body().getResponse().getVenues().get(i).getLocation().getLat()),
                                        Double.parseDouble(response.body().getResponse().getVenues().get(i).getLocation().getLng())));
                                place.setName(response.body().getResponse().getVenues().get(i).getName());

                                // The literal text "null" is treated like a blank address, so it
                                // never reaches the screen.
                                if (StringUtils.isNotBlank(response.body().getResponse().getVenues().get(i).getLocation().getAddress())
                                        && !response.body().getResponse().getVenues().get(i).getLocation().getAddress().equalsIgnoreCase("null")) {
                                    place.setVicinity(response.body().getResponse().getVenues().get(i).getLocation().getAddress());
                                }
                                // The city is appended after a space to whatever vicinity was set
                                // just above.
                                if (StringUtils.isNotBlank(response.body().getResponse().getVenues().get(i).getLocation().getCity())
                                        && !response.body().getResponse().getVenues().get(i).getLocation().getCity().equalsIgnoreCase("null")) {
                                    place.setVicinity(place.getVicinity() + " " + response.body().getResponse().getVenues().get(i).getLocation().getCity());
                                }
                                if (response.body().getResponse().getVenues().get(i).getCategories().size() > 0) {
                                    // The first category's icon address is built as prefix, then
                                    // "bg_64", then suffix. A venue with no categories gets a
                                    // fixed generic icon instead.
                                    place.setIcon(response.body().getResponse().getVenues().get(i).getCategories().get(0).getIcon().getPrefix() + "bg_64" + response.body().getResponse().getVenues().get(i).getCategories().get(0).getIcon().getSuffix());
                                } else {
                                    place.setIcon("http://maps.gstatic.com/mapfiles/place_api/icons/generic_business-71.png");
                                }
                                // The venue distance is in metres and is divided by 1000 before
                                // formatting. For example, "1250" becomes 1.25, and that value as
                                // text is passed to Utils.formatDecimalPlaces.
                                place.setDistance(Utils.formatDecimalPlaces("" + Double.parseDouble(response.body().getResponse().getVenues().get(i).getLocation().getDistance()) / 1000));
                                nearByPlaces.add(place);
                            }
                            if (nearByPlaces.size() == 0) {
                                if (comingSoonTv != null) {
                                    comingSoonTv.setVisibility(View.VISIBLE);
                                    comingSoonTv.setText("Swipe down to load data.");
                                }
                            } else if (comingSoonTv != null)
                                comingSoonTv.setVisibility(View.GONE);

                            // Sorting must come before getActiveShops. That method appends matched
                            // places at the end, and sorting afterwards would move those copies in
                            // among the others.
                            sortingList();

                            getActiveShops(category.getName());//Getting Active shops

                            ((NearByFragment) getParentFragment()).addPlaces(nearByPlaces, categoryPosition);
                            placesAdapter.notifyDataSetChanged();
                        } else if (getContext() != null) {
                            return;
                        }
                    }
                }

                @Override
                public void onFailure(Call<FourSquarePlace> call, Throwable t) {
                    // On a network failure the current list is kept and only a short error toast
                    // is shown, again only while the view and activity exist.
                    if (loader != null && getActivity()!= null) {
                        loader.setVisibility(View.GONE);
                        Toast.makeText(getContext(), getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Returns the live list the adapter shows, not a copy, so any change a caller makes shows up
     * in this tab on its next redraw.
     */
    public ArrayList<NearByPlace> getNearByPlaces() {
        return nearByPlaces;
    }

    //Sorting places as per nearest distance
    private void sortingList() {
        // Exchange sort in ascending distance, O(n²) in the number of places. Each pass moves the
        // smallest remaining distance to index i. For example, distances 3, 1, 2 become 1, 3, 2
        // after index 0, then 1, 2, 3 after index 1. Every distance must parse as a double.
        for (int i = 0; i < nearByPlaces.size(); i++) {
            for (int j = i + 1; j < nearByPlaces.size(); j++) {
                if (Double.parseDouble(nearByPlaces.get(i).getDistance()) > Double.parseDouble(nearByPlaces.get(j).getDistance())) {
                    NearByPlace nearByPlace = nearByPlaces.get(i);
                    nearByPlaces.set(i, nearByPlaces.get(j));
                    nearByPlaces.set(j, nearByPlace);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views; after this they are null until a new view is created.
        unbinder.unbind();
    }


    /**
     * Item decoration that reserves space above each section start and paints a header view over
     * the list. One header view is inflated lazily, measured once, and then redrawn with a new
     * title wherever a header belongs.
     */
    public class RecyclerSectionItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Height in pixels reserved above every item the callback marks as a section start.
         */
        private final int headerOffset;
        /**
         * When true, a header whose item has scrolled above the top is clamped to y = 0 instead of
         * moving off screen.
         */
        private final boolean sticky;
        private final SectionCallback sectionCallback;
        private FontTextView headerTv;
        private View headerView;

        public RecyclerSectionItemDecoration(int headerHeight, boolean sticky, @NonNull SectionCallback sectionCallback) {
            headerOffset = headerHeight;
            this.sticky = sticky;
            this.sectionCallback = sectionCallback;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // getChildAdapterPosition can be NO_POSITION (-1) for a view being removed, so the
            // callback has to accept -1.
            int pos = parent.getChildAdapterPosition(view);
            if (sectionCallback.isSection(pos)) {
                outRect.top = headerOffset;
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);

            // The header is inflated and laid out on the first draw only, because the
            // RecyclerView's width is known by then. Its size does not change afterwards.
            if (headerView == null) {
                headerView = inflateHeaderView(parent);
                headerTv = headerView.findViewById(R.id.categoryHeader);
                fixLayoutSize(headerView, parent);
            }

            // Starting from an empty title means the first visible child with a non-empty title
            // always gets a header. That header is the one that sticks at the top.
            CharSequence previousHeader = "";
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                final int position = parent.getChildAdapterPosition(child);

                CharSequence title = sectionCallback.getSectionHeader(position);
                // The shared header view takes each child's title before the draw decision; a draw
                // always follows a text change for the child it belongs to.
                headerTv.setText(title);
                // A header is drawn when the title changes from the last drawn one, or when the
                // item starts a section even with the same title.
                if (!previousHeader.equals(title) || sectionCallback.isSection(position)) {
                    drawHeader(c, child, headerView);
                    previousHeader = title;
                }
            }
        }

        private void drawHeader(Canvas c, View child, View headerView) {
            // save and restore keep each translation from adding up across the headers drawn in
            // one pass.
            c.save();
            if (sticky) {
                // With a child top of 10 and a header height of 40, sticky mode draws at max(0,
                // -30) = 0, while non-sticky mode draws at -30 with most of the header clipped.
                c.translate(0, Math.max(0, child.getTop() - headerView.getHeight()));
            } else {
                c.translate(0, child.getTop() - headerView.getHeight());
            }
            headerView.draw(c);
            c.restore();
        }

        private View inflateHeaderView(RecyclerView parent) {
            return LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_sticky_header, parent, false);
        }

        @SuppressWarnings("SuspiciousNameCombination")
        private void fixLayoutSize(View view, ViewGroup parent) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                    parent.getPaddingLeft() + parent.getPaddingRight(),
                    view.getLayoutParams().width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                    parent.getPaddingTop() + parent.getPaddingBottom(),
                    view.getLayoutParams().height);

            view.measure(childWidth, childHeight);

            // Laying out at the origin lets drawHeader position the header purely through canvas
            // translation.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
    }


    /**
     * Tells the decoration which adapter positions open a section and what title each position
     * falls under.
     */
    public interface SectionCallback {
        boolean isSection(int position);

        CharSequence getSectionHeader(int position);
    }


    /**
     * Marks places as active based on the category name and name substrings matched in lower case.
     * Each place is checked against an escaped-text form or a Latin form of a name. For the
     * bakery, florist, books and laundry categories every place is marked. Categories not listed
     * here, such as shipping, mark nothing. Any exception ends the method, leaving the marks made
     * so far.
     */
    private void getActiveShops(String catName) {
        try {
            // getString needs an attached context, so nothing runs once the fragment has left its
            // activity.
            if (getActivity() == null) return;
            List<NearByPlace> activeList = new ArrayList<>();

            if (catName.equalsIgnoreCase(getString(R.string.restaurant))) {
                // Within one place, only the first matching branch applies, so a place is added to
                // activeList at most once per call.
                for (NearByPlace nearByPlace : nearByPlaces) {
                    if (nearByPlace.getName().toLowerCase().contains("\u0645\u0627\u06a9\u062f\u0648\u0646\u0627\u0644\u062f")
                            || nearByPlace.getName().toLowerCase().contains("mcdonald")) {
                        nearByPlace.setActive(true);
                        activeList.add(nearByPlace);
                    } else if (nearByPlace.getName().toLowerCase().contains("\u06be\u0627\u0631\u062f\u06cc\u0632")
                            || nearByPlace.getName().toLowerCase().contains("hardee")) {
                        nearByPlace.setActive(true);
                        activeList.add(nearByPlace);
                    } else if (nearByPlace.getName().toLowerCase().contains("\u06a9\u0646\u062a\u0627\u06a9\u064a")
                            || nearByPlace.getName().toLowerCase().contains("kfc")) {
                        nearByPlace.setActive(true);
                        activeList.add(nearByPlace);
                    } else if (nearByPlace.getName().toLowerCase().contains("\u0647\u0631\u0641\u064a")
                            || nearByPlace.getName().toLowerCase().contains("herfy")) {
                        nearByPlace.setActive(true);
                        activeList.add(nearByPlace);
                    }
                }
            } else if (catName.equalsIgnoreCase(getString(R.string.coffee))) {
                for (NearByPlace nearByPlace : nearByPlaces) {
                    if (nearByPlace.getName().toLowerCase().contains("\u0633\u062a\u0627\u0631\u0628")
                            || nearByPlace.getName().toLowerCase().contains("starbucks")) {
                        nearByPlace.setActive(true);
                        activeList.add(nearByPlace);
                    } else if (nearByPlace.getName().toLowerCase().contains("\u062f\u0627\u0646")
                            || nearByPlace.getName().toLowerCase().contains("dunkin")) {
                        nearByPlace.setActive(true);
                        activeList.add(nearByPlace);
                    } else if (nearByPlace.getName().toLowerCase().contains("dip n dip")) {
                        nearByPlace.setActive(true);
                        activeList.add(nearByPlace);
                    }
                }
            } else if (catName.equalsIgnoreCase(getString(R.string.bakery))) {
                for (NearByPlace nearByPlace : nearByPlaces) {
                    nearByPlace.setActive(true);
                    activeList.add(nearByPlace);
                }
            } else if (catName.equalsIgnoreCase(getString(R.string.supermaket))) {
                for (NearByPlace nearByPlace : nearByPlaces) {
                    if (nearByPlace.getName().toLowerCase().contains("\u0644\u0648\u0644\u0648")
                            || nearByPlace.getName().toLowerCase().contains("lulu")) {
                        nearByPlace.setActive(true);
                        activeList.add(nearByPlace);
                    } else if (nearByPlace.getName().toLowerCase().contains("\u0645\u06cc\u062f")
                            || nearByPlace.getName().toLowerCase().contains("meed")) {
                        nearByPlace.setActive(true);
                        activeList.add(nearByPlace);
                    } else if (nearByPlace.getName().toLowerCase().contains("\u0627\u0644\u0645\u0632\u0631\u0639\u0629")
                            || nearByPlace.getName().toLowerCase().contains("farm")) {
                        nearByPlace.setActive(true);
                        activeList.add(nearByPlace);
                    } else if (nearByPlace.getName().toLowerCase().contains("\u0627\u0644\u062f\u0627\u0646\u0648\u0628")
                            || nearByPlace.getName().toLowerCase().contains("\u0627\u0644\u062f\u0627\u0646\u0648\u0628")) {
                        nearByPlace.setActive(true);
                        activeList.add(nearByPlace);
                    } else if (nearByPlace.getName().toLowerCase().contains("\u0628\u0646\u062f\u0629")
                            || nearByPlace.getName().toLowerCase().contains("panda")) {
                        nearByPlace.setActive(true);
                        activeList.add(nearByPlace);

                    }
                }
            } else if (catName.equalsIgnoreCase(getString(R.string.pharmacy))) {
                for (NearByPlace nearByPlace : nearByPlaces) {
                    if (nearByPlace.getName().toLowerCase().contains("\u0627\u0644\u062f\u0648\u0627\u0621")
                            || nearByPlace.getName().toLowerCase().contains("dawa")) {
                        nearByPlace.setActive(true);
                        activeList.add(nearByPlace);
                    } else if (nearByPlace.getName().toLowerCase().contains("\u0627\u0644\u0646\u0647\u062f\u064a")
                            || nearByPlace.getName().toLowerCase().contains("alnahdi")) {
                        nearByPlace.setActive(true);
                        activeList.add(nearByPlace);
                    }
                }
            } else if (catName.equalsIgnoreCase(getString(R.string.florist))) {
                for (NearByPlace nearByPlace : nearByPlaces) {
                    nearByPlace.setActive(true);
                    activeList.add(nearByPlace);
                }
            } else if (catName.equalsIgnoreCase(getString(R.string.perfume))) {

                for (NearByPlace nearByPlace : nearByPlaces) {
                    if (nearByPlace.getName().toLowerCase().contains("\u0627\u0644\u062a\u0631\u0643\u064a\u0632 \u0627\u0644\u0639\u0627\u0644\u064a")
                            || nearByPlace.getName().toLowerCase().contains("high concentration")) {
                        nearByPlace.setActive(true);
                        activeList.add(nearByPlace);
                    } else if (nearByPlace.getName().toLowerCase().contains("\u0627\u0644\u0637\u06cc\u0628")
                            || nearByPlace.getName().toLowerCase().contains("sokkat")) {
                        nearByPlace.setActive(true);
                        activeList.add(nearByPlace);
                    } else if (nearByPlace.getName().toLowerCase().contains("\u0639\u0628\u062f\u0627\u0644\u0635\u0645\u062f \u0627\u0644\u0642\u0631\u0634\u064a")
                            || nearByPlace.getName().toLowerCase().contains("abdul samad qurashi")) {
                        nearByPlace.setActive(true);
                        activeList.add(nearByPlace);
                    }
                }
            } else if (catName.equalsIgnoreCase(getString(R.string.books))) {
                for (NearByPlace nearByPlace : nearByPlaces) {
                    nearByPlace.setActive(true);
                    activeList.add(nearByPlace);
                }
            } else if (catName.equalsIgnoreCase(getString(R.string.laundry))) {
                for (NearByPlace nearByPlace : nearByPlaces) {
                    nearByPlace.setActive(true);
                    activeList.add(nearByPlace);
                }
            }
            // Appends up to the first five matched places a second time, so they show at both
            // their sorted spot and the end of the list. With eight matches, only the first five
            // by distance are added again, making the list 5 longer than the venues.
            if (activeList.size() > 5) {
                nearByPlaces.addAll(activeList.subList(0, 5));
            } else if (activeList.size() > 0) {
                nearByPlaces.addAll(activeList);
            }

        } catch (Exception e) {

        }
    }


}
