/*
 * Checks how a signed-in customer in Riyadh finds places: the category tabs of the home screen's
 * near-by fragment, the toolbar search screen, and the autocomplete box that opens a place detail
 * map. Each path ends where an order screen is started with the chosen place. Every test starts
 * from phoneInRiyadh, signs a number in and launches HomeActivity. It then reaches data through
 * tab or page, which find a CategoryFragment by its position argument among the children of
 * NEAR_BY_FRAGMENT. Lists are read as strings after a manual layout of the RecyclerView, one
 * string per row in the form name | vicinity | distance | button.
 */
package com.developer.mansour.oneminute.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.developer.mansour.oneminute.Host;
import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.responses.NearByPlace;
import com.developer.mansour.oneminute.ui.activities.HomeActivity;
import com.developer.mansour.oneminute.ui.activities.LoginActivity;
import com.developer.mansour.oneminute.ui.activities.MakeOrderActivity;
import com.developer.mansour.oneminute.ui.activities.PlaceDetailActivity;
import com.developer.mansour.oneminute.ui.activities.SearchPlaceActivity;
import com.developer.mansour.oneminute.ui.fragments.CategoryFragment;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issue 7, items 1 to 3: a customer on the home screen finds places near Riyadh. */
@RunWith(RobolectricTestRunner.class)
public class PlacesJobsTest {

    /**
     * Runs before every test, so each starts with the server, granted permissions and a device
     * placed in Saudi Arabia, Riyadh.
     */
    @Before
    public void phoneInRiyadh() {
        Host.server();
        Host.grantPermissions();
        Host.deviceAt("Saudi Arabia", "SA", "Riyadh");
    }

    @Test
    public void categoryTabsListTheNearbyPlacesByDistanceWithTheirOrderButtons() {
        Host.signIn("USER_CUSTOMER", "0552000001");
        HomeActivity home = Host.launch(new Intent(Host.app(), HomeActivity.class));

        // Position 1 is the restaurants tab; once its places have come, the two nearest are
        // checked by name and by distance string, 1.54 before 2.28, which is the order by
        // distance.
        CategoryFragment restaurants = tab(home, 1);
        assertEquals(Arrays.asList("KFC Tahlia", "McDonald's Olaya"), names(restaurants.getNearByPlaces().subList(0, 2)));
        assertEquals(Arrays.asList("1.54", "2.28"), distances(restaurants.getNearByPlaces().subList(0, 2)));
        // A row is its visible texts joined by " | ", so this also checks the km suffix and the
        // Order now label.
        assertTrue(rows(restaurants).contains("KFC Tahlia | Prince Mohammed Bin Abdulaziz Rd Riyadh | 1.54 km | Order now"));

        // Position 10 is shipping: its list opens with an Active shops header row, and its buttons
        // read Pick up instead of Order now.
        List<String> shipping = rows(tab(home, 10));
        assertEquals(Arrays.asList("Active shops", "SMSA Express Olaya | Olaya St, Riyadh | 1.13 km | Pick up",
                "Aramex Al Malaz | Salah Al Din Al Ayyubi Rd, Al Malaz, Riyadh | 6.93 km | Pick up"), shipping);

        // Position 0 mixes every category, with header rows such as Restaurant, Coffee and
        // Shipping among the places; containsAll ignores their order.
        List<String> all = rows(tab(home, 0));
        assertTrue(all.containsAll(Arrays.asList("Restaurant", "Coffee", "Shipping",
                "McDonald's Olaya | Olaya St Riyadh | 2.28 km | Order now",
                "Starbucks Kingdom Centre | King Fahd Rd, Kingdom Centre Riyadh | 0.27 km | Order now",
                "Aramex Al Malaz | Salah Al Din Al Ayyubi Rd, Al Malaz, Riyadh | 6.93 km | Pick up")));

        // Ordering from a row starts MakeOrderActivity with the whole NearByPlace as a
        // serializable extra under nearByPlace.
        Host.click(orderButton(list(tab(home, 2)), "Starbucks Kingdom Centre"));
        NearByPlace place = (NearByPlace) Host.started(MakeOrderActivity.class).getSerializableExtra("nearByPlace");
        assertEquals("Starbucks Kingdom Centre", place.getName());
        assertEquals("King Fahd Rd, Kingdom Centre Riyadh", place.getVicinity());
    }

