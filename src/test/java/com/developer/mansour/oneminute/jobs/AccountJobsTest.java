/*
 * Drives LoginActivity through its registration steps under Robolectric, by clicking views, typing
 * into them and waiting until the fragment in R.id.container changes. The steps run from the
 * language dialog through user type, mobile number, number registration and SMS code to the
 * profile form and HomeActivity. The controller field holds the activity under test, and every
 * helper reads it through screen() and step(), so each test must build it before calling them. The
 * code to type comes from PhoneAuthProvider.lastCodeFor or, for "+212 76" numbers, from the
 * server's lastOtp. Outcomes are checked on screen, in toasts and in the profile the server
 * returns through the app's own REST client.
 */
package com.developer.mansour.oneminute.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Telephony;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.developer.mansour.oneminute.Host;
import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.AppData;
import com.developer.mansour.oneminute.communication.responses.ProfileDetails;
import com.developer.mansour.oneminute.ui.activities.HomeActivity;
import com.developer.mansour.oneminute.ui.activities.LoginActivity;
import com.developer.mansour.oneminute.ui.activities.SplashActivity;
import com.developer.mansour.oneminute.ui.fragments.CodeVerificationFragment;
import com.developer.mansour.oneminute.ui.fragments.MobileNumberFragment;
import com.developer.mansour.oneminute.ui.fragments.NumberRegistrationFragment;
import com.developer.mansour.oneminute.ui.fragments.RegistrationFragment;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Utils;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.auth.PhoneAuthProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;

