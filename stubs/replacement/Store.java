/*
 * Stands in for the app's own backend (the V1 and V2 hosts of RestClient), kept in memory: users
 * and their sessions (api keys, device tokens), orders with their offers, bills, chat and ratings,
 * favourite drivers, drivers' online status, location, vehicle and documents, wallets, coupons,
 * promo codes, complaints and payment receipts. Every answer comes from this state and from the
 * data file (fares, version, banks, coupons, promo codes, shops). Where the real backend notifies
 * the other party through FCM, the payload is put into an outbox per device token.
 */
package replacement;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps every account, order, rating, upload and push in memory for the life of the process, and
 * every instance method the server calls is synchronized on this one object. An order moves from
 * newOrder, whose dispatch pushes "order" to the drivers that driversNear finds, through
 * acceptOrder (or submitOffer then acceptOffer), where assign sets status "to shop"; addBill then
 * sets "to customer", and completeOrder or cancelOrder ends it. Most calls first pass auth, which
 * accepts only the api key that startSession created at sign-in and that logout cleared. Answers
 * are maps built by reply with status, message and optional data, serialized later by the server.
 */
class Store {

    /** The vehicle fields and the four documents a driver's verification needs. */
    private static final String[] VERIFICATION_KEYS = {"vehicle_type", "vehicle_company", "vehicle_model",
            "vehicle_year", "vehicle_color", "registration_city", "vehicle_plate_no", "profile_photo",
            "license_photo", "iqama_photo", "car_photo"};
    private static final String[] USER_TYPES = {"customer", "driver", "shop owner"};

    private final JsonObject data;
    private final Places places;
    private final String root;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Rating> ratings = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, List<Map<String, String>>> outbox = new HashMap<>();
    private final List<Map<String, String>> complaints = new ArrayList<>();
    private final List<Map<String, String>> receipts = new ArrayList<>();
    private final List<Map<String, String>> withdrawals = new ArrayList<>();
    private int nextUser = 1;
    private int nextOrder = 1;
    private int nextBill = 1;
    private int nextMessage = 1;
    private int nextOffer = 1;
    private int nextFile = 1;

    Store(JsonObject data, Places places, String root) {
        this.data = data;
        this.places = places;
        this.root = root;
    }

    // ---------------------------------------------------------------- host (test) side

    synchronized List<Map<String, String>> takeOutbox(String token) {
        List<Map<String, String>> messages = outbox.remove(token);
        return messages == null ? new ArrayList<Map<String, String>>() : messages;
    }

    synchronized void announce(String title, String text) {
        for (User user : users.values()) {
            if (user.apiKey != null) {
                push(user, payload("announcement", "title", title, "message", text));
            }
        }
    }

    synchronized void setVerified(String userId, boolean verified) {
        User driver = users.get(userId);
        if (driver == null) {
            throw new IllegalArgumentException("No user " + userId);
        }
        driver.verified = verified ? "1" : "0";
        push(driver, payload("verification_status", "verified", driver.verified, "title", "Driver verification",
                "message", verified ? "Your account is verified" : "Your documents were not accepted, please upload them again"));
    }

    synchronized String lastOtp(String mobile) {
        return otps.get(mobile);
    }

    synchronized List<Map<String, String>> complaints() {
        return new ArrayList<>(complaints);
    }

    synchronized List<Map<String, String>> receipts() {
        return new ArrayList<>(receipts);
    }

    synchronized byte[] file(String name) {
        return files.get(name);
    }

    // ---------------------------------------------------------------- accounts

    /** 0: registered with a password, 1: not registered, 2: registered without a password. */
    synchronized Map<String, Object> checkNumber(Map<String, String> p) {
        User user = byMobile(p.get("mobile"));
        if (user == null) {
            return reply(1, "This number is not registered, please register first");
        }
        if (user.password.isEmpty()) {
            return reply(2, "Please set a password for your account");
        }
        return reply(0, "This number is already registered");
    }

    synchronized Map<String, Object> sendOtp(Map<String, String> p) {
        if (blank(p.get("mobile"))) {
            return reply(0, "Mobile number is required");
        }
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        otps.put(p.get("mobile"), code);
        Map<String, Object> sent = new LinkedHashMap<>();
        sent.put("mobile", p.get("mobile"));
        sent.put("otp_code", code);
        return reply(1, "The verification code was sent to " + p.get("mobile"), sent);
    }

    synchronized Map<String, Object> register(Map<String, String> p, Map<String, byte[]> f) {
        String type = p.get("driver");
        if (blank(p.get("mobile"))) {
            return reply(0, "Mobile number is required");
        }
        if (byMobile(p.get("mobile")) != null) {
            return reply(0, "This number is already registered");
        }
        if (!"0".equals(type) && !"1".equals(type) && !"2".equals(type)) {
            return reply(0, "Unknown account type");
        }
        User user = new User();
        user.id = String.valueOf(nextUser++);
        user.mobile = p.get("mobile");
        user.type = type;
        user.email = value(p, "email");
        user.name = value(p, "name");
        user.gender = value(p, "gender");
        user.password = value(p, "password");
        user.city = value(p, "city");
        user.country = value(p, "country");
        user.registered = new Date();
        moveTo(user, p.get("latitude"), p.get("longitude"));
        if (f.containsKey("profile_image")) {
            user.profileImage = "/" + save(f.get("profile_image"), "profile");
        }
        users.put(user.id, user);
        startSession(user, p.get("token"));
        return reply(1, "Your account has been created", appData(user));
    }

    synchronized Map<String, Object> login(Map<String, String> p) {
        User user = byMobile(p.get("mobile"));
        if (user == null) {
            return reply(0, "This number is not registered, please register first");
        }
        if (user.password.isEmpty() || !user.password.equals(p.get("password"))) {
            return reply(0, "Wrong mobile number or password");
        }
        if (p.get("driver") != null && !p.get("driver").equals(user.type)) {
            return reply(0, "This number is registered as a " + USER_TYPES[Integer.parseInt(user.type)]);
        }
        if (!blank(p.get("city"))) {
            user.city = p.get("city");
        }
        if (!blank(p.get("country"))) {
            user.country = p.get("country");
        }
        moveTo(user, p.get("latitude"), p.get("longitude"));
        startSession(user, p.get("token"));
        return reply(1, "Signed in successfully", appData(user));
    }

    /** Sets the first password of an account that has none, and signs it in. */
    synchronized Map<String, Object> firstUpdatePassword(Map<String, String> p) {
        User user = byMobile(p.get("mobile_number"));
        if (user == null) {
            return reply(0, "This number is not registered, please register first");
        }
        if (!user.password.isEmpty()) {
            return reply(0, "A password is already set for this number, please sign in");
        }
        if (blank(p.get("password"))) {
            return reply(0, "Password is required");
        }
        if (p.get("is_driver") != null && !p.get("is_driver").equals(user.type)) {
            return reply(0, "This number is registered as a " + USER_TYPES[Integer.parseInt(user.type)]);
        }
        user.password = p.get("password");
        startSession(user, p.get("token"));
        return reply(1, "Your password has been set", appData(user));
    }

    synchronized Map<String, Object> updatePassword(Map<String, String> p) {
        User user = byMobile(p.get("mobile_number"));
        if (user == null) {
            return reply(0, "This number is not registered, please register first");
        }
        if (blank(p.get("password"))) {
            return reply(0, "Password is required");
        }
        user.password = p.get("password");
        return reply(1, "Your password has been changed");
    }

