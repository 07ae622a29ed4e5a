/*
 * Robolectric tests of bills on an accepted order, added, edited and deleted by the driver on
 * OrderTrackingActivity and seen by the customer. Each test gets an OrderUnderWay holding the
 * order, the driver and the customer, and opens a tracking screen per user. Where both screens are
 * open, the customer's is paused while the driver works and is brought forward with frontAs, after
 * which its alert and totals are checked. Each change is awaited on the server through
 * order.onServer() before the screens are read. In every check the total is 14 above the bills
 * sum: 25.5 gives 39.5, 37.5 gives 51.5, 30 gives 44 and 0 gives 14.
 */
package com.developer.mansour.oneminute.jobs;

import static com.developer.mansour.oneminute.jobs.OrderUnderWay.tap;
import static com.developer.mansour.oneminute.jobs.TrackingJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.developer.mansour.oneminute.Host;
import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.OrderBills;
import com.developer.mansour.oneminute.ui.activities.OrderTrackingActivity;
import com.developer.mansour.oneminute.widget.dialogs.AddBillDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BillJobsTest {

    /**
     * What the customer's screen says on each bill push in Saudi Arabia, whose language is Arabic
     * ("the bill is added"), whatever language the user picked.
     */
    private static final String BILL_ADDED_IN_ARABIC = "\u064a\u062a\u0645 \u0625\u0636\u0627\u0641\u0629 \u0627\u0644\u0641\u0627\u062a\u0648\u0631\u0629.";

    /**
     * Covers two adds in a row, the second one with a photo, and checks both screens agree
     * afterwards.
     */
    @Test
    public void theDriverAddsBillsAndTheCustomerGetsThem() throws Exception {
        OrderUnderWay order = OrderUnderWay.accepted("0554020", "USER_CUSTOMER");
        // The customer's screen is opened first and paused, so the driver's screen is the one in
        // front while bills are added.
        ActivityController<OrderTrackingActivity> customerScreen = order.trackingAs(order.customer).pause();
        ActivityController<OrderTrackingActivity> driverScreen = order.trackingAs(order.driver);
        OrderTrackingActivity driver = driverScreen.get();

        AddBillDialog dialog = openAddBill(driver);
        fill(dialog, "25.5", "Two burgers");
        add(dialog);
        Host.until(() -> order.onServer().getOrderBills().size() == 1);
        // Server first, then screen: the driver's totals update only after the add's reply is
        // handled.
        Host.until(() -> text(driver, R.id.totalBillsTv).equals("25.5 SAR"));
        assertEquals("39.5 SAR", text(driver, R.id.totalAmountTv));
        assertEquals("To customer", text(driver, R.id.orderStatusTv));
        // Once a bill exists, the driver's cancel button is hidden and the status reads "To
        // customer".
        assertEquals(View.GONE, driver.findViewById(R.id.cancelBtn).getVisibility());

        dialog = openAddBill(driver);
        pickPhoto(dialog.getView().findViewById(R.id.addBillIv), dialog);
        fill(dialog, "12", "Cola");
        add(dialog);
        Host.until(() -> order.onServer().getOrderBills().size() == 2);
        OrderBills receipt = order.onServer().getOrderBills().get(1);
        assertEquals("12", receipt.getBill());
        assertEquals("Cola", receipt.getDescription());
        // A bill photo is stored under "uploads/bill_", with no leading slash.
        assertTrue(receipt.getImage(), receipt.getImage().startsWith("uploads/bill_"));
        Host.until(() -> text(driver, R.id.totalBillsTv).equals("37.5 SAR"));
        assertEquals("51.5 SAR", text(driver, R.id.totalAmountTv));
        // The list holds one row per bill, two here.
        assertEquals(2, invoices(driver).getChildCount());

        // frontAs is handed the screen to leave and the one to bring forward; the customer's then
        // shows the bill alert and the new totals.
        OrderTrackingActivity customer = order.frontAs(order.customer, driverScreen, customerScreen);
        assertEquals(BILL_ADDED_IN_ARABIC, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(View.VISIBLE, customer.findViewById(R.id.billInvoiceLayout).getVisibility());
        assertEquals("37.5 SAR", text(customer, R.id.totalBillsTv));
        assertEquals("51.5 SAR", text(customer, R.id.totalAmountTv));
        assertEquals("To customer", text(customer, R.id.orderStatusTv));
        assertEquals(2, invoices(customer).getChildCount());
    }

    @Test
    public void anEmptyZeroOrNonNumberAmountIsRefused() throws Exception {
        OrderUnderWay order = OrderUnderWay.accepted("0554021", "USER_CUSTOMER");
        OrderTrackingActivity driver = order.trackingAs(order.driver).get();
        AddBillDialog dialog = openAddBill(driver);
        EditText amount = dialog.getView().findViewById(R.id.billTextbox);

        // The amount is checked in three cases: empty gives "Required", "0" gives the zero error,
        // and "ten" gives "Enter valid numbers!" and clears the field.
        fill(dialog, "", "Two burgers");
        add(dialog);
        assertEquals("Required", amount.getError().toString());
        fill(dialog, "0", "Two burgers");
        add(dialog);
        assertEquals("Bill amount shouldn't be zero.", amount.getError().toString());
        fill(dialog, "ten", "Two burgers");
        add(dialog);
        assertEquals("Enter valid numbers!", amount.getError().toString());
        assertEquals("", amount.getText().toString());

        // The dialog stays open after each refusal, and nothing reaches the server.
        assertTrue(dialog.isVisible());
        assertTrue(order.onServer().getOrderBills().isEmpty());
    }

    @Test
    public void theDriverEditsAndDeletesABillAndTheTotalsFollowOnBothSides() throws Exception {
        OrderUnderWay order = OrderUnderWay.accepted("0554022", "USER_CUSTOMER");
        // The bill is added through the app's call, not the dialog, so the test starts from a
        // stored bill.
        addBill(order, 25.5, "Two burgers");
        ActivityController<OrderTrackingActivity> customerScreen = order.trackingAs(order.customer).pause();
        ActivityController<OrderTrackingActivity> driverScreen = order.trackingAs(order.driver);
        OrderTrackingActivity driver = driverScreen.get();
        // Bills are edited from the invoice tab, whose rows expand to show the amount and
        // description fields.
        tap(driver, R.id.billInvoiceTab);

        View row = expand(driver);
        ((EditText) row.findViewById(R.id.amount)).setText("30");
        row.findViewById(R.id.save).performClick();
        Host.until(() -> order.onServer().getOrderBills().get(0).getBill().equals("30"));
        Host.until(() -> text(driver, R.id.totalBillsTv).equals("30.0 SAR"));
        // Each side keeps its own number format: the driver shows "30.0 SAR" while the customer
        // shows "30 SAR".
        assertEquals("44 SAR", text(driver, R.id.totalAmountTv));

        OrderTrackingActivity customer = order.frontAs(order.customer, driverScreen, customerScreen);
        assertEquals(BILL_ADDED_IN_ARABIC, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("30 SAR", text(customer, R.id.totalBillsTv));
        assertEquals("44 SAR", text(customer, R.id.totalAmountTv));

        // Brings the driver's screen back to the front before deleting.
        order.frontAs(order.driver, customerScreen, driverScreen);
        row = expand(driver);
        row.findViewById(R.id.cancel).performClick();
        // Deleting asks for confirmation; only the positive button sends the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.until(() -> order.onServer().getOrderBills().isEmpty());
        Host.until(() -> text(driver, R.id.totalBillsTv).equals("0.0 SAR"));
        assertEquals("14 SAR", text(driver, R.id.totalAmountTv));
        assertEquals(0, invoices(driver).getChildCount());

        order.frontAs(order.customer, driverScreen, customerScreen);
        assertEquals(BILL_ADDED_IN_ARABIC, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("0 SAR", text(customer, R.id.totalBillsTv));
        assertEquals("14 SAR", text(customer, R.id.totalAmountTv));
        assertEquals(0, invoices(customer).getChildCount());
    }

    @Test
    public void savingAnUnchangedBillSendsNothing() throws Exception {
        OrderUnderWay order = OrderUnderWay.accepted("0554023", "USER_CUSTOMER");
        addBill(order, 25.5, "Two burgers");
        OrderTrackingActivity driver = order.trackingAs(order.driver).get();
        tap(driver, R.id.billInvoiceTab);

        View row = expand(driver);
        row.findViewById(R.id.save).performClick();
        Host.idle();
        assertEquals("No changes detected", ShadowToast.getTextOfLatestToast());
        // Nothing goes to the customer's push outbox, keyed by "token-" plus their mobile, when
        // the save changes nothing.
        assertTrue(Host.server().takeOutbox("token-" + order.customer.getMobile()).isEmpty());
        assertEquals("25.5", order.onServer().getOrderBills().get(0).getBill());
    }

    @Test
    public void aFailedAddShowsAnErrorAndAnAmountLikeTenPointZeroFiveIsAdded() throws Exception {
        OrderUnderWay order = OrderUnderWay.accepted("0554024", "USER_CUSTOMER");
        OrderTrackingActivity driver = order.trackingAs(order.driver).get();
        // Runs twice, first without and then with a photo; each time a single failure of add_bill
        // closes the dialog and shows the error toast.
        for (boolean withPhoto : new boolean[]{false, true}) {
            AddBillDialog dialog = openAddBill(driver);
            if (withPhoto) {
                pickPhoto(dialog.getView().findViewById(R.id.addBillIv), dialog);
            }
            Host.server().failNext("order.php/add_bill", 500);
            fill(dialog, "10.05", "Two burgers");
            add(dialog);
            Host.until(() -> !dialog.isAdded());
            assertEquals(driver.getString(R.string.error_occured), ShadowToast.getTextOfLatestToast());
        }
        AddBillDialog dialog = openAddBill(driver);
        fill(dialog, "10.05", "Two burgers");
        add(dialog);
        Host.until(() -> order.onServer().getOrderBills().size() == 1);
        // The amount is stored exactly as typed, "10.05".
        assertEquals("10.05", order.onServer().getOrderBills().get(0).getBill());
    }

    @Test
    public void editedBillsTakeAnyPositiveAmountAndOnlyTheirOwnNewPhoto() throws Exception {
        OrderUnderWay order = OrderUnderWay.accepted("0554025", "USER_CUSTOMER");
        addBill(order, 25.5, "Two burgers");
        addBill(order, 12, "Cola");
        OrderTrackingActivity driver = order.trackingAs(order.driver).get();
        tap(driver, R.id.billInvoiceTab);
        RecyclerView.Adapter<?> bills = invoices(driver).getAdapter();

        View first = expand(driver, 0);
        EditText amount = first.findViewById(R.id.amount);
        // On an edited row an empty amount gives the zero error, not "Required" as in the add
        // dialog.
        amount.setText("");
        pickPhoto(first.findViewById(R.id.addImageIv), bills);
        first.findViewById(R.id.save).performClick();
        assertEquals("Bill amount shouldn't be zero.", amount.getError().toString());
        amount.setText("10.05");
        first.findViewById(R.id.save).performClick();
        Host.until(() -> order.onServer().getOrderBills().get(0).getBill().equals("10.05"));
        // Waits until the row closes, so the next expand starts from a closed list.
        closed(bills);
        String photo = order.onServer().getOrderBills().get(0).getImage();
        assertTrue(photo, photo.startsWith("uploads/bill_"));

        first = expand(driver, 0);
        ((EditText) first.findViewById(R.id.description)).setText("Two big burgers");
        first.findViewById(R.id.save).performClick();
        Host.until(() -> order.onServer().getOrderBills().get(0).getDescription().equals("Two big burgers"));
        closed(bills);
        // A description-only edit keeps the photo saved before.
        assertEquals(photo, order.onServer().getOrderBills().get(0).getImage());

        // The photo is picked on the first row, but the second row is saved; it must not take that
        // photo, so its image stays "".
        pickPhoto(expand(driver, 0).findViewById(R.id.addImageIv), bills);
        View second = expand(driver, 1);
        ((EditText) second.findViewById(R.id.description)).setText("Cola and ice");
        second.findViewById(R.id.save).performClick();
        Host.until(() -> order.onServer().getOrderBills().get(1).getDescription().equals("Cola and ice"));
        assertEquals("", order.onServer().getOrderBills().get(1).getImage());
    }

    /** The app has taken the save's answer and closed the row. */
    private static void closed(Object bills) {
        // The adapter's private "selected" field holds the open row index, and -1 means no row is
        // open.
        Host.until(() -> ReflectionHelpers.<Integer>getField(bills, "selected") == -1);
    }

    /** The user picks a photo from the gallery with this button, and waits for its compression. */
    private static void pickPhoto(View button, Object owner) throws Exception {
        ProfileSteps.pickFromGallery(button, OrderUnderWay.photo());
        // The owner is the dialog or the bills adapter; its "pictureFile" becomes non-null once
        // the picked photo has been processed.
        Host.until(() -> ReflectionHelpers.getField(owner, "pictureFile") != null);
    }

    /** A bill the driver added through the app's call, its push dropped. */
    static void addBill(OrderUnderWay order, double amount, String description) throws Exception {
        // The call must answer with status 1, meaning the bill was added.
        assertEquals(1, RestClient.getClientV2().addBill(order.orderId, amount, description, order.driver.getApiKey(),
                order.driver.getUserId()).execute().body().getStatus());
        order.dropPushes();
    }

    private static AddBillDialog openAddBill(OrderTrackingActivity driver) {
        tap(driver, R.id.addBillBtn);
        // The dialog is found by its "addBillDialog" tag after tapping the add button.
        return (AddBillDialog) driver.getSupportFragmentManager().findFragmentByTag("addBillDialog");
    }

    private static void fill(AddBillDialog dialog, String amount, String description) {
        ((EditText) dialog.getView().findViewById(R.id.billTextbox)).setText(amount);
        ((EditText) dialog.getView().findViewById(R.id.billDescriptionTextbox)).setText(description);
    }

    private static void add(AddBillDialog dialog) {
        dialog.getView().findViewById(R.id.addBillBtn).performClick();
        Host.idle();
    }

    private static RecyclerView invoices(OrderTrackingActivity screen) {
        return OrderUnderWay.laidOut(screen.findViewById(R.id.InvoiceContainer));
    }

    /** Taps the first bill of the list open, as the driver does to edit it. */
    private static View expand(OrderTrackingActivity driver) {
        return expand(driver, 0);
    }

    /** Taps this bill of the list open, once the list has settled. */
    private static View expand(OrderTrackingActivity driver, int index) {
        // Waits until the list stops animating, so getChildAt returns the row at that index.
        OrderUnderWay.passTime(() -> !invoices(driver).isAnimating());
        View row = invoices(driver).getChildAt(index);
        row.findViewById(R.id.content).performClick();
        Host.idle();
        // The tap must open the row's expandable part, which holds the edit fields and buttons.
        assertEquals(View.VISIBLE, row.findViewById(R.id.expandable_view).getVisibility());
        return row;
    }
}
