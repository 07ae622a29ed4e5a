/*
 * Stands in for the four hosts the app talks to and that cannot be reached here: its own REST
 * backend (RestClient's V1 and V2 hosts), Google's Places web service and Directions API, and
 * Foursquare's venue search. One local HTTP server (the JDK's com.sun.net.httpserver) serves them
 * all, each under the path its base URL keeps once RestClient.server maps the host onto the
 * "oneminute.server" root. This file reads the requests (query, url-encoded forms, multipart
 * uploads) and routes them; Store does the backend's work and Places answers the map services.
 */
package replacement;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Starts one local server whose single "/" context reads each exchange into a Request (path
 * segments, query and url-encoded or multipart fields, uploaded files), passes it to route and
 * writes the resulting Reply back. route first consumes any outage that failNext set for a
 * matching path prefix, then sends "maps" and "v2" paths to Places, "uploads" to the files Store
 * saved, "icons" to generated PNGs, and "*.php" paths to backend, which names the trailing path
 * segments as params before calling one Store method. The host-side methods (takeOutbox, announce,
 * setVerified and the rest) reach the same Store, and every Store instance method they or backend
 * call is synchronized.
 */
public class ReplacementServer {

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store;
    private final Places places;
    private final JsonObject data;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, byte[]> icons = new HashMap<>();
    private final Map<String, Integer> outages = new ConcurrentHashMap<>();

    private ReplacementServer(HttpServer server, ExecutorService executor, JsonObject data) {
        this.server = server;
        this.executor = executor;
        this.data = data;
        this.places = new Places(data);
        this.store = new Store(data, places, root());
    }

    /**
     * Starts serving on 127.0.0.1 at the given port (0 picks a free one).
     */
    public static ReplacementServer start(int port) {
        try {
            JsonObject data;
            try (InputStream in = ReplacementServer.class.getResourceAsStream("/replacement/data.json")) {
                data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "replacement-server");
                thread.setDaemon(true);
                return thread;
            });
            server.setExecutor(executor);
            ReplacementServer replacement = new ReplacementServer(server, executor, data);
            server.createContext("/", replacement::handle);
            server.start();
            return replacement;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String root() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * The pushes waiting for a device token, each a data map {"data": "<json with type>"} as FCM
     * would deliver it; they are removed from the outbox.
     */
    public List<Map<String, String>> takeOutbox(String token) {
        return store.takeOutbox(token);
    }

    /**
     * Pushes an "announcement" to every signed-in user with a device token.
     */
    public void announce(String title, String text) {
        store.announce(title, text);
    }

    /**
     * The admin's verification decision for a driver; the driver gets a "verification_status" push.
     */
    public void setVerified(String userId, boolean verified) {
        store.setVerified(userId, verified);
    }

    /**
     * The admin releases a new app version for the platform ("android"); a release that is not
     * optional makes older apps close when the user declines the update.
     */
    public void publishVersion(String platform, String version, boolean optional) {
        store.publishVersion(platform, version, optional);
    }

    /**
     * The last code made by send_otp for the number, or null.
     */
    public String lastOtp(String mobile) {
        return store.lastOtp(mobile);
    }

    /**
     * The complaints and suggestions received so far (user_id, title, device, detail, receipt_image,
     * created_time), as the admin reads them.
     */
    public List<Map<String, String>> complaints() {
        return store.complaints();
    }

    /**
     * The bank transfer receipts waiting for the admin's review (user_id, amount, vat, bank_id,
     * receipt_image, created_time).
     */
    public List<Map<String, String>> receipts() {
        return store.receipts();
    }

    /**
     * The next request whose path starts with this one ("user.php/update") fails with this HTTP
     * status, as a server that is down or refuses the call answers.
     */
    public void failNext(String path, int code) {
        outages.put(path, code);
    }