    synchronized Map<String, Object> updateToken(Map<String, String> p) {
        User user = auth(p.get("user_id"), p.get("api_key"));
        if (user == null) {
            return badKey();
        }
        user.token = value(p, "token");
        return reply(1, "Device token updated");
    }

    synchronized Map<String, Object> logout(Map<String, String> p) {
        User user = users.get(p.get("user_id"));
        if (user == null) {
            return reply(0, "User not found");
        }
        user.apiKey = null;
        user.token = "";
        user.online = "0";
        return reply(1, "Signed out successfully");
    }

    /** 1 while this token holds the user's session, 0 once it does not (signed out or signed in elsewhere). */
    synchronized Map<String, Object> logoutDevice(Map<String, String> p) {
        User user = users.get(p.get("user_id"));
        if (user != null && user.apiKey != null && user.token.equals(p.get("token"))) {
            return reply(1, "Signed in on this device");
        }
        return reply(0, "Your account was signed in on another device");
    }

    synchronized Map<String, Object> profile(Map<String, String> p) {
        User user = auth(p.get("user_id"), p.get("api_key"));
        if (user == null) {
            return badKey();
        }
        Map<String, Object> profile = new LinkedHashMap<>();
        profile.put("name", user.name);
        profile.put("email", user.email);
        profile.put("mobile", user.mobile);
        profile.put("gender", user.gender);
        profile.put("driver", user.type);
        profile.put("verified", user.verified);
        profile.put("notify", user.notify);
        profile.put("rating", rating(user));
        profile.put("profile_image", user.profileImage);
        profile.put("account_balance", money(user.balance));
        profile.put("currency", text(countryOf(user), "currency"));
        if (user.type.equals("1")) {
            profile.put("driver_car_details", user.car);
        }
        return reply(1, "", profile);
    }

    synchronized Map<String, Object> updateProfile(Map<String, String> p) {
        User user = auth(p.get("user_id"), p.get("api_key"));
        if (user == null) {
            return badKey();
        }
        String value = p.get("value");
        if (blank(value)) {
            return reply(0, "Please enter a value");
        }
        switch (value(p, "type")) {
            case "name":
                user.name = value;
                break;
            case "email":
                user.email = value;
                break;
            case "mobile":
                User owner = byMobile(value);
                if (owner != null && owner != user) {
                    return reply(0, "This number is already registered");
                }
                user.mobile = value;
                break;
            default:
                return reply(0, "Unknown profile field");
        }
        return reply(1, "Your profile has been updated");
    }

    synchronized Map<String, Object> updateProfileImage(Map<String, String> p, Map<String, byte[]> f) {
        User user = auth(p.get("user_id"), p.get("api_key"));
        if (user == null) {
            return badKey();
        }
        if (!f.containsKey("profile_image")) {
            return reply(0, "Please choose a picture");
        }
        user.profileImage = "/" + save(f.get("profile_image"), "profile");
        return reply(1, "Your profile picture has been updated", Collections.singletonMap("profile_image", user.profileImage));
    }

    // ---------------------------------------------------------------- orders

    synchronized Map<String, Object> newOrder(Map<String, String> p, Map<String, byte[]> f) {
        User customer = auth(p.get("customer_id"), p.get("api_key"));
        if (customer == null) {
            return badKey();
        }
        if (Places.number(p.get("place_latitude")) == null || Places.number(p.get("place_longitude")) == null
                || Places.number(p.get("delivery_latitude")) == null || Places.number(p.get("delivery_longitude")) == null) {
            return reply(0, "Please choose the place and the delivery location");
        }
        if (blank(p.get("detail"))) {
            return reply(0, "Please provide the order details");
        }
        String promo = p.get("promo_code_id");
        if (!blank(promo) && !promo.equals("0") && promoById(promo) == null) {
            return reply(0, "Invalid promo code");
        }
        Order order = new Order();
        String requested = p.get("driver_id");
        if (!blank(requested) && !requested.equals("0")) {
            User driver = users.get(requested);
            if (driver == null || !driver.type.equals("1")) {
                return reply(0, "Driver not found");
            }
            order.requested = requested;
        }
        String id = String.valueOf(nextOrder++);
        String created = blank(p.get("created_time")) ? timeFormat.format(new Date()) : p.get("created_time");
        order.f.put("order_id", id);
        order.f.put("customer_id", customer.id);
        order.f.put("driver_id", "0");
        order.f.put("status", "pending");
        for (String key : new String[]{"detail", "currency", "place_name", "place_address", "place_latitude",
                "place_longitude", "delivery_address", "delivery_latitude", "delivery_longitude", "delivery_time",
                "customer_mobile"}) {
            order.f.put(key, value(p, key));
        }
        for (String key : new String[]{"delivery_cost", "base_rate", "per_km_rate", "discount"}) {
            order.f.put(key, blank(p.get(key)) ? "0" : p.get(key));
        }
        order.f.put("promo_code_id", blank(promo) ? "0" : promo);
        order.f.put("created_time", created);
        order.f.put("delivery_date", created.length() >= 10 ? created.substring(0, 10) : created);
        order.f.put("image", f.containsKey("image") ? save(f.get("image"), "order") : "");
        order.f.put("cash_received", "0");
        order.f.put("return_amount", "0");
        orders.put(id, order);
        dispatch(order);
        return reply(1, "Your order has been placed", Collections.singletonMap("order_id", id));
    }

    /** The orders of a user as a driver ("driver") or as the one who ordered ("customer", "shop"), newest first. */
    synchronized Map<String, Object> orders(Map<String, String> p) {
        User user = auth(p.get("user_id"), p.get("api_key"));
        if (user == null) {
            return badKey();
        }
        boolean asDriver = "driver".equals(p.get("user_type"));
        List<Object> list = new ArrayList<>();
        for (Order order : newestFirst()) {
            if (user.id.equals(asDriver ? order.driver() : order.customer())) {
                list.add(orderJson(order));
            }
        }
        return reply(1, list.isEmpty() ? "No orders yet" : "", list);
    }

    synchronized Map<String, Object> orderDetails(Map<String, String> p) {
        User user = auth(p.get("user_id"), p.get("api_key"));
        if (user == null) {
            return badKey();
        }
        Order order = orders.get(p.get("order_id"));
        boolean open = order != null && order.status().equals("pending") && user.type.equals("1");
        if (order == null || !(user.id.equals(order.customer()) || user.id.equals(order.driver()) || open)) {
            return reply(0, "Order not found");
        }
        return reply(1, "", orderJson(order));
    }

    synchronized Map<String, Object> orderStatus(Map<String, String> p) {
        Order order = orders.get(p.get("order_id"));
        return order == null ? reply(0, "Order not found") : reply(1, "", orderJson(order));
    }

    /** A driver's or a customer's orders still under way. */
    synchronized Map<String, Object> activeOrders(String userId, boolean asDriver) {
        List<Object> list = new ArrayList<>();
        for (Order order : newestFirst()) {
            if (userId.equals(asDriver ? order.driver() : order.customer()) && order.active()) {
                list.add(orderJson(order));
            }
        }
        return reply(1, "", list);
    }

