/*
 * Drives a customer's order through the app's real screens under Robolectric, then acts as the
 * driver by calling the server through RestClient, and checks both what the screens show and what
 * the server stores. Each test signs in with its own mobile number, so its orders and its pushes
 * (queued under "token-" plus that number) stay apart from other tests on the shared server.
 * Ordering goes order screen, place picker, time dialog, details, confirm, waiting screen. Pushes
 * are taken from the server's outbox and either handed to FirebaseMessageService or opened through
 * the splash screen, as a tap in the tray does. Drivers put online are recorded in online so the
 * teardown can take them offline again.
 */
package com.developer.mansour.oneminute.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.developer.mansour.oneminute.Host;
import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.ShadowDeviceGeocoder;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.AppData;
import com.developer.mansour.oneminute.communication.responses.NearByDriver;
import com.developer.mansour.oneminute.communication.responses.NearByPlace;
import com.developer.mansour.oneminute.communication.responses.Order;
import com.developer.mansour.oneminute.communication.responses.PlaceLocation;
import com.developer.mansour.oneminute.services.FirebaseMessageService;
import com.developer.mansour.oneminute.ui.activities.DriverProfileActivity;
import com.developer.mansour.oneminute.ui.activities.HomeActivity;
import com.developer.mansour.oneminute.ui.activities.MakeOrderActivity;
import com.developer.mansour.oneminute.ui.activities.NearByPlaceActivity;
import com.developer.mansour.oneminute.ui.activities.NoDriverActivity;
import com.developer.mansour.oneminute.ui.activities.OrderTrackingActivity;
import com.developer.mansour.oneminute.ui.activities.PlacePickerActivity;
import com.developer.mansour.oneminute.ui.activities.SplashActivity;
import com.developer.mansour.oneminute.ui.activities.WaitingActivity;
import com.developer.mansour.oneminute.ui.activities.YourDriverActivity;
import com.developer.mansour.oneminute.ui.fragments.NearByFragment;
import com.developer.mansour.oneminute.ui.fragments.user.AcceptOfferFragment;
import com.developer.mansour.oneminute.ui.models.NotificationData;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.RemoteMessage;

