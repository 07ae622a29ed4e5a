/*
 * Robolectric tests of a driver's verification in DriverVerificationActivity, whose
 * verificationContainer shows DriverInformationFragment for the vehicle details and then
 * UploadDocumentsFragment for the photos. ProfileSteps supplies sign-in, the home screen, taps,
 * typing and gallery picks, and steps.server() returns the server's record, which each test checks
 * after saving. A @Before sets the phone up through phoneInRiyadh, and an @After resets
 * RxJavaPlugins so that scheduler hooks set by one test do not carry into the next. Failures are
 * injected with Host.server().failNext, which affects only the next call to the named endpoint.
 */
package com.developer.mansour.oneminute.jobs;

import static com.developer.mansour.oneminute.jobs.ProfileSteps.RED;
import static com.developer.mansour.oneminute.jobs.ProfileSteps.drawerBalance;
import static com.developer.mansour.oneminute.jobs.ProfileSteps.error;
import static com.developer.mansour.oneminute.jobs.ProfileSteps.header;
import static com.developer.mansour.oneminute.jobs.ProfileSteps.pickFromGallery;
import static com.developer.mansour.oneminute.jobs.ProfileSteps.picture;
import static com.developer.mansour.oneminute.jobs.ProfileSteps.profile;
import static com.developer.mansour.oneminute.jobs.ProfileSteps.tap;
import static com.developer.mansour.oneminute.jobs.ProfileSteps.text;
import static com.developer.mansour.oneminute.jobs.ProfileSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.developer.mansour.oneminute.Host;
import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.DriverVerification;
import com.developer.mansour.oneminute.ui.activities.AnnouncementActivity;
import com.developer.mansour.oneminute.ui.activities.DriverVerificationActivity;
import com.developer.mansour.oneminute.ui.activities.HomeActivity;
import com.developer.mansour.oneminute.ui.fragments.driver.DriverInformationFragment;
import com.developer.mansour.oneminute.ui.fragments.driver.UploadDocumentsFragment;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.mlsdev.rximagepicker.RxImagePicker;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A driver's verification: the vehicle details, the four documents, and the admin's decision
 * arriving as a push.
 */
@RunWith(RobolectricTestRunner.class)
public class VerificationJobsTest {

    /**
     * JUnit builds a new instance for each test, so each test gets a fresh ProfileSteps and its
     * signed-in user in steps.user.
     */
    private final ProfileSteps steps = new ProfileSteps();