    @Test
    public void aSignedOutUserWhoTapsOrderIsAskedToLoginFirst() {
        Host.signIn("USER_CUSTOMER", "0552000002");
        // Keeps the stored account but marks it logged out, so places still load while ordering is
        // refused.
        AppPreferences.setLoginStatus(Host.app(), false);
        HomeActivity home = Host.launch(new Intent(Host.app(), HomeActivity.class));

        Host.click(orderButton(list(tab(home, 1)), "KFC Tahlia"));

        assertEquals("First Login to create order.", ShadowToast.getTextOfLatestToast());
        Intent login = Host.started(LoginActivity.class);
        // The default is true, so this passes only if the extra is present and false.
        assertFalse(login.getBooleanExtra("isFromLogin", true));
    }

    @Test
    public void theToolbarSearchListsThePlacesFoundAndOrdersFromOne() {
        Host.signIn("USER_CUSTOMER", "0552000003");
        SearchPlaceActivity search = openSearch();

        EditText field = search.findViewById(R.id.searchEt);
        field.setText("Olaya");
        // Sends the search action as if from the keyboard, so the editor-action path is covered
        // rather than the search button.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.nearByList);
        Host.until(() -> results.getAdapter().getItemCount() > 0);

        List<String> rows = rows(results);
        // The row list is the failure message, shown when an expected row is missing.
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList(
                "McDonald's Olaya | Olaya St Riyadh | 2.27 km | Order now",
                "Olaya Bakery | Al Urubah Rd Riyadh | 2.98 km | Order now")));
        // A submitted search clears the field, unlike the blank and offline cases below, which
        // keep it.
        assertEquals("", field.getText().toString());

        Host.click(orderButton(results, "Olaya Bakery"));
        NearByPlace place = (NearByPlace) Host.started(MakeOrderActivity.class).getSerializableExtra("nearByPlace");
        assertEquals("Olaya Bakery", place.getName());
        // A double, compared within 1e-6.
        assertEquals(24.6889, place.getLatitude(), 1e-6);
    }

    @Test
    public void aBlankSearchIsIgnoredAndAnUnknownPlaceFindsNothing() {
        Host.signIn("USER_CUSTOMER", "0552000004");
        SearchPlaceActivity search = openSearch();
        EditText field = search.findViewById(R.id.searchEt);
        View loader = search.findViewById(R.id.loader);

        // Whitespace alone counts as blank: no toast, no loader and the text left as typed, all
        // checked without waiting.
        field.setText("   ");
        Host.click(search.findViewById(R.id.searchBtn));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, loader.getVisibility());
        assertEquals("   ", field.getText().toString());

        field.setText("Pizza Palace");
        Host.click(search.findViewById(R.id.searchBtn));
        // The loader hides once the reply is handled, so waiting for GONE waits for the search to
        // end before the toast is checked.
        Host.until(() -> loader.getVisibility() == View.GONE);
        assertEquals("No Results found.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.nearByList)).getAdapter().getItemCount());
    }

    @Test
    public void aSearchWithoutAConnectionSaysSoAndKeepsTheQuery() {
        Host.signIn("USER_CUSTOMER", "0552210001");
        SearchPlaceActivity search = openSearch();
        // A null active network makes the device offline as ConnectivityManager reports it; the
        // search must stop before the loader is shown.
        shadowOf((ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        EditText field = search.findViewById(R.id.searchEt);

        field.setText("Olaya");
        Host.click(search.findViewById(R.id.searchBtn));
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.loader).getVisibility());
        assertEquals("Olaya", field.getText().toString());
    }

    @Test
    public void anAutocompletedPlaceIsShownOnTheMapWithTheRouteAndCanBeOrdered() throws Exception {
        Host.signIn("USER_CUSTOMER", "0552000005");
        HomeActivity home = Host.launch(new Intent(Host.app(), HomeActivity.class));

        AutoCompleteTextView box = home.findViewById(R.id.searchTv);
        box.setText("Starbucks");
        // Predictions come asynchronously, so the adapter is polled until it holds at least one.
        Host.until(() -> box.getAdapter().getCount() > 0);
        AutocompletePrediction first = (AutocompletePrediction) box.getAdapter().getItem(0);
        assertEquals("Starbucks Kingdom Centre", first.getPrimaryText(null).toString());
        box.showDropDown();
        Host.idle();
        // AutoCompleteTextView acts on onCommitCompletion only while its popup is showing, hence
        // the showDropDown and idle before it. Committing position 0 picks the first prediction,
        // which must start PlaceDetailActivity.
        box.onCommitCompletion(new CompletionInfo(0, 0, null));

        // The recorded intent is launched, so the detail screen actually runs.
        PlaceDetailActivity detail = Host.launch(Host.started(PlaceDetailActivity.class));
        TextView distance = detail.findViewById(R.id.placeDistanceTv);
        Host.until(() -> distance.getText().length() > 0);
        assertEquals("Starbucks Kingdom Centre", ((TextView) detail.findViewById(R.id.placeNameTv)).getText().toString());
        // On the detail screen the distance has no space before km, unlike the list rows.
        assertEquals("0.27km", distance.getText().toString());
        List<LatLng> markers = markers(detail);
        // Both ends of the route must be on the map; LatLng equality compares the doubles exactly.
        assertTrue(markers.contains(new LatLng(24.7113, 46.6745)));
        assertTrue(markers.contains(new LatLng(24.7136, 46.6753)));

        Host.click(detail.findViewById(R.id.makeOrderBtn));
        NearByPlace place = (NearByPlace) Host.started(MakeOrderActivity.class).getSerializableExtra("nearByPlace");
        assertEquals("Starbucks Kingdom Centre", place.getName());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void anErrorFromTheShippingShopsLeavesTheirPageEmptyAndTheOthersListed() {
        Host.signIn("USER_CUSTOMER", "0552002201");
        // Only the shops call fails, with 500; it is set before launch so the first load of the
        // shipping page meets it.
        Host.server().failNext("shop.php/get_nearby_shops", 500);
        HomeActivity home = Host.launch(new Intent(Host.app(), HomeActivity.class));
        // page rather than tab, since tab would wait for places that never come.
        View shippingLoader = page(home, 10).getView().findViewById(R.id.loader);
        Host.until(() -> shippingLoader.getVisibility() == View.GONE);
        assertTrue(page(home, 10).getNearByPlaces().isEmpty());
        assertEquals("KFC Tahlia", tab(home, 1).getNearByPlaces().get(0).getName());
    }

    @Test
    public void placesWhoseViewIsBuiltAgainKeepOneSetOfTabsAndTheOverview() {
        Host.signIn("USER_CUSTOMER", "0552002202");
        HomeActivity home = Host.launch(new Intent(Host.app(), HomeActivity.class));
        tab(home, 1);
        tab(home, 10);
        String mcDonalds = "McDonald's Olaya | Olaya St Riyadh | 2.28 km | Order now";
        assertTrue(rows(tab(home, 0)).contains(mcDonalds));

        Fragment nearBy = home.getSupportFragmentManager().findFragmentByTag("NEAR_BY_FRAGMENT");
        // Detach and attach rebuild the near-by fragment's view while the fragment itself stays;
        // commitNow applies each change at once.
        home.getSupportFragmentManager().beginTransaction().detach(nearBy).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(nearBy).commitNow();
        Host.idle();

        // 11 tabs, positions 0 to 10; tabs added a second time by the rebuild would raise the
        // count.
        assertEquals(11, ((TabLayout) nearBy.getView().findViewById(R.id.tabLayout)).getTabCount());
        assertTrue(rows(tab(home, 0)).contains(mcDonalds));
    }

    private static SearchPlaceActivity openSearch() {
        HomeActivity home = Host.launch(new Intent(Host.app(), HomeActivity.class));
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // performIdentifierAction returns true only if the menu item was handled, which must start
        // SearchPlaceActivity.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.searchPlace, 0));
        return Host.launch(Host.started(SearchPlaceActivity.class));
    }

    /** The category page at this tab, once its places have come. */
    private static CategoryFragment tab(HomeActivity home, int position) {
        CategoryFragment category = page(home, position);
        Host.until(() -> category.getNearByPlaces() != null && !category.getNearByPlaces().isEmpty());
        return category;
    }

    private static CategoryFragment page(HomeActivity home, int position) {
        Fragment nearBy = home.getSupportFragmentManager().findFragmentByTag("NEAR_BY_FRAGMENT");
        for (Fragment fragment : nearBy.getChildFragmentManager().getFragments()) {
            // Children are matched by their position argument, not by list index; when none
            // matches, the AssertionError below fails the test.
            if (fragment.getArguments().getInt("position") == position) {
                return (CategoryFragment) fragment;
            }
        }
        throw new AssertionError("no tab " + position);
    }

    private static RecyclerView list(CategoryFragment category) {
        return category.getView().findViewById(R.id.categoryRecyclerView);
    }

    private static List<String> rows(CategoryFragment category) {
        return rows(list(category));
    }

    /** The rows the list shows once the screen has laid it out, each as its texts joined by " | ". */
    private static List<String> rows(RecyclerView list) {
        layOut(list);
        List<String> rows = new ArrayList<>();
        // Only children created by the layout are read, so rows beyond the 20000-pixel height
        // would be missed.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join(" | ", Host.texts(list.getChildAt(i))));
        }
        return rows;
    }

    private static void layOut(RecyclerView list) {
        // The list is measured and laid out by hand at 1080 by 20000 pixels, so every row that
        // fits gets a child view to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /** The order button of the row showing this place. */
    private static View orderButton(RecyclerView list, String name) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView placeName = list.getChildAt(i).findViewById(R.id.placeNameTv);
            // contentEquals compares the String with the CharSequence the TextView holds; rows
            // without placeNameTv, such as headers, are skipped by the null check.
            if (placeName != null && name.contentEquals(placeName.getText())) {
                return list.getChildAt(i).findViewById(R.id.orderNowBtn);
            }
        }
        throw new AssertionError("no row for " + name);
    }

    private static List<String> names(List<NearByPlace> places) {
        List<String> names = new ArrayList<>();
        for (NearByPlace place : places) {
            names.add(place.getName());
        }
        return names;
    }

    private static List<String> distances(List<NearByPlace> places) {
        List<String> distances = new ArrayList<>();
        for (NearByPlace place : places) {
            distances.add(place.getDistance());
        }
        return distances;
    }

    /** Where the map stand-in holds markers; the map draws nothing, so its state is read. */
    @SuppressWarnings("unchecked")
    private static List<LatLng> markers(PlaceDetailActivity detail) throws Exception {
        // A one-element array lets the lambda store the map it receives; the idle lets that
        // callback run before the array is read.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) detail.findViewById(R.id.placeMapView)).getMapAsync(m -> map[0] = m);
        Host.idle();
        // mMarkers is read by reflection, and each Marker in it gives its position.
        Field field = GoogleMap.class.getDeclaredField("mMarkers");
        field.setAccessible(true);
        List<LatLng> positions = new ArrayList<>();
        for (Marker marker : (List<Marker>) field.get(map[0])) {
            positions.add(marker.getPosition());
        }
        return positions;
    }
}
