/*
 * Robolectric tests in which a customer rates the driver after an order completes, checked against
 * both the app screens and the REST server. Each test builds an accepted order with a bill through
 * OrderUnderWay and BillJobsTest, then completes it with the driver's own API call in complete.
 * Each test then reaches the RatingDailog tagged "rating" by a different path: the completion push
 * on the tracking screen, the same push on Home, or Home's check for unrated orders at start. rate
 * fills in the dialog and sends it, and ratingOf and unrated read the result back from the server,
 * so each test checks what the server stored and not only what the screen shows.
 */
package com.developer.mansour.oneminute.jobs;

import static com.developer.mansour.oneminute.jobs.OrderUnderWay.actAs;
import static com.developer.mansour.oneminute.jobs.TrackingJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.developer.mansour.oneminute.Host;
import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.AppData;
import com.developer.mansour.oneminute.communication.responses.Order;
import com.developer.mansour.oneminute.ui.activities.HomeActivity;
import com.developer.mansour.oneminute.ui.activities.OrderTrackingActivity;
import com.developer.mansour.oneminute.widget.dialogs.RatingDailog;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RatingJobsTest {

    @Test
    public void theCustomerRatesTheDriverWhenTheCompletedPushReachesTheTrackingScreen() throws Exception {
        OrderUnderWay order = OrderUnderWay.accepted("0554040", "USER_CUSTOMER");
        BillJobsTest.addBill(order, 25.5, "Two burgers");
        // The tracking screen is opened before completion so that the completion push lands on it
        // rather than on Home.
        OrderTrackingActivity customer = order.trackingAs(order.customer).get();

        complete(order);
        order.deliverPushesTo(order.customer);
        // The completion push first raises an alert on the tracking screen, and the status label
        // changes to Completed. The rating dialog appears after the alert's positive button is
        // pressed and the looper is idled.
        AlertDialog told = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(COMPLETED_IN_ARABIC, shadowOf(told).getMessage());
        assertEquals("Completed", text(customer, R.id.orderStatusTv));
        told.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();

        // The dialog is a fragment found by its "rating" tag, and NameTv shows "User " followed by
        // the driver's mobile number.
        RatingDailog rating = (RatingDailog) customer.getSupportFragmentManager().findFragmentByTag("rating");
        assertEquals("User " + order.driver.getMobile(), shown(rating, R.id.NameTv));
        assertEquals("Please rate the driver", shown(rating, R.id.ratingMsgTv));
        rate(rating, 5, "Quick and friendly");
        // Sending the rating from the tracking screen finishes that activity, so the test waits
        // for that before reading the server.
        Host.until(customer::isFinishing);
        // The profile rating comes back as a string, so five stars reads "5.0".
        assertEquals("5.0", ratingOf(order.driver));
        // An empty unrated list shows the server tied the rating to this order, so the customer is
        // not asked about it again.
        assertTrue(unrated(order.customer, "customer").isEmpty());
    }

    @Test
    public void theCustomerRatesTheDriverWhenTheCompletedPushReachesHome() throws Exception {
        OrderUnderWay order = OrderUnderWay.accepted("0554041", "USER_CUSTOMER");
        BillJobsTest.addBill(order, 25.5, "Two burgers");
        // actAs signs the app in as the customer, because Home is launched directly here without a
        // tracking screen.
        actAs(order.customer);
        HomeActivity home = Host.launch(new Intent(Host.app(), HomeActivity.class));

        complete(order);
        order.deliverPushesTo(order.customer);
        // Advances 1100 ms of simulated time after the push, so work Home schedules within that
        // span has run before the dialog is looked up.
        OrderUnderWay.passTime(Duration.ofMillis(1100));
        RatingDailog rating = (RatingDailog) home.getSupportFragmentManager().findFragmentByTag("rating");
        assertEquals("User " + order.driver.getMobile(), shown(rating, R.id.NameTv));
        rate(rating, 3, "A bit late");
        // Unlike the tracking screen, Home stays open after rating: the dialog is removed, a
        // thank-you toast shows, and the activity is not finishing.
        Host.until(() -> !rating.isAdded());
        assertEquals("Thank you for your rating", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        assertEquals("3.0", ratingOf(order.driver));
        assertTrue(unrated(order.customer, "customer").isEmpty());
    }

    @Test
    public void homeAsksAtStartToRateAnUnratedCompletedOrder() throws Exception {
        OrderUnderWay order = OrderUnderWay.accepted("0554042", "USER_CUSTOMER");
        BillJobsTest.addBill(order, 25.5, "Two burgers");
        // Completing the order before Home exists means the app sees no push. The server's unrated
        // list holding exactly this one order is what Home has to find at start.
        complete(order);
        assertEquals(1, unrated(order.customer, "customer").size());

        actAs(order.customer);
        HomeActivity home = Host.launch(new Intent(Host.app(), HomeActivity.class));
        // Home gets the unrated orders asynchronously, so the test polls until the tagged fragment
        // is attached.
        Host.until(() -> home.getSupportFragmentManager().findFragmentByTag("rating") != null);
        RatingDailog rating = (RatingDailog) home.getSupportFragmentManager().findFragmentByTag("rating");
        assertEquals("User " + order.driver.getMobile(), shown(rating, R.id.NameTv));
        // An empty comment is accepted, and the four stars alone are stored.
        rate(rating, 4, "");
        Host.until(() -> !rating.isAdded());
        assertEquals("4.0", ratingOf(order.driver));
        assertTrue(unrated(order.customer, "customer").isEmpty());
    }

    @Test
    public void theCustomerSwitchesAppsWhileTheRatingIsSent() throws Exception {
        OrderUnderWay order = OrderUnderWay.accepted("0554043", "USER_CUSTOMER");
        BillJobsTest.addBill(order, 25.5, "Two burgers");
        // The controller is kept so the test can move the screen through its lifecycle after
        // sending.
        ActivityController<OrderTrackingActivity> screen = order.trackingAs(order.customer);
        OrderTrackingActivity customer = screen.get();
        complete(order);
        order.deliverPushesTo(order.customer);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();

        RatingDailog rating = (RatingDailog) customer.getSupportFragmentManager().findFragmentByTag("rating");
        ((RatingBar) rating.getView().findViewById(R.id.driverRating)).setRating(5);
        rating.getView().findViewById(R.id.sendRating).performClick();
        screen.pause().stop();
        // Both the server update and the dialog's dismissal with its toast must still happen while
        // the screen is stopped.
        Host.until(() -> "5.0".equals(ratingOf(order.driver)));
        Host.until(() -> !rating.isAdded());
        assertEquals("Thank you for your rating", ShadowToast.getTextOfLatestToast());
    }

    /** The driver's app completes the order as its tracking screen does. */
    private static void complete(OrderUnderWay order) throws IOException {
        // Asserts status 1 from the server, so a failed completion stops the test here instead of
        // later as a missing dialog.
        assertEquals(1, RestClient.getClientV2().completeOrder(order.orderId, "0", "39.5", "0",
                order.driver.getApiKey(), order.driver.getUserId()).execute().body().getStatus());
    }

    private static String shown(RatingDailog rating, int id) {
        // Reads a label from the dialog's own view. The dialog must be added with its view
        // created, or getView() returns null.
        return ((TextView) rating.getView().findViewById(id)).getText().toString();
    }

    /** The user gives this many stars with the comment and sends the rating. */
    static void rate(RatingDailog rating, float stars, String comment) {
        // Sets the RatingBar and the comment field directly and then clicks send. Host.idle lets
        // the click's work run before the caller checks anything.
        View view = rating.getView();
        ((RatingBar) view.findViewById(R.id.driverRating)).setRating(stars);
        ((EditText) view.findViewById(R.id.ratingCommentEt)).setText(comment);
        view.findViewById(R.id.sendRating).performClick();
        Host.idle();
    }

    /** The user's average rating as the server gives it in the profile. */
    static String ratingOf(AppData user) throws IOException {
        // Calls getProfileDetails with the user's own id and key, so the result reflects what the
        // server stored rather than the screen.
        return RestClient.getClientV2().getProfileDetails(user.getUserId(), user.getApiKey()).execute().body()
                .getData().getRating();
    }

    /**
     * Lists the orders the server still counts as unrated for this user in the given role. These
     * tests pass "customer".
     */
    static List<Order> unrated(AppData user, String userType) throws IOException {
        return RestClient.getClientV2().getUnratedOrders(user.getApiKey(), user.getUserId(), userType).execute()
                .body().getData();
    }

    /** "Your order is completed", as the customer's screen says it in Saudi Arabia. */
    private static final String COMPLETED_IN_ARABIC = "\u0627\u0643\u062a\u0645\u0644 \u0637\u0644\u0628\u0643";
}
