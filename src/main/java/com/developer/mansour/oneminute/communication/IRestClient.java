/*
 * Declares the Retrofit endpoints the app calls: its own order, driver, user, messaging, billing
 * and payment routes, plus Foursquare venue search and Google Places nearby search. Each method
 * only describes a request. Retrofit builds the implementation and returns a Call, which the
 * caller must enqueue or execute. Form-encoded methods send their arguments as form fields,
 * multipart methods send them as parts, and GET methods put them in the URL path or query string.
 * The same interface serves several base URLs, so the host a call reaches depends on which client
 * it goes through.
 */
package com.developer.mansour.oneminute.communication;

import com.developer.mansour.oneminute.communication.foursquare.FourSquarePlace;
import com.developer.mansour.oneminute.communication.responses.AppStatusResponse;
import com.developer.mansour.oneminute.communication.responses.BankDetailsResponse;
import com.developer.mansour.oneminute.communication.responses.CountryFareDetailResponse;
import com.developer.mansour.oneminute.communication.responses.CouponResponse;
import com.developer.mansour.oneminute.communication.responses.DeviceLogout;
import com.developer.mansour.oneminute.communication.responses.DriverBillResponse;
import com.developer.mansour.oneminute.communication.responses.DriverHomeResponse;
import com.developer.mansour.oneminute.communication.responses.DriverLocationResponse;
import com.developer.mansour.oneminute.communication.responses.ImageMessageResponse;
import com.developer.mansour.oneminute.communication.responses.LoginResponse;
import com.developer.mansour.oneminute.communication.responses.MessagesResponse;
import com.developer.mansour.oneminute.communication.responses.MobileRegistration;
import com.developer.mansour.oneminute.communication.responses.NearByDriverResponse;
import com.developer.mansour.oneminute.communication.responses.NearByPlaces;
import com.developer.mansour.oneminute.communication.responses.NearByResponse;
import com.developer.mansour.oneminute.communication.responses.Notifications;
import com.developer.mansour.oneminute.communication.responses.OrderResponse;
import com.developer.mansour.oneminute.communication.responses.OrdersResponse;
import com.developer.mansour.oneminute.communication.responses.ProfileDetails;
import com.developer.mansour.oneminute.communication.responses.Promo;
import com.developer.mansour.oneminute.communication.responses.ReviewsResponse;
import com.developer.mansour.oneminute.communication.responses.UpdateTokenResponse;
import com.developer.mansour.oneminute.communication.responses.UploadImageResponse;
import com.developer.mansour.oneminute.communication.responses.VersionResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface IRestClient {
    /**
     * Sends the driver's coordinates together with the new online status in one form post, so a
     * status change always carries a position. Every value goes out as text.
     */
    @FormUrlEncoded @POST("/driver.php/change_online_status") Call<CommonResponse> changeDriverStatus(
            @Field("api_key") String apiKey, @Field("user_id") String userId,
            @Field("latitude") String latitude, @Field("longitude") String longitude,
            @Field("onlineStatus") String onlineStatus);

    /**
     * Each argument fills one path segment in the order user id, user type, key. Retrofit encodes
     * path values and throws on a null one, so all three must be set before the call.
     */
    @GET("/order.php/{user_id}/{user_type}/{api_key}") Call<OrdersResponse> getOrders(
            @Path("user_id") String userId, @Path("user_type") String user_type,
            @Path("api_key") String api_key);

    /**
     * Posts the country code with the user's id and key and gets back that country's fare details.
     */
    @FormUrlEncoded @POST("/order.php/fare_details")
    Call<CountryFareDetailResponse> getFareDetails(@Field("api_key") String apiKey,
            @Field("user_id") String userId, @Field("country_code") String countryCode);

    /**
     * The part name contains embedded quotes, so the Content-Disposition header reads
     * name="image"; filename="bill.jpg". The server then sees the body as an uploaded file. The
     * other parts are plain request bodies that the caller builds.
     */
    @Multipart @POST("/order.php/add_bill") Call<DriverBillResponse> addBillImage(
            @Part("image\"; filename=\"bill.jpg\" ") RequestBody file,
            @Part("order_id") RequestBody order_id, @Part("bill") RequestBody bill,
            @Part("description") RequestBody description, @Part("api_key") RequestBody api_key,
            @Part("user_id") RequestBody user_id);

    /**
     * Multipart upload like addBillImage, sent to update_bill. The bill is identified by
     * order_bill_id, and old_image goes with the new file.
     */
    @Multipart @POST("/order.php/update_bill") Call<DriverBillResponse> updateBillImage(
            @Part("image\"; filename=\"bill.jpg\" ") RequestBody file,
            @Part("old_image") RequestBody old_image,
            @Part("order_bill_id") RequestBody order_bill_id, @Part("bill") RequestBody bill,
            @Part("description") RequestBody description, @Part("api_key") RequestBody api_key,
            @Part("user_id") RequestBody user_id);

    /**
     * Driver home data is looked up by user id and key, both as path segments, so neither may be
     * null.
     */
    @GET("/driver.php/{user_id}/{api_key}") Call<DriverHomeResponse> getDriverHome(
            @Path("user_id") String user_id, @Path("api_key") String api_key);

    /**
     * Each order value is a separate RequestBody part, so coordinates, costs and rates must be
     * turned into text bodies before the call. Retrofit leaves a null part out of the request, so
     * optional parts such as the image or promo code can be passed as null. The image part gets
     * the filename image.jpg through the embedded quotes in its name.
     */
    @Multipart @POST("/order.php/new_order")
    Call<CommonResponse> createOrder(@Part("api_key") RequestBody api_key,
            @Part("customer_id") RequestBody customer_id, @Part("driver_id") RequestBody driver_id,
            @Part("detail") RequestBody detail, @Part("currency") RequestBody currency,
            @Part("place_name") RequestBody place_name,
            @Part("place_address") RequestBody place_address,
            @Part("place_latitude") RequestBody place_latitude,
            @Part("place_longitude") RequestBody place_longitude,
            @Part("delivery_address") RequestBody delivery_address,
            @Part("delivery_latitude") RequestBody delivery_latitude,
            @Part("delivery_longitude") RequestBody delivery_longitude,
            @Part("delivery_time") RequestBody delivery_time,
            @Part("delivery_cost") RequestBody delivery_cost,
            @Part("base_rate") RequestBody base_rate,
            @Part("per_km_rate") RequestBody per_km_rate,
            @Part("image\"; filename=\"image.jpg\" ") RequestBody image,
            @Part("promo_code_id") RequestBody promo_code_id,
            @Part("discount") RequestBody discount,
            @Part("customer_mobile") RequestBody customer_mobile, @Part("created_time") RequestBody created_time);

    /**
     * The cancel request sends who is cancelling (user_type), a reason and free-text details,
     * together with the caller's id and key.
     */
    @FormUrlEncoded @POST("/order.php/cancel") Call<CommonResponse> cancelOrder(
            @Field("order_id") String orderId, @Field("user_type") String userType,
            @Field("reason") String reason, @Field("cancel_details") String cancel_details,
            @Field("user_id") String user_id, @Field("api_key") String api_key);

    /**
     * Only the order id and the caller's credentials are sent, and no order data is sent again.
     */
    @FormUrlEncoded @POST("/order.php/order_retry") Call<CommonResponse> retryOrder(
            @Field("order_id") String orderId, @Field("user_id") String user_id,
            @Field("api_key") String api_key);

    /**
     * Unlike most posts here, accepting returns an OrderResponse, and the acceptance carries the
     * driver's current coordinates.
     */
    @FormUrlEncoded @POST("/order.php/accept") Call<OrderResponse> acceptOrder(
            @Field("order_id") String orderId, @Field("api_key") String apiKey,
            @Field("driver_latitude") String driver_latitude,
            @Field("driver_longitude") String driver_longitude, @Field("user_id") String user_id);

    /**
     * Position update without a status change. The coordinates are ready-made strings, so the
     * caller decides their precision.
     */
    @FormUrlEncoded @POST("/driver.php/update_location")
    Call<CommonResponse> updateDriverLocation(@Field("user_id") String user_id,
            @Field("api_key") String api_key, @Field("latitude") String latitude,
            @Field("longitude") String longitude);

    /**
     * Unlike most form posts here, offer requests send no api_key or user_id, only the driver, the
     * order and the offered amount.
     */
    @FormUrlEncoded @POST("/offer.php/submit") Call<CommonResponse> createOffer(
            @Field("driver_id") String driver_id, @Field("order_id") String order_id,
            @Field("offer") String offer);

    /**
     * Has the same three-field shape as createOffer, with the agreed amount sent as delivery_cost.
     */
    @FormUrlEncoded @POST("/offer.php/accept") Call<CommonResponse> acceptOffer(
            @Field("driver_id") String driver_id, @Field("order_id") String order_id,
            @Field("delivery_cost") String delivery_cost);

    /**
     * Logs out by user id alone, as a form post. logoutDevice instead puts the user id and device
     * token in the path of a GET.
     */
    @FormUrlEncoded @POST("/user.php/logout") Call<CommonResponse> logout(
            @Field("user_id") String user_id);

    /**
     * The coordinates become path segments. A value such as 24.7136 passes through unchanged,
     * while a null makes Retrofit throw before any request is sent.
     */
    @GET("/driver.php/nearby/{latitude}/{longitude}/{user_id}/{api_key}")
    Call<NearByDriverResponse> getNearByDriver(@Path("latitude") String latitude,
            @Path("longitude") String longitude, @Path("user_id") String user_id,
            @Path("api_key") String api_key);

    /**
     * Looks up one driver's position for the calling user, with driver_id as the last path
     * segment.
     */
    @GET("/driver.php/deriver_location/{user_id}/{api_key}/{driver_id}") Call<DriverLocationResponse> getDriverLocation(
            @Path("user_id") String user_id, @Path("api_key") String api_key,
            @Path("driver_id") String driver_id);

    /**
     * The Java parameter return_changed is sent under the field name return_amount. The
     * annotation, not the parameter name, sets the name on the wire.
     */
    @FormUrlEncoded @POST("/order.php/complete") Call<CommonResponse> completeOrder(
            @Field("order_id") String order_id, @Field("add_to_vallet") String add_to_vallet,
            @Field("cash_received") String cash_received,
            @Field("return_amount") String return_changed,
            @Field("api_key") String api_key, @Field("user_id") String user_id);

    @GET("/user.php/profile/{user_id}/{api_key}")
    Call<ProfileDetails> getProfileDetails(@Path("user_id") String user_id,
            @Path("api_key") String api_key);

    /**
     * Changes one profile attribute per call: type names the attribute and value holds its new
     * content, so changing two attributes takes two requests.
     */
    @FormUrlEncoded @POST("/user.php/update") Call<CommonResponse> updateProfile(
            @Field("user_id") String user_id, @Field("api_key") String api_key,
            @Field("type") String type, @Field("value") String value);

    /**
     * Deletes a bill by its order_bill_id and returns the same DriverBillResponse type as the add
     * and update calls.
     */
    @FormUrlEncoded @POST("/order.php/delete_order_bill") Call<DriverBillResponse> deleteBill(
            @Field("order_bill_id") String order_bill_id, @Field("api_key") String api_key,
            @Field("user_id") String user_id);

    /**
     * Version of addBillImage without an image, on the same route. bill is a double, which
     * Retrofit turns into text through Java's toString, so 12.5 is sent as 12.5 and 10 as 10.0.
     */
    @FormUrlEncoded @POST("/order.php/add_bill") Call<DriverBillResponse> addBill(
            @Field("order_id") String order_id, @Field("bill") double bill,
            @Field("description") String description, @Field("api_key") String api_key,
            @Field("user_id") String user_id);

    /**
     * Version of updateBillImage without an image. Here old_image is a plain form field, and bill
     * is formatted as in addBill.
     */
    @FormUrlEncoded @POST("/order.php/update_bill") Call<DriverBillResponse> updateBill(
            @Field("order_bill_id") String order_bill_id, @Field("bill") double bill,
            @Field("old_image") String old_image, @Field("description") String description,
            @Field("api_key") String api_key, @Field("user_id") String user_id);

    /**
     * Every rating value, including the numeric rating, is passed as a string. The driver,
     * customer and order ids all travel in the same post.
     */
    @FormUrlEncoded @POST("/rating.php/add") Call<CommonResponse> rateDriver(
            @Field("api_key") String api_key, @Field("user_id") String user_id,
            @Field("rating") String rating, @Field("driver_id") String driver_id,
            @Field("customer_id") String customer_id, @Field("order_id") String order_id,
            @Field("review") String review);

    /**
     * A form POST despite the name. Its result shares the AppStatusResponse type with
     * getDriverStatus and getCustomerStatus.
     */
    @FormUrlEncoded @POST("/order.php/get_unrated_orders") Call<AppStatusResponse> getUnratedOrders(
            @Field("api_key") String api_key, @Field("user_id") String user_id,
            @Field("user_type") String user_type);

    /**
     * Fetches an order's messages by order id only, with no key or user id in the request.
     */
    @GET("/message.php/order/{order_id}") Call<MessagesResponse> getMessages(
            @Path("order_id") String order_id);

    /**
     * Text messages go to the same route as sendImage but are form-encoded. datetime is whatever
     * string the caller supplies.
     */
    @FormUrlEncoded @POST("/message.php/post") Call<CommonResponse> sendMessage(
            @Field("order_id") String order_id, @Field("message") String message,
            @Field("type") String type, @Field("user_id") String user_id,
            @Field("api_key") String api_key, @Field("datetime") String datetime);

    /**
     * Image messages go to the same route as multipart. The file part is named image and gets the
     * filename message.jpg through the embedded quotes.
     */
    @Multipart @POST("/message.php/post") Call<ImageMessageResponse> sendImage(
            @Part("image\"; filename=\"message.jpg\" ") RequestBody image,
            @Part("order_id") RequestBody order_id, @Part("type") RequestBody type,
            @Part("message") RequestBody message, @Part("user_id") RequestBody user_id,
            @Part("api_key") RequestBody api_key, @Part("datetime") RequestBody datetime);

    /**
     * The credentials travel in one form post with the device token, a driver flag, and the
     * caller's city, coordinates and country. Any null field is left out of the body.
     */
    @FormUrlEncoded @POST("/auth.php/login") Call<LoginResponse> loginUser(
            @Field("mobile") String mobile, @Field("token") String token,
            @Field("password") String password,
            @Field("device") String device, @Field("driver") String driver,
            @Field("city") String city, @Field("latitude") String latitude,
            @Field("longitude") String longitude, @Field("country") String country);

    /**
     * Registration with a picture. It has the parts of registerUser plus a profile_image part with
     * the filename profile_image.jpg.
     */
    @Multipart @POST("/auth.php/register")
    Call<LoginResponse> registerUserImage(@Part("mobile") RequestBody mobile,
            @Part("email") RequestBody email, @Part("token") RequestBody token,
            @Part("gender") RequestBody gender, @Part("name") RequestBody name,
            @Part("password") RequestBody password, @Part("device") RequestBody device,
            @Part("driver") RequestBody driver,
            @Part("city") RequestBody city, @Part("latitude") RequestBody latitude,
            @Part("longitude") RequestBody longitude,
            @Part("profile_image\"; filename=\"profile_image.jpg\" ") RequestBody file,
            @Part("country") RequestBody country);

    /**
     * Registration without a picture uses the same route and is still multipart. Only the image
     * part is missing.
     */
    @Multipart @POST("/auth.php/register")
    Call<LoginResponse> registerUser(@Part("mobile") RequestBody mobile,
            @Part("email") RequestBody email, @Part("token") RequestBody token,
            @Part("gender") RequestBody gender, @Part("name") RequestBody name,
            @Part("password") RequestBody password, @Part("device") RequestBody device,
            @Part("driver") RequestBody driver, @Part("city") RequestBody city,
            @Part("latitude") RequestBody latitude, @Part("longitude") RequestBody longitude,
            @Part("country") RequestBody country);

    /**
     * Requests a one-time code, and the mobile number is the only field sent.
     */
    @FormUrlEncoded @POST("/auth.php/send_otp") Call<MobileRegistration> sendOtpCode(
            @Field("mobile") String mobile);

    /**
     * Gets an order's status by id only, returned in the OrderResponse type that acceptOrder and
     * getOrderDetails also use.
     */
    @GET("/order.php/get_status/{order_id}") Call<OrderResponse> getOrderStatus(
            @Path("order_id") String orderId);

    /**
     * Each call uploads one document, and type tells the server which one it is. The file part
     * always gets the filename profile_image.jpg, whatever the document is.
     */
    @Multipart @POST("/driver.php/verification") Call<CommonResponse> uploadDriverDocuments(
            @Part("user_id") RequestBody user_id, @Part("api_key") RequestBody api_key,
            @Part("type") RequestBody type,
            @Part("file\"; filename=\"profile_image.jpg\" ") RequestBody file);

    /**
     * Its path starts with a slash, so Retrofit resolves it against the host root of the base URL.
     */
    @GET("/order.php/driver_orders_status/{driver_id}") Call<AppStatusResponse> getDriverStatus(
            @Path("driver_id") String driver_id);

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's path, not the
     * host root. Under a base with no path, both forms reach the same URL.
     */
    @GET("order.php/customer_orders_status/{customer_id}") Call<AppStatusResponse> getCustomerStatus(
            @Path("customer_id") String customer_id);

    /**
     * The passenger's id is sent as user_id and the driver's as driver_id.
     */
    @FormUrlEncoded @POST("/favourite.php/add") Call<CommonResponse> addFavoriteDriver(
            @Field("user_id") String passengerId, @Field("driver_id") String driverId);

    /**
     * Posts the same fields as addFavoriteDriver, to the remove path.
     */
    @FormUrlEncoded @POST("/favourite.php/remove")
    Call<CommonResponse> removeFavoriteDriver(@Field("user_id") String passengerId,
            @Field("driver_id") String driverId);

    /**
     * Favourite drivers come back in the same NearByDriverResponse type as getNearByDriver.
     */
    @GET("/favourite.php/id/{user_id}") Call<NearByDriverResponse> getFavoriteDrivers(
            @Path("user_id") String userId);

    /**
     * The driver's id is sent as user_id and the new setting as the text field notify.
     */
    @FormUrlEncoded @POST("/driver.php/notify")
    Call<CommonResponse> switchNotificationStatus(@Field("user_id") String driverId,
            @Field("notify") String notify);

    /**
     * Checks a promo code for the user and country and returns a Promo. Coupons go through
     * validateCoupon instead.
     */
    @FormUrlEncoded @POST("/promo.php/validate") Call<Promo> validatePromo(
            @Field("code") String code, @Field("user_id") String userId,
            @Field("api_key") String apiKey, @Field("country") String country);

    /**
     * Sends only the mobile number, with no key or user id.
     */
    @FormUrlEncoded @POST("/user.php/check_number_exists") Call<CommonResponse> checkMobile(
            @Field("mobile") String mobile);

    /**
     * Amount, VAT and bank id are text parts next to the receipt image. The image's filename comes
     * from the embedded quotes in its part name.
     */
    @Multipart @POST("/bank.php/payment_receipt") Call<CommonResponse> uploadPaymentReceipt(
            @Part("user_id") RequestBody user_id, @Part("api_key") RequestBody api_key,
            @Part("amount") RequestBody amount, @Part("vat") RequestBody vat,
            @Part("bank_id") RequestBody bank_id,
            @Part("receipt_image\"; filename=\"receipt_image.jpg\" ") RequestBody file);

    /**
     * Platform and version each fill a path segment, so a version such as 1.2.3 becomes one
     * segment. A slash inside a value is percent-encoded and does not split the path.
     */
    @GET("/version.php/verify/{platform}/{version}") Call<VersionResponse> getApplicationVersion(
            @Path("platform") String platform, @Path("version") String version);

    /**
     * Five path segments in a fixed order: key, user, category, latitude, longitude. Swapping two
     * string arguments still compiles but builds a different URL.
     */
    @GET("/shop.php/get_nearby_shops/{api_key}/{user_id}/{category_id}/{latitude}/{longitude}") Call<NearByResponse> getNearByPlace(
            @Path("api_key") String api_key, @Path("user_id") String user_id,
            @Path("category_id") String category_id, @Path("latitude") String latitude,
            @Path("longitude") String longitude);

    /**
     * The Java parameter code is sent as coupon_code.
     */
    @FormUrlEncoded @POST("/coupon.php/validate") Call<CouponResponse> validateCoupon(
            @Field("user_id") String user_id, @Field("api_key") String api_key,
            @Field("coupon_code") String code, @Field("country") String country);

    /**
     * All vehicle details, including year, are strings sent in one form post.
     */
    @FormUrlEncoded @POST("/driver.php/vehicle_registration") Call<CommonResponse> vehicleRegistration(
            @Field("user_id") String user_id, @Field("api_key") String api_key,
            @Field("vehicle_type") String vehicle_type, @Field("company") String company,
            @Field("vehicle_model") String vehicle_model, @Field("year") String year,
            @Field("color") String color, @Field("registration_city") String registration_city,
            @Field("plate_no") String plate_no);

    /**
     * The amount is a ready-made string, so the caller controls its decimal format.
     */
    @FormUrlEncoded @POST("/withdraw.php/request") Call<CommonResponse> withDrawRequest(
            @Field("user_id") String userId, @Field("api_key") String apiKey,
            @Field("amount") String amount);

    /**
     * Bank details are chosen by the country code in the last path segment.
     */
    @GET("/bank.php/bank_details/{user_id}/{api_key}/{country_code}") Call<BankDetailsResponse> getBankDetails(
            @Path("user_id") String userId, @Path("api_key") String apiKey,
            @Path("country_code") String country_code);

    /**
     * Sends no api_key. The attachment reuses the receipt_image part name and filename that
     * uploadPaymentReceipt uses.
     */
    @Multipart @POST("/complain.php/new") Call<CommonResponse> sendSuggestions(
            @Part("user_id") RequestBody userId, @Part("title") RequestBody title,
            @Part("device") RequestBody device, @Part("detail") RequestBody detail,
            @Part("receipt_image\"; filename=\"receipt_image.jpg\" ") RequestBody file);

    /**
     * Returns UploadImageResponse, not the CommonResponse that the other uploads return.
     */
    @Multipart @POST("/user.php/update_profile_image")
    Call<UploadImageResponse> uploadProfilePicture(@Part("user_id") RequestBody user_id,
            @Part("api_key") RequestBody api_key,
            @Part("profile_image\"; filename=\"profile_image.jpg\" ") RequestBody file);

    @GET("/user.php/list_notifications/{user_id}/{api_key}") Call<Notifications> getNotifications(
            @Path("user_id") String user_id, @Path("api_key") String api_key);

    /**
     * Gets one order's details through a form POST with credentials, unlike getOrderStatus, which
     * is a GET by id alone.
     */
    @FormUrlEncoded @POST("/order.php/order_details") Call<OrderResponse> getOrderDetails(
            @Field("user_id") String user_id, @Field("api_key") String api_key,
            @Field("order_id") String order_id);

    // Foursquare API Calls

    @GET("search") Call<FourSquarePlace> getFourSquareNearByPlaces(
            @Query("client_id") String clientId, @Query("client_secret") String clientSecret,
            @Query("v") String version, @Query("intent") String intent,
            @Query("locale") String locale, @Query("ll") String currentLocation,
            @Query("limit") String limit, @Query("radius") String radius,
            @Query("categoryId") String categoryId);

    /**
     * Same search as getFourSquareNearByPlaces, with a free-text query in place of categoryId. ll
     * is one string holding latitude and longitude, for example 24.71,46.67.
     */
    @GET("search") Call<FourSquarePlace> getFourSquarePlaces(@Query("client_id") String clientId,
            @Query("client_secret") String clientSecret, @Query("v") String version,
            @Query("intent") String intent, @Query("locale") String locale,
            @Query("ll") String currentLocation, @Query("limit") String limit,
            @Query("radius") String radius, @Query("query") String query);

    /**
     * The user id and device token are path segments, not body fields, so a null token fails when
     * Retrofit builds the request.
     */
    @GET("/user.php/logout_device/{user_id}/{token}") Call<DeviceLogout> logoutDevice(
            @Path("user_id") String user_id, @Path("token") String token);

    @FormUrlEncoded @POST("/user.php/update_token") Call<UpdateTokenResponse> updateDeviceToken(
            @Field("api_key") String key, @Field("user_id") String user_id,
            @Field("token") String token);

    /**
     * Identifies the account by mobile_number, not user id, and sends a token with the new
     * password.
     */
    @FormUrlEncoded @POST("/user.php/update_password") Call<CommonResponse> updatePassword(
            @Field("mobile_number") String mobile, @Field("password") String password,
            @Field("token") String token);

    /**
     * is_driver is an int, sent as its decimal text, so 1 goes out as 1. The reply is a
     * LoginResponse, not CommonResponse.
     */
    @FormUrlEncoded @POST("/user.php/first_update_password") Call<LoginResponse> setPassword(
            @Field("mobile_number") String mobile, @Field("password") String password,
            @Field("token") String token, @Field("is_driver") int is_driver);

    @GET("/rating.php/user_rating/{user_id}/{api_key}/{user_type}") Call<ReviewsResponse> getReviews(@Path("user_id") String user_id,
            @Path("api_key") String api_key, @Path("user_type") String user_type);

    /**
     * The relative path carries sensor=true as a fixed query, and the parameters below are
     * appended after it. Under the maps base this resolves to maps/api/place/nearbysearch/json.
     * radius is an int sent as text, for example 500. A null pagetoken is dropped, so the first
     * page can be requested without one.
     */
    @GET("api/place/nearbysearch/json?sensor=true") Call<NearByPlaces> getNearbyPlaces(
            @Query("key") String api_key, @Query("type") String type,
            @Query("location") String location, @Query("radius") int radius,
            @Query("language") String language, @Query("pagetoken") String pagetoken);
}
