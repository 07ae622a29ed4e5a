/*
 * Robolectric tests of a driver's work against the Host test server. Each test signs users in and
 * places orders through the app's own REST client. It then either works the screens that
 * Host.launch and Host.follow hand back, or calls the client directly. It checks the result in the
 * server's data, in the pushes queued per device token, in the Firestore document of the order, or
 * in the intents the app started. device() prepares the server, permissions and place before each
 * test, and freshProcess clears the screens' static flags. The locationService field is set only
 * by runStartedLocationService, and the field is destroyed after each test.
 */
package com.developer.mansour.oneminute.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.developer.mansour.oneminute.Host;
import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.AppData;
import com.developer.mansour.oneminute.communication.responses.Order;
import com.developer.mansour.oneminute.services.LocationService;
import com.developer.mansour.oneminute.ui.activities.BankDetailsActivity;
import com.developer.mansour.oneminute.ui.activities.HomeActivity;
import com.developer.mansour.oneminute.ui.activities.LoginActivity;
import com.developer.mansour.oneminute.ui.activities.NewOrderActivity;
import com.developer.mansour.oneminute.ui.activities.OrderTrackingActivity;
import com.developer.mansour.oneminute.ui.activities.PaymentMethodActivity;
import com.developer.mansour.oneminute.ui.activities.SendOfferActivity;
import com.developer.mansour.oneminute.ui.activities.SplashActivity;
import com.developer.mansour.oneminute.ui.fragments.driver.NotificationFragment;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Utils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.firebase.firestore.FirebaseFirestore;

