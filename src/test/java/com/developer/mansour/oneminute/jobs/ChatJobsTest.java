/*
 * Robolectric tests of the order chat, each built on an order that OrderUnderWay has already put
 * in the accepted state. The tests drive the tracking screen by tapping the chat tab and the
 * action button. Because sending is asynchronous, they then wait with Host.until until the
 * server's message list or the laid-out message list reaches the expected state. The helpers send,
 * shown and laidOut all read the same chat view ids, so a change to the layout ids affects all
 * four tests at once.
 */
package com.developer.mansour.oneminute.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.developer.mansour.oneminute.Host;
import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.ui.activities.OrderTrackingActivity;
import com.developer.mansour.oneminute.ui.models.ChatMessage;
import com.developer.mansour.oneminute.widget.dialogs.ShowImageZoom;
import com.mlsdev.rximagepicker.RxImagePicker;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    @Test
    public void aTextMessageIsSentAndShownOnTheOtherPartysScreen() throws Exception {
        OrderUnderWay order = OrderUnderWay.accepted("0554010", "USER_CUSTOMER");
        // The driver's screen is paused straight away, so it sits in the background when the
        // customer's message is sent; the check at the end shows the message reaching it only once
        // it comes to the front.
        ActivityController<OrderTrackingActivity> driverScreen = order.trackingAs(order.driver).pause();
        ActivityController<OrderTrackingActivity> customerScreen = order.trackingAs(order.customer);

        OrderTrackingActivity customer = customerScreen.get();
        OrderUnderWay.tap(customer, R.id.chatTab);
        send(customer, "I am at the gate");
        assertTrue(shown(customer).contains("I am at the gate"));
        // Sending finishes after the tap returns, so the test waits for the server to hold exactly
        // one message before it reads index 0.
        Host.until(() -> order.onServer().getMessages().size() == 1);
        ChatMessage stored = order.onServer().getMessages().get(0);
        assertEquals("I am at the gate", stored.getMessage());
        // The stored type names the sender's side, and here the customer sent the message.
        assertEquals("customer", stored.getType());

        assertFalse(shown(driverScreen.get()).contains("I am at the gate"));
        // The driver's activity comes back from frontAs, and the text must appear on it exactly
        // once, so showing the message twice would also fail.
        OrderTrackingActivity driver = order.frontAs(order.driver, customerScreen, driverScreen);
        assertEquals(View.VISIBLE, driver.findViewById(R.id.chatLayout).getVisibility());
        assertEquals(1, Collections.frequency(shown(driver), "I am at the gate"));
    }

    @Test
    public void aPhotoIsSentAsMultipartShownWithTheServersImageAndOpensZoomed() throws Exception {
        OrderUnderWay order = OrderUnderWay.accepted("0554011", "USER_CUSTOMER");
        ActivityController<OrderTrackingActivity> screen = order.trackingAs(order.customer);
        OrderTrackingActivity customer = screen.get();
        OrderUnderWay.tap(customer, R.id.chatTab);

        // The picker hands back this photo on the next pick, so confirming the dialog that the
        // action button opens uploads it without any real gallery.
        RxImagePicker.setNextImage(OrderUnderWay.photo());
        OrderUnderWay.tap(customer, R.id.chatActionBtn);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.until(() -> order.onServer().getMessages().size() == 1);
        String image = order.onServer().getMessages().get(0).getImage();
        // The stored value is a server path starting with "uploads/message_"; the assertion prints
        // the actual path if it fails.
        assertTrue(image, image.startsWith("uploads/message_"));

        // Wait until exactly one row has been laid out; the row's image view must then be visible.
        Host.until(() -> laidOut(customer).getChildCount() == 1);
        View photo = laidOut(customer).getChildAt(0).findViewById(R.id.messageIv);
        assertEquals(View.VISIBLE, photo.getVisibility());
        photo.performClick();
        Host.idle();
        ShowImageZoom zoom = (ShowImageZoom) customer.getFragmentManager().findFragmentByTag("Image");
        // The zoom dialog is found by its tag "Image", and its img_url field must hold the same
        // server path the message stored.
        assertEquals(image, ReflectionHelpers.getField(zoom, "img_url"));
        assertTrue(zoom.isVisible());

        // Recreating the activity checks that the zoom dialog and its url survive a configuration
        // change; the lookup goes through the new activity's fragment manager.
        screen.recreate();
        Host.idle();
        zoom = (ShowImageZoom) screen.get().getFragmentManager().findFragmentByTag("Image");
        assertEquals(image, ReflectionHelpers.getField(zoom, "img_url"));
    }

    @Test
    public void aMessageOnAnOrderCancelledMeanwhileClosesTheChat() throws Exception {
        OrderUnderWay order = OrderUnderWay.accepted("0554012", "USER_CUSTOMER");
        OrderTrackingActivity customer = order.trackingAs(order.customer).get();
        // The driver cancels on the server after the customer's screen is already open, so the
        // screen only learns of it from the answer to the send.
        order.cancelByDriver();

        OrderUnderWay.tap(customer, R.id.chatTab);
        send(customer, "Where are you?");
        // That answer finishes the activity with a toast giving the reason, and the server keeps
        // no message.
        Host.until(customer::isFinishing);
        assertEquals("The driver cancelled the order", ShadowToast.getTextOfLatestToast());
        assertTrue(order.onServer().getMessages().isEmpty());
    }

    @Test
    public void aPhotoTheServerFailsToTakeIsReportedAsNotSent() throws Exception {
        OrderUnderWay order = OrderUnderWay.accepted("0554013", "USER_CUSTOMER");
        OrderTrackingActivity customer = order.trackingAs(order.customer).get();
        OrderUnderWay.tap(customer, R.id.chatTab);

        // failNext makes only the next call to this endpoint answer 500.
        Host.server().failNext("message.php/post", 500);
        RxImagePicker.setNextImage(OrderUnderWay.photo());
        OrderUnderWay.tap(customer, R.id.chatActionBtn);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.until(() -> "Message sending failed".equals(ShadowToast.getTextOfLatestToast()));
        // Unlike the cancelled order, a failed upload leaves the screen open.
        assertFalse(customer.isFinishing());
        assertTrue(order.onServer().getMessages().isEmpty());
    }

    /**
     * Puts the text in the chat box and then taps the action button, which sends that text.
     */
    private static void send(OrderTrackingActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.chatTextbox)).setText(text);
        OrderUnderWay.tap(screen, R.id.chatActionBtn);
    }

    /** The texts of the chat list as laid out on the screen. */
    private static List<String> shown(OrderTrackingActivity screen) {
        return Host.texts(laidOut(screen));
    }

    private static RecyclerView laidOut(OrderTrackingActivity screen) {
        return OrderUnderWay.laidOut(screen.findViewById(R.id.messageContainer));
    }
}