    @Before
    public void phoneInRiyadh() {
        ProfileSteps.phoneInRiyadh();
    }

    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
    }

    @Test
    public void vehicleDetailsFromTheHeaderReachTheServerAndTheDocumentsStepFollows() throws IOException {
        HomeActivity home = steps.home("USER_DRIVER", "0555000007");
        // Once the home screen has the profile, its header's button passes the vehicle details on.
        drawerBalance(home);
        View verify = header(home).findViewById(R.id.verifyAccountBtn);
        assertEquals(View.VISIBLE, verify.getVisibility());

        tap(verify);
        // steps.over returns the activity the tap started over the home screen.
        DriverVerificationActivity verification = (DriverVerificationActivity) steps.over();
        vehicle(verification, "Toyota", "Camry", "ABC 1234", "White", "2019", "Riyadh");
        save(verification);
        // The switch to the documents step is the sign that the server accepted the vehicle
        // details.
        Host.until(() -> step(verification) instanceof UploadDocumentsFragment);

        assertEquals("Your vehicle details have been saved", ShadowToast.getTextOfLatestToast());
        DriverVerification held = steps.server().getDriver_car_details();
        // No vehicle type was tapped, so "car" is the type that gets saved.
        assertEquals("car", held.getVehicle_type());
        assertEquals("Toyota", held.getVehicle_company());
        assertEquals("Camry", held.getVehicle_model());
        assertEquals("ABC 1234", held.getVehicle_plate_no());
        assertEquals("White", held.getVehicle_color());
        assertEquals("2019", held.getVehicle_year());
        assertEquals("Riyadh", held.getRegistration_city());
    }

    @Test
    public void missingFieldsAndABadYearAreRefusedAndNotSent() throws IOException {
        HomeActivity home = steps.home("USER_DRIVER", "0555000008");
        tap(home.findViewById(R.id.profileOption));
        View verify = profile(home).findViewById(R.id.btn_verifyAccount);
        assertEquals(View.VISIBLE, verify.getVisibility());

        tap(verify);
        DriverVerificationActivity verification = (DriverVerificationActivity) steps.over();
        // Each save reports one error: first the empty company, then 1850 as an invalid year, then
        // the empty city.
        save(verification);
        assertEquals(verification.getString(R.string.company_name_is_required), error(verification, R.id.ed_companyName));
        vehicle(verification, "Toyota", "Camry", "ABC 1234", "White", "1850", "Riyadh");
        save(verification);
        assertEquals(verification.getString(R.string.valid_year), error(verification, R.id.ed_year));
        vehicle(verification, "Toyota", "Camry", "ABC 1234", "White", "2019", "");
        save(verification);
        assertEquals(verification.getString(R.string.registration_city_is_required), error(verification, R.id.ed_registerCity));

        assertTrue(step(verification) instanceof DriverInformationFragment);
        // A null company on the server shows that none of the refused saves was sent.
        assertNull(steps.server().getDriver_car_details().getVehicle_company());
    }

    @Test
    public void eachDocumentIsSentAndSaveNeedsAllFour() throws IOException {
        HomeActivity home = steps.home("USER_DRIVER", "0555000009");
        // The details are registered over REST before the screen opens, so the form arrives
        // prefilled and the first save moves straight to documents.
        RestClient.getClientV2().vehicleRegistration(steps.user.getUserId(), steps.user.getApiKey(), "car", "Hyundai",
                "Accent", "2020", "Silver", "Riyadh", "XYZ 987").execute();
        tap(home.findViewById(R.id.profileOption));
        tap(profile(home).findViewById(R.id.btn_verifyAccount));
        DriverVerificationActivity verification = (DriverVerificationActivity) steps.over();
        assertEquals("Hyundai", text(verification, R.id.ed_companyName));
        save(verification);
        Host.until(() -> step(verification) instanceof UploadDocumentsFragment);

        document(verification, R.id.img_profile);
        document(verification, R.id.img_driving);
        document(verification, R.id.img_idcard);
        // With three of the four photos uploaded, save is refused with a toast; the fourth photo
        // lets it through.
        save(verification);
        assertEquals(verification.getString(R.string.please_upload_required_document_image), ShadowToast.getTextOfLatestToast());
        document(verification, R.id.img_carPicture);
        save(verification);

        // The thanks dialog's done button finishes the screen.
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertEquals(verification.getString(R.string.thanks_for_driver_verification), text(thanks, R.id.messageTv));
        tap(thanks.findViewById(R.id.doneBtn));
        assertTrue(verification.isFinishing());
        DriverVerification held = steps.server().getDriver_car_details();
        // Each stored path starts with uploads/ and a prefix for its document type.
        assertTrue(held.getProfile_photo().startsWith("uploads/profile_"));
        assertTrue(held.getLicense_photo().startsWith("uploads/license_"));
        assertTrue(held.getIqama_photo().startsWith("uploads/iqama_"));
        assertTrue(held.getCar_photo().startsWith("uploads/car_"));
        // After all four documents the server's verified value is "2", whereas the admin's
        // decision in the next test sets it to "1".
        assertEquals("2", steps.server().getVerified());
    }

    @Test
    public void theAdminsDecisionReachesTheDriverAsAnAnnouncementAndHolds() throws IOException {
        steps.user = Host.signIn("USER_DRIVER", "0555000010");
        // The app is in the background (Robolectric keeps the statics earlier tests left).
        HomeActivity.isHomeActivityOpen = false;
        // Marking the driver verified on the server and delivering pushes to the driver's token
        // raises notification 987, whose content intent opens home and then the announcement.
        Host.server().setVerified(steps.user.getUserId(), true);
        Host.deliverPushes("token-0555000010");

        NotificationManager manager = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(987);
        Host.launch(shadowOf(notification.contentIntent).getSavedIntent());
        HomeActivity home = (HomeActivity) Host.follow();
        AnnouncementActivity announcement = (AnnouncementActivity) Host.follow();

        assertEquals(announcement.getString(R.string.driver_verification), text(announcement, R.id.announcementTv));
        assertEquals(announcement.getString(R.string.your_account_is_verified), text(announcement, R.id.announcementMsgTv));
        // The locally stored app data follows the decision, and the header swaps the verify button
        // for the verified icon.
        assertEquals("1", AppPreferences.getAppData(home).getVerified());
        assertEquals(View.GONE, header(home).findViewById(R.id.verifyAccountBtn).getVisibility());
        assertEquals(View.VISIBLE, header(home).findViewById(R.id.verifiedIv).getVisibility());
        assertEquals("1", steps.server().getVerified());
    }

    @Test
    public void aRotatedVerificationScreenShowsItsStepOnce() throws IOException {
        HomeActivity home = steps.home("USER_DRIVER", "0557210001");
        drawerBalance(home);
        tap(header(home).findViewById(R.id.verifyAccountBtn));
        // The screen is built from the intent the header tap started; after recreate, exactly one
        // fragment may sit in the container, so the restored step is not added twice.
        ActivityController<DriverVerificationActivity> screen = Robolectric.buildActivity(
                DriverVerificationActivity.class, Host.started(DriverVerificationActivity.class)).setup();
        Host.idle();
        screen.recreate();
        Host.idle();

        Fragment[] shown = screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment.getId() == R.id.verificationContainer).toArray(Fragment[]::new);
        assertEquals(1, shown.length);
        assertTrue(shown[0] instanceof DriverInformationFragment);
    }

    @Test
    public void opensWithoutDetailsAndShowsWhatTheServerDidNotTake() throws IOException {
        steps.user = Host.signIn("USER_DRIVER", "0555000018");
        // The nearby screen's verify button opens the screen without the driver's details.
        DriverVerificationActivity verification = Host.launch(new Intent(Host.app(), DriverVerificationActivity.class));
        tap(verification.findViewById(R.id.scooter));
        // "20192019201" has eleven digits and is refused as a year.
        vehicle(verification, "Toyota", "Camry", "ABC 1234", "White", "20192019201", "Riyadh");
        save(verification);
        assertEquals(verification.getString(R.string.valid_year), error(verification, R.id.ed_year));
        type(verification, R.id.ed_year, "2019");
        // Only this save meets the 500; the error toast shows, the step stays on vehicle details,
        // and the next save goes through.
        Host.server().failNext("driver.php/vehicle_registration", 500);
        save(verification);
        Host.until(() -> verification.getString(R.string.error_occured).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(step(verification) instanceof DriverInformationFragment);
        save(verification);
        Host.until(() -> step(verification) instanceof UploadDocumentsFragment);
        assertEquals("car", steps.server().getDriver_car_details().getVehicle_type());

        View slot = step(verification).getView().findViewById(R.id.img_profile);
        ShadowToast.reset();
        // The URI points to a file never created in the files directory, and the pick ends in the
        // error toast.
        pickFromGallery(slot, Uri.fromFile(new File(Host.app().getFilesDir(), "deleted.png")));
        assertEquals(verification.getString(R.string.error_occured), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // When the upload itself fails, the slot keeps no picture and its plus icon stays visible.
        Host.server().failNext("driver.php/verification", 500);
        pickFromGallery(slot, picture(RED));
        Host.until(() -> verification.getString(R.string.error_occured).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((ImageView) slot).getDrawable());
        assertEquals(View.VISIBLE, step(verification).getView().findViewById(R.id.img_profileplus).getVisibility());
    }

    @Test
    public void leavingBeforeTheVehicleOrTheDocumentAnswerIsHarmless() throws IOException, InterruptedException {
        steps.user = Host.signIn("USER_DRIVER", "0555000019");
        ActivityController<DriverVerificationActivity> first = verificationWith(null);
        vehicle(first.get(), "Toyota", "Camry", "ABC 1234", "White", "2019", "Riyadh");
        // The screen is destroyed before the vehicle answer arrives; the test only needs nothing
        // to throw.
        step(first.get()).getView().findViewById(R.id.btn_save).performClick();
        first.pause().stop().destroy();
        Host.until(() -> "Toyota".equals(steps.server().getDriver_car_details().getVehicle_company()));
        // The sleep and idle give a late answer time to reach the destroyed screen on the main
        // looper during this test.
        Thread.sleep(300);
        Host.idle();

        ActivityController<DriverVerificationActivity> second = verificationWith(steps.server().getDriver_car_details());
        save(second.get());
        Host.until(() -> step(second.get()) instanceof UploadDocumentsFragment);
        // The picker's next result is set first, so the confirmation dialog's positive button
        // picks that image.
        RxImagePicker.setNextImage(picture(RED));
        tap(step(second.get()).getView().findViewById(R.id.img_profile));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The picture is copied and compressed in steps on the main thread; the upload's loader
        // shows as its request goes out, and the driver leaves then.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Main-thread tasks run one at a time until the upload's progress dialog shows; the idle
        // check stops the loop from spinning if it never does.
        while (!(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing())) {
            assertFalse(main.isIdle());
            main.runOneTask();
        }
        // The screen is destroyed while the upload request is in flight; waiting for the stored
        // path, then sleeping and idling, lets its answer land.
        second.pause().stop().destroy();
        Host.until(() -> String.valueOf(steps.server().getDriver_car_details().getProfile_photo()).startsWith("uploads/"));
        Thread.sleep(300);
        Host.idle();
    }

    private static ActivityController<DriverVerificationActivity> verificationWith(DriverVerification details) {
        // A null details extra is allowed and gives an empty form.
        ActivityController<DriverVerificationActivity> screen = Robolectric.buildActivity(DriverVerificationActivity.class,
                new Intent(Host.app(), DriverVerificationActivity.class).putExtra("driver_car_details", details)).setup();
        Host.idle();
        return screen;
    }

    private static void vehicle(DriverVerificationActivity verification, String company, String model, String plate,
                                String colour, String year, String city) {
        type(verification, R.id.ed_companyName, company);
        type(verification, R.id.ed_model, model);
        type(verification, R.id.ed_numberPlate, plate);
        type(verification, R.id.ed_color, colour);
        type(verification, R.id.ed_year, year);
        type(verification, R.id.ed_registerCity, city);
    }

    private static Fragment step(DriverVerificationActivity verification) {
        return verification.getSupportFragmentManager().findFragmentById(R.id.verificationContainer);
    }

    /** Taps the save button of the step shown. */
    private static void save(DriverVerificationActivity verification) {
        tap(step(verification).getView().findViewById(R.id.btn_save));
    }

    /** Picks a photo for the document's slot and waits for the server's answer. */
    private static void document(DriverVerificationActivity verification, int slot) throws IOException {
        // The toast is reset so the wait cannot match the previous document's toast.
        ShadowToast.reset();
        pickFromGallery(step(verification).getView().findViewById(slot), picture(RED));
        Host.until(() -> "Your document has been uploaded".equals(ShadowToast.getTextOfLatestToast()));
    }
}
