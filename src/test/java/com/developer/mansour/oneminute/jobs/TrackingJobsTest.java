package com.developer.mansour.oneminute.jobs;

import static com.developer.mansour.oneminute.jobs.OrderUnderWay.passTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TrackingJobsTest {

    @Test
    public void shopOwnerTracksTheOrderAndTheDriverMarkerFollowsTheFirestoreDocument() throws Exception {
        OrderUnderWay order = OrderUnderWay.accepted("0554001", "USER_SHOP_OWNER");
        RestClient.getClientV2().sendMessage(order.orderId, "On my way to the shop", "driver", order.driver.getUserId(),
                order.driver.getApiKey(), "2024-05-01 14:05:00").execute();
        BillJobsTest.addBill(order, 25.5, "Two burgers");
        order.driverSharesLocation(OrderUnderWay.DRIVER_LAT, OrderUnderWay.DRIVER_LNG);

        OrderTrackingActivity tracking = order.trackingAs(order.customer).get();
        Host.until(() -> !polylines(tracking).isEmpty());
        List<String> texts = Host.texts(tracking.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Order # " + order.orderId, "Driver",
                "User " + order.driver.getMobile(), "To customer", "Call driver", "Two burgers and a cola",
                "King Fahd Rd", "14.00SAR", "25.5 SAR", "39.5 SAR")));
        assertTrue(text(tracking, R.id.tv_TimerVal), text(tracking, R.id.tv_TimerVal).matches("00:[0-5]\\d:\\d\\d"));
        assertEquals(View.GONE, tracking.findViewById(R.id.callShopView).getVisibility());
        assertEquals(View.GONE, tracking.findViewById(R.id.cancelBtn).getVisibility());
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

        passTime(Duration.ofSeconds(7));
        order.driverSharesLocation("24.705", "46.678");
        passTime(() -> near(driverMarker(tracking).getPosition(), 24.705, 46.678));
    }

    @Test
    public void withoutTheFirestoreDocumentTheTimerPollsTheDriverLocation() throws Exception {
        OrderUnderWay order = OrderUnderWay.accepted("0554002", "USER_CUSTOMER");
        OrderTrackingActivity tracking = order.trackingAs(order.customer).get();
        Host.until(() -> !polylines(tracking).isEmpty());
        assertEquals(new LatLng(24.7, 46.68), driverMarker(tracking).getPosition());

        assertEquals(1, RestClient.getClientV2().updateDriverLocation(order.driver.getUserId(),
                order.driver.getApiKey(), "24.708", "46.676").execute().body().getStatus());
        passTime(Duration.ofSeconds(7));
        passTime(() -> near(driverMarker(tracking).getPosition(), 24.708, 46.676));
        assertFalse(order.driverDocumentExists());
    }

    @Test
    public void anOrderNotYetTakenOrCancelledClosesTheScreenWithItsMessage() throws Exception {
        OrderUnderWay waiting = OrderUnderWay.ordered("0554003", "USER_CUSTOMER");
        waiting.accepted = waiting.onServer();
        OrderTrackingActivity tracking = waiting.trackingAs(waiting.customer).get();
        Host.until(tracking::isFinishing);
        assertEquals("Finding your driver", ShadowToast.getTextOfLatestToast());

        OrderUnderWay cancelled = OrderUnderWay.accepted("0554004", "USER_CUSTOMER").cancelByDriver();
        OrderTrackingActivity cancelledTracking = cancelled.trackingAs(cancelled.customer).get();
        Host.until(cancelledTracking::isFinishing);
        assertEquals("Your order is completed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTrackingScreenInHomeShowsTheCustomerThePolledDriverAfterAFailedPoll() throws Exception {
        OrderUnderWay order = OrderUnderWay.accepted("0554005", "USER_CUSTOMER");
        assertEquals(1, RestClient.getClientV2().updateDriverLocation(order.driver.getUserId(),
                order.driver.getApiKey(), "24.708", "46.676").execute().body().getStatus());
        HomeActivity home = OrderListJobsTest.homeOf(order.customer);
        Bundle tracked = new Bundle();
        tracked.putSerializable("order", order.onServer());
        // The first poll answers an error; a later one has the driver's position.
        Host.server().failNext("driver.php/deriver_location", 500);
        home.performAction("TRACKING_FRAGMENT", tracked);
        Host.idle();
        View mapView = home.getSupportFragmentManager().findFragmentByTag("TRACKING_FRAGMENT").getView().findViewById(R.id.mapView);
        passTime(() -> {
            List<Marker> markers = ReflectionHelpers.getField(ReflectionHelpers.getField(mapView, "mMap"), "mMarkers");
            return markers.stream().anyMatch(marker -> near(marker.getPosition(), 24.708, 46.676));
        });
    }

    /** The marker stands at this place (its animation ends within a few metres of it). */
    static boolean near(LatLng position, double latitude, double longitude) {
        return Math.abs(position.latitude - latitude) < 0.0001 && Math.abs(position.longitude - longitude) < 0.0001;
    }

    static String text(OrderTrackingActivity tracking, int id) {
        return ((TextView) tracking.findViewById(id)).getText().toString();
    }

    static GoogleMap map(OrderTrackingActivity tracking) {
        return ReflectionHelpers.getField(tracking.findViewById(R.id.mapView), "mMap");
    }

    static List<Marker> markers(OrderTrackingActivity tracking) {
        return ReflectionHelpers.getField(map(tracking), "mMarkers");
    }

    /** The car marker, the last one the screen puts on the map. */
    static Marker driverMarker(OrderTrackingActivity tracking) {
        List<Marker> markers = markers(tracking);
        return markers.get(markers.size() - 1);
    }

    static List<Polyline> polylines(OrderTrackingActivity tracking) {
        GoogleMap map = map(tracking);
        return map == null ? Collections.<Polyline>emptyList() : ReflectionHelpers.<List<Polyline>>getField(map, "mPolylines");
    }
}