    public static void main(String[] args) throws InterruptedException {
        ReplacementServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.root());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = read(exchange);
            Reply reply;
            try {
                reply = route(request);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = json(500, Store.reply(0, "Server error: " + e));
            }
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        } finally {
            exchange.close();
        }
    }

    private Reply route(Request r) {
        List<String> s = r.segments;
        String requestPath = String.join("/", s);
        for (String path : outages.keySet()) {
            Integer code = requestPath.startsWith(path) ? outages.remove(path) : null;
            if (code != null) {
                return json(code, Store.reply(0, "Server error"));
            }
        }
        String first = s.isEmpty() ? "" : s.get(0);
        String rest = String.join("/", s.subList(Math.min(1, s.size()), s.size()));
        if (first.equals("maps")) {
            switch (rest) {
                case "api/place/nearbysearch/json":
                    return json(200, places.nearbySearch(r.params, root(r)));
                case "api/place/autocomplete/json":
                    return json(200, places.autocomplete(r.params));
                case "api/place/details/json":
                    return json(200, places.details(r.params));
                case "api/directions/json":
                    return json(200, places.directions(r.params));
                default:
                    return notFound();
            }
        }
        if (first.equals("v2") && rest.equals("venues/search")) {
            Map<String, Object> venues = places.venues(r.params, root(r));
            return json(((Number) ((Map<?, ?>) venues.get("meta")).get("code")).intValue(), venues);
        }
        if (first.equals("uploads") && s.size() == 2) {
            byte[] file = store.file(s.get(1));
            return file == null ? notFound() : new Reply(200, "image/jpeg", file);
        }
        if (first.equals("icons") && s.size() == 2 && s.get(1).endsWith(".png")) {
            return new Reply(200, "image/png", icon(s.get(1)));
        }
        if (first.equals("terms") && s.size() == 1) {
            return new Reply(200, "text/html; charset=utf-8", data.get("terms").getAsString().getBytes(StandardCharsets.UTF_8));
        }
        Map<String, Object> answer = first.endsWith(".php") ? backend(r) : null;
        return answer == null ? notFound() : json(200, answer);
    }

    /**
     * The own backend's routes: "/x.php/op" plus, for the GET ones, the path segments named as in
     * IRestClient's @Path values.
     */
    private Map<String, Object> backend(Request r) {
        List<String> s = r.segments;
        Map<String, String> p = r.params;
        Map<String, byte[]> f = r.files;
        String op = s.size() > 1 ? s.get(1) : "";
        boolean get = r.method.equals("GET");
        switch (s.get(0) + "/" + (get ? "GET " : "POST ") + op) {
            case "auth.php/POST login":
                return store.login(p);
            case "auth.php/POST register":
                return store.register(p, f);
            case "auth.php/POST send_otp":
                return store.sendOtp(p);
            case "user.php/POST check_number_exists":
                return store.checkNumber(p);
            case "user.php/POST first_update_password":
                return store.firstUpdatePassword(p);
            case "user.php/POST update_password":
                return store.updatePassword(p);
            case "user.php/POST update":
                return store.updateProfile(p);
            case "user.php/POST update_profile_image":
                return store.updateProfileImage(p, f);
            case "user.php/POST update_token":
                return store.updateToken(p);
            case "user.php/POST logout":
                return store.logout(p);
            case "user.php/GET profile":
                return path(p, s, "user_id", "api_key") ? store.profile(p) : null;
            case "user.php/GET list_notifications":
                return path(p, s, "user_id", "api_key") ? store.listNotifications(p) : null;
            case "user.php/GET logout_device":
                return path(p, s, "user_id", "token") ? store.logoutDevice(p) : null;
            case "order.php/POST new_order":
                return store.newOrder(p, f);
            case "order.php/POST fare_details":
                return store.fareDetails(p);
            case "order.php/POST order_details":
                return store.orderDetails(p);
            case "order.php/POST accept":
                return store.acceptOrder(p);
            case "order.php/POST complete":
                return store.completeOrder(p);
            case "order.php/POST cancel":
                return store.cancelOrder(p);
            case "order.php/POST order_retry":
                return store.retryOrder(p);
            case "order.php/POST add_bill":
                return store.addBill(p, f);
            case "order.php/POST update_bill":
                return store.updateBill(p, f);
            case "order.php/POST delete_order_bill":
                return store.deleteBill(p);
            case "order.php/POST get_unrated_orders":
                return store.unratedOrders(p);
            case "order.php/GET get_status":
                return path(p, s, "order_id") ? store.orderStatus(p) : null;
            case "order.php/GET driver_orders_status":
                return path(p, s, "driver_id") ? store.activeOrders(p.get("driver_id"), true) : null;
            case "order.php/GET customer_orders_status":
                return path(p, s, "customer_id") ? store.activeOrders(p.get("customer_id"), false) : null;
            case "offer.php/POST submit":
                return store.submitOffer(p);
            case "offer.php/POST accept":
                return store.acceptOffer(p);
            case "message.php/POST post":
                return store.postMessage(p, f);
            case "message.php/GET order":
                return path(p, s, "order_id") ? store.messages(p) : null;
            case "rating.php/POST add":
                return store.rate(p);
            case "rating.php/GET user_rating":
                return path(p, s, "user_id", "api_key", "user_type") ? store.reviews(p) : null;
            case "favourite.php/POST add":
                return store.setFavourite(p, true);
            case "favourite.php/POST remove":
                return store.setFavourite(p, false);
            case "favourite.php/GET id":
                return path(p, s, "user_id") ? store.favourites(p) : null;
            case "driver.php/POST change_online_status":
                return store.changeOnlineStatus(p);
            case "driver.php/POST update_location":
                return store.updateLocation(p);
            case "driver.php/POST notify":
                return store.notifySwitch(p);
            case "driver.php/POST vehicle_registration":
                return store.vehicleRegistration(p);
            case "driver.php/POST verification":
                return store.uploadDocument(p, f);
            case "driver.php/GET nearby":
                return path(p, s, "latitude", "longitude", "user_id", "api_key") ? store.nearbyDrivers(p) : null;
            case "driver.php/GET deriver_location":
                return path(p, s, "user_id", "api_key", "driver_id") ? store.driverLocation(p) : null;
            case "withdraw.php/POST request":
                return store.withdraw(p);
            case "coupon.php/POST validate":
                return store.validateCoupon(p);
            case "promo.php/POST validate":
                return store.validatePromo(p);
            case "bank.php/GET bank_details":
                return path(p, s, "user_id", "api_key", "country_code") ? store.bankDetails(p) : null;
            case "bank.php/POST payment_receipt":
                return store.paymentReceipt(p, f);
            case "complain.php/POST new":
                return store.complaint(p, f);
            case "version.php/GET verify":
                return path(p, s, "platform", "version") ? store.version(p) : null;
            case "shop.php/GET get_nearby_shops":
                return path(p, s, "api_key", "user_id", "category_id", "latitude", "longitude") ? store.nearbyShops(p) : null;
            default:
                break;
        }
        // The two routes whose first path segment is a value: /order.php/{user_id}/{user_type}/{api_key}
        // and /driver.php/{user_id}/{api_key}.
        if (get && s.get(0).equals("order.php") && s.size() == 4) {
            p.put("user_id", s.get(1));
            p.put("user_type", s.get(2));
            p.put("api_key", s.get(3));
            return store.orders(p);
        }
        if (get && s.get(0).equals("driver.php") && s.size() == 3) {
            p.put("user_id", s.get(1));
            p.put("api_key", s.get(2));
            return store.driverHome(p);
        }
        return null;
    }

    /**
     * Names the path segments after "/x.php/op/"; false when their number does not match.
     */
    private static boolean path(Map<String, String> p, List<String> s, String... names) {
        if (s.size() != names.length + 2) {
            return false;
        }
        for (int i = 0; i < names.length; i++) {
            p.put(names[i], s.get(i + 2));
        }
        return true;
    }

    /**
     * The root as the client addressed it, for the absolute icon URLs of the map answers.
     */
    private String root(Request r) {
        return r.host == null ? root() : "http://" + r.host;
    }

    /**
     * A plain round icon in the colour the data file gives the icon's name ("fastfood_bg_64.png"
     * and "fastfood_71.png" are both the "fastfood" icon).
     */
    private synchronized byte[] icon(String file) {
        String name = file.substring(0, file.indexOf('_') > 0 ? file.indexOf('_') : file.length() - 4);
        byte[] png = icons.get(name);
        if (png == null) {
            JsonObject colours = data.getAsJsonObject("icons");
            Color colour = Color.decode((colours.has(name) ? colours.get(name) : colours.get("default")).getAsString());
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(colour);
            g.fillOval(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            png = out.toByteArray();
            icons.put(name, png);
        }
        return png;
    }

    private Reply json(int code, Object body) {
        return new Reply(code, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private Reply notFound() {
        return json(404, Store.reply(0, "Not found"));
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Request r = new Request();
        r.method = exchange.getRequestMethod();
        r.host = exchange.getRequestHeaders().getFirst("Host");
        String rawPath = exchange.getRequestURI().getRawPath();
        for (String segment : rawPath.substring(1).split("/", -1)) {
            r.segments.add(decode(segment.replace("+", "%2B")));
        }
        parseForm(exchange.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        } else if (type != null && type.startsWith("multipart/")) {
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (boundary.find()) {
                parseMultipart(body, boundary.group(1), r);
            }
        }
        return r;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    /**
     * Each part's name and, for uploads, its filename come from its Content-Disposition header;
     * parts with a filename are files, the others text values.
     */
    private static void parseMultipart(byte[] body, String boundary, Request r) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, headerEnd, partStart);
            if (headersEnd >= 0 && headersEnd < next) {
                String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
                // The content ends before the CRLF that precedes the next delimiter.
                byte[] content = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
                String disposition = "";
                for (String header : headers.split("\r\n")) {
                    if (header.toLowerCase().startsWith("content-disposition:")) {
                        disposition = header;
                    }
                }
                Matcher name = NAME.matcher(disposition);
                if (name.find()) {
                    if (FILENAME.matcher(disposition).find()) {
                        r.files.put(name.group(1), content);
                    } else {
                        r.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static final class Request {
        String method;
        String host;
        final List<String> segments = new ArrayList<>();
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
    }

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }
}
