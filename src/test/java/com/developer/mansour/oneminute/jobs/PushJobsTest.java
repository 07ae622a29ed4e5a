/*
 * Robolectric tests that follow the server's pushes into the app, end to end. Each test signs
 * users in on the fake server through Host, makes server calls, then hands that user's pushes to
 * the app with deliverTo. It then checks either the activity the app starts at once or what
 * happens when the user taps the notification the app posted. Every activity the test launches is
 * kept in screens, so leaveApp can send them all to the background between steps. tapNotification
 * and next together play the system's part: they read the notification's PendingIntent, launch it,
 * then launch each activity it starts in turn.
 */
package com.developer.mansour.oneminute.jobs;

import static com.developer.mansour.oneminute.jobs.OrderUnderWay.actAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.developer.mansour.oneminute.Host;
import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.AppData;
import com.developer.mansour.oneminute.ui.activities.AnnouncementActivity;
import com.developer.mansour.oneminute.ui.activities.HomeActivity;
import com.developer.mansour.oneminute.ui.activities.LoginActivity;
import com.developer.mansour.oneminute.ui.activities.MakeOrderActivity;
import com.developer.mansour.oneminute.ui.activities.NewOrderActivity;
import com.developer.mansour.oneminute.ui.activities.OrderTrackingActivity;
import com.developer.mansour.oneminute.ui.activities.SplashActivity;
import com.developer.mansour.oneminute.ui.fragments.user.AcceptOfferFragment;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.dialogs.RatingDailog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The server's pushes reach the app as FCM delivers them: live to the open screen, or as the
 * app's notification, whose tap starts SplashActivity with the push as "data".
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /**
     * Controllers of every activity launched through open, in launch order; leaveApp pauses and
     * stops each and then empties the list, so each step after it starts with none of them
     * resumed.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /**
     * Runs before each test: the same phone as ProfileSteps.phoneInRiyadh, without its IO
     * scheduler and ButterKnife changes.
     */
    @Before
    public void phoneInRiyadhWithTheAppInTheBackground() {
        Host.server();
        Host.grantPermissions();
        Host.deviceAt("Saudi Arabia", "SA", "Riyadh");
        // Robolectric keeps the app's statics, and earlier tests leave their screens resumed.
        HomeActivity.isHomeActivityOpen = false;
        OrderTrackingActivity.isOrderTrackingOpen = false;
        MakeOrderActivity.isActivityOpen = false;
    }

    /**
     * Sends whatever the test left open to the background, so no activity of this test stays
     * resumed into the next one.
     */
    @After
    public void closeTheApp() {
        leaveApp();
    }

    /**
     * With HomeActivity resumed, the announcement push starts AnnouncementActivity by itself, with
     * no tap. The push is also stored in the app's saved notifications, with type "announcement".
     */
    @Test
    public void announcementWhileHomeIsOpenShowsItAtOnce() {
        AppData customer = Host.signIn("USER_CUSTOMER", "0556100001");
        open(new Intent(Host.app(), HomeActivity.class));

        Host.server().announce("Eid hours", "We deliver until 3 am during Eid");
        deliverTo(customer);

        // The start may come after the delivery's main-thread work, so next waits for it rather
        // than reading it once.
        AnnouncementActivity announcement = (AnnouncementActivity) next();
        assertTexts(announcement, "Eid hours", "We deliver until 3 am during Eid");
        assertEquals("announcement", AppPreferences.getNotifications(announcement).get(0).getType());
    }

    /**
     * Two pushes, each with the app in the background: leaveApp between them stops the
     * announcement screen before the verification push arrives.
     */
    @Test
    public void announcementAndVerificationTapsOpenTheAnnouncementScreen() throws Exception {
        AppData driver = Host.signIn("USER_DRIVER", "0556100002");

        Host.server().announce("New fares", "Fares drop 10% this week");
        deliverTo(driver);
        tapNotification("announcement");
        assertTexts(next(), "New fares", "Fares drop 10% this week");
        leaveApp();

        Host.server().setVerified(driver.getUserId(), true);
        deliverTo(driver);
        tapNotification("verification_status");
        assertTexts(next(), "Driver verification", "Your account is verified. You can now get orders.");
        // The verification push matches the server, which now reports the driver as verified
        // ("1").
        assertEquals("1", RestClient.getClientV2().getProfileDetails(driver.getUserId(), driver.getApiKey())
                .execute().body().getData().getVerified());
    }

    /**
     * A second sign-in with the same mobile and another device token replaces this device. The
     * push to the first token makes the app log out by itself: it starts LoginActivity with logout
     * set, clears the sign-in, and clears the saved notifications.
     */
    @Test
    public void signingInOnAnotherDeviceLogsThisOneOutAndItsTapOpensLogin() throws Exception {
        AppData customer = Host.signIn("USER_CUSTOMER", "0556100003");
        AppData other = RestClient.getClientV2().loginUser(customer.getMobile(), "token-other-0556100003",
                "secret12", "android", "0", "Riyadh", "24.7136", "46.6753", "Saudi Arabia").execute().body().getData();

        deliverTo(customer);
        Intent login = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("logout", false));
        assertFalse(AppPreferences.isLogin(Host.app()));
        assertTrue(AppPreferences.getNotifications(Host.app()).isEmpty());

        // The notification posted for the logout push leads through SplashActivity to
        // LoginActivity as well.
        Activity screen = tapNotification("logout");
        assertTrue(screen instanceof LoginActivity);
        // logoutDevice reports status 0 for the replaced token and 1 for the token that signed in
        // last.
        assertEquals(0, RestClient.getClientV2().logoutDevice(customer.getUserId(), "token-" + customer.getMobile())
                .execute().body().getStatus());
        assertEquals(1, RestClient.getClientV2().logoutDevice(other.getUserId(), "token-other-0556100003")
                .execute().body().getStatus());
    }

    /**
     * ordered gives the first order; create then places a second one, which becomes orderId. So
     * the "order" push shows the second order, while first is kept for the offer taken below.
     */
    @Test
    public void driverTapsOpenTheNewOrderAndTheAcceptedOffer() throws Exception {
        OrderUnderWay order = OrderUnderWay.ordered("0556200", "USER_CUSTOMER");
        String first = order.orderId;
        order.orderId = order.create();
        actAs(order.driver);

        deliverTo(order.driver);
        tapNotification("order");
        // The new-order screen shows the shop, the item text and the delivery address given when
        // the order was made.
        assertTexts(next(), "McDonald's Olaya", "Two burgers and a cola", "King Fahd Rd");

        // With Home open, the code passes an accepted offer on with no type: nothing opens.
        takeOffer(order.driver, first);
        deliverTo(order.driver);
        assertNothingMoreOpens();
        assertEquals(0, shadowOf(tray()).size());
        leaveApp();

        // Back in the background, the offer on the second order gives a notification of type
        // accept_offer.
        takeOffer(order.driver, order.orderId);
        deliverTo(order.driver);
        // tapNotification returns the screen SplashActivity hands on to; that screen then starts
        // OrderTrackingActivity and is finishing.
        Activity home = tapNotification("accept_offer");
        OrderTrackingActivity tracking = (OrderTrackingActivity) next();
        assertTrue(home.isFinishing());
        Host.until(() -> Host.texts(tracking.getWindow().getDecorView()).contains("Order # " + order.orderId));
        assertEquals(order.driver.getUserId(), order.onServer().getDriverId());
        // The delivery cost on the server is the 18 offered and taken in takeOffer.
        assertEquals("18", order.onServer().getDeliveryCost());
    }

    /**
     * Five pushes to the customer for one order, each tapped with the app in the background: the
     * driver accepts it, then a chat message, then a bill is added, updated and deleted.
     */
    @Test
    public void customerTapsWhileTheOrderIsUnderWay() throws Exception {
        OrderUnderWay order = OrderUnderWay.ordered("0556300", "USER_CUSTOMER");
        String driverId = order.driver.getUserId();
        String driverKey = order.driver.getApiKey();

        RestClient.getClientV2().acceptOrder(order.orderId, driverKey, "24.7", "46.68", driverId).execute();
        deliverTo(order.customer);
        Activity home = tapNotification("order_accept");
        OrderTrackingActivity tracking = (OrderTrackingActivity) next();
        assertTrue(home.isFinishing());
        Host.until(() -> Host.texts(tracking.getWindow().getDecorView()).contains("Order # " + order.orderId));
        leaveApp();

        // Messages carry the sender's local time as "yyyy-MM-dd HH:mm:ss", the same format
        // orderFrom uses.
        RestClient.getClientV2().sendMessage(order.orderId, "I am at the shop", "driver", driverId, driverKey,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).execute();
        deliverTo(order.customer);
        tapNotification("chat");
        OrderTrackingActivity chat = (OrderTrackingActivity) next();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chatLayout).getVisibility());
        Host.until(() -> Host.texts(OrderUnderWay.laidOut(chat.findViewById(R.id.messageContainer)))
                .contains("I am at the shop"));
        leaveApp();

        String billId = RestClient.getClientV2().addBill(order.orderId, 25, "Burgers", driverKey, driverId)
                .execute().body().getData().getOrder_bill_id();
        deliverTo(order.customer);
        tapNotification("bill_add");
        OrderTrackingActivity bill = (OrderTrackingActivity) next();
        assertEquals(View.VISIBLE, bill.findViewById(R.id.billInvoiceLayout).getVisibility());
        // The bill's text comes after the screen opens, so time is passed until both the bill
        // number and the 25 SAR amount are shown.
        OrderUnderWay.passTime(() -> Host.texts(bill.findViewById(R.id.billInvoiceLayout))
                .containsAll(Arrays.asList("Bill# " + billId, "Amount: 25SAR")));
        leaveApp();

        RestClient.getClientV2().updateBill(billId, 30, "", "Burgers and fries", driverKey, driverId).execute();
        deliverTo(order.customer);
        tapNotification("bill_updated");
        // For bill_updated and bill_deleted, the tap opens only what tapNotification already
        // followed; nothing further is started.
        assertNothingMoreOpens();
        leaveApp();

        RestClient.getClientV2().deleteBill(billId, driverKey, driverId).execute();
        deliverTo(order.customer);
        tapNotification("bill_deleted");
        assertNothingMoreOpens();
        // After the delete, the server's bill for the order is "0".
        assertEquals("0", order.onServer().getBill());
    }

    /**
     * Four pushes to the customer: a driver's offer, the order completed, the order cancelled by
     * the driver, and no driver found. Each tap lands on the home screen, or stays on it, with a
     * different result.
     */
    @Test
    public void customerTapsForAnOfferNoDriverADeliveryAndACancellation() throws Exception {
        OrderUnderWay order = OrderUnderWay.ordered("0556400", "USER_CUSTOMER");
        String driverId = order.driver.getUserId();
        String driverKey = order.driver.getApiKey();

        RestClient.getClient().createOffer(driverId, order.orderId, "18").execute();
        deliverTo(order.customer);
        HomeActivity home = (HomeActivity) tapNotification("offer");
        // The offer fragment is looked up by tag only after a second of main-thread time, once the
        // home screen has had the chance to add it.
        OrderUnderWay.passTime(Duration.ofSeconds(1));
        AcceptOfferFragment offer = (AcceptOfferFragment) home.getSupportFragmentManager()
                .findFragmentByTag("OFFER_NOTIFICATION_FRAGMENT");
        assertTrue(Host.texts(offer.getView()).containsAll(Arrays.asList("User " + order.driver.getMobile(),
                "I will deliver your order in 18SAR")));
        leaveApp();

        order.accept();
        RestClient.getClientV2().completeOrder(order.orderId, "0", "14", "0", driverKey, driverId).execute();
        deliverTo(order.customer);
        HomeActivity rated = (HomeActivity) tapNotification("order_completed");
        OrderUnderWay.passTime(Duration.ofSeconds(1));
        // Completion opens the rating dialog fragment, tagged "rating", whose arguments name this
        // order and its driver.
        RatingDailog rating = (RatingDailog) rated.getSupportFragmentManager().findFragmentByTag("rating");
        assertEquals(order.orderId, rating.getArguments().getString("orderId"));
        assertEquals(driverId, rating.getArguments().getString("driverId"));
        leaveApp();

        // A fresh order is created and accepted, so the cancellation is of an order under way and
        // not of the completed one.
        order.orderId = order.create();
        order.accept();
        RestClient.getClientV2().cancelOrder(order.orderId, "driver", "Shop closed", "", driverId, driverKey).execute();
        deliverTo(order.customer);
        tapNotification("order_cancel");
        assertNothingMoreOpens();
        assertEquals("cancelled", order.onServer().getStatus());
        leaveApp();

        // The driver's status is set to "0" before the customer orders from that driver alone. The
        // push that follows is driver_not_found, and the order stays pending.
        RestClient.getClientV2().changeDriverStatus(driverKey, driverId, "24.7", "46.68", "0").execute();
        order.orderId = orderFrom(order.customer, driverId);
        deliverTo(order.customer);
        tapNotification("driver_not_found");
        // The tap shows a dialog that holds a try-again button, among any dialogs shown so far.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(
                dialog -> dialog.isShowing() && dialog.findViewById(R.id.tryAgainBtn) != null));
        assertEquals("pending", order.onServer().getStatus());
    }

    /** The driver offers 18 SAR for the order, and its customer takes the offer. */
    private static void takeOffer(AppData driver, String orderId) throws Exception {
        // Both the offer and its acceptance must report status 1, or the test stops here rather
        // than at a later push.
        assertEquals(1, RestClient.getClient().createOffer(driver.getUserId(), orderId, "18").execute().body().getStatus());
        assertEquals(1, RestClient.getClient().acceptOffer(driver.getUserId(), orderId, "18").execute().body().getStatus());
    }

    /** The customer orders from this driver only, as ordering from a favourite driver does; its id. */
    private static String orderFrom(AppData customer, String driverId) throws Exception {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // The multipart fields go in the order createOrder declares them. The driver id is the
        // third field, and the one null field is passed as it is.
        assertEquals(1, RestClient.getClientV2().createOrder(part(customer.getApiKey()), part(customer.getUserId()),
                part(driverId), part("A cake"), part("SAR"), part("McDonald's Olaya"), part("Olaya St"),
                part(OrderUnderWay.PLACE_LAT), part(OrderUnderWay.PLACE_LNG), part("King Fahd Rd"),
                part(OrderUnderWay.DELIVERY_LAT), part(OrderUnderWay.DELIVERY_LNG), part("23:00:00"), part("14.00"),
                part("10"), part("2"), null, part("0"), part("0"), part(customer.getMobile()), part(now))
                .execute().body().getStatus());
        // Takes the id of the first order the server lists for this customer.
        return RestClient.getClientV2().getOrders(customer.getUserId(), "customer", customer.getApiKey())
                .execute().body().getData().get(0).getOrderId();
    }

    /**
     * A user's device token is "token-" plus the mobile number, the same form the logout test
     * passes to logoutDevice.
     */
    private static void deliverTo(AppData user) {
        Host.deliverPushes("token-" + user.getMobile());
    }

    /**
     * The user taps the app's notification of this push type: the system starts the activity its
     * PendingIntent names (SplashActivity), which hands on to the screen it opens next.
     */
    private Activity tapNotification(String type) throws Exception {
        // The app posts its notifications with id 987, so this reads the latest one posted.
        Notification notification = shadowOf(tray()).getNotification(987);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        // The push travels as JSON in the "data" extra; its "type" field tells which push the
        // notification is for.
        assertEquals(type, new JSONObject(tap.getStringExtra("data")).getString("type"));
        // Emptying the tray means a later tap reads only a notification posted after this one, and
        // a tray size of 0 means no new one was posted.
        tray().cancelAll();
        open(tap);
        return next();
    }

    private static NotificationManager tray() {
        return (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Launches the activity as the system does for this intent, and keeps it to close it later. */
    private Activity open(Intent intent) {
        try {
            // The activity class comes from the intent's component; a name that cannot be loaded
            // surfaces as an unchecked exception.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup brings the activity up to resumed, as a launch would, with the intent as its
            // own.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
            screens.add(screen);
            // Runs the main-thread work the launch queued, such as an immediate hand-on to another
            // activity.
            Host.idle();
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits for the app to start another activity, and launches it. */
    private Activity next() {
        // A one-slot array lets the lambda keep the intent it found. getNextStartedActivity takes
        // the intent off Robolectric's queue, so it cannot be read a second time.
        final Intent[] started = new Intent[1];
        Host.until(() -> (started[0] = shadowOf(Host.app()).getNextStartedActivity()) != null);
        return open(started[0]);
    }

    private static void assertNothingMoreOpens() {
        // Two seconds of main-looper time let delayed work run; then no start may be waiting. The
        // call also takes one waiting intent off the queue if there is one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
    }

    /** The user sends the app to the background: every screen it shows is paused and stopped. */
    private void leaveApp() {
        for (ActivityController<? extends Activity> screen : screens) {
            // Activities are paused and stopped but not destroyed; they stay as a background app's
            // would.
            screen.pause().stop();
        }
        screens.clear();
        Host.idle();
    }

    private static void assertTexts(Activity screen, String... texts) {
        // Host.texts gives the texts shown under the decor view; on failure, the message lists
        // them all.
        List<String> shown = Host.texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(texts)));
    }

    /**
     * Each createOrder field is sent as a request body built by the app's own Utils helper.
     */
    private static RequestBody part(String value) {
        return Utils.convertStringToRequestBody(value);
    }
}
