/*
 * Tests of how an accepted order ends. They cover completing it with and without a bill, rating
 * the customer, cancelling as driver or customer, and cancel requests that fail or are answered
 * after the screen is destroyed. Each test builds an accepted order through OrderUnderWay, opens
 * the tracking screen as one party and taps its buttons. It then checks the result through the
 * server's order (onServer or the raw json), the Firestore driver document, the latest toast and
 * the latest alert dialog. The Arabic constants at the end hold the exact dialog messages compared
 * against.
 */
package com.developer.mansour.oneminute.jobs;

import static com.developer.mansour.oneminute.jobs.OrderUnderWay.tap;
import static com.developer.mansour.oneminute.jobs.TrackingJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.developer.mansour.oneminute.Host;
import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.ui.activities.OrderTrackingActivity;
import com.developer.mansour.oneminute.widget.dialogs.RatingDailog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderEndJobsTest {

    @Test
    public void completingAnOrderWithoutABillAsksForTheBillFirst() throws Exception {
        // No bill is added, so tapping complete only raises the add-bill prompt.
        OrderUnderWay order = OrderUnderWay.accepted("0554030", "USER_CUSTOMER");
        OrderTrackingActivity driver = order.trackingAs(order.driver).get();

        tap(driver, R.id.completeBtn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ADD_BILL_IN_ARABIC, shadowOf(dialog).getMessage());
        // Confirming the prompt does not complete anything; the status stays "to shop".
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("to shop", order.onServer().getStatus());
    }

    @Test
    public void theDriverCompletesTheOrderAndRatesTheCustomer() throws Exception {
        OrderUnderWay order = OrderUnderWay.accepted("0554031", "USER_CUSTOMER");
        BillJobsTest.addBill(order, 25.5, "Two burgers");
        // The driver document is written first, so its absence afterwards shows that completing
        // removed it.
        order.driverSharesLocation(OrderUnderWay.DRIVER_LAT, OrderUnderWay.DRIVER_LNG);
        OrderTrackingActivity driver = order.trackingAs(order.driver).get();

        tap(driver, R.id.completeBtn);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(COMPLETE_IN_ARABIC, shadowOf(confirm).getMessage());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The rating dialog is added only after the completion answer is handled, so waiting for
        // it also waits for the server.
        Host.until(() -> driver.getSupportFragmentManager().findFragmentByTag("rating") != null);
        assertEquals("The order is completed", ShadowToast.getTextOfLatestToast());
        assertEquals("completed", order.onServer().getStatus());
        // cash_received is 39.5: the 25.5 bill plus the 14.00 the order was created with.
        assertEquals("39.5", OrderUnderWay.json(order, order.customer).get("cash_received").getAsString());
        assertFalse(order.driverDocumentExists());

        RatingDailog rating = (RatingDailog) driver.getSupportFragmentManager().findFragmentByTag("rating");
        assertEquals("User " + order.customer.getMobile(), ((TextView) rating.getView().findViewById(R.id.NameTv)).getText().toString());
        assertEquals("Please rate the customer", ((TextView) rating.getView().findViewById(R.id.ratingMsgTv)).getText().toString());
        // Rating finishes the screen. Afterwards the customer's rating is 4.0 and the driver has
        // nothing left to rate.
        RatingJobsTest.rate(rating, 4, "Ready at the door");
        Host.until(driver::isFinishing);
        assertEquals("Thank you for your rating", ShadowToast.getTextOfLatestToast());
        assertEquals("4.0", RatingJobsTest.ratingOf(order.customer));
        assertTrue(RatingJobsTest.unrated(order.driver, "driver").isEmpty());
    }

    @Test
    public void theDriverCancelsFromThePopupAndTheCustomersScreenCloses() throws Exception {
        OrderUnderWay order = OrderUnderWay.accepted("0554032", "USER_CUSTOMER");
        order.driverSharesLocation(OrderUnderWay.DRIVER_LAT, OrderUnderWay.DRIVER_LNG);
        // The customer screen is opened first and paused, so it sits in the background while the
        // driver acts and can be brought back later with frontAs.
        ActivityController<OrderTrackingActivity> customerScreen = order.trackingAs(order.customer).pause();
        ActivityController<OrderTrackingActivity> driverScreen = order.trackingAs(order.driver);
        OrderTrackingActivity driver = driverScreen.get();

        tap(driver, R.id.cancelBtn);
        // The cancel button only reveals the reason panel; nothing is sent until cancel_order_bt.
        assertEquals(View.VISIBLE, driver.findViewById(R.id.cancel_order_bg).getVisibility());
        ((Spinner) driver.findViewById(R.id.reason_sp)).setSelection(2);
        ((EditText) driver.findViewById(R.id.cancel_details)).setText("Stuck on King Fahd Rd");
        // Idle lets the spinner's selection callback run, so index 2 is sent as "Traffic jam".
        Host.idle();
        tap(driver, R.id.cancel_order_bt);
        Host.until(driver::isFinishing);
        assertEquals("The order has been cancelled", ShadowToast.getTextOfLatestToast());
        JsonObject held = OrderUnderWay.json(order, order.customer);
        assertEquals("cancelled", held.get("status").getAsString());
        assertEquals("driver", held.get("cancelled_by").getAsString());
        assertEquals("Traffic jam", held.get("cancel_reason").getAsString());
        assertEquals("Stuck on King Fahd Rd", held.get("cancel_details").getAsString());
        // Cancelling removes the driver's Firestore document as well.
        assertFalse(order.driverDocumentExists());

        // frontAs pauses the driver screen, switches the session to the customer, resumes the
        // customer screen and delivers the cancel push. That push raises the dialog and sets the
        // status text.
        OrderTrackingActivity customer = order.frontAs(order.customer, driverScreen, customerScreen);
        AlertDialog told = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(DRIVER_CANCELLED_IN_ARABIC, shadowOf(told).getMessage());
        assertEquals("Cancelled", text(customer, R.id.orderStatusTv));
        told.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(customer.isFinishing());
    }

    @Test
    public void theCustomerCancelsWithoutPickingAReasonAndTheFirstReasonIsSent() throws Exception {
        OrderUnderWay order = OrderUnderWay.accepted("0554033", "USER_CUSTOMER");
        OrderTrackingActivity customer = order.trackingAs(order.customer).get();

        // The spinner is never touched, so the reason sent is its first entry, "Driver not
        // responding".
        tap(customer, R.id.cancelBtn);
        tap(customer, R.id.cancel_order_bt);
        Host.until(customer::isFinishing);
        assertEquals("The order has been cancelled", ShadowToast.getTextOfLatestToast());
        JsonObject held = OrderUnderWay.json(order, order.customer);
        assertEquals("cancelled", held.get("status").getAsString());
        assertEquals("customer", held.get("cancelled_by").getAsString());
        assertEquals("Driver not responding", held.get("cancel_reason").getAsString());
        // Exactly one push is queued for the driver. takeOutbox also empties that queue.
        assertEquals(1, Host.server().takeOutbox("token-" + order.driver.getMobile()).size());
    }

    @Test
    public void aCancelTheServerFailsKeepsTheScreenAndOneAnsweredAfterLeavingIsDropped() throws Exception {
        OrderUnderWay order = OrderUnderWay.accepted("0554034", "USER_CUSTOMER");
        ActivityController<OrderTrackingActivity> screen = order.trackingAs(order.customer);
        OrderTrackingActivity customer = screen.get();

        // Only this one cancel call fails, so the retry below reaches the server.
        Host.server().failNext("order.php/cancel", 500);
        tap(customer, R.id.cancelBtn);
        tap(customer, R.id.cancel_order_bt);
        Host.until(() -> "An error occurred, please try again".equals(ShadowToast.getTextOfLatestToast()));
        // After the error toast the screen stays open, and the server still has the order at "to
        // shop".
        assertFalse(customer.isFinishing());
        assertEquals("to shop", order.onServer().getStatus());

        // The user leaves (e.g. turns the phone) before the server answers the next cancel.
        tap(customer, R.id.cancelBtn);
        // The click is not followed by idle, so the screen is destroyed while the request is still
        // in flight.
        customer.findViewById(R.id.cancel_order_bt).performClick();
        screen.pause().stop().destroy();
        Host.until(() -> order.onServer().getStatus().equals("cancelled"));
        // One more pass with a 300 ms sleep gives the late answer time to reach the destroyed
        // screen. The test passes only if handling it does not throw.
        Host.until(() -> { Thread.sleep(300); return true; });
    }

    /** "Please add the bill amount of the goods first", as the screen says it in Saudi Arabia. */
    private static final String ADD_BILL_IN_ARABIC = "\u0627\u0636\u0627\u0641\u0629 \u0627\u0644\u0641\u0627\u062a\u0648\u0631\u0647 \u0627\u0644\u0649 \u0627\u0644\u0642\u0627\u0626\u0645\u0647";
    /** "Are you sure you want to complete this order?", as the screen asks it in Saudi Arabia. */
    private static final String COMPLETE_IN_ARABIC = "\u0647\u0644 \u062a\u0631\u064a\u062f \u0628\u0627\u0644\u062a\u0623\u0643\u064a\u062f \u0625\u0643\u0645\u0627\u0644 \u0647\u0630\u0627 \u0627\u0644\u0637\u0644\u0628\u061f";
    /** "The order was cancelled by the driver", as the customer's screen says it in Saudi Arabia. */
    private static final String DRIVER_CANCELLED_IN_ARABIC = "\u062a\u0645 \u0625\u0644\u063a\u0627\u0621 \u0627\u0644\u0637\u0644\u0628 \u0645\u0646 \u0642\u0628\u0644 \u0627\u0644\u0645\u0646\u062f\u0648\u0628";
}
