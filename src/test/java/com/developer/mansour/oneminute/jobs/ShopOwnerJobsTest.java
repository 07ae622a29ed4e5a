/*
 * Robolectric tests of the shop owner's side of the app: the order list on Home and the detail
 * screen of a delivered order. shopWithThreeOrders sets up three orders on the server through
 * OrderUnderWay and direct RestClient calls. startApp then opens the app from Splash with
 * permissions granted and a location fix, and waits until the list shows all three rows. The tests
 * reach rows through row, which scrolls and lays out the RecyclerView before returning the row's
 * view, and they read map state through reflection on the GoogleMap held by the map view.
 */
package com.developer.mansour.oneminute.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.developer.mansour.oneminute.Host;
import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.Order;
import com.developer.mansour.oneminute.ui.activities.HomeActivity;
import com.developer.mansour.oneminute.ui.activities.OrderDetailActivity;
import com.developer.mansour.oneminute.ui.activities.OrderTrackingActivity;
import com.developer.mansour.oneminute.ui.activities.SplashActivity;
import com.developer.mansour.oneminute.ui.activities.SuggestionsActivity;
import com.developer.mansour.oneminute.ui.fragments.shop.ShopOwnerFragment;
import com.developer.mansour.oneminute.utils.Utils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShopOwnerJobsTest {

    @Test
    public void shopOwnerSeesTheShopsOrdersAndEachOpensByItsStatus() throws Exception {
        Shop shop = shopWithThreeOrders("0556001");
        HomeActivity home = startApp();

        // The shop owner's Home hides the bottom bar and the offers and wallet drawer items, and
        // it hosts ShopOwnerFragment under the role's tag.
        assertEquals(View.GONE, home.findViewById(R.id.bottomBarLayout).getVisibility());
        Menu drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        assertFalse(drawer.findItem(R.id.new_offers).isVisible());
        assertFalse(drawer.findItem(R.id.wallet).isVisible());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("USER_SHOP_OWNER") instanceof ShopOwnerFragment);

        RecyclerView list = ordersList(home);
        // The server is asked directly, with role "shop", to confirm it holds three orders before
        // the test checks what the list shows.
        List<Order> onServer = RestClient.getClientV2().getOrders(shop.order.customer.getUserId(), "shop",
                shop.order.customer.getApiKey()).execute().body().getData();
        assertEquals(3, onServer.size());
        // Rows run newest first: the untaken order is Pending at position 0, the delivered one is
        // Completed at 1, and the first, accepted order is at 2.
        assertEquals(Arrays.asList("Pending", "Completed", "To shop"), Arrays.asList(
                status(list, 0), status(list, 1), status(list, 2)));
        assertTrue(Host.texts(row(list, 1)).containsAll(Arrays.asList("McDonald's Olaya", "King Fahd Rd", "SAR 14.00")));

        row(list, 1).performClick();
        // A completed row opens OrderDetailActivity with the Order serialized in the "order"
        // extra.
        Intent detail = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(shop.completed, ((Order) detail.getSerializableExtra("order")).getOrderId());

        row(list, 0).performClick();
        // A pending row shows a toast and starts no activity.
        assertEquals("Finding driver for your order.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(Host.app()).getNextStartedActivity());

        row(list, 2).performClick();
        // An order under way opens the tracking screen instead.
        Intent tracking = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(OrderTrackingActivity.class.getName(), tracking.getComponent().getClassName());
        assertEquals(shop.underWay, ((Order) tracking.getSerializableExtra("order")).getOrderId());
    }

    @Test
    public void completedOrderShowsItsReceiptDriverAndRouteAndReportsAProblem() throws Exception {
        Shop shop = shopWithThreeOrders("0556002");
        HomeActivity home = startApp();
        row(ordersList(home), 1).performClick();
        OrderDetailActivity detail = (OrderDetailActivity) Host.follow();
        // Advances simulated time until the route is drawn and the driver's photo is loaded. The
        // width 8 matches the 8x8 PNG that png() uploads, so an image of any other width does not
        // satisfy the wait.
        OrderUnderWay.passTime(() -> !polylines(detail).isEmpty()
                && ((BitmapDrawable) photo(detail).getDrawable()).getBitmap().getWidth() == 8);

        List<String> texts = Host.texts(detail.getWindow().getDecorView());
        // The receipt figures come from the bill, payment and return set up in
        // shopWithThreeOrders. texts.toString() is the failure message, so a mismatch shows every
        // text on the screen.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Order # " + shop.completed,
                "Your driver", "User " + shop.order.driver.getMobile(), "10 SAR", "4.0 SAR", "40 SAR", "54.0 SAR", "60 SAR", "6 SAR")));
        // The rating bar shows the 4 stars the shop gave during setup.
        assertEquals(4.0f, ((RatingBar) detail.findViewById(R.id.driverRating)).getRating(), 0.01f);
        // The map's internal marker list is read by reflection and must hold three markers.
        assertEquals(3, ReflectionHelpers.<List<Marker>>getField(map(detail), "mMarkers").size());
        assertTrue(polylines(detail).get(0).getPoints().size() > 2);

        // Reporting a problem opens SuggestionsActivity.
        detail.findViewById(R.id.reportProblem).performClick();
        assertEquals(SuggestionsActivity.class.getName(),
                shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
    }

    /** A shop owner's three orders, newest first: waiting for a driver, delivered, and on its way. */
    private static final class Shop {
        /**
         * Holds both users and, after setup, the id of the delivered order.
         */
        OrderUnderWay order;
        String underWay;
        String completed;
    }

    /**
     * The shop (numbers + "002") has an order a driver (numbers + "001") took, one the driver
     * delivered with a 40 SAR bill, 60 SAR paid and 6 SAR returned, rated 4 by the shop, and one
     * no driver took yet. The driver has a profile photo. The app is the shop owner's phone.
     */
    private static Shop shopWithThreeOrders(String numbers) throws Exception {
        // Each setup call asserts status 1, so a failing server step stops here rather than
        // showing up as a wrong screen later.
        Shop shop = new Shop();
        shop.order = OrderUnderWay.accepted(numbers, "USER_SHOP_OWNER");
        // The order that accepted() made becomes the one under way.
        shop.underWay = shop.order.orderId;
        // orderId is switched to a new order before accept(), so the driver takes this second
        // order and later delivers it.
        shop.order.orderId = shop.order.create();
        shop.order.accept();
        shop.completed = shop.order.orderId;
        String driverId = shop.order.driver.getUserId();
        String driverKey = shop.order.driver.getApiKey();
        assertEquals(1, RestClient.getClientV2().uploadProfilePicture(part(driverId), part(driverKey),
                RequestBody.create(MediaType.parse("image/png"), png())).execute().body().getStatus());
        assertEquals(1, RestClient.getClientV2().addBill(shop.completed, 40, "Burgers", driverKey, driverId)
                .execute().body().getStatus());
        assertEquals(1, RestClient.getClientV2().completeOrder(shop.completed, "0", "60", "6", driverKey, driverId)
                .execute().body().getStatus());
        assertEquals(1, RestClient.getClientV2().rateDriver(shop.order.customer.getApiKey(),
                shop.order.customer.getUserId(), "4", driverId, shop.order.customer.getUserId(), shop.completed,
                "Quick").execute().body().getStatus());
        // The third order is created without accept(), so it stays pending. Its id is not kept
        // because the tests reach it by position.
        shop.order.create();
        // Pushes queued during setup are dropped so that none reach the app once it starts.
        shop.order.dropPushes();
        return shop;
    }

    /** The shop owner opens the app: Splash finds the device in Riyadh and goes on to Home. */
    private static HomeActivity startApp() {
        // Permissions and the device's country and city are set before Splash launches. The
        // location fix is given once Splash runs, and Host.follow returns the Home it starts.
        Host.grantPermissions();
        Host.deviceAt("Saudi Arabia", "SA", "Riyadh");
        Host.launch(new Intent(Host.app(), SplashActivity.class));
        Host.fix(24.7136, 46.6753);
        HomeActivity home = (HomeActivity) Host.follow();
        // Waits until the list holds all three orders loaded from the server.
        Host.until(() -> ordersList(home).getAdapter().getItemCount() == 3);
        return home;
    }

    private static RecyclerView ordersList(Activity home) {
        return home.findViewById(R.id.ordersRv);
    }

    /** The list's row for this order, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // Scrolls and then runs 100 ms of main-looper work so the RecyclerView lays out the row.
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String status(RecyclerView list, int position) {
        // Takes the first text found in the row's status button.
        return Host.texts(row(list, position).findViewById(R.id.orderStatusBtn)).get(0);
    }

    private static ImageView photo(Activity detail) {
        return detail.findViewById(R.id.driverProfileIv);
    }

    private static GoogleMap map(Activity detail) {
        // mMap is read from the map view by reflection, and it can be null before the map is
        // ready.
        return ReflectionHelpers.getField(detail.findViewById(R.id.mapView), "mMap");
    }

    private static List<Polyline> polylines(Activity detail) {
        GoogleMap map = map(detail);
        // Returns an empty list while the map is null, so the wait in the detail test keeps
        // polling instead of failing.
        return map == null ? Collections.<Polyline>emptyList()
                : ReflectionHelpers.<List<Polyline>>getField(map, "mPolylines");
    }

    private static RequestBody part(String value) {
        // The upload's text parts are built with the app's own converter.
        return Utils.convertStringToRequestBody(value);
    }

    private static byte[] png() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Encodes an 8x8 RGB image as PNG in memory. Its width is what the detail test waits for.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", bytes);
        return bytes.toByteArray();
    }
}