    synchronized Map<String, Object> fareDetails(Map<String, String> p) {
        if (auth(p.get("user_id"), p.get("api_key")) == null) {
            return badKey();
        }
        JsonObject country = country(p.get("country_code"));
        if (country == null) {
            return reply(0, "Our service is not available in your country yet");
        }
        Map<String, Object> fare = new LinkedHashMap<>();
        fare.put("currency", text(country, "currency"));
        fare.put("basic_fare", text(country, "basic_fare"));
        fare.put("per_km", text(country, "per_km"));
        fare.put("language", text(country, "language"));
        fare.put("country", text(country, "code"));
        return reply(1, "", fare);
    }

    /** 1: accepted, 3: driver not verified, 2: balance below the country's minimum, 0: order taken or gone. */
    synchronized Map<String, Object> acceptOrder(Map<String, String> p) {
        User driver = auth(p.get("user_id"), p.get("api_key"));
        if (driver == null) {
            return badKey();
        }
        Order order = orders.get(p.get("order_id"));
        if (!driver.verified.equals("1")) {
            return reply(3, "Please verify your account to accept orders");
        }
        if (lowBalance(driver)) {
            return reply(2, "Your balance is too low, please add credit to accept orders");
        }
        if (order == null || !order.open() || (order.requested != null && !order.requested.equals(driver.id))) {
            return reply(0, "This order has already been taken");
        }
        moveTo(driver, p.get("driver_latitude"), p.get("driver_longitude"));
        assign(order, driver);
        Map<String, Object> push = orderJson(order);
        push.put("type", "order_accept");
        push.put("message", driver.name + " accepted your order #" + order.id());
        push(users.get(order.customer()), push);
        return reply(1, "You accepted the order", orderJson(order));
    }

    /** 1: offer sent, 2: driver not verified, 3: balance below the country's minimum, 0: refused. */
    synchronized Map<String, Object> submitOffer(Map<String, String> p) {
        User driver = users.get(p.get("driver_id"));
        Order order = orders.get(p.get("order_id"));
        if (driver == null || !driver.type.equals("1")) {
            return reply(0, "Driver not found");
        }
        if (!driver.verified.equals("1")) {
            return reply(2, "Please verify your account to send offers");
        }
        if (lowBalance(driver)) {
            return reply(3, "Your balance is too low, please add credit to send offers");
        }
        if (order == null || !order.open() || (order.requested != null && !order.requested.equals(driver.id))) {
            return reply(0, "This order is no longer available");
        }
        Double offer = Places.number(p.get("offer"));
        if (offer == null || offer <= 0) {
            return reply(0, "Please enter a valid price");
        }
        String offerId = String.valueOf(nextOffer++);
        order.offers.put(driver.id, money(BigDecimal.valueOf(offer)));
        push(users.get(order.customer()), payload("offer", "driver_id", driver.id, "driver_name", driver.name,
                "rating", rating(driver), "order_id", order.id(), "offer", money(BigDecimal.valueOf(offer)),
                "offer_id", offerId, "message", driver.name + " offers to deliver your order #" + order.id()
                        + " for " + money(BigDecimal.valueOf(offer)) + " " + order.f.get("currency")));
        return reply(1, "Your offer has been sent");
    }

    /** The customer takes a driver's offer: the driver gets the order at the offered cost. */
    synchronized Map<String, Object> acceptOffer(Map<String, String> p) {
        User driver = users.get(p.get("driver_id"));
        Order order = orders.get(p.get("order_id"));
        if (order == null || driver == null || !order.offers.containsKey(driver.id)) {
            return reply(0, "Offer not found");
        }
        if (!order.open()) {
            return reply(0, "This order is no longer available");
        }
        String cost = Places.number(p.get("delivery_cost")) == null ? order.offers.get(driver.id) : p.get("delivery_cost");
        order.f.put("delivery_cost", cost);
        assign(order, driver);
        Map<String, Object> push = orderJson(order);
        push.put("type", "accept_offer");
        push.put("title", "Offer accepted");
        push.put("message", "Your offer for order #" + order.id() + " was accepted");
        push(driver, push);
        return reply(1, "Offer accepted, your driver is on the way");
    }

    synchronized Map<String, Object> cancelOrder(Map<String, String> p) {
        User user = auth(p.get("user_id"), p.get("api_key"));
        if (user == null) {
            return badKey();
        }
        Order order = orders.get(p.get("order_id"));
        boolean byDriver = "driver".equals(p.get("user_type"));
        if (order == null || !user.id.equals(byDriver ? order.driver() : order.customer())) {
            return reply(0, "Order not found");
        }
        if (!order.active()) {
            return reply(0, "This order is already " + order.status());
        }
        order.f.put("status", "cancelled");
        order.f.put("cancelled_by", byDriver ? "driver" : "customer");
        order.f.put("cancel_reason", value(p, "reason"));
        order.f.put("cancel_details", value(p, "cancel_details"));
        User other = users.get(byDriver ? order.customer() : order.driver());
        if (other != null) {
            push(other, payload("order_cancel", "order_id", order.id(), "title", "Order cancelled",
                    "message", "The " + (byDriver ? "driver" : "customer") + " cancelled order #" + order.id()));
        }
        return reply(1, "The order has been cancelled");
    }

    /** Offers a pending order to the drivers around again. */
    synchronized Map<String, Object> retryOrder(Map<String, String> p) {
        User user = auth(p.get("user_id"), p.get("api_key"));
        if (user == null) {
            return badKey();
        }
        Order order = orders.get(p.get("order_id"));
        if (order == null || !user.id.equals(order.customer())) {
            return reply(0, "Order not found");
        }
        if (!order.open()) {
            return reply(0, "This order is already " + order.status());
        }
        dispatch(order);
        return reply(1, "We are looking for a driver again");
    }

    /**
     * The order's driver delivers it: the country's commission on the delivery cost leaves the
     * driver's balance, a promo discount is credited to it, and when add_to_vallet is "1" the
     * change (return_amount) moves from the driver's balance to the customer's.
     */
    synchronized Map<String, Object> completeOrder(Map<String, String> p) {
        User driver = auth(p.get("user_id"), p.get("api_key"));
        if (driver == null) {
            return badKey();
        }
        Order order = orders.get(p.get("order_id"));
        if (order == null || !driver.id.equals(order.driver())) {
            return reply(0, "Order not found");
        }
        if (!order.active()) {
            return reply(0, "This order is already " + order.status());
        }
        User customer = users.get(order.customer());
        BigDecimal cost = decimal(order.f.get("delivery_cost"));
        BigDecimal commission = cost.multiply(decimal(text(countryOf(driver), "commission_percent")))
                .divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        driver.balance = driver.balance.subtract(commission).add(decimal(order.f.get("discount")));
        BigDecimal change = decimal(p.get("return_amount"));
        if ("1".equals(p.get("add_to_vallet")) && change.signum() > 0) {
            driver.balance = driver.balance.subtract(change);
            customer.balance = customer.balance.add(change);
        }
        order.f.put("status", "completed");
        order.f.put("cash_received", blank(p.get("cash_received")) ? "0" : p.get("cash_received"));
        order.f.put("return_amount", blank(p.get("return_amount")) ? "0" : p.get("return_amount"));
        order.f.put("completed_time", timeFormat.format(new Date()));
        Map<String, Object> push = orderJson(order);
        push.put("type", "order_completed");
        push.put("message", "Your order #" + order.id() + " has been delivered");
        push(customer, push);
        return reply(1, "The order is completed");
    }

