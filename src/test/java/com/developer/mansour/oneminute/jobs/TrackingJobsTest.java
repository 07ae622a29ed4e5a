/*
 * Robolectric tests of the order-tracking screen, opened by the customer, by the driver or inside
 * the home screen, against the fake server reached through Host. Each test builds an order with
 * the OrderUnderWay fixtures and opens the screen with trackingAs. It waits with Host.until for
 * the route polyline, then moves the clock with passTime while the driver's position changes. The
 * driver's position comes from a Firestore document written by driverSharesLocation, from the
 * server's polled location, or from a LOCATION_UPDATE_BROADCAST fix. Markers and polylines are
 * read by reflection from the map view's private fields through the non-private static helpers at
 * the end.
 */
package com.developer.mansour.oneminute.jobs;

import static com.developer.mansour.oneminute.jobs.OrderUnderWay.passTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.developer.mansour.oneminute.Host;
import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.ui.activities.HomeActivity;
import com.developer.mansour.oneminute.ui.activities.OrderTrackingActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.firebase.firestore.FirebaseFirestore;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TrackingJobsTest {

    @Test
    public void shopOwnerTracksTheOrderAndTheDriverMarkerFollowsTheFirestoreDocument() throws Exception {
        OrderUnderWay order = OrderUnderWay.accepted("0554001", "USER_SHOP_OWNER");
        // The driver's message is sent before the screen opens, so it has to come from the
        // messages the screen loads.
        RestClient.getClientV2().sendMessage(order.orderId, "On my way to the shop", "driver", order.driver.getUserId(),
                order.driver.getApiKey(), "2024-05-01 14:05:00").execute();
        // The bill is added before opening, so its amount appears both in the invoice container
        // and in the order's totals.
        BillJobsTest.addBill(order, 25.5, "Two burgers");
        // Writing the driver's Firestore document first makes the screen follow that document
        // rather than the polled location.
        order.driverSharesLocation(OrderUnderWay.DRIVER_LAT, OrderUnderWay.DRIVER_LNG);

        OrderTrackingActivity tracking = order.trackingAs(order.customer).get();
        // A polyline appears only once the order has loaded and the route is drawn; polylines
        // returns an empty list while the map is still null, so this wait does not throw.
        Host.until(() -> !polylines(tracking).isEmpty());
        List<String> texts = Host.texts(tracking.getWindow().getDecorView());
        // The totals are consistent: 39.5 is 14.00 plus the 25.5 bill.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Order # " + order.orderId, "Driver",
                "User " + order.driver.getMobile(), "To customer", "Call driver", "Two burgers and a cola",
                "King Fahd Rd", "14.00SAR", "25.5 SAR", "39.5 SAR")));
        // The hours are fixed at 00, minutes run 00 to 59 and seconds are two digits, so
        // "00:03:12" passes and "01:00:00" does not.
        assertTrue(text(tracking, R.id.tv_TimerVal), text(tracking, R.id.tv_TimerVal).matches("00:[0-5]\\d:\\d\\d"));
        assertEquals(View.GONE, tracking.findViewById(R.id.callShopView).getVisibility());
        assertEquals(View.GONE, tracking.findViewById(R.id.cancelBtn).getVisibility());
        // Three markers are on the map; driverMarker takes the last of them.
        assertEquals(3, markers(tracking).size());
        assertTrue(Host.texts(OrderUnderWay.laidOut(tracking.findViewById(R.id.messageContainer)))
                .contains("On my way to the shop"));
        assertTrue(Host.texts(OrderUnderWay.laidOut(tracking.findViewById(R.id.InvoiceContainer)))
                .contains("Amount: 25.5SAR"));

        OrderUnderWay.tap(tracking, R.id.driverDetailOpen);
        assertEquals(View.VISIBLE, tracking.findViewById(R.id.driver_details_window).getVisibility());
        assertEquals("User " + order.driver.getMobile(), text(tracking, R.id.nameDetailTv));
        assertEquals("0", text(tracking, R.id.deliveriesTotalTv));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(tracking, R.id.totalTimeDetail));

        // Seven seconds pass before the driver moves; passTime with a condition then keeps
        // advancing until the marker has animated to within near's tolerance of the new fix.
        passTime(Duration.ofSeconds(7));
        order.driverSharesLocation("24.705", "46.678");
        passTime(() -> near(driverMarker(tracking).getPosition(), 24.705, 46.678));
    }

    @Test
    public void withoutTheFirestoreDocumentTheTimerPollsTheDriverLocation() throws Exception {
        OrderUnderWay order = OrderUnderWay.accepted("0554002", "USER_CUSTOMER");
        OrderTrackingActivity tracking = order.trackingAs(order.customer).get();
        Host.until(() -> !polylines(tracking).isEmpty());
        // With no Firestore document, the marker's first position comes from the server's copy of
        // the driver location.
        assertEquals(new LatLng(24.7, 46.68), driverMarker(tracking).getPosition());

        // A status of 1 is the server's acceptance of the new location.
        assertEquals(1, RestClient.getClientV2().updateDriverLocation(order.driver.getUserId(),
                order.driver.getApiKey(), "24.708", "46.676").execute().body().getStatus());
        // Seven seconds give the screen's timer a chance to poll the server.
        passTime(Duration.ofSeconds(7));
        passTime(() -> near(driverMarker(tracking).getPosition(), 24.708, 46.676));
        // No document exists, so the marker could only have moved through polling.
        assertFalse(order.driverDocumentExists());
    }

    @Test
    public void anOrderNotYetTakenOrCancelledClosesTheScreenWithItsMessage() throws Exception {
        OrderUnderWay waiting = OrderUnderWay.ordered("0554003", "USER_CUSTOMER");
        waiting.accepted = waiting.onServer();
        OrderTrackingActivity tracking = waiting.trackingAs(waiting.customer).get();
        // The screen closes itself; the toast shows why.
        Host.until(tracking::isFinishing);
        assertEquals("Finding your driver", ShadowToast.getTextOfLatestToast());

        // The latest toast now belongs to the cancelled order's screen, since the first screen's
        // toast came earlier.
        OrderUnderWay cancelled = OrderUnderWay.accepted("0554004", "USER_CUSTOMER").cancelByDriver();
        OrderTrackingActivity cancelledTracking = cancelled.trackingAs(cancelled.customer).get();
        Host.until(cancelledTracking::isFinishing);
        assertEquals("Your order is completed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDriverScreenResumedAfterAPromptKeepsSharingItsFixesAndShowsEachMessageOnce() throws Exception {
        OrderUnderWay order = OrderUnderWay.accepted("0554005", "USER_CUSTOMER");
        // The controller is kept so the test can drive the screen's lifecycle by hand.
        ActivityController<OrderTrackingActivity> screen = order.trackingAs(order.driver);
        OrderTrackingActivity driver = screen.get();
        // A prompt over the screen twice (e.g. the call permission): paused and resumed, never stopped.
        screen.pause().resume().pause().resume();

        // The fix is stored in Firestore as the string "24.705", so the wait compares strings.
        Host.app().sendBroadcast(fix(24.705, 46.678));
        Host.until(() -> order.driverDocumentExists()
                && "24.705".equals(FirebaseFirestore.getInstance().collection("drivers").document(order.orderId)
                .get().getResult().getData().get("driver_latitude")));

        // The customer's message is pushed to the driver after two resume cycles; a frequency of
        // one shows that no receiver registered twice across those resumes.
        RestClient.getClientV2().sendMessage(order.orderId, "I am at the gate", "customer", order.customer.getUserId(),
                order.customer.getApiKey(), "2024-05-01 14:05:00").execute();
        order.deliverPushesTo(order.driver);
        assertEquals(1, Collections.frequency(Host.texts(OrderUnderWay.laidOut(driver.findViewById(R.id.messageContainer))),
                "I am at the gate"));
    }

    @Test
    public void aCustomerScreenLetsGoOfTheDriversDocumentWhenPausedAndOfBillUpdatesWhenClosed() throws Exception {
        OrderUnderWay order = OrderUnderWay.accepted("0554006", "USER_CUSTOMER");
        order.driverSharesLocation(OrderUnderWay.DRIVER_LAT, OrderUnderWay.DRIVER_LNG);
        ActivityController<OrderTrackingActivity> screen = order.trackingAs(order.customer);
        OrderTrackingActivity tracking = screen.get();
        Host.until(() -> !polylines(tracking).isEmpty());
        // Eight seconds let the marker settle at the first document position and let the timer
        // run.
        passTime(Duration.ofSeconds(8));

        screen.pause();
        // The document moves while the screen is paused; four seconds later the marker must still
        // stand at 24.7, 46.68.
        order.driverSharesLocation("24.705", "46.678");
        passTime(Duration.ofSeconds(4));
        assertTrue(near(driverMarker(tracking).getPosition(), 24.7, 46.68));

        screen.stop().destroy();
        // LocalBroadcastManager's private mReceivers map is keyed by receiver, so after destroy
        // the screen's mMessageReceiver must no longer be a key.
        Map<?, ?> billReceivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(Host.app()), "mReceivers");
        assertFalse(billReceivers.containsKey(tracking.mMessageReceiver));
    }

    @Test
    public void directionsOpenOneChooserOfNavigationAppsOnAPhoneWithoutGoogleMaps() throws Exception {
        OrderUnderWay order = OrderUnderWay.accepted("0554007", "USER_CUSTOMER");
        OrderTrackingActivity driver = order.trackingAs(order.driver).get();
        // With checkActivities on, starting an intent that nothing resolves fails; only
        // ACTION_CHOOSER gets a resolving activity, which models a phone without a maps app.
        shadowOf(Host.app()).checkActivities(true);
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "com.android.internal.app.ChooserActivity";
        shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);

        OrderUnderWay.tap(driver, R.id.directionToShopBtn);
        // The first URI is google.navigation with avoid=tf; the second writes "ll=lat, lng" with a
        // space after the comma.
        assertNavigation("google.navigation:q=24.6953,46.6854&avoid=tf", "waze://?ll=24.6953, 46.6854&navigate=yes");
        OrderUnderWay.tap(driver, R.id.directionToCustomerBtn);
        assertNavigation("google.navigation:q=24.7113,46.6745&avoid=tf", "waze://?ll=24.7113, 46.6745&navigate=yes");
    }

    @Test
    public void anOrderThatCannotLoadClosesOnAServerErrorAndIgnoresFixesWhileOffline() throws Exception {
        OrderUnderWay order = OrderUnderWay.accepted("0554008", "USER_CUSTOMER");
        // Only the next order_details request answers 500; the screen finishes during setup, so
        // isFinishing is already true right after trackingAs.
        Host.server().failNext("order.php/order_details", 500);
        ActivityController<OrderTrackingActivity> failed = order.trackingAs(order.customer);
        assertTrue(failed.get().isFinishing());
        assertEquals("An error occurred, please try again", ShadowToast.getTextOfLatestToast());
        failed.pause().stop().destroy();

        // The driver opens the chat notification with no network, and a GPS fix comes.
        OrderUnderWay.actAs(order.driver);
        // Setting the active network to null puts the app offline; the screen is then built
        // straight from a chat-type intent.
        shadowOf((ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityController<OrderTrackingActivity> offline = Robolectric.buildActivity(OrderTrackingActivity.class,
                new Intent(Host.app(), OrderTrackingActivity.class).putExtra("type", "chat").putExtra("orderId", order.orderId)).setup();
        Host.app().sendBroadcast(fix(24.705, 46.678));
        Host.idle();
        // The fix arrives while offline, yet no driver document is written.
        assertFalse(order.driverDocumentExists());
        offline.pause().stop().destroy();
    }

    /** The one screen started: the chooser of navigation apps, Google Maps' route offered with Waze's. */
    private static void assertNavigation(String maps, String waze) {
        // The chooser must be the first started activity, with the google.navigation intent as
        // EXTRA_INTENT and the second URI as its first initial intent; a null next activity proves
        // that only one screen was started.
        Intent started = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        assertEquals(maps, ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getData().toString());
        assertEquals(waze, ((Intent) started.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getData().toString());
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
    }

    /** A fix as LocationService broadcasts it. */
    private static Intent fix(double latitude, double longitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The fix carries the Location together with lat and lng doubles; setting the package
        // limits delivery to this app's receivers.
        return new Intent("LOCATION_UPDATE_BROADCAST").putExtra("location", location).putExtra("lat", latitude)
                .putExtra("lng", longitude).setPackage(Host.app().getPackageName());
    }

    @Test
    public void theTrackingScreenInHomeShowsTheCustomerThePolledDriverAfterAFailedPoll() throws Exception {
        OrderUnderWay order = OrderUnderWay.accepted("0554009", "USER_CUSTOMER");
        assertEquals(1, RestClient.getClientV2().updateDriverLocation(order.driver.getUserId(),
                order.driver.getApiKey(), "24.708", "46.676").execute().body().getStatus());
        HomeActivity home = OrderListJobsTest.homeOf(order.customer);
        Bundle tracked = new Bundle();
        // The tracking fragment receives the server's copy of the order under the "order" key.
        tracked.putSerializable("order", order.onServer());
        // The first poll answers an error; a later one has the driver's position.
        Host.server().failNext("driver.php/deriver_location", 500);
        home.performAction("TRACKING_FRAGMENT", tracked);
        Host.idle();
        View mapView = home.getSupportFragmentManager().findFragmentByTag("TRACKING_FRAGMENT").getView().findViewById(R.id.mapView);
        passTime(() -> {
            // The fragment's map is reached through the same mMap and mMarkers fields that map and
            // markers use.
            List<Marker> markers = ReflectionHelpers.getField(ReflectionHelpers.getField(mapView, "mMap"), "mMarkers");
            return markers.stream().anyMatch(marker -> near(marker.getPosition(), 24.708, 46.676));
        });
    }

    /** The marker stands at this place (its animation ends within a few metres of it). */
    static boolean near(LatLng position, double latitude, double longitude) {
        // The tolerance is 0.0001 degrees on each axis: 24.70504 is near 24.705 (a difference of
        // 0.00004), but 24.7 is not (a difference of 0.005).
        return Math.abs(position.latitude - latitude) < 0.0001 && Math.abs(position.longitude - longitude) < 0.0001;
    }

    static String text(OrderTrackingActivity tracking, int id) {
        return ((TextView) tracking.findViewById(id)).getText().toString();
    }

    static GoogleMap map(OrderTrackingActivity tracking) {
        // mMap is null until the map is ready, so callers other than polylines assume a loaded
        // map.
        return ReflectionHelpers.getField(tracking.findViewById(R.id.mapView), "mMap");
    }

    static List<Marker> markers(OrderTrackingActivity tracking) {
        return ReflectionHelpers.getField(map(tracking), "mMarkers");
    }

    /** The car marker, the last one the screen puts on the map. */
    static Marker driverMarker(OrderTrackingActivity tracking) {
        List<Marker> markers = markers(tracking);
        // The last marker is taken; an empty list throws here.
        return markers.get(markers.size() - 1);
    }

    static List<Polyline> polylines(OrderTrackingActivity tracking) {
        GoogleMap map = map(tracking);
        // A null map yields an empty list, so it can be polled before the map exists.
        return map == null ? Collections.<Polyline>emptyList() : ReflectionHelpers.<List<Polyline>>getField(map, "mPolylines");
    }
}
