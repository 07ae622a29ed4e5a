/*
 * Receives Firebase Cloud Messaging pushes and turns each one into either an in-app broadcast or a
 * system notification, and keeps the server's copy of the device token current. onMessageReceived
 * parses the JSON string under the payload's "data" key and switches on its "type" field to fill
 * an Intent and a NotificationData record. It stores some of those records through AppPreferences,
 * then picks the delivery path from static "open" flags on HomeActivity, MakeOrderActivity and
 * OrderTrackingActivity. sendAppBroadcast keeps those broadcasts inside this app's package.
 * onNewToken saves each new token locally before updateToken tries to send it to the server.
 */
package com.developer.mansour.oneminute.services;

import android.content.Intent;

import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.Announcement;
import com.developer.mansour.oneminute.communication.responses.Order;
import com.developer.mansour.oneminute.communication.responses.OrderBills;
import com.developer.mansour.oneminute.communication.responses.UpdateTokenResponse;
import com.developer.mansour.oneminute.ui.activities.HomeActivity;
import com.developer.mansour.oneminute.ui.activities.LoginActivity;
import com.developer.mansour.oneminute.ui.activities.MakeOrderActivity;
import com.developer.mansour.oneminute.ui.activities.OrderTrackingActivity;
import com.developer.mansour.oneminute.ui.models.NotificationData;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.utils.Utils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FirebaseMessageService extends FirebaseMessagingService {
    /**
     * Parsed payload models for the current message; within this class they are written and read
     * only in onMessageReceived, and each message overwrites the previous value.
     */
    Order order;
    Announcement announcement;
    OrderBills bills;

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {

        Utils.infoLog("Message Received ", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");

        // A null message or a null data map ends the call without showing or storing anything.
        if (remoteMessage != null && remoteMessage.getData() != null) {

            NotificationData notificationData;

            if (remoteMessage.getData().size() > 0) {
                Utils.infoLog("From:", remoteMessage.getFrom() + remoteMessage.getData().toString());
            }

            if (remoteMessage.getNotification() != null) {
                Utils.infoLog("Notification Message Body: ", remoteMessage.getNotification().getBody());
            }

            // Every message gets a fresh random id and a receive time; the same id is put into the
            // intent as "notificationId" and onto the record, which links the two.
            notificationData = new NotificationData();
            notificationData.setId(UUID.randomUUID().toString());
            notificationData.setTime(new Date());


            final Gson gson = new Gson();

            // Any exception in parsing or dispatch, such as missing "data" text or a required key
            // that getString cannot find (it throws JSONException), jumps to the catch at the end,
            // and the remaining dispatch steps are skipped.
            try {
                // This default intent carries no extras; it is what gets delivered for any type
                // whose branch does not replace it.
                Intent intent = new Intent("NOTIFICATION_BROADCAST");
                // The payload's "data" entry is itself a JSON string; missing or malformed text
                // throws here, so nothing further happens for this message.
                JSONObject json = new JSONObject(remoteMessage.getData().get("data"));


                //////// - ANNOUNCEMENT -  ///////
                if (json.getString("type").equalsIgnoreCase("announcement")) {

                    intent = new Intent("NOTIFICATION_BROADCAST");
                    // Gson fills the whole Announcement from the full JSON object, and its
                    // notification id is then set to the record's id.
                    announcement = gson.fromJson(json.toString(), Announcement.class);
                    announcement.setNotificationId(notificationData.getId());
                    intent.putExtra("data", announcement);
                    // The displayed text is the payload's "title" here, not a "message" key.
                    intent.putExtra("message", json.getString("title"));
                    intent.putExtra("notificationId", notificationData.getId());
                    intent.putExtra("type", json.getString("type"));

                    notificationData.setAnnouncement(announcement);
                    // The record takes its message from the parsed Announcement's title, and its
                    // type keeps the payload's own spelling.
                    notificationData.setMessage(announcement.getTitle());
                    notificationData.setType(json.getString("type"));

                }
                ////////  -  ANNOUNCEMENT -  ///////


                ////////  -  LOGOUT -  ///////
                else if (json.getString("type").equalsIgnoreCase("logout")) {

                    // Logout resets the login flag, signs out of Firebase, and clears the stored
                    // verification id and resend token before LoginActivity is started.
                    AppPreferences.setLoginStatus(getApplicationContext(), false);
                    FirebaseAuth.getInstance().signOut();
                    AppPreferences.setFirebaseVerificationId("", getApplicationContext());
                    AppPreferences.setFirebaseResendToken(null, getApplicationContext());

                    Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
                    loginIntent.putExtra("logout", true);
                    // CLEAR_TASK together with NEW_TASK, which is required when starting an
                    // activity from a service context, discards the existing back stack, so
                    // LoginActivity becomes the only screen in its task.
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // "logout" then falls into the final else branch, which stores no record for it
                    // (no type is set); the notification posted there carries the message, whose
                    // tap SplashActivity handles as a logout.
                    startActivity(loginIntent);

                }
                ////////  -  LOGOUT -  ///////


                ////////  -  NEW ORDER  -  ///////
                else if (json.getString("type").equalsIgnoreCase("order")) {

                    intent = new Intent("NOTIFICATION_BROADCAST");
                    // Unlike the announcement branch, the stored type is the constant "order"
                    // rather than the payload's spelling, and the text comes from "message".
                    order = gson.fromJson(json.toString(), Order.class);
                    intent.putExtra("type", "order");
                    intent.putExtra("data", order);
                    intent.putExtra("message", json.getString("message"));
                    intent.putExtra("notificationId", notificationData.getId());

                    notificationData.setType("order");
                    notificationData.setOrder(order);
                    notificationData.setOrderId(order.getOrderId());
                    notificationData.setMessage(json.getString("message"));
                }
                ////////  -  NEW ORDER  -  ///////


                ////////  -  ACCEPT ORDER  -  ///////
                else if (json.getString("type").equalsIgnoreCase("order_accept")) {

                    intent = new Intent("NOTIFICATION_BROADCAST");
                    // In addition to the Order object, the driver's image, name and rating travel
                    // as separate extras so receivers can read them directly.
                    order = gson.fromJson(json.toString(), Order.class);
                    intent.putExtra("type", json.getString("type"));
                    intent.putExtra("data", order);
                    intent.putExtra("orderId", order.getOrderId());
                    intent.putExtra("driverImage", order.getDriverProfileImage());
                    intent.putExtra("driverName", order.getDriverName());
                    intent.putExtra("driverRating", order.getDriverRating());
                    intent.putExtra("notificationId", notificationData.getId());

                    notificationData.setType("order_accept");
                    notificationData.setOrder(order);
                    notificationData.setOrderId(order.getOrderId());
                    notificationData.setMessage(json.getString("message"));
                }
                ////////  -  ACCEPT ORDER  -  ///////


                ////////  -  COMPLETED ORDER  -  ///////
                else if (json.getString("type").equalsIgnoreCase("order_completed")) {
                    intent = new Intent("NOTIFICATION_BROADCAST");
                    order = gson.fromJson(json.toString(), Order.class);
                    intent.putExtra("type", json.getString("type"));
                    // The "orderId" extra is read straight from the JSON "order_id" key, while the
                    // record gets the Order object but no orderId.
                    intent.putExtra("orderId", json.getString("order_id"));
                    intent.putExtra("data", order);
                    intent.putExtra("notificationId", notificationData.getId());

                    notificationData.setType("order_completed");
                    notificationData.setMessage(json.getString("message"));
                    notificationData.setOrder(order);
                }
                ////////  -  COMPLETED ORDER  -  ///////


                ////////  -  NO DRIVER FOUND  -  ///////
                else if (json.getString("type").equalsIgnoreCase("driver_not_found")) {
                    // No model is parsed here; both the English "message" and the "message_ar"
                    // text travel as extras, while the record keeps only the English message.
                    intent = new Intent("NOTIFICATION_BROADCAST");
                    intent.putExtra("notificationId", notificationData.getId());
                    intent.putExtra("message", json.getString("message"));
                    intent.putExtra("messageArabic", json.getString("message_ar"));
                    intent.putExtra("orderId", json.getString("order_id"));
                    intent.putExtra("type", json.getString("type"));

                    notificationData.setType(json.getString("type"));
                    notificationData.setMessage(json.getString("message"));
                    notificationData.setOrderId(json.getString("order_id"));
                }
                ////////  -  NO DRIVER FOUND  -  ///////


                if (json.getString("type").equalsIgnoreCase("chat") ||
                        json.getString("type").equalsIgnoreCase("bill_add") ||
                        json.getString("type").equalsIgnoreCase("order_cancel") ||
                        json.getString("type").equalsIgnoreCase("bill_updated") ||
                        json.getString("type").equalsIgnoreCase("bill_deleted")) {

                    ////////  -  BILLS  -  ///////
                    if (json.getString("type").equalsIgnoreCase("bill_add") || json.getString("type").equalsIgnoreCase("bill_updated") || json.getString("type").equalsIgnoreCase("bill_deleted") ) {
                        // Bill types use the CHAT_BROADCAST action and an OrderBills parsed from
                        // the whole payload, with "title" serving as the message. The record
                        // filled here is never saved, because saving happens only in the outer
                        // else.
                        intent = new Intent("CHAT_BROADCAST");
                        intent.putExtra("notificationId", notificationData.getId());

                        bills = gson.fromJson(json.toString(), OrderBills.class);

                        intent.putExtra("type", json.getString("type"));
                        // The "message" extra and the record's message both come from "title".
                        intent.putExtra("message", json.getString("title"));
                        intent.putExtra("data", bills);

                        notificationData.setType(json.getString("type"));
                        notificationData.setBills(bills);
                        notificationData.setOrderId(json.getString("order_id"));
                        notificationData.setMessage(json.getString("title"));


                    }
                    ////////  -  BILLS  -  ///////


                    ////////  -  CHAT  -  ///////
                    if (json.getString("type").equalsIgnoreCase("chat")) {
                        // Only message_id, user_type and order_id are required; a missing one
                        // throws and drops the message. If getString throws for datetime, message
                        // or image, that key gets a default instead: datetime an all-zero
                        // timestamp string, the others an empty string.
                        intent = new Intent("CHAT_BROADCAST");
                        intent.putExtra("notificationId", notificationData.getId());
                        intent.putExtra("messageId", json.getString("message_id"));
                        intent.putExtra("userType", json.getString("user_type"));
                        intent.putExtra("orderId", json.getString("order_id"));
                        intent.putExtra("type", json.getString("type"));
                        try {
                            intent.putExtra("datetime", json.getString("datetime"));
                        } catch (Exception e) {
                            intent.putExtra("datetime", "0000-00-00 00:00:00");
                        }
                        try {
                            // Chat fills no NotificationData fields, so the record stays without a
                            // type.
                            intent.putExtra("message", json.getString("message"));
                        } catch (Exception e) {
                            intent.putExtra("message", "");
                        }
                        try {
                            intent.putExtra("image", json.getString("image"));
                        } catch (Exception e) {
                            intent.putExtra("image", "");
                        }
                        intent.putExtra("notificationId", notificationData.getId());
                    }


                    ////////  -  ORDER CANCEL  -  ///////
                    else if (json.getString("type").equalsIgnoreCase("order_cancel")) {
                        // order_cancel also sets the record's title from "title", but like chat
                        // and bills the record is not stored.
                        intent = new Intent("CHAT_BROADCAST");
                        intent.putExtra("notificationId", notificationData.getId());
                        intent.putExtra("orderId", json.getString("order_id"));
                        intent.putExtra("message", json.getString("message"));
                        intent.putExtra("type", "order_cancel");

                        intent.putExtra("notificationId", notificationData.getId());

                        notificationData.setType("order_cancel");
                        notificationData.setOrderId(json.getString("order_id"));
                        notificationData.setTitle(json.getString("title"));
                        notificationData.setMessage(json.getString("message"));
                    }
                    ////////  -  ORDER CANCEL  -  ///////


                    if (OrderTrackingActivity.isOrderTrackingOpen) {
                        sendAppBroadcast(intent);
                    } else {
                        Utils.createNotification(this, intent, json.toString(), 987);
                    }

                } else {
                    // "driver_not_found" is delivered but never saved to the stored notification
                    // list, nor is a message of a type not handled above (logout, for one).
                    if (notificationData.getType() != null && !json.getString("type").equalsIgnoreCase("driver_not_found")) {
                        AppPreferences.addNotification(getApplicationContext(), notificationData);
                    }


                    // driver_not_found and order_accept go by broadcast to an open
                    // MakeOrderActivity or HomeActivity, checked in that order; with neither
                    // screen open, they become a notification.
                    if (json.getString("type").equalsIgnoreCase("driver_not_found") ||
                            json.getString("type").equalsIgnoreCase("order_accept")) {
                        if (MakeOrderActivity.isActivityOpen) {
                            sendAppBroadcast(intent);
                        } else if (HomeActivity.isHomeActivityOpen) {
                            sendAppBroadcast(intent);
                        } else {
                            Utils.createNotification(this, intent, json.toString(), 987);
                        }


                    } else if (json.getString("type").equalsIgnoreCase("order_completed")) {
                        // When the tracking screen is open, the action switches to CHAT_BROADCAST,
                        // so order_completed goes out under the same action as chat messages. With
                        // only HomeActivity open, it keeps NOTIFICATION_BROADCAST.
                        if (OrderTrackingActivity.isOrderTrackingOpen) {
                            intent.setAction("CHAT_BROADCAST");
                            sendAppBroadcast(intent);
                        } else if (HomeActivity.isHomeActivityOpen) {
                            sendAppBroadcast(intent);
                        } else {
                            Utils.createNotification(this, intent, json.toString(), 987);
                        }


                    } else {
                        // Announcement, order and any unmatched type reach only HomeActivity by
                        // broadcast; otherwise they are posted as a notification.
                        if (HomeActivity.isHomeActivityOpen) {
                            sendAppBroadcast(intent);
                        } else {
                            Utils.createNotification(this, intent, json.toString(), 987);
                        }
                    }
                }


            } catch (Exception e) {
                // The failure is only printed: no notification is posted and nothing is retried.
                e.printStackTrace();
            }
        }
    }


    /**
     * setPackage limits the implicit broadcast to receivers in this app, so order and chat extras
     * are not delivered to other apps.
     */
    private void sendAppBroadcast(Intent intent) {
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // The token is saved before the upload attempt, so it is kept locally even when
        // updateToken skips the upload or the call fails.
        AppPreferences.setToken(token, this);



        Utils.infoLog("token updated", "new device token received");

        updateToken(token);

    }


    private void updateToken(String token) {
        // The upload needs stored app data, which supplies the user id, and a network connection;
        // if either is missing, nothing is sent and nothing here retries later.
        if (AppPreferences.getAppData(this) != null) {
            if (Connectivity.isConnectedOrConnecting(this)) {

                // Retrofit runs the call asynchronously and the callback only logs. Status 1 and
                // any other status are both logged at info level, and a non-2xx response at error
                // level.
                RestClient.getClientV2()
                        .updateDeviceToken(AppPreferences.getApiKey(this), AppPreferences.getAppData(this).getUserId(), token)
                        .enqueue(new Callback<UpdateTokenResponse>() {
                            @Override
                            public void onResponse(Call<UpdateTokenResponse> call, Response<UpdateTokenResponse> response) {
                                if (response.isSuccessful()) {
                                    if (response.body().getStatus() == 1) {
                                        Utils.infoLog("ONE MINUTE update token: ", response.body().getMessage());
                                    } else {
                                        Utils.infoLog("ONE MINUTE update token: ", response.body().getMessage());
                                    }
                                } else {
                                    Utils.errorLog("ONE MINUTE update token: ", response.message());
                                }
                            }

                            @Override
                            public void onFailure(Call<UpdateTokenResponse> call, Throwable t) {
                                // A network failure is only printed; the server keeps its previous
                                // token until another update succeeds.
                                t.printStackTrace();
                            }
                        });
            }
        }
    }

}