    /** Pending orders this user was notified of, newest first. */
    synchronized Map<String, Object> listNotifications(Map<String, String> p) {
        User user = auth(p.get("user_id"), p.get("api_key"));
        if (user == null) {
            return badKey();
        }
        List<Object> list = new ArrayList<>();
        for (Order order : newestFirst()) {
            if (user.notified.contains(order.id()) && order.open()) {
                list.add(orderJson(order));
            }
        }
        return reply(1, "", list);
    }

    // ---------------------------------------------------------------- bills

    /** 1: added, 2: the order was cancelled, 0: refused. */
    synchronized Map<String, Object> addBill(Map<String, String> p, Map<String, byte[]> f) {
        User driver = auth(p.get("user_id"), p.get("api_key"));
        if (driver == null) {
            return badKey();
        }
        Order order = orders.get(p.get("order_id"));
        Map<String, Object> refused = billRefusal(order, driver);
        if (refused != null) {
            return refused;
        }
        Double amount = Places.number(p.get("bill"));
        if (amount == null || amount <= 0) {
            return reply(0, "Please enter the bill amount");
        }
        Map<String, String> bill = new LinkedHashMap<>();
        bill.put("order_bill_id", String.valueOf(nextBill++));
        bill.put("order_id", order.id());
        bill.put("bill", money(BigDecimal.valueOf(amount)));
        bill.put("description", value(p, "description"));
        bill.put("image", f.containsKey("image") ? save(f.get("image"), "bill") : "");
        bill.put("created_time", timeFormat.format(new Date()));
        order.bills.add(bill);
        order.f.put("status", "to customer");
        pushBill(order, bill, "bill_add", "Your bill is added");
        return reply(1, "The bill has been added", billReply(order, bill));
    }

    synchronized Map<String, Object> updateBill(Map<String, String> p, Map<String, byte[]> f) {
        User driver = auth(p.get("user_id"), p.get("api_key"));
        if (driver == null) {
            return badKey();
        }
        Order order = orderOfBill(p.get("order_bill_id"));
        Map<String, Object> refused = billRefusal(order, driver);
        if (refused != null) {
            return refused;
        }
        Double amount = Places.number(p.get("bill"));
        if (amount == null || amount <= 0) {
            return reply(0, "Please enter the bill amount");
        }
        Map<String, String> bill = bill(order, p.get("order_bill_id"));
        bill.put("bill", money(BigDecimal.valueOf(amount)));
        bill.put("description", value(p, "description"));
        if (f.containsKey("image")) {
            bill.put("image", save(f.get("image"), "bill"));
        }
        pushBill(order, bill, "bill_updated", "Your bill is updated");
        return reply(1, "The bill has been updated", billReply(order, bill));
    }

    synchronized Map<String, Object> deleteBill(Map<String, String> p) {
        User driver = auth(p.get("user_id"), p.get("api_key"));
        if (driver == null) {
            return badKey();
        }
        Order order = orderOfBill(p.get("order_bill_id"));
        Map<String, Object> refused = billRefusal(order, driver);
        if (refused != null) {
            return refused;
        }
        Map<String, String> bill = bill(order, p.get("order_bill_id"));
        order.bills.remove(bill);
        pushBill(order, bill, "bill_deleted", "Your bill is deleted");
        return reply(1, "The bill has been deleted", billReply(order, bill));
    }

    // ---------------------------------------------------------------- chat

    /** 1: sent, 2: the order was cancelled, 0: refused. A multipart "image" file makes an image message. */
    synchronized Map<String, Object> postMessage(Map<String, String> p, Map<String, byte[]> f) {
        User user = auth(p.get("user_id"), p.get("api_key"));
        if (user == null) {
            return badKey();
        }
        Order order = orders.get(p.get("order_id"));
        if (order == null || !(user.id.equals(order.customer()) || user.id.equals(order.driver()))) {
            return reply(0, "Order not found");
        }
        if (order.status().equals("cancelled")) {
            return reply(2, "The order was cancelled");
        }
        if (order.status().equals("completed")) {
            return reply(0, "The order is completed");
        }
        boolean image = f.containsKey("image");
        if (!image && blank(p.get("message"))) {
            return reply(0, "Please write a message");
        }
        String side = user.id.equals(order.driver()) ? "driver" : "customer";
        Map<String, String> message = new LinkedHashMap<>();
        message.put("message_id", String.valueOf(nextMessage++));
        message.put("order_id", order.id());
        message.put("message", value(p, "message"));
        message.put("image", image ? save(f.get("image"), "message") : "");
        message.put("type", side);
        message.put("content_type", image ? "image" : "text");
        message.put("datetime", blank(p.get("datetime")) ? timeFormat.format(new Date()) : p.get("datetime"));
        order.messages.add(message);
        User other = users.get(side.equals("driver") ? order.customer() : order.driver());
        push(other, payload("chat", "message_id", message.get("message_id"), "user_type", side,
                "order_id", order.id(), "datetime", message.get("datetime"), "message", message.get("message"),
                "image", message.get("image"), "content_type", message.get("content_type")));
        return reply(1, "Message sent", message);
    }

    synchronized Map<String, Object> messages(Map<String, String> p) {
        Order order = orders.get(p.get("order_id"));
        return order == null ? reply(0, "Order not found") : reply(1, "", new ArrayList<>(order.messages));
    }

    // ---------------------------------------------------------------- ratings

    /**
     * The customer rates the driver (driver_id set, customer_id "0") or the driver rates the
     * customer (driver_id "0"), once per order and side.
     */
    synchronized Map<String, Object> rate(Map<String, String> p) {
        User user = auth(p.get("user_id"), p.get("api_key"));
        if (user == null) {
            return badKey();
        }
        Order order = orders.get(p.get("order_id"));
        if (order == null || !(user.id.equals(order.customer()) || user.id.equals(order.driver()))) {
            return reply(0, "Order not found");
        }
        Double stars = Places.number(p.get("rating"));
        if (stars == null || stars <= 0 || stars > 5) {
            return reply(0, "Please choose a rating");
        }
        String rated = user.id.equals(order.driver()) ? order.customer() : order.driver();
        if (order.ratedBy.contains(user.id)) {
            return reply(0, "You have already rated this order");
        }
        Rating rating = new Rating();
        rating.from = user.id;
        rating.to = rated;
        rating.stars = stars;
        rating.review = value(p, "review");
        rating.created = timeFormat.format(new Date());
        ratings.add(rating);
        order.ratedBy.add(user.id);
        return reply(1, "Thank you for your rating");
    }

    /** Completed orders of the user (as "driver" or "customer") that the user has not rated, newest first. */
    synchronized Map<String, Object> unratedOrders(Map<String, String> p) {
        User user = auth(p.get("user_id"), p.get("api_key"));
        if (user == null) {
            return badKey();
        }
        boolean asDriver = "driver".equals(p.get("user_type"));
        List<Object> list = new ArrayList<>();
        for (Order order : newestFirst()) {
            if (user.id.equals(asDriver ? order.driver() : order.customer())
                    && order.status().equals("completed") && !order.ratedBy.contains(user.id)) {
                list.add(orderJson(order));
            }
        }
        return reply(1, "", list);
    }

    /** The ratings the user received, newest first. */
    synchronized Map<String, Object> reviews(Map<String, String> p) {
        User user = auth(p.get("user_id"), p.get("api_key"));
        if (user == null) {
            return badKey();
        }
        List<Object> list = new ArrayList<>();
        for (int i = ratings.size() - 1; i >= 0; i--) {
            Rating rating = ratings.get(i);
            if (user.id.equals(rating.to)) {
                User from = users.get(rating.from);
                Map<String, Object> review = new LinkedHashMap<>();
                review.put("rating", String.valueOf(rating.stars));
                review.put("review", rating.review);
                review.put("created_time", rating.created);
                review.put("user_name", from.name);
                review.put("user_image", from.profileImage);
                review.put("gender", from.gender);
                list.add(review);
            }
        }
        return reply(1, "", list);
    }

