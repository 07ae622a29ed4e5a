package com.developer.mansour.oneminute.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.developer.mansour.oneminute.Host;
import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.CommonResponse;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.AppData;
import com.developer.mansour.oneminute.communication.responses.Order;
import com.developer.mansour.oneminute.ui.activities.HomeActivity;
import com.developer.mansour.oneminute.ui.activities.MakeOrderActivity;
import com.developer.mansour.oneminute.ui.activities.OrderTrackingActivity;
import com.developer.mansour.oneminute.ui.fragments.driver.NotificationFragment;
import com.developer.mansour.oneminute.ui.fragments.user.OrdersFragment;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Utils;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * An order made by a customer (or shop owner) and accepted by an online, verified driver, both
 * signed in through the app's own calls; the steps the order jobs share.
 */
final class OrderUnderWay {

    /** McDonald's Olaya, and the customer's address on King Fahd Rd, Riyadh. */
    static final String PLACE_LAT = "24.6953";
    /**
     * Coordinates are strings because the API takes them as text fields.
     */
    static final String PLACE_LNG = "46.6854";
    /**
     * The customer's delivery address.
     */
    static final String DELIVERY_LAT = "24.7113";
    static final String DELIVERY_LNG = "46.6745";
    /** Where the driver is when accepting. */
    static final String DRIVER_LAT = "24.7";
    static final String DRIVER_LNG = "46.68";

    final AppData driver;
    final AppData customer;
    String orderId;
    /** The order as acceptOrder answers it (what NewOrderActivity hands to tracking). */
    Order accepted;

    private OrderUnderWay(AppData driver, AppData customer) {
        this.driver = driver;
        this.customer = customer;
    }

    /**
     * The driver (numbers + "1") goes online verified, the customer (numbers + "2", of the given
     * user type) orders, and the driver accepts. Pushes of the setup are dropped.
     */
    static OrderUnderWay accepted(String numbers, String customerType) throws IOException {
        // The driver accepts after setup, and that accept's pushes are dropped too.
        OrderUnderWay order = ordered(numbers, customerType);
        order.accept();
        order.dropPushes();
        return order;
    }

    /** As accepted, but no driver has taken the order yet. */
    static OrderUnderWay ordered(String numbers, String customerType) throws IOException {
        freshStart();
        // "0554060" gives driver "0554060001" and customer "0554060002"; push tokens are "token-"
        // plus the mobile number.
        AppData driver = Host.signIn("USER_DRIVER", numbers + "001");
        // The driver is verified before going online.
        Host.server().setVerified(driver.getUserId(), true);
        // Status "1" puts the driver online at the driver's point.
        assertEquals(1, RestClient.getClientV2().changeDriverStatus(driver.getApiKey(), driver.getUserId(),
                DRIVER_LAT, DRIVER_LNG, "1").execute().body().getStatus());
        AppData customer = Host.signIn(customerType, numbers + "002");
        OrderUnderWay order = new OrderUnderWay(driver, customer);
        // Creation's pushes are dropped so tests start with empty outboxes.
        order.orderId = order.create();
        order.dropPushes();
        return order;
    }

    /** The app starts in a new process: no screen of an earlier test counts as open. */
    static void freshStart() {
        // These static flags outlive a test's activities, so every setup clears them.
        OrderTrackingActivity.isOrderTrackingOpen = false;
        HomeActivity.isHomeActivityOpen = false;
        HomeActivity.notificationCounter = 0;
        MakeOrderActivity.isActivityOpen = false;
        NotificationFragment.isNotificationVisible = false;
        OrdersFragment.isOrdersVisible = false;
    }