import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Choosing the user type and registering with an SMS code (Firebase, or send_otp for Moroccan
 * "+212 76" numbers), with the registration error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Toast text that the error-path tests wait for after a forced server failure.
     */
    private static final String ERROR = "An error occurred, please try again";

    /**
     * Set by each test or by numberRegistration; screen() and step() fail until it is assigned.
     */
    private ActivityController<LoginActivity> controller;

    @Test
    public void newInstallPicksTheLanguageThenTheUserTypeAndGoesToTheMobileNumber() {
        // Same start as Start.start, but SplashActivity is launched directly rather than through a
        // launcher intent.
        Host.server();
        Host.grantPermissions();
        Host.deviceAt("Saudi Arabia", "SA", "Riyadh");
        Host.launch(new Intent(Host.app(), SplashActivity.class));
        Host.fix(24.7136, 46.6753);
        final Intent[] next = new Intent[1];
        // A lambda cannot assign a local variable, so the one-element array lets the condition
        // both test for the next started activity and keep it.
        Host.until(() -> (next[0] = shadowOf(Host.app()).getNextStartedActivity()) != null);
        // setup() runs the activity through create, start and resume, so its views and first
        // fragments exist before the checks.
        controller = Robolectric.buildActivity(LoginActivity.class, next[0]).setup();
        Host.idle();

        // The language dialog is found by its "login" tag, and a new install starts in Arabic
        // ("ar") until a language is picked.
        DialogFragment language = (DialogFragment) screen().getSupportFragmentManager().findFragmentByTag("login");
        assertTrue(language.getDialog().isShowing());
        assertEquals("ar", AppPreferences.getLanguage(screen()));
        language.getView().findViewById(R.id.englishBtn).performClick();
        // Advances the main looper's clock by 600 ms, so work the click posted with a delay up to
        // that long runs before the language and tag are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Host.idle();

        assertEquals("en", AppPreferences.getLanguage(screen()));
        assertNull(screen().getSupportFragmentManager().findFragmentByTag("login"));
        // The user-type step is now shown in English, so its texts include "Customer".
        assertTrue(Host.texts(step().getView()).contains("Customer"));
        click(R.id.customerTv);

        assertEquals("USER_CUSTOMER", AppPreferences.getUserType(screen()));
        assertTrue(step() instanceof MobileNumberFragment);
    }

    @Test
    public void customerRegistersWithTheSmsCodeAndLandsOnHomeLoggedIn() throws IOException {
        numberRegistration();
        type(R.id.numberEt, "551000001");
        click(R.id.sendBt);
        Host.until(() -> step() instanceof CodeVerificationFragment);

        // The code is read back for the full international number: "+966" in front of the typed
        // local "551000001".
        enterCode(PhoneAuthProvider.lastCodeFor("+966551000001"));
        click(R.id.verifyBt);
        Host.until(() -> step() instanceof RegistrationFragment);
        ProfileSteps.pickFromGallery(screen().findViewById(R.id.profileIv), ProfileSteps.picture(Color.rgb(30, 120, 200)));
        // Confirms the picked picture in the dialog that opens, without cropping it.
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.select));
        // Waits until the profile image shows the picture's colour, so registration sends that
        // picture.
        ProfileSteps.untilShown(screen().findViewById(R.id.profileIv), Color.rgb(30, 120, 200));

        HomeActivity home = register("Sara Ali", "sara@example.com", "secret12");

        AppData data = AppPreferences.getAppData(home);
        assertTrue(AppPreferences.isLogin(home));
        assertEquals("Sara Ali", ((TextView) home.findViewById(R.id.usernameTv)).getText().toString());
        // The profile is read from the server with the stored user id and API key, so the checks
        // below test what registration saved rather than what the screen shows.
        ProfileDetails held = RestClient.getClientV2().getProfileDetails(data.getUserId(), data.getApiKey())
                .execute().body().getData();
        assertEquals("+966551000001", held.getMobile());
        assertEquals("sara@example.com", held.getEmail());
        // "Male" comes from pickMale in register, and a customer registration is stored with
        // driver "0".
        assertEquals("Male", held.getGender());
        assertEquals("0", held.getDriver());
        assertTrue(held.getProfileImage().startsWith("/uploads/profile_"));
    }

    @Test
    public void moroccanNumberGetsItsCodeFromSendOtpAndRegisters() throws IOException {
        String code = moroccanCodeScreen("761000002");
        // A Moroccan number gets no code from PhoneAuthProvider; its code comes only from
        // send_otp.
        assertNull(PhoneAuthProvider.lastCodeFor("+212761000002"));
        // The app reads the code out of this incoming SMS and moves to the profile form without
        // the user typing it.
        receiveSms("+212600000000", "Your OneMinute verification code: " + code);
        Host.until(() -> step() instanceof RegistrationFragment);

        HomeActivity home = register("Youssef Amrani", "youssef@example.com", "secret12");

        AppData data = AppPreferences.getAppData(home);
        assertEquals("+212761000002", RestClient.getClientV2().getProfileDetails(data.getUserId(), data.getApiKey())
                .execute().body().getData().getMobile());
    }

    @Test
    public void moroccanCodeTypedByHandRegisters() throws IOException {
        enterCode(moroccanCodeScreen("761000006"));
        click(R.id.verifyBt);
        Host.until(() -> step() instanceof RegistrationFragment);

        HomeActivity home = register("Nadia Bennani", "nadia@example.com", "secret12");

        AppData data = AppPreferences.getAppData(home);
        assertEquals("+212761000006", RestClient.getClientV2().getProfileDetails(data.getUserId(), data.getApiKey())
                .execute().body().getData().getMobile());
    }

    @Test
    public void moroccanCodeTextedOrTypedWrongStaysOnTheCodeScreen() {
        String code = moroccanCodeScreen("761000007");
        // The wrong code always differs from the real one: "000000" unless that is the real code,
        // in which case "111111".
        String wrong = code.equals("000000") ? "111111" : "000000";
        receiveSms("+212600000000", "Your OneMinute verification code: " + wrong);
        // An SMS with the wrong code leaves the app on the code screen.
        assertTrue(step() instanceof CodeVerificationFragment);

        enterCode(wrong);
        click(R.id.verifyBt);

        assertEquals("Invalid Code", ShadowToast.getTextOfLatestToast());
        assertTrue(step() instanceof CodeVerificationFragment);
    }

    @Test
    public void numberStepRejectsAnEmptyNumberAndOneTheServerHas() throws IOException {
        // An account already exists on the server for "+966551000003", created through the app's
        // own register call.
        serverHas("+966551000003", "secret12", "0");
        numberRegistration();

        click(R.id.sendBt);
        // The empty number is refused at the click, before any request, so the toast is read at
        // once without waiting.
        assertEquals("Mobile cannot be empty", ShadowToast.getTextOfLatestToast());

        type(R.id.numberEt, "551000003");
        click(R.id.sendBt);
        Host.until(() -> "This number is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(step() instanceof NumberRegistrationFragment);
        // A number the server already holds never reaches the code-sending step.
        assertNull(PhoneAuthProvider.lastCodeFor("+966551000003"));
    }

    @Test
    public void numberStepShowsAnErrorWhenTheServerFailsTheCheckOrTheCode() {
        moroccanNumber("761000008");
        // The number check is made to fail with HTTP 500, and the progress layout must then be
        // hidden again.
        Host.server().failNext("user.php/check_number_exists", 500);
        click(R.id.sendBt);
        Host.until(() -> ERROR.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen().findViewById(R.id.progressLayout).getVisibility());

        // Clears the first failure's toast, so the next wait can only match a toast from the
        // second failure.
        ShadowToast.reset();
        // The second tap is expected to pass the number check, so this failure lands on send_otp,
        // and the screen stays on the number step.
        Host.server().failNext("auth.php/send_otp", 500);
        click(R.id.sendBt);
        Host.until(() -> ERROR.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen().findViewById(R.id.progressLayout).getVisibility());
        assertTrue(step() instanceof NumberRegistrationFragment);
    }

    @Test
    public void numberChangeStaysOpenWhenTheServerFailsTheUpdate() throws IOException {
        // An already signed-in customer opens LoginActivity with reset "number" to change their
        // number.
        AppData user = Host.signIn("USER_CUSTOMER", "+966551000023");
        AppPreferences.setFirstTime(Host.app());
        controller = Robolectric.buildActivity(LoginActivity.class,
                new Intent(Host.app(), LoginActivity.class).putExtra("reset", "number")).setup();
        Host.idle();
        type(R.id.numberEt, "551000024");
        click(R.id.sendBt);
        Host.until(() -> step() instanceof CodeVerificationFragment);
        enterCode(PhoneAuthProvider.lastCodeFor("+966551000024"));
        // The update call fails after the new number's code is entered, so the change is never
        // saved.
        Host.server().failNext("user.php/update", 500);
        click(R.id.verifyBt);

        Host.until(() -> ERROR.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen().isFinishing());
        // The server still holds the old number, "+966551000023".
        assertEquals("+966551000023", RestClient.getClientV2().getProfileDetails(user.getUserId(), user.getApiKey())
                .execute().body().getData().getMobile());
    }

    @Test
    public void secondPictureWithTheCropCancelledStillRegisters() throws IOException {
        profileForm("551000025");
        ProfileSteps.pickFromGallery(screen().findViewById(R.id.profileIv), ProfileSteps.picture(Color.BLUE));
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.select));
        ProfileSteps.untilShown(screen().findViewById(R.id.profileIv), Color.BLUE);
        // The second picture is red, but its crop is cancelled below.
        ProfileSteps.pickFromGallery(screen().findViewById(R.id.profileIv), ProfileSteps.picture(Color.RED));
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.crop));
        ShadowActivity.IntentForResult crop = shadowOf(screen()).getNextStartedActivityForResult();
        // The crop activity returns RESULT_CANCELED with no data; registration must still go
        // through.
        shadowOf(screen()).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        type(R.id.nameEt, "Omar Saleh");
        type(R.id.emailEt, "omar@example.com");
        pickMale();
        type(R.id.passwordEt, "secret12");
        click(R.id.login);

        Host.started(HomeActivity.class);
        assertTrue(AppPreferences.isLogin(Host.app()));
    }

    @Test
    public void leavingARegistrationStepBeforeItsReplyGoesBackQuietly() {
        numberRegistration();
        type(R.id.numberEt, "551000026");
        // Leaving during the number check returns to the mobile-number step.
        leaveBeforeTheReply(screen(), R.id.sendBt);
        assertTrue(step() instanceof MobileNumberFragment);

        click(R.id.tv_register);
        type(R.id.numberEt, "551000026");
        click(R.id.sendBt);
        Host.until(() -> step() instanceof CodeVerificationFragment);
        enterCode(PhoneAuthProvider.lastCodeFor("+966551000026"));
        // Leaving during code verification returns to the number-registration step, and it can be
        // run again with the same number.
        leaveBeforeTheReply(screen(), R.id.verifyBt);
        assertTrue(step() instanceof NumberRegistrationFragment);

        type(R.id.numberEt, "551000026");
        click(R.id.sendBt);
        Host.until(() -> step() instanceof CodeVerificationFragment);
        enterCode(PhoneAuthProvider.lastCodeFor("+966551000026"));
        click(R.id.verifyBt);
        Host.until(() -> step() instanceof RegistrationFragment);
        type(R.id.nameEt, "Hind Saad");
        type(R.id.emailEt, "hind@example.com");
        pickMale();
        type(R.id.passwordEt, "secret12");
        leaveBeforeTheReply(screen(), R.id.login);
        // Leaving during registration returns to the code step, and no activity is started by the
        // late reply.
        assertTrue(step() instanceof CodeVerificationFragment);
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
    }

    @Test
    public void wrongCodeShowsInvalidCodeAndStaysOnTheCodeScreen() {
        numberRegistration();
        type(R.id.numberEt, "551000004");
        click(R.id.sendBt);
        Host.until(() -> step() instanceof CodeVerificationFragment);

        String code = PhoneAuthProvider.lastCodeFor("+966551000004");
        enterCode(code.equals("000000") ? "111111" : "000000");
        click(R.id.verifyBt);
        Host.idle();

        assertEquals("Invalid Code", ShadowToast.getTextOfLatestToast());
        assertTrue(step() instanceof CodeVerificationFragment);
    }

    @Test
    public void registrationFormChecksItsFieldsInOrder() {
        numberRegistration();
        type(R.id.numberEt, "551000005");
        click(R.id.sendBt);
        Host.until(() -> step() instanceof CodeVerificationFragment);
        enterCode(PhoneAuthProvider.lastCodeFor("+966551000005"));
        click(R.id.verifyBt);
        Host.until(() -> step() instanceof RegistrationFragment);

        // The form checks its fields in this order: name empty, email empty, gender empty, email
        // format, password empty, password under 6 characters, then name under 3 characters. "Al"
        // (2 characters) is flagged only once every other field passes.
        assertEquals("Name is required", submitError(R.id.nameEt));
        type(R.id.nameEt, "Al");
        assertEquals("Email is required", submitError(R.id.emailEt));
        type(R.id.emailEt, "al.example.com");
        assertEquals("Gender is required", submitError(R.id.genderEt));
        pickMale();
        assertEquals("Email is invalid", submitError(R.id.emailEt));
        type(R.id.emailEt, "al@example.com");
        assertEquals("Password is required", submitError(R.id.passwordEt));
        type(R.id.passwordEt, "12345");
        assertEquals("Password must be at least 6 characters", submitError(R.id.passwordEt));
        type(R.id.passwordEt, "123456");
        assertEquals("Name must be at least 3 characters", submitError(R.id.nameEt));

        // None of the failed submits started HomeActivity.
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
        assertTrue(step() instanceof RegistrationFragment);
    }

    // ------------------------------------------------------------------ steps

    /**
     * LoginActivity as a new install in Riyadh leaves it once English is picked; the user chooses
     * customer and taps "register" on the mobile-number screen.
     */
    private void numberRegistration() {
        // The server is touched before the activity is built, as in the other setups here.
        Host.server();
        Host.grantPermissions();
        AppPreferences.setLanguage(Host.app(), "en");
        // With the first-run flag set and language, country, city and location stored, the
        // activity skips the language dialog and the splash steps.
        AppPreferences.setFirstTime(Host.app());
        AppPreferences.setCountry(Host.app(), "Saudi Arabia");
        AppPreferences.setCountryCode(Host.app(), "SA");
        AppPreferences.setCurrentCity(Host.app(), "Riyadh");
        AppPreferences.saveLocation(Host.app(), new LatLng(24.7136, 46.6753), "0.0");
        // The activity is built without an intent, the plain new-user path.
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        Host.idle();
        click(R.id.customerTv);
        click(R.id.tv_register);
        assertTrue(step() instanceof NumberRegistrationFragment);
    }

    /** A new customer's number verified with the SMS code; the profile form is open. */
    private void profileForm(String number) {
        // Runs the same steps as the Saudi registration test, for any local number after "+966",
        // and stops at the profile form.
        numberRegistration();
        type(R.id.numberEt, number);
        click(R.id.sendBt);
        Host.until(() -> step() instanceof CodeVerificationFragment);
        enterCode(PhoneAuthProvider.lastCodeFor("+966" + number));
        click(R.id.verifyBt);
        Host.until(() -> step() instanceof RegistrationFragment);
    }

    /** A Moroccan number picked in the country list; send_otp's code is on its way. */
    private String moroccanCodeScreen(String number) {
        moroccanNumber(number);
        click(R.id.sendBt);
        Host.until(() -> step() instanceof CodeVerificationFragment);
        // The progress layout must be hidden once the code screen is shown.
        assertEquals(View.GONE, screen().findViewById(R.id.progressLayout).getVisibility());
        // The caller types or texts this code, read from the server for the full "+212" number.
        return Host.server().lastOtp("+212" + number);
    }

    /** The number step with Morocco picked in the country list and this number typed. */
    private void moroccanNumber(String number) {
        // Opens the country picker from the number step and picks Morocco before typing the
        // number.
        numberRegistration();
        click(R.id.code_picker);
        AlertDialog countries = ShadowAlertDialog.getLatestAlertDialog();
        // Every entry whose label contains "(MA)" is clicked. If none matches, the default country
        // stays selected.
        for (int i = 0; i < countries.getListView().getAdapter().getCount(); i++) {
            if (countries.getListView().getAdapter().getItem(i).toString().contains("(MA)")) {
                shadowOf(countries).clickOnItem(i);
            }
        }
        type(R.id.numberEt, number);
    }

    /**
     * The user taps and presses Back at once, before the reply comes; the reply then arrives and
     * the step left behind shows no progress.
     */
    static void leaveBeforeTheReply(LoginActivity screen, int button) {
        // The click is made without idling, so the request is still pending when the step is
        // popped.
        screen.findViewById(button).performClick();
        // popBackStackImmediate pops synchronously, so the step is gone before the reply is
        // handled.
        screen.getSupportFragmentManager().popBackStackImmediate();
        // Waits one second of wall-clock time, letting the reply arrive and be processed while
        // Host.until keeps idling.
        long end = System.currentTimeMillis() + 1000;
        Host.until(() -> System.currentTimeMillis() > end);
        // The step returned to must not be left showing the progress layout.
        assertEquals(View.GONE, screen.findViewById(R.id.progressLayout).getVisibility());
    }

    /** Fills the profile form, picks "male" in the gender dialog, registers and follows to Home. */
    private HomeActivity register(String name, String email, String password) {
        type(R.id.nameEt, name);
        type(R.id.emailEt, email);
        pickMale();
        type(R.id.passwordEt, password);
        click(R.id.login);
        // Follows the activities started after the login tap, which must end on HomeActivity or
        // the cast fails.
        return (HomeActivity) Host.follow();
    }

    private void pickMale() {
        click(R.id.genderEt);
        // The gender dialog is the latest dialog shown; tapping its male image sets the field.
        ShadowDialog.getLatestDialog().findViewById(R.id.maleIv).performClick();
        Host.idle();
    }

    private String submitError(int field) {
        click(R.id.login);
        // Reads the error set on the field directly, so the submit must have flagged this field.
        return ((EditText) screen().findViewById(field)).getError().toString();
    }

    /**
     * The code must have at least six characters; each one goes into its own box, c1 to c6.
     */
    private void enterCode(String code) {
        // One digit box per code character, in order.
        int[] boxes = {R.id.c1, R.id.c2, R.id.c3, R.id.c4, R.id.c5, R.id.c6};
        for (int i = 0; i < boxes.length; i++) {
            type(boxes[i], code.substring(i, i + 1));
        }
    }

    /** The phone receives an SMS, which the system hands to the app's SMS_RECEIVED receiver. */
    private static void receiveSms(String from, String text) {
        // The "pdus" array and the "format" extra are what the platform reads to rebuild the SMS
        // from a received-SMS broadcast.
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        sms.putExtra("pdus", new Object[]{deliverPdu(from, text)});
        sms.putExtra("format", "3gpp");
        Host.app().sendBroadcast(sms);
        Host.idle();
    }

    /** A GSM SMS-DELIVER PDU with the text in the 7-bit default alphabet (plain ASCII letters and digits). */
    private static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // Only the digits are encoded; the count written next is the number of digits, not of
        // bytes.
        String digits = from.replace("+", "");
        pdu.write(0x00);
        pdu.write(0x04);
        pdu.write(digits.length());
        pdu.write(0x91);
        // Digits are packed two per byte, the second digit in the high nibble. For "212600000000",
        // "21" becomes 0x12 and "26" becomes 0x62.
        for (int i = 0; i < digits.length(); i += 2) {
            // With an odd digit count, the last byte's high nibble is filled with 0xF.
            int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0x0F;
            pdu.write((high << 4) | (digits.charAt(i) - '0'));
        }
        pdu.write(0x00);
        pdu.write(0x00);
        byte[] timestamp = {0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00};
        pdu.write(timestamp, 0, timestamp.length);
        // The length is the number of characters (7-bit septets), and only its low byte is
        // written, so the text must stay under 256 characters.
        pdu.write(text.length());
        int bits = 0;
        int buffer = 0;
        for (char c : text.toCharArray()) {
            // Each character keeps only its low 7 bits and is placed just above the bits already
            // in the buffer, least significant first.
            buffer |= (c & 0x7F) << bits;
            bits += 7;
            // A byte is written whenever at least 8 bits are buffered, so 8 characters (56 bits)
            // become exactly 7 bytes.
            while (bits >= 8) {
                pdu.write(buffer & 0xFF);
                buffer >>>= 8;
                bits -= 8;
            }
        }
        // Leftover bits go out as one last byte, with zero bits above them.
        if (bits > 0) {
            pdu.write(buffer & 0xFF);
        }
        return pdu.toByteArray();
    }

    /** An account the server already holds for this number, made through the app's register call. */
    static AppData serverHas(String mobile, String password, String driver) throws IOException {
        Host.server();
        return RestClient.getClientV2().registerUser(part(mobile), part(mobile + "@example.com"), part(""),
                part("Male"), part("User " + mobile), part(password), part("android"), part(driver),
                part("Riyadh"), part("24.7136"), part("46.6753"), part("SA")).execute().body().getData();
    }

    private static RequestBody part(String value) {
        return Utils.convertStringToRequestBody(value);
    }

    private LoginActivity screen() {
        return controller.get();
    }

    /**
     * The current registration step is whichever fragment fills R.id.container.
     */
    private Fragment step() {
        return screen().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Idles after the click so the work it posts runs before the next check.
     */
    private void click(int id) {
        screen().findViewById(id).performClick();
        Host.idle();
    }

    private void type(int id, String text) {
        ((TextView) screen().findViewById(id)).setText(text);
    }
}