import butterknife.internal.DebouncingOnClickListener;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Issue 7, items 4 to 9: a customer in Riyadh orders from a place, picks the delivery point and
 * waits; a driver (signed in first, then driven through the app's own calls) answers.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderingJobsTest {

    /**
     * Every driver that driverOnline brought online, and one added by hand in the offer-leaving
     * test; the teardown walks this list.
     */
    private final List<AppData> online = new ArrayList<>();

    @Before
    public void phoneInRiyadh() throws IOException {
        Host.server();
        Host.grantPermissions();
        Host.deviceAt("Saudi Arabia", "SA", "Riyadh");
        // This is the delivery point every order gets unless a test moves the map: 24.7 and 46.68
        // come back as the order's delivery latitude and longitude.
        geocoderAnswers("Olaya St", 24.7, 46.68);
    }

    /**
     * The drivers this test put online go offline, and the screens it opened are gone with it, so
     * that the tests after it (which share the server and the app's statics) start clean.
     */
    @After
    public void driversOfflineAndScreensClosed() throws IOException {
        // Status "0" with position "0", "0" takes the driver offline, mirroring the "1" and real
        // position that driverOnline sends.
        for (AppData driver : online) {
            RestClient.getClientV2().changeDriverStatus(driver.getApiKey(), driver.getUserId(), "0", "0", "0").execute();
        }
        MakeOrderActivity.isActivityOpen = false;
        WaitingActivity.isOpen = false;
    }

    @Test
    public void anOrderWithLocationTimeAndDetailsIsSentAndTheCustomerWaits() throws IOException {
        // Each test uses a different number, because latestOrder and pushesFor look a user up by
        // id and token, which must not see another test's orders.
        AppData customer = Host.signIn("USER_CUSTOMER", "0552000101");
        MakeOrderActivity screen = orderScreenFor(starbucks());
        assertEquals(Arrays.asList("Starbucks Kingdom Centre", "King Fahd Rd, Kingdom Centre Riyadh", "2.5 Km"),
                Arrays.asList(text(screen, R.id.placeNameTv), text(screen, R.id.placeAddressTv), text(screen, R.id.placeDistanceTv)));

        WaitingActivity waiting = placeOrder(screen, "Two lattes, no sugar");

        assertFalse(waiting.isFinishing());
        // pickDeliveryTime with wheel value 2, as placeOrder uses, shows "2 hours"; the same text
        // is stored as the order's delivery time.
        assertEquals("2 hours", text(screen, R.id.deliveryTimeTv));
        Order order = latestOrder(customer);
        assertEquals("pending", order.getStatus());
        assertEquals("Starbucks Kingdom Centre", order.getPlaceName());
        // The place coordinates from starbucks() travel as strings: 24.7113 becomes "24.7113".
        assertEquals("24.7113", order.getPlaceLatitude());
        // The address comes from the geocoder set up for the phone, with padding trimmed before
        // comparing.
        assertEquals("Olaya St, Riyadh, Saudi Arabia", order.getDeliveryAddress().trim());
        assertEquals("24.7", order.getDeliveryLatitude());
        assertEquals("46.68", order.getDeliveryLongitude());
        assertEquals("2 hours", order.getDeliveryTime());
        assertEquals("Two lattes, no sugar", order.getDetail());
        assertEquals("SAR", order.getCurrency());
    }

    @Test
    public void anOrderAsksForTheLocationThenTheTimeThenTheDetails() throws IOException {
        AppData customer = Host.signIn("USER_CUSTOMER", "0552000102");
        MakeOrderActivity screen = orderScreenFor(starbucks());
        View confirm = screen.findViewById(R.id.confirmOrderBtn);

        // Each confirm is tapped with exactly one field still missing, so the three messages prove
        // the order of checks: location first, then time, then details.
        Host.click(confirm);
        assertEquals("Please select the delivery location", ShadowToast.getTextOfLatestToast());
        pickDeliveryLocation(screen);
        Host.click(confirm);
        assertEquals("Please select the delivery time", ShadowToast.getTextOfLatestToast());
        pickDeliveryTime(screen, 1);
        Host.click(confirm);
        assertEquals("Please provide the order details",
                ((EditText) screen.findViewById(R.id.orderDetailsEt)).getError().toString());

        // None of the three rejected confirms may create an order, so the customer's list stays
        // empty.
        assertTrue(RestClient.getClientV2().getOrders(customer.getUserId(), "customer", customer.getApiKey())
                .execute().body().getData().isEmpty());
    }

    @Test
    public void aShopOwnerOrdersAPickupAtTheShopFromTheOrderCard() throws IOException {
        AppData shop = Host.signIn("USER_SHOP_OWNER", "0552000103");
        HomeActivity home = Host.launch(new Intent(Host.app(), HomeActivity.class));
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // The toolbar action also starts the order screen; that intent is taken here and not
        // launched, so the started intent used below is the one from the order card.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.orderNow, 0));
        Host.started(MakeOrderActivity.class);

        Host.click(home.findViewById(R.id.orderCv));
        placeOrder(Host.launch(Host.started(MakeOrderActivity.class)), "A parcel for a customer");

        Order order = latestOrder(shop);
        assertEquals("pending", order.getStatus());
        // With no place chosen, the order is placed from the shop owner's own name and city, and
        // from the point the picker's map opens at.
        assertEquals("User 0552000103", order.getPlaceName());
        assertEquals("Riyadh", order.getPlaceAddress());
        assertEquals("24.7136", order.getPlaceLatitude());
        assertEquals("A parcel for a customer", order.getDetail());
    }

    @Test
    public void theDeliveryPointIsTheAddressAtTheMapCentreWhenDone() throws IOException {
        Host.signIn("USER_CUSTOMER", "0552000104");
        MakeOrderActivity screen = orderScreenFor(starbucks());
        Host.click(screen.findViewById(R.id.deliveryLocationTv));
        Intent request = Host.started(PlacePickerActivity.class);
        PlacePickerActivity picker = Host.launch(request);
        TextView label = picker.findViewById(R.id.locationPickerTv);
        // The label fills in only after the geocoder answers for the map centre; reading the map
        // earlier could see a blank address.
        Host.until(() -> label.getText().length() > 0);
        GoogleMap map = map(picker.findViewById(R.id.locationMapView));
        // The map opens centred on 24.7136, 46.6753, the same point a shop owner's pickup is
        // placed at.
        assertEquals(new LatLng(24.7136, 46.6753), map.getCameraPosition().target);
        assertEquals("Olaya St, Riyadh, Saudi Arabia", label.getText().toString().trim());

        // The geocoder is re-pointed before the camera moves, so the move's lookup returns King
        // Fahd Rd at 24.718, 46.67.
        geocoderAnswers("King Fahd Rd", 24.718, 46.67);
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(24.7181, 46.6702)));
        Host.until(() -> label.getText().toString().startsWith("King Fahd Rd"));
        done(picker, request, screen);

        assertEquals("King Fahd Rd, Riyadh, Saudi Arabia", text(screen, R.id.deliveryLocationTv));
        Intent result = shadowOf(picker).getResultIntent();
        // The result carries the geocoded address's coordinates, not the camera centre: the camera
        // is at 24.7181, 46.6702 but the intent holds 24.718 and 46.67.
        assertEquals(24.718, result.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(46.67, result.getDoubleExtra("lng", 0), 1e-9);
    }

    @Test
    public void whenADriverAcceptsTheCustomerSeesTheDriverAndOpensTheOrder() throws IOException {
        // The driver stands at the same point the accept call reports, so the driver is near the
        // customer.
        AppData driver = driverOnline("0552000201", 24.7136, 46.6753);
        AppData customer = Host.signIn("USER_CUSTOMER", "0552000202");
        WaitingActivity waiting = placeOrder(orderScreenFor(starbucks()), "A cheesecake");
        String orderId = latestOrder(customer).getOrderId();

        accept(driver, orderId);
        // Accepting queues a push for the customer; delivering it to the running app opens the
        // driver screen and finishes the waiting screen.
        deliver(pushesFor("token-0552000202"));

        YourDriverActivity yours = Host.launch(Host.started(YourDriverActivity.class));
        assertTrue(waiting.isFinishing());
        assertEquals("User 0552000201", text(yours, R.id.driverNameTv));
        Host.click(yours.findViewById(R.id.viewOrderBtn));
        assertEquals(orderId, Host.started(OrderTrackingActivity.class).getStringExtra("orderId"));
        assertTrue(yours.isFinishing());
        Order held = RestClient.getClient().getOrderStatus(orderId).execute().body().getData();
        // After acceptance the server moves the order to "to shop" and records this driver on it.
        assertEquals("to shop", held.getStatus());
        assertEquals(driver.getUserId(), held.getDriverId());
    }

    @Test
    public void viewingAnOrderCompletedOrCancelledMeanwhileSaysSoAndCloses() throws IOException {
        AppData driver = driverOnline("0552000203", 24.7136, 46.6753);
        AppData customer = Host.signIn("USER_CUSTOMER", "0552000204");
        placeOrder(orderScreenFor(starbucks()), "First order");
        String completed = latestOrder(customer).getOrderId();
        placeOrder(orderScreenFor(starbucks()), "Second order");
        String cancelled = latestOrder(customer).getOrderId();
        accept(driver, completed);
        accept(driver, cancelled);
        // Both orders are accepted first, then one is completed by the driver and one cancelled by
        // the customer, so each later check meets one final status.
        assertEquals(1, RestClient.getClientV2().completeOrder(completed, "0", "60", "0",
                driver.getApiKey(), driver.getUserId()).execute().body().getStatus());
        assertEquals(1, RestClient.getClientV2().cancelOrder(cancelled, "customer", "Changed my mind", "",
                customer.getUserId(), customer.getApiKey()).execute().body().getStatus());

        assertViewOrderSays(completed, "Order is already completed");
        assertViewOrderSays(cancelled, "Order is cancelled");
    }

    @Test
    public void withNoDriverAroundTheWaitingScreenOffersToTryAgainOrCancel() throws IOException {
        AppData customer = Host.signIn("USER_CUSTOMER", "0552000301");
        // The Casablanca place has no online driver near it, so the server answers with a
        // no-driver push.
        WaitingActivity waiting = placeOrder(orderScreenFor(paulAnfa()), "Croissants");
        String orderId = latestOrder(customer).getOrderId();

        deliver(pushesFor("token-0552000301"));
        NoDriverActivity none = Host.launch(Host.started(NoDriverActivity.class));
        assertTrue(waiting.isFinishing());
        Host.click(none.findViewById(R.id.tryAgainBtn));
        Intent again = Host.started(WaitingActivity.class);
        assertEquals(orderId, again.getStringExtra("orderId"));
        assertTrue(none.isFinishing());

        Host.launch(again);
        List<Map<String, String>> searchedAgain = pushesFor("token-0552000301");
        // Trying again makes the server search once more, and its first push is again
        // "driver_not_found".
        assertEquals("driver_not_found", type(searchedAgain.get(0)));
        deliver(searchedAgain);
        NoDriverActivity noneAgain = Host.launch(Host.started(NoDriverActivity.class));
        Host.click(noneAgain.findViewById(R.id.cancelBtn));
        assertTrue(noneAgain.isFinishing());
        // Cancel on the no-driver screen only closes it; the order itself stays pending on the
        // server.
        assertEquals("pending", RestClient.getClient().getOrderStatus(orderId).execute().body().getData().getStatus());
    }

    @Test
    public void withNoDriverAroundTheHomeScreenOffersToTryAgainOrCancel() throws IOException {
        Host.signIn("USER_CUSTOMER", "0552000302");
        placeOrder(orderScreenFor(paulAnfa()), "Bread");

        // Here the push is opened from the tray, so the home screen, not the waiting screen, shows
        // the no-driver dialog.
        tapTrayNotification(pushesFor("token-0552000302").get(0));
        Dialog noDrivers = noDriversDialog();
        Host.click(noDrivers.findViewById(R.id.tryAgainBtn));
        assertFalse(noDrivers.isShowing());

        Map<String, String> searchedAgain = pushesFor("token-0552000302").get(0);
        assertEquals("driver_not_found", type(searchedAgain));
        tapTrayNotification(searchedAgain);
        Dialog noDriversAgain = noDriversDialog();
        Host.click(noDriversAgain.findViewById(R.id.cancelBtn));
        assertFalse(noDriversAgain.isShowing());
    }

    @Test
    public void aWaitWithoutAnswerOffersToTryAgainAfterSixtyFiveSeconds() {
        Host.signIn("USER_CUSTOMER", "0552000303");
        // Launched with no order and no server answer, the waiting screen can only end by its own
        // timer.
        WaitingActivity waiting = Host.launch(new Intent(Host.app(), WaitingActivity.class));

        // At 64 seconds no dialog is up yet, and two seconds later it is, so the timer fires
        // somewhere after 64 and by 66 seconds; idleFor advances the main looper's clock without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(64));
        assertNull(showing(R.id.tryAgainBtn));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Host.click(noDriversDialog().findViewById(R.id.tryAgainBtn));
        // Trying again closes the dialog and restarts the wait, so the next 66 seconds bring a
        // second dialog.
        assertNull(showing(R.id.tryAgainBtn));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(66));
        Host.click(noDriversDialog().findViewById(R.id.cancelBtn));
        assertTrue(waiting.isFinishing());
    }

    @Test
    public void aDriversOfferOpensFromTheTrayAndIsAcceptedAfterSkippingOne() throws IOException {
        AppData driver = driverOnline("0552000401", 24.7136, 46.6753);
        AppData customer = Host.signIn("USER_CUSTOMER", "0552000402");
        placeOrder(orderScreenFor(starbucks()), "Sandwiches");
        String orderId = latestOrder(customer).getOrderId();

        offer(driver, orderId, "30");
        // The first offer is for 30; the fragment shows it with the currency appended and the
        // driver's name.
        AcceptOfferFragment first = openOffer("token-0552000402");
        HomeActivity home = (HomeActivity) first.getActivity();
        assertTrue(Host.texts(first.getView()).containsAll(Arrays.asList(
                "I will deliver your order in 30SAR", "User 0552000401")));
        Host.click(first.getView().findViewById(R.id.nextOfferBtn));
        // Skipping an offer puts the nearby list back in the home container, and no stored
        // notification of type "offer" is left behind.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NearByFragment);
        for (NotificationData stored : AppPreferences.getNotifications(Host.app())) {
            assertFalse("offer".equals(stored.getType()));
        }

        offer(driver, orderId, "25");
        AcceptOfferFragment second = openOffer("token-0552000402");
        Host.click(second.getView().findViewById(R.id.acceptOfferBtn));
        // The accept answer arrives asynchronously, so the toast is waited for rather than checked
        // at once.
        Host.until(() -> "Offer accepted, your driver is on the way".equals(ShadowToast.getTextOfLatestToast()));

        Order held = RestClient.getClient().getOrderStatus(orderId).execute().body().getData();
        assertEquals("to shop", held.getStatus());
        assertEquals(driver.getUserId(), held.getDriverId());
        // The accepted price is the second offer's 25, not the skipped 30.
        assertEquals("25", held.getDeliveryCost());
    }

    @Test
    public void leavingTheOfferBeforeTheAcceptAnswerIsHarmless() throws IOException, InterruptedException {
        OrderUnderWay order = OrderUnderWay.ordered("0552000411", "USER_CUSTOMER");
        // The driver is added so the teardown takes it offline like the others.
        online.add(order.driver);
        offer(order.driver, order.orderId, "25");
        // The customer's push token is built from its mobile, as every token in this class is.
        AcceptOfferFragment offer = openOffer("token-" + order.customer.getMobile());
        // ButterKnife's debouncing listener ignores clicks while its static flag is false; setting
        // it true makes sure this direct performClick reaches the accept handler.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        offer.getView().findViewById(R.id.acceptOfferBtn).performClick();
        // Popping the fragment right after the click leaves the screen while the accept request is
        // still under way.
        offer.getFragmentManager().popBackStackImmediate();
        // The server status confirms the accept went through even though its screen is gone.
        Host.until(() -> "to shop".equals(order.onServer().getStatus()));
        // This test has no assertion of its own: it passes as long as the late accept answer, run
        // by the idle after the pause, throws nothing.
        Thread.sleep(300);
        Host.idle();
    }

    @Test
    public void aFavouriteDriverIsOrderedForAPlacePickedNearby() throws IOException, JSONException {
        // The driver's position is well away from the phone's; the push check at the end shows the
        // order still reaches this driver.
        AppData driver = driverOnline("0552000501", 21.5433, 39.1728);
        AppData customer = Host.signIn("USER_CUSTOMER", "0552000502");
        RestClient.getClient().addFavoriteDriver(customer.getUserId(), driver.getUserId()).execute();
        HomeActivity home = Host.launch(new Intent(Host.app(), HomeActivity.class));

        NavigationView drawer = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(drawer.getMenu().findItem(R.id.favorites));
        Host.idle();
        RecyclerView drivers = home.getSupportFragmentManager().findFragmentByTag("FAVORITE_DRIVER_FRAGMENT")
                .getView().findViewById(R.id.driverRecycler);
        Host.until(() -> drivers.getAdapter().getItemCount() > 0);
        Host.click(row(drivers, "User 0552000501"));
        DriverProfileActivity profile = Host.launch(Host.started(DriverProfileActivity.class));
        Host.click(profile.findViewById(R.id.orderNowBtn));
        Intent request = Host.started(NearByPlaceActivity.class);
        NearByPlaceActivity places = Host.launch(request);
        RecyclerView list = places.findViewById(R.id.nearByList);
        Host.until(() -> list.getAdapter().getItemCount() > 0);
        // Each row reads as name, vicinity and the distance text, joined by " | ", as rows builds
        // it; the message shows all rows when the check fails.
        assertTrue(rows(list).toString(), rows(list).contains("KFC Tahlia | Prince Mohammed Bin Abdulaziz Rd, Riyadh | null km"));

        ((EditText) places.findViewById(R.id.searchEt)).setText("Olaya");
        Host.click(places.findViewById(R.id.searchBtn));
        Host.until(() -> rows(list).toString().contains("Olaya Bakery"));
        Host.click(row(list, "Olaya Bakery"));
        assertTrue(places.isFinishing());
        // The picked place's result is handed to the profile screen, which then starts the order
        // screen carrying the chosen driver.
        shadowOf(profile).receiveResult(request, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        Intent orderIntent = Host.started(MakeOrderActivity.class);
        assertEquals(driver.getUserId(), ((NearByDriver) orderIntent.getSerializableExtra("nearByDriver")).getDriverId());
        placeOrder(Host.launch(orderIntent), "Fresh bread");

        Order order = latestOrder(customer);
        assertEquals("Olaya Bakery", order.getPlaceName());
        boolean offered = false;
        for (Map<String, String> push : pushesFor("token-0552000501")) {
            // Every push's data is JSON; offered becomes true if any one of them is an "order"
            // push for this order id.
            JSONObject data = new JSONObject(push.get("data"));
            offered |= data.getString("type").equals("order") && data.getString("order_id").equals(order.getOrderId());
        }
        assertTrue(offered);
    }

    // ------------------------------------------------------------------ places and people

    private static NearByPlace starbucks() {
        // Starbucks Kingdom Centre is the place most tests order from, with coordinates near the
        // phone's position.
        return place("Starbucks Kingdom Centre", "King Fahd Rd, Kingdom Centre Riyadh", 24.7113, 46.6745);
    }

    /** A place in Casablanca, where no driver is. */
    private static NearByPlace paulAnfa() {
        return place("Paul Anfa", "Boulevard d'Anfa Casablanca", 33.5929, -7.6366);
    }

    /** A place as the category list and the search hand it to the order screen. */
    private static NearByPlace place(String name, String vicinity, double lat, double lng) {
        // The order screen receives this object as the "nearByPlace" extra and shows its name and
        // vicinity.
        NearByPlace place = new NearByPlace();
        place.setName(name);
        place.setVicinity(vicinity);
        place.setPlaceLocation(new PlaceLocation(lat, lng));
        return place;
    }

    /** A verified driver signed in through the app and gone online at this position. */
    private AppData driverOnline(String mobile, double lat, double lng) throws IOException {
        AppData driver = Host.signIn("USER_DRIVER", mobile);
        // Only once marked verified on the server can the driver go online.
        Host.server().setVerified(driver.getUserId(), true);
        // Emptying the driver's outbox drops pushes from signing in, so later reads see only
        // pushes about orders.
        Host.server().takeOutbox("token-" + mobile);
        // Status "1" with the position as strings puts the driver online; the server must answer
        // status 1.
        assertEquals(1, RestClient.getClientV2().changeDriverStatus(driver.getApiKey(), driver.getUserId(),
                String.valueOf(lat), String.valueOf(lng), "1").execute().body().getStatus());
        online.add(driver);
        return driver;
    }

    private static void accept(AppData driver, String orderId) throws IOException {
        // The accept always reports the position 24.7136, 46.6753, whatever the driver was put
        // online at.
        assertEquals(1, RestClient.getClientV2().acceptOrder(orderId, driver.getApiKey(), "24.7136", "46.6753",
                driver.getUserId()).execute().body().getStatus());
    }

    private static void offer(AppData driver, String orderId, String price) throws IOException {
        // Offers go through the first client, not the V2 one the other driver calls use.
        assertEquals(1, RestClient.getClient().createOffer(driver.getUserId(), orderId, price).execute().body().getStatus());
    }

    /** The device's geocoder names any point "street, Riyadh, Saudi Arabia", found at these coordinates. */
    private static void geocoderAnswers(String street, double lat, double lng) throws IOException {
        ShadowDeviceGeocoder.answer("Saudi Arabia", "SA", street + ", Riyadh");
        // Asking the geocoder for this point and setting the returned address's coordinates makes
        // later lookups come back at these coordinates.
        Address address = new Geocoder(Host.app()).getFromLocation(lat, lng, 1).get(0);
        address.setLatitude(lat);
        address.setLongitude(lng);
    }

    private static Order latestOrder(AppData user) throws IOException {
        // The first order listed is taken as the newest, which is what lets a test place two
        // orders and read each id right after placing it. The role is "customer" even for the shop
        // owner.
        return RestClient.getClientV2().getOrders(user.getUserId(), "customer", user.getApiKey())
                .execute().body().getData().get(0);
    }

    // ------------------------------------------------------------------ the order screen

    private static MakeOrderActivity orderScreenFor(NearByPlace place) {
        // The place travels as the serializable "nearByPlace" extra.
        return Host.launch(new Intent(Host.app(), MakeOrderActivity.class).putExtra("nearByPlace", place));
    }

    /** Picks the delivery point, "2 hours", types the details and confirms. */
    private static WaitingActivity placeOrder(MakeOrderActivity screen, String details) {
        pickDeliveryLocation(screen);
        // Value 2 on the wheel shows "2 hours"; the validation test uses 1 only to get past the
        // time check.
        pickDeliveryTime(screen, 2);
        ((EditText) screen.findViewById(R.id.orderDetailsEt)).setText(details);
        Host.click(screen.findViewById(R.id.confirmOrderBtn));
        // Confirming starts the waiting screen, which is launched so the test can watch it finish
        // or stay.
        return Host.launch(Host.started(WaitingActivity.class));
    }

    /** Opens the picker, waits for the address at the map centre, and taps Done. */
    private static void pickDeliveryLocation(MakeOrderActivity screen) {
        Host.click(screen.findViewById(R.id.deliveryLocationTv));
        Intent request = Host.started(PlacePickerActivity.class);
        PlacePickerActivity picker = Host.launch(request);
        TextView label = picker.findViewById(R.id.locationPickerTv);
        // Done must not be tapped before an address is shown, or the order screen would get no
        // location.
        Host.until(() -> label.getText().length() > 0);
        done(picker, request, screen);
    }

    /** Done in the picker's toolbar; its result comes back to the order screen that asked. */
    private static void done(PlacePickerActivity picker, Intent request, MakeOrderActivity screen) {
        Toolbar toolbar = picker.findViewById(R.id.toolbar);
        // performIdentifierAction returns true only when the menu item was handled, which here
        // means Done was accepted.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.doneBtn, 0));
        assertTrue(picker.isFinishing());
        // Robolectric does not pass results between activities by itself, so the picker's result
        // is handed to the order screen by hand.
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Idling lets the order screen finish handling the result before the caller reads its
        // fields.
        Host.idle();
    }

    /** Turns the time dialog's wheel to this value and taps Done. */
    private static void pickDeliveryTime(MakeOrderActivity screen, int value) {
        Host.click(screen.findViewById(R.id.deliveryTimeTv));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The wheel is looked up by type anywhere in the dialog's view tree, since it has no id to
        // look it up by.
        find(dialog.getWindow().getDecorView(), NumberPicker.class).setValue(value);
        Host.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    // ------------------------------------------------------------------ pushes

    /** The pushes the server queues for this device, once there are some. */
    private static List<Map<String, String>> pushesFor(String token) {
        List<Map<String, String>> pushes = new ArrayList<>();
        // addAll returns true only when the drained outbox added something, so the wait ends at
        // the first non-empty take, and those pushes are no longer queued on the server.
        Host.until(() -> pushes.addAll(Host.server().takeOutbox(token)));
        return pushes;
    }

    /** FCM hands these pushes to the running app. */
    private static void deliver(List<Map<String, String>> pushes) {
        for (Map<String, String> push : pushes) {
            // A fresh service gets each push wrapped as a RemoteMessage, in the order the server
            // queued them.
            Robolectric.setupService(FirebaseMessageService.class).onMessageReceived(new RemoteMessage(push));
        }
        // Idling runs whatever the service posted to the main thread, such as starting a screen.
        Host.idle();
    }

    private static String type(Map<String, String> push) {
        try {
            return new JSONObject(push.get("data")).getString("type");
        } catch (JSONException e) {
            // A push whose data is not JSON fails the test instead of being skipped.
            throw new AssertionError(e);
        }
    }

    /** The user taps the push in the tray: the launcher gets its data, and goes on to home. */
    private static HomeActivity tapTrayNotification(Map<String, String> push) {
        // The push's data string goes in as the "data" extra, as a tray tap gives it to the
        // launcher.
        Host.launch(new Intent(Host.app(), SplashActivity.class).putExtra("data", push.get("data")));
        return Host.launch(Host.started(HomeActivity.class));
    }

    /** The driver's offer waiting for this device, opened from the tray. */
    private static AcceptOfferFragment openOffer(String token) {
        // If several offers are queued, the last one wins; with none, offer stays null and opening
        // it fails.
        Map<String, String> offer = null;
        for (Map<String, String> push : pushesFor(token)) {
            if (type(push).equals("offer")) {
                offer = push;
            }
        }
        HomeActivity home = tapTrayNotification(offer);
        // One second of main-looper time lets home's delayed work show the offer fragment before
        // it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (AcceptOfferFragment) home.getSupportFragmentManager().findFragmentByTag("OFFER_NOTIFICATION_FRAGMENT");
    }

    // ------------------------------------------------------------------ screens

    private static void assertViewOrderSays(String orderId, String message) {
        // The order id is the only extra the driver screen needs to look the order up.
        YourDriverActivity yours = Host.launch(new Intent(Host.app(), YourDriverActivity.class).putExtra("orderId", orderId));
        Host.click(yours.findViewById(R.id.viewOrderBtn));
        Host.until(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(yours.isFinishing());
        // For a finished order no screen may be started, so the tracking screen is not opened.
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
    }

    private static Dialog noDriversDialog() {
        // Returns the dialog that shows a try-again button, waiting until one appears.
        Host.until(() -> showing(R.id.tryAgainBtn) != null);
        return showing(R.id.tryAgainBtn);
    }

    /** The dialog on screen that holds this view, if any. */
    private static Dialog showing(int viewId) {
        // Dialogs shown earlier may still be listed after closing, so only one still showing
        // counts; the first match is returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static GoogleMap map(MapView view) {
        // A one-element array holds the map, since the lambda cannot assign a local variable.
        GoogleMap[] map = new GoogleMap[1];
        view.getMapAsync(m -> map[0] = m);
        // The map arrives in a callback; after idling it is set, otherwise null is returned.
        Host.idle();
        return map[0];
    }

    private static String text(Activity screen, int id) {
        // Texts are trimmed, so padding in the layout does not affect the comparisons.
        return ((TextView) screen.findViewById(id)).getText().toString().trim();
    }

    /** The rows the list shows once laid out, each as its texts joined by " | ". */
    private static List<String> rows(RecyclerView list) {
        // Without a size the RecyclerView has no child views; laying it out binds the rows.
        layOut(list);
        List<String> rows = new ArrayList<>();
        // Only rows laid out within the 20000-pixel height are children, which is enough for these
        // short lists.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join(" | ", Host.texts(list.getChildAt(i))));
        }
        return rows;
    }

    /** The row that shows this text. */
    private static View row(RecyclerView list, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // A missing row fails the test with the text that was looked for.
        throw new AssertionError("no row shows " + text);
    }

    private static void layOut(RecyclerView list) {
        // Both sizes are exact, so the list takes 1080 by 20000 pixels whatever it asks for.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first from this view: the view itself first, then each child in order; the first
        // match wins, and null means none in the tree.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
