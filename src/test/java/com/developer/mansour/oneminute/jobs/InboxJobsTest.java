/*
 * Robolectric tests of the home screen's inbox, run against the server that Host provides.
 * OrderUnderWay creates orders and moves them through accept and complete, its pushes are fed into
 * the app, and the tests then read the badge on the home screen and the rows of the
 * NOTIFICATION_FRAGMENT list. The customer inbox is checked for its unread count, its newest-first
 * order and the screen each row type starts. The driver inbox is checked for a server fetch that
 * fails, answers late or lands after leaving. A test must set the acting user with actAs or homeOf
 * before it launches a screen, because the screens read the session from AppPreferences.
 */
package com.developer.mansour.oneminute.jobs;

import static com.developer.mansour.oneminute.jobs.OrderListJobsTest.homeOf;
import static com.developer.mansour.oneminute.jobs.OrderUnderWay.actAs;
import static com.developer.mansour.oneminute.jobs.OrderUnderWay.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.developer.mansour.oneminute.Host;
import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.responses.Announcement;
import com.developer.mansour.oneminute.communication.responses.Order;
import com.developer.mansour.oneminute.ui.activities.AnnouncementActivity;
import com.developer.mansour.oneminute.ui.activities.HomeActivity;
import com.developer.mansour.oneminute.ui.activities.NewOrderActivity;
import com.developer.mansour.oneminute.ui.activities.OrderTrackingActivity;
import com.developer.mansour.oneminute.ui.models.NotificationData;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.widget.dialogs.RatingDailog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InboxJobsTest {

    @Test
    public void theCustomersInboxCountsNewOnesAndEachTypeOpensItsScreen() throws Exception {
        // Three orders for one customer: first is accepted, second is accepted and completed, and
        // third stays pending until the screen is open. ordered() and another() drop their own
        // setup pushes, but the accept and complete pushes stay queued.
        OrderUnderWay first = OrderUnderWay.ordered("0554060", "USER_CUSTOMER");
        OrderUnderWay second = first.another();
        OrderUnderWay third = first.another();
        first.accept();
        second.accept().complete();
        Host.server().announce("Eid offer", "Free delivery today");
        actAs(first.customer);
        // The three order pushes and the announcement reach the app before home opens. The badge
        // later reads "1", so these earlier pushes are stored but not counted as new.
        first.deliverPushesTo(first.customer);
        HomeActivity home = homeOf(first.customer);
        TextView badge = home.findViewById(R.id.notificationBadge);

        // This accept arrives while home is open, so it is the one push the badge counts.
        third.accept();
        first.deliverPushesTo(first.customer);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        // Opening the inbox hides the badge and shows five rows: the four earlier entries plus
        // third's accept.
        tap(home, R.id.notificationOption);
        assertEquals(View.GONE, badge.getVisibility());
        RecyclerView inbox = inbox(home, 5);
        String driver = "User " + first.driver.getMobile();
        // The rows run newest first, so row 0 is third's accept, row 1 the announcement, row 2
        // second's delivery and row 4 first's accept.
        assertEquals(Arrays.asList(driver + " accepted your order #" + third.orderId,
                "Eid offer", "Your order #" + second.orderId + " has been delivered",
                driver + " accepted your order #" + second.orderId, driver + " accepted your order #" + first.orderId),
                messages(inbox));

        // The oldest row is an order_accept, so tracking opens with the Order under "data" and the
        // type under "type".
        inbox.getChildAt(4).performClick();
        Intent tracking = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(OrderTrackingActivity.class.getName(), tracking.getComponent().getClassName());
        assertEquals("order_accept", tracking.getStringExtra("type"));
        assertEquals(first.orderId, ((Order) tracking.getSerializableExtra("data")).getOrderId());

        // An announcement row opens AnnouncementActivity with the Announcement itself as "data".
        inbox.getChildAt(1).performClick();
        Intent announcement = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(AnnouncementActivity.class.getName(), announcement.getComponent().getClassName());
        assertEquals("Free delivery today", ((Announcement) announcement.getSerializableExtra("data")).getMessage());

        // Counting the dialogs before the tap makes the check hold even if a rating dialog was
        // added earlier. Row 2 is the delivered entry, and its dialog only appears once the main
        // looper's clock has moved 1100 ms on.
        int ratings = ratingDialogs(home).size();
        inbox.getChildAt(2).performClick();
        OrderUnderWay.passTime(Duration.ofMillis(1100));
        List<RatingDailog> shown = ratingDialogs(home);
        assertEquals(ratings + 1, shown.size());
        // The newest rating dialog names the driver of the delivered order.
        assertEquals(driver, ((TextView) shown.get(shown.size() - 1).getView().findViewById(R.id.NameTv)).getText().toString());
        // After the three taps, AppPreferences holds two stored notifications, down from the five
        // rows shown.
        assertEquals(2, AppPreferences.getNotifications(Host.app()).size());
    }

    @Test
    public void aDriverWithNothingStoredSeesTheServersNewOrdersAndTheirCount() throws Exception {
        // The order is left untaken, and the driver has nothing stored, so the inbox can only fill
        // from the server's list_notifications answer.
        OrderUnderWay order = OrderUnderWay.ordered("0554061", "USER_CUSTOMER");
        HomeActivity home = homeOf(order.driver);
        TextView badge = home.findViewById(R.id.notificationBadge);
        // The fetch answers asynchronously, so the badge is waited for rather than read at once.
        Host.until(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        tap(home, R.id.notificationOption);
        RecyclerView inbox = inbox(home, 1);
        assertEquals(Arrays.asList("You have new order from McDonald's Olaya"), messages(inbox));
        // A driver's "order" row opens NewOrderActivity with the order as "data".
        inbox.getChildAt(0).performClick();
        Intent newOrder = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(NewOrderActivity.class.getName(), newOrder.getComponent().getClassName());
        assertEquals("order", newOrder.getStringExtra("type"));
        assertEquals(order.orderId, ((Order) newOrder.getSerializableExtra("data")).getOrderId());
    }

    @Test
    public void aDriverWhoseInboxRequestFailsGetsTheCountOnReturning() throws Exception {
        OrderUnderWay order = OrderUnderWay.ordered("0554211", "USER_CUSTOMER");
        actAs(order.driver);
        // Only the next list_notifications call fails with 500, so the later fetch on resume gets
        // a real answer.
        Host.server().failNext("user.php/list_notifications", 500);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Host.app(), HomeActivity.class)).setup();
        // The sleep lets the failed HTTP answer arrive, and idle runs its handling on the main
        // thread before the badge is read.
        Thread.sleep(500);
        Host.idle();
        TextView badge = home.get().findViewById(R.id.notificationBadge);
        assertNotEquals(View.VISIBLE, badge.getVisibility());

        // Pausing and resuming fetches again, and this time the one pending order sets the badge.
        home.pause().resume();
        Host.until(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void aDriversInboxOutlivesAFailedOrLateFetchAndHidesCustomerEntries() throws Exception {
        // Someone else signed up first, so the driver's user id is not "1".
        Host.signIn("USER_CUSTOMER", "0554063");
        OrderUnderWay order = OrderUnderWay.ordered("0554062", "USER_CUSTOMER");
        HomeActivity home = homeOf(order.driver);
        // Waiting for the badge ensures the first fetch has finished before the failure is armed
        // for the next one.
        Host.until(() -> home.findViewById(R.id.notificationBadge).getVisibility() == View.VISIBLE);
        Host.server().failNext("user.php/list_notifications", 500);
        tap(home, R.id.notificationOption);
        // The loader going away shows the failed fetch was handled and the inbox is still usable.
        Host.until(() -> home.findViewById(R.id.saloonLoader).getVisibility() == View.GONE);

        // The inbox fetches again and the driver leaves before the answer.
        MenuItem notifications = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.notifications);
        // Reselecting the drawer item starts a new fetch. executePendingTransactions applies each
        // fragment swap at once, so the inbox is gone before its answer arrives.
        home.onNavigationItemSelected(notifications);
        home.getSupportFragmentManager().executePendingTransactions();
        home.performAction("NEAR_BY_FRAGMENT", null);
        home.getSupportFragmentManager().executePendingTransactions();
        // The late answer is delivered after the fragment was replaced; the test only goes on if
        // handling it does not throw.
        Thread.sleep(500);
        Host.idle();

        // One "offer" entry and one "order" entry are stored directly. Reopening shows a single
        // row with the order message, so the offer entry is not listed for a driver.
        AppPreferences.addNotification(home, stored("offer", "User 0554062002 has an offer"));
        AppPreferences.addNotification(home, stored("order", "You have new order from McDonald's Olaya"));
        home.onNavigationItemSelected(notifications);
        Host.idle();
        assertEquals(Arrays.asList("You have new order from McDonald's Olaya"), messages(inbox(home, 1)));
    }

    /**
     * The id is set to the type, so the two entries built in the last test have distinct ids. The
     * time is the current moment.
     */
    private static NotificationData stored(String type, String message) {
        NotificationData data = new NotificationData();
        data.setId(type);
        data.setType(type);
        data.setMessage(message);
        data.setTime(new java.util.Date());
        return data;
    }

    /** The inbox once it shows this many rows. */
    private static RecyclerView inbox(HomeActivity home, int rows) {
        // The list holds no child views until it is measured and laid out, so laidOut forces a
        // layout on every poll. The wait only ends at the exact row count, so extra rows keep it
        // waiting too.
        Host.until(() -> {
            Fragment fragment = home.getSupportFragmentManager().findFragmentByTag("NOTIFICATION_FRAGMENT");
            return fragment != null && fragment.getView() != null
                    && OrderUnderWay.laidOut(fragment.getView().findViewById(R.id.notificationRv)).getChildCount() == rows;
        });
        // This is found through the activity, which relies on only one notificationRv being in the
        // hierarchy.
        return home.findViewById(R.id.notificationRv);
    }

    /**
     * Only attached children are read, so rows past the 1920-pixel layout height would be missing.
     */
    private static List<String> messages(RecyclerView inbox) {
        List<String> messages = new java.util.ArrayList<>();
        for (int i = 0; i < inbox.getChildCount(); i++) {
            messages.add(((TextView) inbox.getChildAt(i).findViewById(R.id.notificationTv)).getText().toString());
        }
        return messages;
    }

    /**
     * Only the activity's top-level fragments are scanned; RatingDailog shown through a child
     * fragment manager would not be counted.
     */
    private static List<RatingDailog> ratingDialogs(HomeActivity home) {
        List<RatingDailog> dialogs = new java.util.ArrayList<>();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RatingDailog) {
                dialogs.add((RatingDailog) fragment);
            }
        }
        return dialogs;
    }
}