import butterknife.internal.DebouncingOnClickListener;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * A driver's jobs: going online and offline, a new order and accepting it, an offer, and the live
 * location. The drivers work around Dammam, away from the other jobs' users.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverJobsTest {

    /**
     * Every driver is placed here; the orders' shop stands at 26.4300, 50.1000 and their delivery
     * point at 26.4400, 50.1100.
     */
    private static final double LAT = 26.4207;
    private static final double LNG = 50.0888;

    /**
     * Stays null in tests that never run the service, which is why endLocationService checks it.
     */
    private ServiceController<LocationService> locationService;

    /**
     * Each test is a new start of the app: the flags its screens keep in static fields, which
     * Robolectric carries from test to test, start cleared, and are cleared for the next tests.
     */
    @Before
    @After
    public void freshProcess() {
        HomeActivity.isHomeActivityOpen = false;
        NotificationFragment.isNotificationVisible = false;
        OrderTrackingActivity.isOrderTrackingOpen = false;
    }

    @After
    public void endLocationService() {
        // Null when the test never reached runStartedLocationService.
        if (locationService != null) {
            locationService.destroy();
        }
    }

    @Before
    public void device() {
        // Called before every test, ahead of any sign-in or REST call the test makes.
        Host.server();
        Host.grantPermissions();
        Host.deviceAt("Saudi Arabia", "SA", "Dammam");
    }

    @Test
    public void goingOnlineAndOfflineDecidesWhetherNewOrdersReachTheDriver() throws IOException {
        AppData customer = Host.signIn("USER_CUSTOMER", "0553000001");
        // driver() does not change the online status, so the driver starts offline.
        AppData driver = driver("0553000002", false);
        HomeActivity home = home();
        TextView status = home.findViewById(R.id.statusTv);
        // The status view is read only once it is shown, so the first text is the one the server's
        // answer set.
        Host.until(() -> status.isShown());
        assertEquals("You are offline", status.getText().toString());

        status.performClick();
        Host.until(() -> status.getText().toString().equals("You are online"));
        assertEquals("You are online now and can receive delivery requests",
                ((TextView) home.findViewById(R.id.statusText)).getText().toString());
        order(customer, "30");
        // While the driver is online, a new order queues a push of type "order" for the driver's
        // token.
        assertTrue(pushTypes("token-0553000002").contains("order"));

        status.performClick();
        Host.until(() -> status.getText().toString().equals("You are offline"));
        // The server is asked directly, so the check does not rest on the screen: "0" means
        // offline.
        assertEquals("0", RestClient.getClientV2().getDriverHome(driver.getUserId(), driver.getApiKey()).execute()
                .body().getData().getIsOnline());
        order(customer, "30");
        // The same kind of order placed while offline sends no order push.
        assertFalse(pushTypes("token-0553000002").contains("order"));
    }

    @Test
    public void aStatusChangeAnsweredWithAnErrorOrAfterTheDriverLeftChangesNothingOnScreen() throws IOException {
        AppData driver = driver("0553002201", false);
        HomeActivity home = home();
        TextView status = home.findViewById(R.id.statusTv);
        Host.until(() -> status.isShown());

        // The change of status fails once with 500: the hidden progress view marks the answer as
        // handled, the text stays offline and a toast reports the error.
        Host.server().failNext("driver.php/change_online_status", 500);
        status.performClick();
        Host.until(() -> home.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals("You are offline", status.getText().toString());
        assertEquals("An error occurred, please try again", ShadowToast.getTextOfLatestToast());

        // The second tap succeeds, but the fragment tagged "NEAR_BY_FRAGMENT" is removed before
        // the answer comes. The test then waits 1.5 s and finds the server showing "1", so the
        // request went through. The test passes if the late answer on the removed fragment throws
        // nothing.
        status.performClick();
        FragmentManager fragments = home.getSupportFragmentManager();
        fragments.beginTransaction().remove(fragments.findFragmentByTag("NEAR_BY_FRAGMENT")).commitNow();
        // Host.until just polls until 1500 ms have passed, which lets the late answer arrive and
        // run.
        long end = System.currentTimeMillis() + 1500;
        Host.until(() -> System.currentTimeMillis() > end);
        assertEquals("1", RestClient.getClientV2().getDriverHome(driver.getUserId(), driver.getApiKey()).execute()
                .body().getData().getIsOnline());
    }

    @Test
    public void newOrderPushOpensTheOrderAndAcceptingStartsTracking() throws IOException {
        AppData customer = Host.signIn("USER_CUSTOMER", "0553000011");
        AppData driver = onlineDriver("0553000012", true);
        home();
        String orderId = order(customer, "30");

        // Delivers the pushes queued for this token to the device; follow then returns the
        // activity the push started.
        Host.deliverPushes("token-0553000012");
        NewOrderActivity newOrder = (NewOrderActivity) Host.follow();
        TextView placeDistance = newOrder.findViewById(R.id.placeDistanceTv);
        // The place distance reads "0 …" until it has been computed, so the wait ends once a real
        // distance is shown.
        Host.until(() -> !placeDistance.getText().toString().startsWith("0 "));
        // Collects every text under the content root; the list is printed if the first check
        // fails.
        List<String> texts = Host.texts(newOrder.findViewById(android.R.id.content));
        assertTrue(texts.toString(), texts.contains("User 0553000011"));
        assertTrue(texts.contains("Corner Shawarma"));
        assertTrue(texts.contains("Al Faisaliyah, Dammam"));
        assertTrue(texts.contains("Two shawarma and a juice"));

        newOrder.findViewById(R.id.acceptOrderBtn).performClick();
        OrderTrackingActivity tracking = (OrderTrackingActivity) Host.follow();
        TextView address = tracking.findViewById(R.id.orderAddressTv);
        Host.until(() -> address.getText().toString().equals("Al Faisaliyah, Dammam"));
        // Accepting opens tracking and finishes the new-order screen.
        assertTrue(newOrder.isFinishing());
        // The order's Firestore document carries the accepting driver and their position;
        // String.valueOf(LAT) gives "26.4207".
        Map<String, Object> position = firestore(orderId);
        assertEquals(driver.getUserId(), position.get("driver_id"));
        assertEquals(String.valueOf(LAT), position.get("driver_latitude"));
        assertEquals(driver.getUserId(), details(customer, orderId).getDriverId());
    }

    @Test
    public void unverifiedDriverTappingTheOrderNotificationIsAskedToVerify() throws IOException {
        AppData customer = Host.signIn("USER_CUSTOMER", "0553000021");
        // This driver is online but unverified, and no home screen is launched: the tap on the
        // notification opens it.
        onlineDriver("0553000022", false);
        String orderId = order(customer, "30");
        Host.deliverPushes("token-0553000022");
        NotificationManager tray = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);

        // Launches the saved content intent of the tray notification with id 987, just as a tap
        // would.
        Host.launch(shadowOf(shadowOf(tray).getNotification(987).contentIntent).getSavedIntent());
        // The tap goes through HomeActivity first, which then starts NewOrderActivity.
        assertTrue(Host.follow() instanceof HomeActivity);
        NewOrderActivity newOrder = (NewOrderActivity) Host.follow();
        newOrder.findViewById(R.id.acceptOrderBtn).performClick();
        // Choosing to verify later closes the screen and leaves the order unaccepted.
        tapInDialog(R.id.verifyLaterBtn);

        assertTrue(newOrder.isFinishing());
        assertEquals("pending", details(customer, orderId).getStatus());
    }

    @Test
    public void driverInDebtIsOfferedToAddCredit() throws IOException {
        AppData customer = Host.signIn("USER_CUSTOMER", "0553000031");
        // inDebt makes this driver accept and complete an order, and the pushes that produces are
        // taken out of the way before the real order.
        inDebt(customer, onlineDriver("0553000032", true));
        Host.server().takeOutbox("token-0553000032");
        home();
        String orderId = order(customer, "30");

        Host.deliverPushes("token-0553000032");
        NewOrderActivity newOrder = (NewOrderActivity) Host.follow();
        newOrder.findViewById(R.id.acceptOrderBtn).performClick();
        tapInDialog(R.id.addCreditBtn);

        // On the accept path a driver in debt is sent to BankDetailsActivity.
        assertEquals(BankDetailsActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("pending", details(customer, orderId).getStatus());
    }

    @Test
    public void orderFromTheInboxTakenMeanwhileShowsOrderTaken() throws IOException {
        AppData customer = Host.signIn("USER_CUSTOMER", "0553000041");
        // Two drivers are online; the other accepts through the API while this driver's screen is
        // open.
        AppData other = onlineDriver("0553000042", true);
        onlineDriver("0553000043", true);
        String orderId = order(customer, "30");
        HomeActivity home = home();

        // The inbox lists the order's notice, and its first row opens the order.
        home.findViewById(R.id.notificationOption).performClick();
        Host.until(() -> home.findViewById(R.id.notificationRv) != null
                && ((RecyclerView) home.findViewById(R.id.notificationRv)).getChildCount() > 0);
        RecyclerView inbox = home.findViewById(R.id.notificationRv);
        assertTrue(Host.texts(inbox).contains("You have new order from Corner Shawarma"));
        inbox.getChildAt(0).performClick();
        NewOrderActivity newOrder = (NewOrderActivity) Host.follow();
        // The other driver takes the order first, so this driver's accept meets an order that is
        // already taken.
        RestClient.getClientV2().acceptOrder(orderId, other.getApiKey(), String.valueOf(LAT), String.valueOf(LNG),
                other.getUserId()).execute();
        newOrder.findViewById(R.id.acceptOrderBtn).performClick();
        // Confirming the taken-order dialog closes the screen, and the order belongs to the other
        // driver.
        tapInDialog(R.id.okeyBtn);

        assertTrue(newOrder.isFinishing());
        assertEquals(other.getUserId(), details(customer, orderId).getDriverId());
    }

    @Test
    public void aFailedAcceptClosesTheLoaderAndTellsTheDriver() throws IOException {
        AppData customer = Host.signIn("USER_CUSTOMER", "0553210001");
        onlineDriver("0553210002", true);
        home();
        String orderId = order(customer, "30");
        Host.deliverPushes("token-0553210002");
        NewOrderActivity newOrder = (NewOrderActivity) Host.follow();

        // The accept fails once with 500: the error toast appears, the loading dialog is closed
        // and the order stays pending.
        Host.server().failNext("order.php/accept", 500);
        newOrder.findViewById(R.id.acceptOrderBtn).performClick();
        Host.until(() -> newOrder.getString(R.string.error_occured).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("pending", details(customer, orderId).getStatus());
    }

    @Test
    public void offerNeedsAPriceAndReachesTheCustomer() throws IOException {
        AppData customer = Host.signIn("USER_CUSTOMER", "0553000051");
        driver("0553000052", true);
        SendOfferActivity offer = sendOffer(customer, order(customer, "30"));
        Host.server().takeOutbox("token-0553000051");

        offer.findViewById(R.id.sendOffer).performClick();
        // With an empty price the toast comes at once, so it is checked without waiting.
        assertEquals("Please enter a price", ShadowToast.getTextOfLatestToast());
        // Lets the work left by the first tap run before the price is entered.
        Host.idle();
        ((EditText) offer.findViewById(R.id.offerEt)).setText("25");
        offer.findViewById(R.id.sendOffer).performClick();
        Host.until(offer::isFinishing);

        assertEquals("Your offer has been sent", ShadowToast.getTextOfLatestToast());
        // A sent offer queues a push of type "offer" for the customer's token.
        assertTrue(pushTypes("token-0553000051").contains("offer"));
    }

    @Test
    public void offerFromAnUnverifiedDriverAsksForVerification() throws IOException {
        AppData customer = Host.signIn("USER_CUSTOMER", "0553000061");
        driver("0553000062", false);
        SendOfferActivity offer = sendOffer(customer, order(customer, "30"));

        ((EditText) offer.findViewById(R.id.offerEt)).setText("25");
        offer.findViewById(R.id.sendOffer).performClick();
        // For an unverified driver the offer leads to the verification dialog, and choosing to
        // verify now finishes the offer screen.
        tapInDialog(R.id.verifyNowBtn);

        assertTrue(offer.isFinishing());
    }

    @Test
    public void offerFromADriverInDebtLeadsToPaymentMethods() throws IOException {
        AppData customer = Host.signIn("USER_CUSTOMER", "0553000071");
        inDebt(customer, driver("0553000072", true));
        SendOfferActivity offer = sendOffer(customer, order(customer, "30"));

        ((EditText) offer.findViewById(R.id.offerEt)).setText("25");
        offer.findViewById(R.id.sendOffer).performClick();
        tapInDialog(R.id.addCreditBtn);

        // On the offer path a driver in debt goes to PaymentMethodActivity, not to
        // BankDetailsActivity as on the accept path.
        assertEquals(PaymentMethodActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(offer.isFinishing());
    }

    @Test
    public void liveLocationMovesTheDriverMarkerAndReachesFirestoreAndTheServer() throws IOException {
        AppData customer = Host.signIn("USER_CUSTOMER", "0553000081");
        AppData driver = onlineDriver("0553000082", true);
        String orderId = order(customer, "30");
        // The driver accepts at LAT, LNG through the API, and the returned Order is what the
        // tracking screen gets as its "order" extra.
        Order accepted = RestClient.getClientV2().acceptOrder(orderId, driver.getApiKey(), String.valueOf(LAT),
                String.valueOf(LNG), driver.getUserId()).execute().body().getData();
        // The splash starts the location service, which is then run, so the fixes below reach it.
        splashToHome();
        runStartedLocationService();
        Intent intent = new Intent(Host.app(), OrderTrackingActivity.class);
        intent.putExtra("order", accepted);
        OrderTrackingActivity tracking = Host.launch(intent);
        // Wait until the map has placed the driver's marker before moving it.
        Host.until(() -> ReflectionHelpers.getField(tracking, "currentMarker") != null);

        // Two fixes, each further north-east; each must reach Firestore, the marker and the
        // server.
        for (double[] at : new double[][]{{26.4250, 50.0950}, {26.4290, 50.0990}}) {
            Host.fix(at[0], at[1]);
            // Advances the main looper by 10 seconds, so location work the app has scheduled with
            // delays up to that long runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // Firestore holds the latitude as a string, for example String.valueOf(26.4250) is
            // "26.425", so the comparison uses String.valueOf as well.
            Host.until(() -> String.valueOf(at[0]).equals(firestore(orderId).get("driver_latitude")));
            assertEquals(String.valueOf(at[1]), firestore(orderId).get("driver_longitude"));
            LatLng marker = ((Marker) ReflectionHelpers.getField(tracking, "currentMarker")).getPosition();
            assertEquals(at[0], marker.latitude, 1e-6);
            assertEquals(at[1], marker.longitude, 1e-6);
            // The server's copy is read the way a customer reads it, through getDriverLocation
            // with the customer's key.
            Host.until(() -> String.valueOf(at[0]).equals(RestClient.getClientV2().getDriverLocation(customer.getUserId(),
                    customer.getApiKey(), driver.getUserId()).execute().body().getData().getLatitude()));
        }

        // The directions button opens a chooser. Its main intent is for the maps app, with the
        // shop coordinates written as the order stored them ("26.4300,50.1000"), and the
        // navigation app comes as an extra initial intent.
        assertTrue(tracking.findViewById(R.id.directionToShopBtn).isShown());
        tracking.findViewById(R.id.directionToShopBtn).performClick();
        Intent chooser = nextStarted();
        Intent maps = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("google.navigation:q=26.4300,50.1000&avoid=tf", maps.getDataString());
        assertEquals("com.google.android.apps.maps", maps.getPackage());
        Intent waze = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("waze://?ll=26.4300, 50.1000&navigate=yes", waze.getDataString());
    }

    @Test
    public void logoutStopsTheLocationService() {
        driver("0553000092", true);
        HomeActivity home = splashToHome();
        runStartedLocationService();

        NavigationView drawer = home.findViewById(R.id.nav_view);
        // Logs out through the drawer item and the positive button of the confirmation dialog.
        home.onNavigationItemSelected(drawer.getMenu().findItem(R.id.logout));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The stored login flag clears once logout has finished; then the service is stopped and
        // the login screen started.
        Host.until(() -> !AppPreferences.isLogin(home));

        assertEquals(LocationService.class.getName(), shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theDriverHomeOutlivesTheDriverLeavingBeforeTheStatusAnswer() throws IOException, InterruptedException {
        AppData driver = onlineDriver("0553000102", true);
        HomeActivity home = home();
        FragmentManager fragments = home.getSupportFragmentManager();
        // Shows the driver home fragment by its tag; idling commits it before the lookup.
        home.performAction("DRIVER_HOME_FRAGMENT", null);
        Host.idle();
        Fragment screen = fragments.findFragmentByTag("DRIVER_HOME_FRAGMENT");
        Host.until(() -> screen.getView().findViewById(R.id.mainDriver).isShown());

        // Taps the status and removes the fragment before the answer comes. The driver was online,
        // so the server's "0" shows that the request still went through.
        screen.getView().findViewById(R.id.statusTv).performClick();
        fragments.beginTransaction().remove(screen).commitNow();
        Host.until(() -> "0".equals(RestClient.getClientV2().getDriverHome(driver.getUserId(), driver.getApiKey())
                .execute().body().getData().getIsOnline()));
        // Gives the network answer time to be posted, then runs it against the removed fragment;
        // the test passes if nothing throws.
        Thread.sleep(300);
        Host.idle();
    }

    @Test
    public void theOfferScreenDrawsBothLegsAndOutlivesTheDriverLeavingBeforeTheAnswer() throws IOException, InterruptedException {
        AppData customer = Host.signIn("USER_CUSTOMER", "0553000111");
        driver("0553000112", true);
        // The same extras that sendOffer puts on the activity intent, handed to the fragment as a
        // Bundle.
        Bundle offer = new Bundle();
        offer.putString("customerId", customer.getUserId());
        offer.putString("orderId", order(customer, "30"));
        offer.putString("placeLat", "26.4300");
        offer.putString("placeLng", "50.1000");
        offer.putString("deliveryLat", "26.4400");
        offer.putString("deliveryLng", "50.1100");
        offer.putString("orderDetails", "Two shawarma and a juice");
        HomeActivity home = home();
        home.performAction("ORDER_NOTIFICATION_FRAGMENT", offer);
        Host.idle();
        View screen = home.getSupportFragmentManager().findFragmentByTag("ORDER_NOTIFICATION_FRAGMENT").getView();
        GoogleMap map = ReflectionHelpers.getField(screen.findViewById(R.id.locationMapView), "mMap");
        // The screen is ready once its map holds two polylines.
        Host.until(() -> ReflectionHelpers.<List<Polyline>>getField(map, "mPolylines").size() == 2);

        ((EditText) screen.findViewById(R.id.offerEt)).setText("25");
        // Butter Knife's debounce flag is static and can stay false after an earlier click, which
        // would swallow this one; setting it true lets the click reach the listener.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        screen.findViewById(R.id.sendOffer).performClick();
        // The fragment is popped right after the click, so the offer's answer arrives after the
        // driver has left; the push still reaches the customer.
        home.getSupportFragmentManager().popBackStackImmediate();
        Host.until(() -> pushTypes("token-0553000111").contains("offer"));
        Thread.sleep(300);
        Host.idle();
    }

    // ---------------------------------------------------------------- steps

    /**
     * A driver signed in through the app's calls, verified by the admin or not, whose phone last
     * stood at LAT, LNG.
     */
    private static AppData driver(String mobile, boolean verified) {
        // Signs in through the app's call as a driver and stores the phone's last place at LAT,
        // LNG.
        AppData driver = Host.signIn("USER_DRIVER", mobile);
        AppPreferences.saveLocation(Host.app(), new LatLng(LAT, LNG), "0.0");
        if (verified) {
            // Only verified drivers are marked so by the test server; the others stay unverified.
            Host.server().setVerified(driver.getUserId(), true);
        }
        return driver;
    }

    /** Such a driver gone online at LAT, LNG. */
    private static AppData onlineDriver(String mobile, boolean verified) throws IOException {
        AppData driver = driver(mobile, verified);
        // "1" sets the driver online at LAT, LNG through the same call the status button uses.
        RestClient.getClientV2().changeDriverStatus(driver.getApiKey(), driver.getUserId(), String.valueOf(LAT),
                String.valueOf(LNG), "1").execute();
        // Takes the pushes this step queued for the driver's token, so later checks do not see
        // them.
        Host.server().takeOutbox("token-" + mobile);
        return driver;
    }

    private static HomeActivity home() {
        return Host.launch(new Intent(Host.app(), HomeActivity.class));
    }

    /**
     * The signed-in driver opens the app at LAT, LNG: Splash starts the location service and
     * HomeActivity, and the system then ends the finished Splash.
     */
    private static HomeActivity splashToHome() {
        // setup() takes the splash through create, start and resume.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Host.app(), SplashActivity.class)).setup();
        // The location fix lets the splash go on to HomeActivity, which follow returns.
        Host.fix(LAT, LNG);
        HomeActivity home = (HomeActivity) Host.follow();
        // Ends the splash the way the system would after it finished.
        splash.pause().stop().destroy();
        return home;
    }

    /** The system runs the service the app started (and ends it with the test). */
    private void runStartedLocationService() {
        // Checks that the next started service is LocationService, then creates it and delivers
        // that intent with flags 0 and start id 1.
        Intent started = shadowOf(Host.app()).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        locationService = Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
    }

    /** The driver delivers an order worth 1000, whose commission takes the balance below the minimum. */
    private static void inDebt(AppData customer, AppData driver) throws IOException {
        // An order of 1000 is accepted and completed by this driver, so its commission is charged
        // to them.
        String orderId = order(customer, "1000");
        RestClient.getClientV2().acceptOrder(orderId, driver.getApiKey(), String.valueOf(LAT), String.valueOf(LNG),
                driver.getUserId()).execute();
        RestClient.getClientV2().completeOrder(orderId, "0", "1000", "0", driver.getApiKey(), driver.getUserId())
                .execute();
    }

    /** SendOfferActivity for the order, with the extras its screen reads. */
    private static SendOfferActivity sendOffer(AppData customer, String orderId) {
        Intent intent = new Intent(Host.app(), SendOfferActivity.class);
        intent.putExtra("customerId", customer.getUserId());
        intent.putExtra("orderId", orderId);
        intent.putExtra("placeLat", "26.4300");
        intent.putExtra("placeLng", "50.1000");
        intent.putExtra("deliveryLat", "26.4400");
        intent.putExtra("deliveryLng", "50.1100");
        intent.putExtra("orderDetails", "Two shawarma and a juice");
        return Host.launch(intent);
    }

    /** Waits for the dialog that shows this button, and taps the button. */
    private static void tapInDialog(int buttonId) {
        // Polls until the latest dialog is showing and contains the button, so an earlier dialog
        // or one still opening is never tapped.
        Host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(buttonId) != null);
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    /** The customer's order from a shop near LAT, LNG, placed through the app's call; its id. */
    private static String order(AppData customer, String cost) throws IOException {
        // Each value goes as a multipart part; two of the arguments are passed as null. For
        // example, order(customer, "30") places an order with the shop at 26.4300, 50.1000 and
        // delivery at 26.4400, 50.1100.
        RestClient.getClientV2().createOrder(part(customer.getApiKey()), part(customer.getUserId()), part("0"),
                part("Two shawarma and a juice"), part("SAR"), part("Corner Shawarma"), part("King Saud St, Dammam"),
                part("26.4300"), part("50.1000"), part("Al Faisaliyah, Dammam"), part("26.4400"), part("50.1100"),
                part("30"), part(cost), part("10"), part("2"), null, part("0"), part("0"), part(customer.getMobile()),
                null).execute();
        // The first order in the customer's list is taken as the id of the order just placed.
        return RestClient.getClientV2().getOrders(customer.getUserId(), "customer", customer.getApiKey()).execute()
                .body().getData().get(0).getOrderId();
    }

    private static Order details(AppData user, String orderId) throws IOException {
        return RestClient.getClientV2().getOrderDetails(user.getUserId(), user.getApiKey(), orderId).execute()
                .body().getData();
    }

    private static List<String> pushTypes(String token) {
        List<String> types = new ArrayList<>();
        // Each push carries a JSON string under "data", whose "type" is collected; a malformed one
        // ends the test through an unchecked exception.
        for (Map<String, String> push : Host.server().takeOutbox(token)) {
            try {
                types.add(new JSONObject(push.get("data")).getString("type"));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        return types;
    }

    private static Map<String, Object> firestore(String orderId) {
        // The document under "drivers" is named by the order id, not by the driver.
        return FirebaseFirestore.getInstance().collection("drivers").document(orderId).get().getResult().getData();
    }

    private static Intent nextStarted() {
        // The one-element array lets the lambda hand out the intent it found; each call to
        // getNextStartedActivity takes that intent off Robolectric's queue.
        final Intent[] next = new Intent[1];
        Host.until(() -> (next[0] = shadowOf(Host.app()).getNextStartedActivity()) != null);
        return next[0];
    }

    private static RequestBody part(String value) {
        // Converts the string with the app's own helper, so the parts match what the app's screens
        // send.
        return Utils.convertStringToRequestBody(value);
    }
}
