/*
 * Exercises the profile features of a signed-in user: the profile details and balance, editing
 * name, email and mobile number, the profile photo, favourite drivers, complaints and received
 * reviews. Each test gets its HomeActivity from the shared ProfileSteps instance and drives
 * screens with its static helpers, such as tap, type and profile. It checks both the views and the
 * server's copy of the user through steps.server(). Data that needs a second account, such as a
 * favourite driver, a delivered order or a rating, is set up by calling RestClient directly.
 * RxJava plugin hooks are reset after each test.
 */
package com.developer.mansour.oneminute.jobs;

import static com.developer.mansour.oneminute.jobs.ProfileSteps.RED;
import static com.developer.mansour.oneminute.jobs.ProfileSteps.assertStarted;
import static com.developer.mansour.oneminute.jobs.ProfileSteps.error;
import static com.developer.mansour.oneminute.jobs.ProfileSteps.header;
import static com.developer.mansour.oneminute.jobs.ProfileSteps.pickFromGallery;
import static com.developer.mansour.oneminute.jobs.ProfileSteps.picture;
import static com.developer.mansour.oneminute.jobs.ProfileSteps.profile;
import static com.developer.mansour.oneminute.jobs.ProfileSteps.row;
import static com.developer.mansour.oneminute.jobs.ProfileSteps.select;
import static com.developer.mansour.oneminute.jobs.ProfileSteps.tap;
import static com.developer.mansour.oneminute.jobs.ProfileSteps.text;
import static com.developer.mansour.oneminute.jobs.ProfileSteps.type;
import static com.developer.mansour.oneminute.jobs.ProfileSteps.untilShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;