    // ---------------------------------------------------------------- drivers

    /** Adds the driver to the user's favourites, or removes it from them when add is false. */
    synchronized Map<String, Object> setFavourite(Map<String, String> p, boolean add) {
        User user = users.get(p.get("user_id"));
        User driver = users.get(p.get("driver_id"));
        if (user == null) {
            return reply(0, "User not found");
        }
        if (driver == null || !driver.type.equals("1")) {
            return reply(0, "Driver not found");
        }
        if (!add) {
            user.favourites.remove(driver.id);
            return reply(1, driver.name + " was removed from your favourite drivers");
        }
        user.favourites.add(driver.id);
        return reply(1, driver.name + " was added to your favourite drivers");
    }

    synchronized Map<String, Object> favourites(Map<String, String> p) {
        User user = users.get(p.get("user_id"));
        if (user == null) {
            return reply(0, "User not found");
        }
        List<Object> list = new ArrayList<>();
        for (String id : user.favourites) {
            list.add(driverJson(users.get(id), user, user.located ? new double[]{user.lat, user.lng} : null));
        }
        return reply(1, list.isEmpty() ? "You have no favourite drivers yet" : "", list);
    }

    /** Online drivers within the data file's search radius of the point, nearest first. */
    synchronized Map<String, Object> nearbyDrivers(Map<String, String> p) {
        User user = auth(p.get("user_id"), p.get("api_key"));
        if (user == null) {
            return badKey();
        }
        double[] at = {number(p.get("latitude")), number(p.get("longitude"))};
        List<Object> list = new ArrayList<>();
        for (User driver : driversNear(at[0], at[1], user.id)) {
            list.add(driverJson(driver, user, at));
        }
        return reply(1, list.isEmpty() ? "No drivers around you right now" : "", list);
    }

    /** Online status, today's deliveries and earnings, and the driver's last delivery. */
    synchronized Map<String, Object> driverHome(Map<String, String> p) {
        User driver = auth(p.get("user_id"), p.get("api_key"));
        if (driver == null) {
            return badKey();
        }
        String today = dayFormat.format(new Date());
        int deliveries = 0;
        BigDecimal earning = BigDecimal.ZERO;
        Order last = null;
        for (Order order : newestFirst()) {
            if (!driver.id.equals(order.driver())) {
                continue;
            }
            if (last == null) {
                last = order;
            }
            if (order.status().equals("completed") && value(order.f, "completed_time").startsWith(today)) {
                deliveries++;
                earning = earning.add(decimal(order.f.get("delivery_cost")));
            }
        }
        Map<String, Object> home = new LinkedHashMap<>();
        home.put("is_online", driver.online);
        home.put("total_deliveries", String.valueOf(deliveries));
        home.put("total_earning", money(earning));
        home.put("currency", text(countryOf(driver), "currency"));
        if (last != null) {
            home.put("order_status", last.status());
            home.put("created_time", last.f.get("created_time"));
            home.put("place_name", last.f.get("place_name"));
            home.put("delivery_address", last.f.get("delivery_address"));
            home.put("delivery_cost", last.f.get("delivery_cost"));
        }
        return reply(1, "", home);
    }

    synchronized Map<String, Object> changeOnlineStatus(Map<String, String> p) {
        User driver = auth(p.get("user_id"), p.get("api_key"));
        if (driver == null) {
            return badKey();
        }
        String status = p.get("onlineStatus");
        if (!"0".equals(status) && !"1".equals(status)) {
            return reply(0, "Unknown status");
        }
        moveTo(driver, p.get("latitude"), p.get("longitude"));
        driver.online = status;
        return reply(1, status.equals("1") ? "You are online now" : "You are offline now");
    }

    synchronized Map<String, Object> updateLocation(Map<String, String> p) {
        User driver = auth(p.get("user_id"), p.get("api_key"));
        if (driver == null) {
            return badKey();
        }
        if (!moveTo(driver, p.get("latitude"), p.get("longitude"))) {
            return reply(0, "Invalid location");
        }
        return reply(1, "Location updated");
    }

    synchronized Map<String, Object> driverLocation(Map<String, String> p) {
        if (auth(p.get("user_id"), p.get("api_key")) == null) {
            return badKey();
        }
        User driver = users.get(p.get("driver_id"));
        if (driver == null || !driver.located) {
            return reply(0, "The driver's location is not known yet");
        }
        Map<String, Object> location = new LinkedHashMap<>();
        location.put("latitude", String.valueOf(driver.lat));
        location.put("longitude", String.valueOf(driver.lng));
        return reply(1, "", location);
    }

    /** The driver's "available / busy" switch: "0" stops new order pushes. */
    synchronized Map<String, Object> notifySwitch(Map<String, String> p) {
        User driver = users.get(p.get("user_id"));
        if (driver == null) {
            return reply(0, "User not found");
        }
        if (!"0".equals(p.get("notify")) && !"1".equals(p.get("notify"))) {
            return reply(0, "Unknown status");
        }
        driver.notify = p.get("notify");
        return reply(1, driver.notify.equals("1") ? "You will receive new orders" : "You will not receive new orders");
    }

    synchronized Map<String, Object> vehicleRegistration(Map<String, String> p) {
        User driver = auth(p.get("user_id"), p.get("api_key"));
        if (driver == null) {
            return badKey();
        }
        String[][] fields = {{"vehicle_type", "vehicle_type"}, {"company", "vehicle_company"},
                {"vehicle_model", "vehicle_model"}, {"year", "vehicle_year"}, {"color", "vehicle_color"},
                {"registration_city", "registration_city"}, {"plate_no", "vehicle_plate_no"}};
        for (String[] field : fields) {
            if (blank(p.get(field[0]))) {
                return reply(0, "Please fill in all the vehicle details");
            }
        }
        for (String[] field : fields) {
            driver.car.put(field[1], p.get(field[0]));
        }
        checkVerification(driver);
        return reply(1, "Your vehicle details have been saved");
    }

    /** One of the documents "profile", "license", "iqama" or "car". */
    synchronized Map<String, Object> uploadDocument(Map<String, String> p, Map<String, byte[]> f) {
        User driver = auth(p.get("user_id"), p.get("api_key"));
        if (driver == null) {
            return badKey();
        }
        String type = value(p, "type");
        if (!type.equals("profile") && !type.equals("license") && !type.equals("iqama") && !type.equals("car")) {
            return reply(0, "Unknown document type");
        }
        if (!f.containsKey("file")) {
            return reply(0, "Please choose a picture");
        }
        driver.car.put(type + "_photo", save(f.get("file"), type));
        checkVerification(driver);
        return reply(1, "Your document has been uploaded");
    }

    // ---------------------------------------------------------------- wallet