    /**
     * The customer's order as MakeOrderFragment sends it, except that it is due at a clock time an
     * hour ahead (at most midnight): the tracking timer reads delivery_time as "HH:mm:ss", while
     * MakeOrderFragment sends a span such as "1 hour", under which tracking shows no timer. Its id.
     */
    String create() throws IOException {
        String now = new SimpleDateFormat("HH:mm:ss").format(new Date());
        // 3600000 ms is one hour; at 23:30:00 this gives "00:30:00", which sorts before now, so
        // "23:59:59" is used.
        String inAnHour = new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis() + 3600000));
        // The timer counts down to a time of day, so an hour that runs past midnight ends at midnight.
        String due = inAnHour.compareTo(now) > 0 ? inAnHour : "23:59:59";
        // Every field goes as a multipart text part; the fee is "14.00".
        CommonResponse created = RestClient.getClientV2().createOrder(part(customer.getApiKey()),
                part(customer.getUserId()), part("0"), part("Two burgers and a cola"), part("SAR"),
                part("McDonald's Olaya"), part("Olaya St"), part(PLACE_LAT), part(PLACE_LNG),
                part("King Fahd Rd"), part(DELIVERY_LAT), part(DELIVERY_LNG), part(due), part("14.00"),
                part("10"), part("2"), null, part("0"), part("0"), part(customer.getMobile()),
                part(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))).execute().body();
        assertEquals(1, created.getStatus());
        // The new id is taken as the first of the customer's orders, so the list must put the
        // newest order first.
        return RestClient.getClientV2().getOrders(customer.getUserId(), "customer", customer.getApiKey())
                .execute().body().getData().get(0).getOrderId();
    }

    /** Another order of the same customer, not taken yet; the setup's pushes are dropped. */
    OrderUnderWay another() throws IOException {
        // Same driver and customer; no new sign-in and no freshStart.
        OrderUnderWay order = new OrderUnderWay(driver, customer);
        order.orderId = order.create();
        order.dropPushes();
        return order;
    }

    /** The driver's app accepts the order (the customer's order_accept push stays queued). */
    OrderUnderWay accept() throws IOException {
        // Kept for trackingAs, which passes it as the "order" extra.
        accepted = RestClient.getClientV2().acceptOrder(orderId, driver.getApiKey(), DRIVER_LAT, DRIVER_LNG,
                driver.getUserId()).execute().body().getData();
        return this;
    }

    /** The driver's app completes the order as its tracking screen does, with a bill of 25.5. */
    OrderUnderWay complete() throws IOException {
        assertEquals(1, RestClient.getClientV2().addBill(orderId, 25.5, "Two burgers", driver.getApiKey(),
                driver.getUserId()).execute().body().getStatus());
        // "39.5" is the 25.5 bill plus the 14.00 fee.
        assertEquals(1, RestClient.getClientV2().completeOrder(orderId, "0", "39.5", "0", driver.getApiKey(),
                driver.getUserId()).execute().body().getStatus());
        return this;
    }

    /** The driver's app cancels the order. */
    OrderUnderWay cancelByDriver() throws IOException {
        assertEquals(1, RestClient.getClientV2().cancelOrder(orderId, "driver", "Shop closed", "",
                driver.getUserId(), driver.getApiKey()).execute().body().getStatus());
        return this;
    }

    /** The order as the server now holds it, asked as its customer. */
    Order onServer() throws IOException {
        return RestClient.getClientV2().getOrderDetails(customer.getUserId(), customer.getApiKey(), orderId)
                .execute().body().getData();
    }

    /**
     * The order as the server holds it, with the fields the app's Order model does not read
     * (cancel reason, cash received...), asked as this user.
     */
    static JsonObject json(OrderUnderWay order, AppData user) throws IOException {
        // A raw POST, because the Order model drops fields such as cancel_reason and
        // cash_received.
        okhttp3.Request request = new okhttp3.Request.Builder().url(Host.server().root() + "/order.php/order_details")
                .post(new FormBody.Builder().add("user_id", user.getUserId()).add("api_key", user.getApiKey())
                        .add("order_id", order.orderId).build()).build();
        // try-with-resources closes the response body.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject().getAsJsonObject("data");
        }
    }

    /** The driver's device writes its position to drivers/{orderId}, as accepting the order does. */
    void driverSharesLocation(String latitude, String longitude) {
        Map<String, Object> values = new HashMap<>();
        values.put("driver_latitude", latitude);
        values.put("driver_longitude", longitude);
        values.put("driver_id", driver.getUserId());
        values.put("order_id", orderId);
        values.put("order_status", "progress");
        // set replaces any document already at this id.
        driverDocument().set(values);
    }

    boolean driverDocumentExists() {
        return driverDocument().get().getResult().exists();
    }

    private com.google.firebase.firestore.DocumentReference driverDocument() {
        return FirebaseFirestore.getInstance().collection("drivers").document(orderId);
    }

    void dropPushes() {
        // Taking an outbox empties it, so these pushes are never delivered.
        Host.server().takeOutbox("token-" + driver.getMobile());
        Host.server().takeOutbox("token-" + customer.getMobile());
    }

    /** The pushes the server queued for this user reach the app. */
    void deliverPushesTo(AppData user) {
        Host.deliverPushes("token-" + user.getMobile());
    }

    /**
     * The other party's phone comes to the front: the screen in front goes to the background,
     * this user's screen resumes, and the pushes queued for the user arrive.
     */
    OrderTrackingActivity frontAs(AppData user, ActivityController<OrderTrackingActivity> from,
                                  ActivityController<OrderTrackingActivity> to) {
        // Pause comes first, then the session switch, so the resumed screen reads this user's
        // session.
        from.pause();
        actAs(user);
        OrderTrackingActivity screen = to.resume().get();
        // Pushes arrive after the resume so the screen receives them while in front.
        deliverPushesTo(user);
        return screen;
    }

    /** The app is now this user's phone: the session as Host.signIn stores it. */
    static void actAs(AppData user) {
        Context context = Host.app();
        // getDriver "0" means customer and "2" shop owner; anything else is a driver.
        String type = "0".equals(user.getDriver()) ? "USER_CUSTOMER"
                : "2".equals(user.getDriver()) ? "USER_SHOP_OWNER" : "USER_DRIVER";
        AppPreferences.setUserType(context, type);
        AppPreferences.setMobileNumber(context, user.getMobile());
        // The token matches the outbox key used by dropPushes and deliverPushesTo.
        AppPreferences.setToken("token-" + user.getMobile(), context);
        AppPreferences.setAppData(context, user);
        AppPreferences.setApiKey(context, user.getApiKey());
    }

    /**
     * This user's tracking screen, opened as the user's starter opens it ("order" extra), once it
     * has loaded the order (or closed).
     */
    ActivityController<OrderTrackingActivity> trackingAs(AppData user) {
        actAs(user);
        Intent intent = new Intent(Host.app(), OrderTrackingActivity.class);
        // accept() must run first; otherwise the extra is null.
        intent.putExtra("order", accepted);
        ActivityController<OrderTrackingActivity> tracking = Robolectric.buildActivity(OrderTrackingActivity.class,
                intent).setup();
        OrderTrackingActivity screen = tracking.get();
        // A driver name that is not empty shows the order has loaded; a finishing screen also ends
        // the wait.
        Host.until(() -> screen.isFinishing()
                || ((TextView) screen.findViewById(R.id.driverNameTv)).getText().length() > 0);
        return tracking;
    }

    /**
     * The user taps the view; the screen's ButterKnife clicks take no second tap until the looper
     * has run.
     */
    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idling lets the click guard reset before the next tap.
        Host.idle();
    }

    /** The list with its rows laid out as on a phone screen. */
    static RecyclerView laidOut(RecyclerView list) {
        // A fixed 1080x1920 size, so only rows that fit this height become children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Lets the clock run, 100 ms at a time, until the condition holds (timers, animations, HTTP). */
    static void passTime(Callable<Boolean> condition) {
        // Gives up after 20 s of real time.
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                // Advances the looper 100 ms, then sleeps 10 real ms so background HTTP threads
                // can progress.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Advances only the looper clock; no real time passes.
     */
    static void passTime(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** A photo in the device's storage, as the image picker hands it over. */
    static Uri photo() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 40, 40));
        // nanoTime in the name keeps repeated photos from overwriting each other.
        File file = new File(Host.app().getFilesDir(), "photo-" + System.nanoTime() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static RequestBody part(String value) {
        return Utils.convertStringToRequestBody(value);
    }
}