import com.developer.mansour.oneminute.Host;
import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.AppData;
import com.developer.mansour.oneminute.communication.responses.NearByDriver;
import com.developer.mansour.oneminute.communication.responses.Order;
import com.developer.mansour.oneminute.ui.activities.DriverProfileActivity;
import com.developer.mansour.oneminute.ui.activities.HomeActivity;
import com.developer.mansour.oneminute.ui.activities.LoginActivity;
import com.developer.mansour.oneminute.ui.activities.OrderDetailActivity;
import com.developer.mansour.oneminute.ui.activities.ReviewsAndCompliment;
import com.developer.mansour.oneminute.ui.activities.SuggestionsActivity;
import com.developer.mansour.oneminute.ui.activities.UpdateProfileActivity;
import com.developer.mansour.oneminute.ui.fragments.CodeVerificationFragment;
import com.developer.mansour.oneminute.ui.fragments.NearByFragment;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Utils;
import com.google.firebase.auth.PhoneAuthProvider;
import com.mlsdev.rximagepicker.RxImagePicker;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The profile jobs of a signed-in user: viewing and editing the profile, the mobile number and the
 * photo, favourite drivers, complaints and reviews.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * After home, steps.user holds the signed-in account, whose id and api key the tests and
     * helpers below use.
     */
    private final ProfileSteps steps = new ProfileSteps();

    @Before
    public void phoneInRiyadh() {
        ProfileSteps.phoneInRiyadh();
    }

    @After
    public void resetSchedulers() {
        // Clears any RxJavaPlugins hooks left by the test so they do not carry into the next one.
        RxJavaPlugins.reset();
    }

    @Test
    public void profileShowsTheServersDetailsAndTheStoredDataAndHeaderFollow() throws IOException {
        HomeActivity home = steps.home("USER_CUSTOMER", "0555000001");
        // Renames the user and applies a coupon on the server before the profile opens, so the
        // screen must show the server's values, not only the stored data.
        RestClient.getClientV2().updateProfile(steps.user.getUserId(), steps.user.getApiKey(), "name", "Renamed Elsewhere").execute();
        RestClient.getClientV2().validateCoupon(steps.user.getUserId(), steps.user.getApiKey(), "WELCOME50", "Saudi Arabia").execute();

        tap(home.findViewById(R.id.profileOption));
        View profile = profile(home);

        assertEquals("Renamed Elsewhere", text(profile, R.id.tv_name));
        assertEquals("0555000001@example.com", text(profile, R.id.tv_email));
        assertEquals("0555000001", text(profile, R.id.tv_phonenumber));
        // After the WELCOME50 coupon the balance reads 50 SAR.
        assertEquals("50 SAR", text(profile, R.id.tv_balance));
        assertEquals(0f, ((RatingBar) profile.findViewById(R.id.profile_rating)).getRating(), 0f);
        assertEquals(View.GONE, profile.findViewById(R.id.btn_verifyAccount).getVisibility());
        // Opening the profile also writes the server's name into the stored AppData and the drawer
        // header.
        assertEquals("Renamed Elsewhere", AppPreferences.getAppData(home).getName());
        assertEquals("Renamed Elsewhere", text(header(home), R.id.usernameTv));
    }

    @Test
    public void editedNameAndEmailReachTheServerAndTheProfile() throws IOException {
        HomeActivity home = steps.home("USER_CUSTOMER", "0555000002");
        // Opens the profile from the drawer menu item rather than from the header option used
        // elsewhere.
        select(home, R.id.profile);
        View profile = profile(home);

        UpdateProfileActivity name = edit(profile, R.id.username);
        assertEquals("User 0555000002", text(name, R.id.edt_username));
        save(name, R.id.edt_username, "Nadia Haddad");
        // A successful update finishes the edit screen; backHome then returns to the profile,
        // which must reload the new name.
        Host.until(name::isFinishing);
        assertEquals("Your profile has been updated", ShadowToast.getTextOfLatestToast());
        steps.backHome();
        Host.until(() -> text(profile, R.id.tv_name).equals("Nadia Haddad"));

        UpdateProfileActivity email = edit(profile, R.id.email);
        save(email, R.id.edt_email, "nadia@example.org");
        Host.until(email::isFinishing);
        steps.backHome();
        Host.until(() -> text(profile, R.id.tv_email).equals("nadia@example.org"));

        assertEquals("Nadia Haddad", steps.server().getName());
        assertEquals("nadia@example.org", steps.server().getEmail());
        assertEquals("Nadia Haddad", text(header(home), R.id.usernameTv));
    }

    @Test
    public void blankUnchangedShortNameAndBadEmailAreRefusedAndNotSent() throws IOException {
        HomeActivity home = steps.home("USER_CUSTOMER", "0555000003");
        tap(home.findViewById(R.id.profileOption));
        View profile = profile(home);

        UpdateProfileActivity name = edit(profile, R.id.username);
        // Every refused value is tried in the same screen: blanks give a required error, the
        // unchanged name a toast, two letters a length error, and none of them finishes the
        // screen.
        save(name, R.id.edt_username, "  ");
        assertEquals(name.getString(R.string.name_is_required), error(name, R.id.edt_username));
        save(name, R.id.edt_username, "User 0555000003");
        assertEquals(name.getString(R.string.same_data_entered), ShadowToast.getTextOfLatestToast());
        save(name, R.id.edt_username, "Al");
        assertEquals(name.getString(R.string.name_length), error(name, R.id.edt_username));
        assertFalse(name.isFinishing());
        name.finish();
        steps.backHome();

        UpdateProfileActivity email = edit(profile, R.id.email);
        save(email, R.id.edt_email, "nadia@");
        assertEquals(email.getString(R.string.email_is_invalid), error(email, R.id.edt_email));
        assertFalse(email.isFinishing());

        // The server still holds the original name and email, so none of the refused values was
        // sent.
        assertEquals("User 0555000003", steps.server().getName());
        assertEquals("0555000003@example.com", steps.server().getEmail());
    }

    @Test
    public void aFailedNameUpdateSaysSoAndKeepsTheScreen() throws IOException {
        HomeActivity home = steps.home("USER_CUSTOMER", "0555210001");
        tap(home.findViewById(R.id.profileOption));
        UpdateProfileActivity name = edit(profile(home), R.id.username);

        // The next update call answers 500, so the screen must show the error toast and stay open.
        Host.server().failNext("user.php/update", 500);
        save(name, R.id.edt_username, "Nadia Haddad");
        Host.until(() -> name.getString(R.string.error_occured).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(name.isFinishing());
        assertEquals("User 0555210001", steps.server().getName());
    }

    @Test
    public void newMobileNumberIsVerifiedBySmsAndSent() throws IOException {
        HomeActivity home = steps.home("USER_CUSTOMER", "0555000004");
        tap(home.findViewById(R.id.profileOption));
        View profile = profile(home);

        // Tapping the number opens LoginActivity for a new number; steps.over returns the activity
        // opened on top of home.
        tap(profile.findViewById(R.id.phonenumber));
        LoginActivity login = (LoginActivity) steps.over();
        // Local digits only; the code is issued for the +966 form, and that form is what the
        // profile and server end up holding.
        type(login, R.id.numberEt, "555000104");
        tap(login.findViewById(R.id.sendBt));
        Host.until(() -> login.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CodeVerificationFragment);
        String code = PhoneAuthProvider.lastCodeFor("+966555000104");
        // One digit of the issued code per box, c1 to c6; a code shorter than six characters would
        // make substring throw.
        int[] boxes = {R.id.c1, R.id.c2, R.id.c3, R.id.c4, R.id.c5, R.id.c6};
        for (int i = 0; i < boxes.length; i++) {
            type(login, boxes[i], code.substring(i, i + 1));
        }
        tap(login.findViewById(R.id.verifyBt));
        Host.until(login::isFinishing);

        assertEquals("Your profile has been updated", ShadowToast.getTextOfLatestToast());
        steps.backHome();
        Host.until(() -> text(profile, R.id.tv_phonenumber).equals("+966555000104"));
        assertEquals("+966555000104", steps.server().getMobile());
    }

    @Test
    public void profilePhotoIsCompressedSentAndShownFromTheServer() throws IOException {
        HomeActivity home = steps.home("USER_CUSTOMER", "0555000005");
        tap(header(home));
        View profile = profile(home);

        // pickFromGallery feeds the picture to the photo view's picker; the stored image path
        // turns non-empty once the upload has finished.
        pickFromGallery(profile.findViewById(R.id.profileIv), picture(RED));
        Host.until(() -> !AppPreferences.getAppData(home).getProfileImage().isEmpty());

        String image = steps.server().getProfileImage();
        // The server names the upload itself, so only the prefix is checked, and the stored path
        // must equal the server's.
        assertTrue(image.startsWith("/uploads/profile_"));
        assertEquals(image, AppPreferences.getAppData(home).getProfileImage());
        untilShown(profile.findViewById(R.id.profileIv), RED);
        untilShown(header(home).findViewById(R.id.profileIv), RED);
    }

    @Test
    public void aPhotoThatIsNotUploadedLeavesTheProfileReloadingOnReturn() throws IOException {
        HomeActivity home = steps.home("USER_CUSTOMER", "0555002201");
        tap(home.findViewById(R.id.profileOption));
        View profile = profile(home);
        View photo = profile.findViewById(R.id.profileIv);
        String error = home.getString(R.string.error_occured);

        // A file that does not exist cannot be read, so the pick fails at once with the error
        // toast.
        pickFromGallery(photo, Uri.fromFile(new File(home.getFilesDir(), "deleted.png")));
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        // After each failed or cancelled pick, the profile must still reload on return: a name
        // changed on the server shows once the user is back.
        renamedAndBack(profile, "After A Failed Copy");

        // Clears the earlier error toast so that the wait below matches only the one from the
        // failed upload.
        ShadowToast.reset();
        Host.server().failNext("user.php/update_profile_image", 500);
        pickFromGallery(photo, picture(RED));
        Host.until(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog must no longer be showing after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        renamedAndBack(profile, "After A Failed Upload");

        tap(photo);
        // Cancelling the choice dialog is the third way out.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        renamedAndBack(profile, "After A Cancelled Dialog");

        // No next image is set; confirming the dialog then opens the gallery, which is left
        // without a pick.
        RxImagePicker.setNextImage(null);
        tap(photo);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        steps.awayAndBack(); // the gallery, left without a pick
        renamedAndBack(profile, "After A Cancelled Pick");
    }

    @Test
    public void favouriteDriverIsRemovedAndAddedFromItsProfileAndTheListFollows() throws IOException {
        AppData driver = Host.signIn("USER_DRIVER", "0555000106");
        HomeActivity home = steps.home("USER_CUSTOMER", "0555000006");
        // Adds the driver as a favourite through the API before the list opens, so the list starts
        // with exactly one entry.
        RestClient.getClient().addFavoriteDriver(steps.user.getUserId(), driver.getUserId()).execute();

        select(home, R.id.favorites);
        RecyclerView list = home.findViewById(R.id.driverRecycler);
        Host.until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("User 0555000106", text(row(list, 0), R.id.driverNameTv));

        tap(row(list, 0));
        DriverProfileActivity driverProfile = (DriverProfileActivity) steps.over();
        // Each heart tap toggles: removed, added, then removed again, with the server's list
        // checked between taps.
        heart(driverProfile, "User 0555000106 was removed from your favourite drivers");
        assertTrue(favourites().isEmpty());
        heart(driverProfile, "User 0555000106 was added to your favourite drivers");
        assertEquals(driver.getUserId(), favourites().get(0).getDriverId());
        heart(driverProfile, "User 0555000106 was removed from your favourite drivers");

        driverProfile.finish();
        steps.backHome();
        // After the last removal the list reloads on return and shows the empty message.
        Host.until(() -> home.findViewById(R.id.noOrderTv).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void leavingTheFavouritesBeforeTheyArriveIsHarmless() throws InterruptedException {
        HomeActivity home = steps.home("USER_CUSTOMER", "0555000021");
        // Opens favourites and leaves for near-by at once, so the favourites reply comes after the
        // switch; the sleep and idle let it arrive and be handled, and it must not replace the
        // near-by fragment.
        home.performAction("FAVORITE_DRIVER_FRAGMENT", null);
        home.getSupportFragmentManager().executePendingTransactions();
        home.performAction("NEAR_BY_FRAGMENT", null);
        home.getSupportFragmentManager().executePendingTransactions();
        Thread.sleep(500);
        Host.idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NearByFragment);
    }

    @Test
    public void complaintIsSentFromTheDrawerAndEveryEntryOpensTheForm() throws IOException {
        AppData driver = Host.signIn("USER_DRIVER", "0555000116");
        HomeActivity home = steps.home("USER_CUSTOMER", "0555000016");
        select(home, R.id.complaint);
        SuggestionsActivity form = (SuggestionsActivity) steps.over();
        type(form, R.id.titleEt, "Late delivery");
        type(form, R.id.detailEt, "The driver came an hour late.");
        pickFromGallery(form.findViewById(R.id.attachmentIv), picture(RED));
        tap(form.findViewById(R.id.sendBtn));
        Host.until(form::isFinishing);

        assertEquals("Thank you, we have received your message", ShadowToast.getTextOfLatestToast());
        // The last complaint the server holds is the one just sent.
        List<Map<String, String>> complaints = Host.server().complaints();
        Map<String, String> held = complaints.get(complaints.size() - 1);
        assertEquals(steps.user.getUserId(), held.get("user_id"));
        assertEquals("Late delivery", held.get("title"));
        assertEquals("The driver came an hour late.", held.get("detail"));
        // The attached picture was uploaded, so the stored receipt path points to a complaint
        // upload.
        assertTrue(held.get("receipt_image").startsWith("uploads/complaint_"));
        steps.backHome();

        select(home, R.id.support);
        // The drawer's support entry, the profile's complaint row and an order's report button
        // must each open the same form.
        assertStarted(SuggestionsActivity.class);
        tap(home.findViewById(R.id.profileOption));
        tap(profile(home).findViewById(R.id.complaint_suggestion));
        assertStarted(SuggestionsActivity.class);
        // delivered makes an order for the report button; the button gets its listener only once
        // the detail screen has loaded, hence the wait for a click listener.
        OrderDetailActivity detail = Host.launch(new Intent(home, OrderDetailActivity.class).putExtra("order", delivered(driver)));
        View report = detail.findViewById(R.id.reportProblem);
        Host.until(report::hasOnClickListeners);
        tap(report);
        assertStarted(SuggestionsActivity.class);
    }

    @Test
    public void reviewsListTheRatingsTheUserReceived() throws IOException {
        AppData driver = Host.signIn("USER_DRIVER", "0555000117");
        HomeActivity home = steps.home("USER_CUSTOMER", "0555000017");
        Order order = delivered(driver);
        // The driver rates the customer 4 with a comment on the delivered order; the profile
        // rating and the reviews list must both show it.
        RestClient.getClientV2().rateDriver(driver.getApiKey(), driver.getUserId(), "4", "0", steps.user.getUserId(),
                order.getOrderId(), "Ready at the door, thanks").execute();

        tap(home.findViewById(R.id.profileOption));
        View profile = profile(home);
        assertEquals(4f, ((RatingBar) profile.findViewById(R.id.profile_rating)).getRating(), 0f);
        tap(profile.findViewById(R.id.reviewsCompliment));
        ReviewsAndCompliment reviews = (ReviewsAndCompliment) steps.over();
        RecyclerView list = reviews.findViewById(R.id.reviewsRv);
        // The adapter is set only once the reviews arrive, so a null adapter means they are still
        // loading.
        Host.until(() -> list.getAdapter() != null);

        assertEquals(1, list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals("User 0555000117", text(row, R.id.customerNameTv));
        assertEquals("Ready at the door, thanks", text(row, R.id.customerCommentTv));
        assertEquals(4f, ((RatingBar) row.findViewById(R.id.ratingBar)).getRating(), 0f);
        assertEquals(View.GONE, reviews.findViewById(R.id.noReviewsTv).getVisibility());
    }

    /** The user's name is changed elsewhere; the profile shows it once the user is back. */
    private void renamedAndBack(View profile, String name) throws IOException {
        // Renames the user on the server, leaves and returns, then waits for the profile to show
        // the new name.
        RestClient.getClientV2().updateProfile(steps.user.getUserId(), steps.user.getApiKey(), "name", name).execute();
        steps.awayAndBack();
        Host.until(() -> text(profile, R.id.tv_name).equals(name));
    }

    private UpdateProfileActivity edit(View profile, int row) {
        tap(profile.findViewById(row));
        return (UpdateProfileActivity) steps.over();
    }

    /** Types the value and taps update. */
    private static void save(UpdateProfileActivity edit, int field, String value) {
        type(edit, field, value);
        tap(edit.findViewById(R.id.updateProfileBtn));
    }

    private static void heart(DriverProfileActivity driverProfile, String answer) {
        // Clears toasts first, so the same answer from an earlier tap (removed appears twice)
        // cannot satisfy the wait.
        ShadowToast.reset();
        tap(driverProfile.findViewById(R.id.favBtn));
        Host.until(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
    }

    private List<NearByDriver> favourites() throws IOException {
        return RestClient.getClient().getFavoriteDrivers(steps.user.getUserId()).execute().body().getData();
    }

    /** An order of the signed-in customer, at a café, that this driver took and delivered. */
    private Order delivered(AppData driver) throws IOException {
        AppData customer = steps.user;
        // createOrder takes every field as a multipart part in a fixed order, numbers included as
        // strings; one part is passed as null.
        RestClient.getClientV2().createOrder(part(customer.getApiKey()), part(customer.getUserId()), part(driver.getUserId()),
                part("Two coffees"), part("SAR"), part("Starbucks Kingdom Centre"), part("King Fahd Rd"),
                part("24.7113"), part("46.6745"), part("Olaya St"), part("24.7136"), part("46.6753"), part("30"),
                part("12"), part("10"), part("2"), null, part("0"), part("0"), part(customer.getMobile()), part("")).execute();
        // get(0) is taken as the order just created.
        Order order = RestClient.getClientV2().getOrders(customer.getUserId(), "customer", customer.getApiKey())
                .execute().body().getData().get(0);
        // Marks the driver verified on the server, then accepts and completes the order as that
        // driver, so the order ends delivered.
        Host.server().setVerified(driver.getUserId(), true);
        RestClient.getClientV2().acceptOrder(order.getOrderId(), driver.getApiKey(), "24.7136", "46.6753", driver.getUserId()).execute();
        RestClient.getClientV2().completeOrder(order.getOrderId(), "0", "40", "0", driver.getApiKey(), driver.getUserId()).execute();
        return order;
    }

    private static RequestBody part(String value) {
        // Wraps a string as a multipart RequestBody through the app's own Utils helper.
        return Utils.convertStringToRequestBody(value);
    }
}