    synchronized Map<String, Object> withdraw(Map<String, String> p) {
        User user = auth(p.get("user_id"), p.get("api_key"));
        if (user == null) {
            return badKey();
        }
        Double amount = Places.number(p.get("amount"));
        if (amount == null || amount <= 0) {
            return reply(0, "Please enter a valid amount");
        }
        if (BigDecimal.valueOf(amount).compareTo(user.balance) > 0) {
            return reply(0, "The amount is more than your balance");
        }
        user.balance = user.balance.subtract(BigDecimal.valueOf(amount));
        Map<String, String> request = new LinkedHashMap<>();
        request.put("user_id", user.id);
        request.put("amount", money(BigDecimal.valueOf(amount)));
        request.put("created_time", timeFormat.format(new Date()));
        withdrawals.add(request);
        return reply(1, "Your withdrawal request of " + request.get("amount") + " " + text(countryOf(user), "currency")
                + " has been received");
    }

    /** A voucher of the user's country adds its value to the balance, once per user. */
    synchronized Map<String, Object> validateCoupon(Map<String, String> p) {
        User user = auth(p.get("user_id"), p.get("api_key"));
        if (user == null) {
            return badKey();
        }
        JsonObject coupon = codeFor("coupons", p.get("coupon_code"), p.get("country"));
        if (coupon == null) {
            return reply(0, "This voucher code is not valid");
        }
        String code = text(coupon, "code");
        if (user.coupons.contains(code)) {
            return reply(0, "You have already redeemed this voucher");
        }
        user.coupons.add(code);
        user.balance = user.balance.add(decimal(text(coupon, "value")));
        return reply(1, text(coupon, "value") + " " + text(country(text(coupon, "country")), "currency")
                + " have been added to your balance", Collections.singletonMap("balance", money(user.balance)));
    }

    /** A promo code of the user's country that the user has not used in an order yet. */
    synchronized Map<String, Object> validatePromo(Map<String, String> p) {
        User user = auth(p.get("user_id"), p.get("api_key"));
        if (user == null) {
            return badKey();
        }
        JsonObject promo = codeFor("promo_codes", p.get("code"), p.get("country"));
        if (promo == null) {
            return reply(0, "This promo code is not valid");
        }
        for (Order order : orders.values()) {
            if (user.id.equals(order.customer()) && text(promo, "id").equals(order.f.get("promo_code_id"))
                    && !order.status().equals("cancelled")) {
                return reply(0, "You have already used this promo code");
            }
        }
        Map<String, Object> discount = new LinkedHashMap<>();
        discount.put("promo_code_id", text(promo, "id"));
        discount.put("discount", text(promo, "discount"));
        return reply(1, "Promo code applied: " + text(promo, "discount") + " "
                + text(country(text(promo, "country")), "currency") + " off", discount);
    }

    synchronized Map<String, Object> bankDetails(Map<String, String> p) {
        if (auth(p.get("user_id"), p.get("api_key")) == null) {
            return badKey();
        }
        JsonObject country = country(p.get("country_code"));
        if (country == null || !country.has("bank")) {
            return reply(0, "Bank transfer is not available in your country yet");
        }
        return reply(1, "", gson.fromJson(country.get("bank"), Map.class));
    }

    /** Kept for the admin's review; the balance changes only once it is approved. */
    synchronized Map<String, Object> paymentReceipt(Map<String, String> p, Map<String, byte[]> f) {
        User user = auth(p.get("user_id"), p.get("api_key"));
        if (user == null) {
            return badKey();
        }
        Double amount = Places.number(p.get("amount"));
        if (amount == null || amount <= 0) {
            return reply(0, "Please enter the amount you transferred");
        }
        if (!f.containsKey("receipt_image")) {
            return reply(0, "Please attach the receipt");
        }
        Map<String, String> receipt = new LinkedHashMap<>();
        receipt.put("user_id", user.id);
        receipt.put("amount", money(BigDecimal.valueOf(amount)));
        receipt.put("vat", value(p, "vat"));
        receipt.put("bank_id", value(p, "bank_id"));
        receipt.put("receipt_image", save(f.get("receipt_image"), "receipt"));
        receipt.put("created_time", timeFormat.format(new Date()));
        receipts.add(receipt);
        return reply(1, "Your receipt has been received, your balance will be updated after review");
    }

    synchronized Map<String, Object> complaint(Map<String, String> p, Map<String, byte[]> f) {
        if (blank(p.get("title")) || blank(p.get("detail"))) {
            return reply(0, "Please write a title and your message");
        }
        Map<String, String> complaint = new LinkedHashMap<>();
        complaint.put("user_id", value(p, "user_id"));
        complaint.put("title", p.get("title"));
        complaint.put("device", value(p, "device"));
        complaint.put("detail", p.get("detail"));
        complaint.put("receipt_image", f.containsKey("receipt_image") ? save(f.get("receipt_image"), "complaint") : "");
        complaint.put("created_time", timeFormat.format(new Date()));
        complaints.add(complaint);
        return reply(1, "Thank you, we have received your message");
    }

    // ---------------------------------------------------------------- data file

    synchronized void publishVersion(String platform, String version, boolean optional) {
        JsonObject release = new JsonObject();
        release.addProperty("version", version);
        release.addProperty("optional", optional ? "1" : "0");
        data.getAsJsonObject("version").add(platform, release);
    }

    /** 1 when the given version is the current one or newer; otherwise 0 with optional_android "1" or "0". */
    synchronized Map<String, Object> version(Map<String, String> p) {
        JsonObject platform = data.getAsJsonObject("version").getAsJsonObject(p.get("platform"));
        if (platform == null) {
            return reply(0, "Unknown platform");
        }
        String current = text(platform, "version");
        if (compareVersions(p.get("version"), current) >= 0) {
            return reply(1, "You have the latest version");
        }
        Map<String, Object> update = new LinkedHashMap<>();
        update.put("version", current);
        update.put("optional_" + p.get("platform"), text(platform, "optional"));
        return reply(0, "A new version is available", update);
    }

