/*
 * Tests of the order lists on the home screen: the customer's OrdersFragment and the driver's
 * DeliveryFragment. Each list has an active tab and a completed tab, reached from the drawer or
 * the bottom bar. Setup builds one active, one completed and one driver-cancelled order for one
 * customer, or a single pending order. The tests assert the row texts, check what a tapped row
 * starts or toasts, and cancel a pending order from the list, including with the app closed
 * mid-request. homeOf and openFromDrawer are shared with InboxJobsTest, and list() waits for a
 * fragment's list the same way the inbox helper does.
 */
package com.developer.mansour.oneminute.jobs;

import static com.developer.mansour.oneminute.jobs.OrderUnderWay.actAs;
import static com.developer.mansour.oneminute.jobs.OrderUnderWay.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.developer.mansour.oneminute.Host;
import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.responses.AppData;
import com.developer.mansour.oneminute.communication.responses.Order;
import com.developer.mansour.oneminute.ui.activities.HomeActivity;
import com.developer.mansour.oneminute.ui.activities.OrderTrackingActivity;
import com.developer.mansour.oneminute.ui.fragments.driver.DeliveryFragment;
import com.developer.mansour.oneminute.ui.fragments.user.OrdersFragment;
import com.developer.mansour.oneminute.widget.dialogs.CancelOrderDialog;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderListJobsTest {

    @Test
    public void theCustomersOrdersOpenFromTheDrawerAndTheBottomBarSplitIntoTabs() throws Exception {
        // Three orders for one customer: active stays accepted, one is completed and one is
        // cancelled by the driver. dropPushes then clears the pushes those steps queued, so no
        // notification reaches the screens.
        OrderUnderWay active = OrderUnderWay.accepted("0554050", "USER_CUSTOMER");
        active.another().accept().complete();
        active.another().accept().cancelByDriver();
        active.dropPushes();
        HomeActivity home = homeOf(active.customer);

        openFromDrawer(home, R.id.orders);
        // The active tab holds only the accepted order, with its place, address, price and status.
        RecyclerView list = list(home, "ORDER_FRAGMENT", R.id.ordersRecycler, 1);
        assertTrue(Host.texts(list).containsAll(Arrays.asList("McDonald's Olaya", "King Fahd Rd", "SAR 14.00", "To shop")));
        list.getChildAt(0).performClick();
        assertTracking(active);

        // The completed tab holds the cancelled and the completed order, in that order. Tapping
        // either one shows a toast instead of opening tracking.
        home.findViewById(R.id.completedOrdersTv).performClick();
        assertTrue(Host.texts(OrderUnderWay.laidOut(list)).containsAll(Arrays.asList("Cancelled", "Completed")));
        list.getChildAt(0).performClick();
        assertEquals("Your order has been cancelled.", ShadowToast.getTextOfLatestToast());
        list.getChildAt(1).performClick();
        assertEquals("Order is completed.", ShadowToast.getTextOfLatestToast());

        // The bottom bar opens the list under the same fragment tag, so list() looks the view up
        // again rather than reusing the old one.
        tap(home, R.id.ordersOption);
        Fragment fromBar = home.getSupportFragmentManager().findFragmentByTag("ORDER_FRAGMENT");
        assertTrue(fromBar instanceof OrdersFragment);
        list = list(home, "ORDER_FRAGMENT", R.id.ordersRecycler, 1);
        list.getChildAt(0).performClick();
        assertTracking(active);
    }

    @Test
    public void theDriversDeliveriesSplitIntoTabsAndTheActiveOneOpensTracking() throws Exception {
        OrderUnderWay active = OrderUnderWay.accepted("0554051", "USER_CUSTOMER");
        active.another().accept().complete();
        active.another().accept().cancelByDriver();
        active.dropPushes();
        HomeActivity home = homeOf(active.driver);

        // The driver's list shows the same three orders, split into tabs the same way.
        openFromDrawer(home, R.id.deliveries);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("DELIVERY_FRAGMENT") instanceof DeliveryFragment);
        RecyclerView list = list(home, "DELIVERY_FRAGMENT", R.id.deliveryRecycler, 1);
        assertTrue(Host.texts(list).containsAll(Arrays.asList("McDonald's Olaya", "King Fahd Rd", "To shop")));
        list.getChildAt(0).performClick();
        assertTracking(active);

        tap(home, R.id.CompletedDeliveryTv);
        assertEquals(2, OrderUnderWay.laidOut(list).getChildCount());
        assertTrue(Host.texts(list).containsAll(Arrays.asList("Cancelled", "Completed")));
        list.getChildAt(0).performClick();
        // The driver's toast spells "Order" with a capital O, unlike the customer's.
        assertEquals("Your Order has been cancelled.", ShadowToast.getTextOfLatestToast());
        list.getChildAt(1).performClick();
        assertEquals("Order is completed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPendingOrderIsCancelledFromTheOrdersListWithAReason() throws Exception {
        OrderUnderWay pending = OrderUnderWay.ordered("0554052", "USER_CUSTOMER");
        HomeActivity home = homeOf(pending.customer);
        openFromDrawer(home, R.id.orders);
        RecyclerView list = list(home, "ORDER_FRAGMENT", R.id.ordersRecycler, 1);
        assertTrue(Host.texts(list).contains("Pending"));

        // Tapping a pending row opens the cancel_order dialog in the fragment's child fragment
        // manager, and idle lets it be added.
        list.getChildAt(0).performClick();
        Host.idle();
        CancelOrderDialog dialog = (CancelOrderDialog) home.getSupportFragmentManager().findFragmentByTag("ORDER_FRAGMENT")
                .getChildFragmentManager().findFragmentByTag("cancel_order");
        ((EditText) dialog.getView().findViewById(R.id.reasonToCancelEt)).setText("Ordered by mistake");
        dialog.getView().findViewById(R.id.yesBtn).performClick();
        Host.until(() -> "cancelled".equals(pending.onServer().getStatus()));
        JsonObject held = OrderUnderWay.json(pending, pending.customer);
        assertEquals("customer", held.get("cancelled_by").getAsString());
        assertEquals("Ordered by mistake", held.get("cancel_reason").getAsString());
        // After the cancel, the active tab empties to its noOrdersTv message, and the dialog is
        // dismissed.
        Host.until(() -> home.findViewById(R.id.noOrdersTv).getVisibility() == View.VISIBLE);
        assertEquals("The order has been cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isAdded());

        // The cancelled order moves to the completed tab.
        home.findViewById(R.id.completedOrdersTv).performClick();
        assertTrue(Host.texts(OrderUnderWay.laidOut(list)).contains("Cancelled"));
    }

    @Test
    public void theCustomerLeavesTheAppWhileTheCancelIsUnderWay() throws Exception {
        OrderUnderWay pending = OrderUnderWay.ordered("0554053", "USER_CUSTOMER");
        actAs(pending.customer);
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Host.app(), HomeActivity.class)).setup();
        HomeActivity home = screen.get();
        openFromDrawer(home, R.id.orders);
        list(home, "ORDER_FRAGMENT", R.id.ordersRecycler, 1).getChildAt(0).performClick();
        Host.idle();
        CancelOrderDialog dialog = (CancelOrderDialog) home.getSupportFragmentManager().findFragmentByTag("ORDER_FRAGMENT")
                .getChildFragmentManager().findFragmentByTag("cancel_order");
        ((EditText) dialog.getView().findViewById(R.id.reasonToCancelEt)).setText("Ordered by mistake");
        // The request is left in flight, and the activity is destroyed before its answer.
        dialog.getView().findViewById(R.id.yesBtn).performClick();

        screen.pause().stop().destroy();
        Host.until(() -> "cancelled".equals(pending.onServer().getStatus()));
        Host.until(() -> { Thread.sleep(300); return true; });
        // Once the server shows the order cancelled and the late answer has had 300 ms, the dialog
        // is no longer added.
        assertFalse(dialog.isAdded());
    }

    /** The user's home screen, after the app's start. */
    static HomeActivity homeOf(AppData user) {
        // The session has to be written before launch, because the home screen reads the user from
        // AppPreferences when it starts.
        actAs(user);
        return Host.launch(new Intent(Host.app(), HomeActivity.class));
    }

    static void openFromDrawer(HomeActivity home, int item) {
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // The drawer's selection handler is called directly with the menu item, and idle then runs
        // the fragment transaction it queues.
        home.onNavigationItemSelected(drawer.getMenu().findItem(item));
        Host.idle();
    }

    /** The fragment's list once it shows this many rows. */
    private static RecyclerView list(HomeActivity home, String tag, int id, int rows) {
        // The fragment may be new after each navigation, so it is looked up by tag on every poll
        // and forced through layout until the row count matches exactly.
        Host.until(() -> {
            Fragment fragment = home.getSupportFragmentManager().findFragmentByTag(tag);
            return fragment != null && fragment.getView() != null
                    && OrderUnderWay.laidOut(fragment.getView().findViewById(id)).getChildCount() == rows;
        });
        // The list is taken from this fragment's view, so lists in other fragments with the same
        // id cannot be picked up.
        return home.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
    }

    private static void assertTracking(OrderUnderWay order) {
        // getNextStartedActivity consumes the intent, so each tap is matched to its own start. The
        // order is read from the "order" extra.
        Intent started = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(OrderTrackingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(order.orderId, ((Order) started.getSerializableExtra("order")).getOrderId());
    }
}