    synchronized Map<String, Object> nearbyShops(Map<String, String> p) {
        if (auth(p.get("user_id"), p.get("api_key")) == null) {
            return badKey();
        }
        Double lat = Places.number(p.get("latitude"));
        Double lng = Places.number(p.get("longitude"));
        if (lat == null || lng == null) {
            return reply(0, "Invalid location");
        }
        List<Map<String, Object>> shops = places.shops(p.get("category_id"), lat, lng,
                data.getAsJsonObject("settings").get("shop_search_radius_km").getAsDouble());
        return reply(1, shops.isEmpty() ? "No shops around you yet" : "", shops);
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> reply(int status, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("message", message);
        return reply;
    }

    private static Map<String, Object> reply(int status, String message, Object data) {
        Map<String, Object> reply = reply(status, message);
        reply.put("data", data);
        return reply;
    }

    /** The answer to a call whose api key is not the user's current one. */
    private static Map<String, Object> badKey() {
        return reply(0, "Your session has expired, please sign in again");
    }

    private User auth(String userId, String apiKey) {
        User user = userId == null ? null : users.get(userId);
        return user != null && user.apiKey != null && user.apiKey.equals(apiKey) ? user : null;
    }

    /**
     * The device token of the new session. The api key is made at the first sign-in after a
     * logout and kept while the user stays signed in: the app checks its device's session only
     * through logout_device, and its other calls expect answers with the key it holds. The device
     * that held the session before gets a "logout" push.
     */
    private void startSession(User user, String token) {
        String newToken = token == null ? "" : token;
        if (user.apiKey != null && !user.token.isEmpty() && !user.token.equals(newToken)) {
            push(user, payload("logout", "message", "Your account was signed in on another device"));
        }
        if (user.apiKey == null) {
            user.apiKey = UUID.randomUUID().toString().replace("-", "");
        }
        user.token = newToken;
    }

    /**
     * The number as given, or else the one account whose number ends with its digits (the app
     * sometimes sends the national number without the country code).
     */
    private User byMobile(String mobile) {
        if (blank(mobile)) {
            return null;
        }
        User match = null;
        String digits = mobile.replaceAll("\\D", "");
        for (User user : users.values()) {
            if (user.mobile.equals(mobile)) {
                return user;
            }
            if (digits.length() >= 7 && user.mobile.replaceAll("\\D", "").endsWith(digits)) {
                match = match == null ? user : match;
            }
        }
        return match;
    }

    private Map<String, Object> appData(User user) {
        Map<String, Object> appData = new LinkedHashMap<>();
        appData.put("user_id", user.id);
        appData.put("api_key", user.apiKey);
        appData.put("name", user.name);
        appData.put("email", user.email);
        appData.put("mobile", user.mobile);
        appData.put("gender", user.gender);
        appData.put("city", user.city);
        appData.put("country", user.country);
        appData.put("driver", user.type);
        appData.put("verified", user.verified);
        appData.put("profile_image", user.profileImage);
        appData.put("terms", root + "/terms");
        return appData;
    }

    /** Sends the order to the drivers around its place (or to the driver it asks for), or tells the customer none is there. */
    private void dispatch(Order order) {
        List<User> drivers = new ArrayList<>();
        if (order.requested != null) {
            User driver = users.get(order.requested);
            if (driver.online.equals("1") && !driver.notify.equals("0")) {
                drivers.add(driver);
            }
        } else {
            drivers = driversNear(number(order.f.get("place_latitude")), number(order.f.get("place_longitude")), order.customer());
        }
        if (drivers.isEmpty()) {
            push(users.get(order.customer()), payload("driver_not_found", "order_id", order.id(),
                    "message", "No driver was found near " + order.f.get("place_name") + ", please try again",
                    "message_ar", "لم يتم العثور على مندوب بالقرب من " + order.f.get("place_name") + "، حاول مرة أخرى"));
            return;
        }
        for (User driver : drivers) {
            driver.notified.add(order.id());
            Map<String, Object> push = orderJson(order);
            push.put("type", "order");
            push.put("message", "You have a new order from " + order.f.get("place_name"));
            push(driver, push);
        }
    }

    private List<User> driversNear(double lat, double lng, String exceptUserId) {
        final double[] at = {lat, lng};
        double radius = data.getAsJsonObject("settings").get("driver_search_radius_km").getAsDouble() * 1000;
        List<User> drivers = new ArrayList<>();
        for (User user : users.values()) {
            if (user.type.equals("1") && user.online.equals("1") && !user.notify.equals("0") && user.located
                    && !user.id.equals(exceptUserId) && Places.meters(at, new double[]{user.lat, user.lng}) <= radius) {
                drivers.add(user);
            }
        }
        drivers.sort((a, b) -> Double.compare(Places.meters(at, new double[]{a.lat, a.lng}), Places.meters(at, new double[]{b.lat, b.lng})));
        return drivers;
    }

    private void assign(Order order, User driver) {
        order.f.put("driver_id", driver.id);
        order.f.put("status", "to shop");
        order.f.put("driver_latitude", driver.located ? String.valueOf(driver.lat) : "");
        order.f.put("driver_longitude", driver.located ? String.valueOf(driver.lng) : "");
        order.f.put("accepted_time", timeFormat.format(new Date()));
    }

    private boolean lowBalance(User driver) {
        return driver.balance.compareTo(decimal(text(countryOf(driver), "min_driver_balance"))) < 0;
    }

    private void checkVerification(User driver) {
        if (driver.verified.equals("1")) {
            return;
        }
        for (String key : VERIFICATION_KEYS) {
            if (blank(driver.car.get(key))) {
                return;
            }
        }
        driver.verified = "2";
    }

    /** The order as the screens read it: its own fields plus bills, chat and both parties. */
    private Map<String, Object> orderJson(Order order) {
        Map<String, Object> json = new LinkedHashMap<String, Object>(order.f);
        BigDecimal total = BigDecimal.ZERO;
        List<Map<String, String>> bills = new ArrayList<>();
        for (Map<String, String> bill : order.bills) {
            total = total.add(decimal(bill.get("bill")));
            Map<String, String> copy = new LinkedHashMap<>(bill);
            copy.put("added_bill", bill.get("bill"));
            copy.put("total_bill", money(total));
            bills.add(copy);
        }
        json.put("bill", money(total));
        json.put("order_bills", bills);
        json.put("messages", new ArrayList<>(order.messages));
        User customer = users.get(order.customer());
        int customerOrders = 0;
        for (Order other : orders.values()) {
            if (customer.id.equals(other.customer()) && other.status().equals("completed")) {
                customerOrders++;
            }
        }
        json.put("customer_name", customer.name);
        json.put("customer_profile_image", customer.profileImage);
        json.put("customer_rating", rating(customer));
        json.put("customer_type", customer.type.equals("2") ? "shop" : "customer");
        json.put("customer_orders", String.valueOf(customerOrders));
        json.put("customer_total_orders", String.valueOf(customerOrders));
        json.put("customer_registered_since", dayFormat.format(customer.registered));
        if (customer.type.equals("2")) {
            json.put("shop_mobile_number", customer.mobile);
        }
        User driver = users.get(order.driver());
        if (driver != null) {
            int deliveries = 0;
            for (Order other : orders.values()) {
                if (driver.id.equals(other.driver()) && other.status().equals("completed")) {
                    deliveries++;
                }
            }
            json.put("driver_name", driver.name);
            json.put("driver_mobile", driver.mobile);
            json.put("driver_profile_image", driver.profileImage);
            json.put("driver_rating", rating(driver));
            json.put("driver_registered_since", dayFormat.format(driver.registered));
            json.put("driver_total_deliveries", String.valueOf(deliveries));
            json.put("driver_car_details", new LinkedHashMap<>(driver.car));
            if (driver.located) {
                json.put("driver_latitude", String.valueOf(driver.lat));
                json.put("driver_longitude", String.valueOf(driver.lng));
            }
        }
        return json;
    }

    /** A driver as NearByDriver reads it; the distance (km) is from the point when one is given. */
    private Map<String, Object> driverJson(User driver, User viewer, double[] at) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("driver_id", driver.id);
        json.put("name", driver.name);
        json.put("age", "");
        json.put("city", driver.city);
        json.put("distance", driver.located && at != null ? String.format(Locale.US, "%.2f",
                Places.meters(at, new double[]{driver.lat, driver.lng}) / 1000) : "");
        json.put("rating", rating(driver));
        json.put("verified", driver.verified);
        json.put("fav", viewer.favourites.contains(driver.id));
        return json;
    }

    private Map<String, Object> billRefusal(Order order, User driver) {
        if (order == null || !driver.id.equals(order.driver())) {
            return reply(0, "Order not found");
        }
        if (order.status().equals("cancelled")) {
            return reply(2, "The order was cancelled");
        }
        if (order.status().equals("completed")) {
            return reply(0, "The order is completed");
        }
        return null;
    }

    private Map<String, Object> billReply(Order order, Map<String, String> bill) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("order_bill_id", bill.get("order_bill_id"));
        reply.put("total_bill", money(order.billTotal()));
        reply.put("image", bill.get("image"));
        return reply;
    }

    private void pushBill(Order order, Map<String, String> bill, String type, String title) {
        Map<String, Object> push = new LinkedHashMap<String, Object>(bill);
        push.put("type", type);
        push.put("title", title);
        push.put("added_bill", bill.get("bill"));
        push.put("total_bill", money(order.billTotal()));
        push(users.get(order.customer()), push);
    }

    private Order orderOfBill(String billId) {
        for (Order order : orders.values()) {
            if (bill(order, billId) != null) {
                return order;
            }
        }
        return null;
    }

    private static Map<String, String> bill(Order order, String billId) {
        for (Map<String, String> bill : order.bills) {
            if (bill.get("order_bill_id").equals(billId)) {
                return bill;
            }
        }
        return null;
    }

    private List<Order> newestFirst() {
        List<Order> list = new ArrayList<>(orders.values());
        Collections.reverse(list);
        return list;
    }

    /** The user's average received rating with one decimal, "0" without ratings. */
    private String rating(User user) {
        double sum = 0;
        int count = 0;
        for (Rating rating : ratings) {
            if (user.id.equals(rating.to)) {
                sum += rating.stars;
                count++;
            }
        }
        return count == 0 ? "0" : String.format(Locale.US, "%.1f", sum / count);
    }

    /**
     * FCM would deliver the payload to the device; here it waits in the outbox under the user's
     * current token until takeOutbox removes it, and a user whose token is empty gets nothing.
     */
    private void push(User user, Map<String, Object> payload) {
        if (user == null || user.token.isEmpty()) {
            return;
        }
        Map<String, String> message = new HashMap<>();
        message.put("data", gson.toJson(payload));
        List<Map<String, String>> messages = outbox.get(user.token);
        if (messages == null) {
            messages = new ArrayList<>();
            outbox.put(user.token, messages);
        }
        messages.add(message);
    }

    private static Map<String, Object> payload(String type, String... keysAndValues) {
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("type", type);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            payload.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return payload;
    }

    private String save(byte[] bytes, String kind) {
        String name = kind + "_" + (nextFile++) + ".jpg";
        files.put(name, bytes);
        return "uploads/" + name;
    }

    /** Moves the user to the given coordinates when both are numbers. */
    private static boolean moveTo(User user, String latitude, String longitude) {
        Double lat = Places.number(latitude);
        Double lng = Places.number(longitude);
        if (lat == null || lng == null) {
            return false;
        }
        user.lat = lat;
        user.lng = lng;
        user.located = true;
        return true;
    }

    /** A country of the data file by its code or one of its names, or null. */
    private JsonObject country(String codeOrName) {
        if (codeOrName == null) {
            return null;
        }
        for (JsonElement element : data.getAsJsonArray("countries")) {
            JsonObject country = element.getAsJsonObject();
            if (text(country, "code").equalsIgnoreCase(codeOrName.trim())) {
                return country;
            }
            for (JsonElement name : country.getAsJsonArray("names")) {
                if (name.getAsString().equalsIgnoreCase(codeOrName.trim())) {
                    return country;
                }
            }
        }
        return null;
    }

    /** The user's country, the data file's first one when it is not known. */
    private JsonObject countryOf(User user) {
        JsonObject country = country(user.country);
        return country != null ? country : data.getAsJsonArray("countries").get(0).getAsJsonObject();
    }

    /** A coupon or promo code of the data file matching the code and the given country (code or name). */
    private JsonObject codeFor(String list, String code, String countryCodeOrName) {
        if (blank(code)) {
            return null;
        }
        JsonObject country = country(countryCodeOrName);
        for (JsonElement element : data.getAsJsonArray(list)) {
            JsonObject entry = element.getAsJsonObject();
            if (text(entry, "code").equalsIgnoreCase(code.trim())
                    && country != null && text(entry, "country").equals(text(country, "code"))) {
                return entry;
            }
        }
        return null;
    }

    private JsonObject promoById(String id) {
        for (JsonElement element : data.getAsJsonArray("promo_codes")) {
            if (text(element.getAsJsonObject(), "id").equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static int compareVersions(String given, String current) {
        String[] a = given == null ? new String[0] : given.split("\\.");
        String[] b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            Double x = i < a.length ? Places.number(a[i]) : Double.valueOf(0);
            Double y = i < b.length ? Places.number(b[i]) : Double.valueOf(0);
            int compared = Double.compare(x == null ? 0 : x, y == null ? 0 : y);
            if (compared != 0) {
                return compared;
            }
        }
        return 0;
    }

    /** An amount as plain text without trailing zeros, e.g. "12.5" or "40". */
    private static String money(BigDecimal amount) {
        BigDecimal rounded = amount.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        return rounded.scale() < 0 ? rounded.setScale(0).toPlainString() : rounded.toPlainString();
    }

    private static BigDecimal decimal(String text) {
        Double number = Places.number(text);
        return number == null ? BigDecimal.ZERO : BigDecimal.valueOf(number);
    }

    private static double number(String text) {
        Double number = Places.number(text);
        return number == null ? 0 : number;
    }

    private static String text(JsonObject object, String key) {
        return object != null && object.has(key) ? object.get(key).getAsString() : "";
    }

    private static String value(Map<String, String> map, String key) {
        return map.get(key) == null ? "" : map.get(key);
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static final class User {
        String id;
        String mobile;
        String email;
        String name;
        String gender;
        String password;
        /** "0" customer, "1" driver, "2" shop owner. */
        String type;
        String city;
        String country;
        /** Null while signed out. */
        String apiKey;
        /** The device token of the session, "" when none. */
        String token = "";
        String profileImage = "";
        /** "0" not verified, "2" documents complete and waiting for the admin, "1" verified. */
        String verified = "0";
        String notify = "1";
        String online = "0";
        double lat;
        double lng;
        boolean located;
        BigDecimal balance = BigDecimal.ZERO;
        Date registered;
        /** Vehicle details and document images, keyed as DriverVerification reads them. */
        final Map<String, String> car = new LinkedHashMap<>();
        final Set<String> favourites = new LinkedHashSet<>();
        /** Orders pushed to this driver as "order". */
        final Set<String> notified = new LinkedHashSet<>();
        final Set<String> coupons = new HashSet<>();
    }

    private static final class Order {
        /** The order's own values, keyed as the app sends and reads them. */
        final Map<String, String> f = new LinkedHashMap<>();
        final List<Map<String, String>> bills = new ArrayList<>();
        final List<Map<String, String>> messages = new ArrayList<>();
        /** Offered delivery cost by driver id. */
        final Map<String, String> offers = new LinkedHashMap<>();
        final Set<String> ratedBy = new HashSet<>();
        /** The driver the customer ordered from, or null for any driver near the place. */
        String requested;

        String id() {
            return f.get("order_id");
        }

        String customer() {
            return f.get("customer_id");
        }

        String driver() {
            return f.get("driver_id");
        }

        String status() {
            return f.get("status");
        }

        /** Waiting for a driver. */
        boolean open() {
            return status().equals("pending") && driver().equals("0");
        }

        /** Neither completed nor cancelled. */
        boolean active() {
            return !status().equals("completed") && !status().equals("cancelled");
        }

        BigDecimal billTotal() {
            BigDecimal total = BigDecimal.ZERO;
            for (Map<String, String> bill : bills) {
                total = total.add(decimal(bill.get("bill")));
            }
            return total;
        }
    }

    private static final class Rating {
        String from;
        String to;
        double stars;
        String review;
        String created;
    }
}
