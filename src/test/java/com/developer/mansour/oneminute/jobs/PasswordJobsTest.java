/*
 * Drives the LoginActivity of a freshly set-up device through sign-in by number and password, the
 * forgot-password reset, and the first password of a number that has none. It checks toasts, field
 * errors, the fragment in the container and the stored login state. Each test seeds an account
 * with AccountJobsTest.serverHas, then reaches its starting step through mobileNumberScreen, or
 * through forgotPasswordScreen, which builds on it. The controller field holds the activity that
 * screen, step, click and type all act on, so mobileNumberScreen must run before any of them.
 * Server replies are awaited with Host.until rather than asserted right after a click.
 */
package com.developer.mansour.oneminute.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.developer.mansour.oneminute.Host;
import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.AppData;
import com.developer.mansour.oneminute.constants.Tags;
import com.developer.mansour.oneminute.services.LocationService;
import com.developer.mansour.oneminute.ui.activities.HomeActivity;
import com.developer.mansour.oneminute.ui.activities.LoginActivity;
import com.developer.mansour.oneminute.ui.fragments.CodeVerificationFragment;
import com.developer.mansour.oneminute.ui.fragments.ForgotPasswordFragment;
import com.developer.mansour.oneminute.ui.fragments.LoginFragment;
import com.developer.mansour.oneminute.ui.fragments.MobileNumberFragment;
import com.developer.mansour.oneminute.ui.fragments.NumberRegistrationFragment;
import com.developer.mansour.oneminute.ui.fragments.PasswordFragment;
import com.developer.mansour.oneminute.ui.fragments.SelectUserFragment;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.auth.PhoneAuthProvider;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Logging in with mobile number and password, forgot password and the first-time set password,
 * with their error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordJobsTest {

    /**
     * Set by mobileNumberScreen and read by every helper through screen(), so a test that calls a
     * helper before it gets a NullPointerException.
     */
    private ActivityController<LoginActivity> controller;

    @Test
    public void driverLogsInWithNumberAndPasswordAndTheLocationServiceStarts() throws IOException {
        // The account is stored with the +966 prefix, while the number field below gets only the
        // local digits, so the login must join the two for the account to be found.
        AccountJobsTest.serverHas("+966551000010", "secret12", "1");
        mobileNumberScreen(R.id.driverTv);

        type(R.id.numberEt, "551000010");
        click(R.id.nextBtn);
        Host.until(() -> step() instanceof PasswordFragment);
        type(R.id.passwordEt, "secret12");
        click(R.id.nextBtn);

        // Host.follow yields the activity the login moved to; the cast fails the test if that is
        // not HomeActivity.
        HomeActivity home = (HomeActivity) Host.follow();
        // The login must also start LocationService; getNextStartedService takes the recorded
        // start off the list, so it can be checked only once.
        assertEquals(LocationService.class.getName(),
                shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
        AppData data = AppPreferences.getAppData(home);
        assertTrue(AppPreferences.isLogin(home));
        assertEquals("Driver", ((TextView) home.findViewById(R.id.tv_userType)).getText().toString());
        // Uses the stored user id and the token set in mobileNumberScreen straight against the
        // server, expecting status 1 from the device logout.
        assertEquals(1, RestClient.getClientV2().logoutDevice(data.getUserId(), AppPreferences.getToken(home))
                .execute().body().getStatus());
    }

    @Test
    public void loginRejectsAnEmptyNumberAndShowsTheServersMessageForAWrongPassword() throws IOException {
        AccountJobsTest.serverHas("+966551000011", "secret12", "0");
        mobileNumberScreen(R.id.customerTv);

        // With the number field still empty, next must be refused on the spot: a toast, and the
        // step stays on the number screen.
        click(R.id.nextBtn);
        assertEquals("Please provide mobile number", ShadowToast.getTextOfLatestToast());
        assertTrue(step() instanceof MobileNumberFragment);

        type(R.id.numberEt, "551000011");
        click(R.id.nextBtn);
        Host.until(() -> step() instanceof PasswordFragment);
        type(R.id.passwordEt, "wrong-one");
        click(R.id.nextBtn);
        // The wrong-password reply arrives later, so the test waits for the server's message as a
        // toast instead of asserting right after the click.
        Host.until(() -> "Wrong mobile number or password".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(step() instanceof PasswordFragment);
        assertFalse(AppPreferences.isLogin(screen()));
        // Null means no activity was started, so a refused login never leaves for HomeActivity.
        assertNull(shadowOf(Host.app()).getNextStartedActivity());

        // The next login call answers HTTP 401, so retrying from the same password step must show
        // the generic failure toast rather than the server's wrong-password text.
        Host.server().failNext("auth.php/login", 401);
        click(R.id.nextBtn);
        Host.until(() -> "Login Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(step() instanceof PasswordFragment);
    }

    @Test
    public void leavingASignInStepBeforeItsReplyGoesBackQuietly() throws IOException {
        AccountJobsTest.serverHas("+966551000016", "secret12", "0");
        mobileNumberScreen(R.id.customerTv);
        type(R.id.numberEt, "551000016");
        // Going back from the number step before the check replies should land on user selection;
        // the late reply must not push the password step.
        AccountJobsTest.leaveBeforeTheReply(screen(), R.id.nextBtn);
        assertTrue(step() instanceof SelectUserFragment);

        click(R.id.customerTv);
        type(R.id.numberEt, "551000016");
        click(R.id.nextBtn);
        Host.until(() -> step() instanceof PasswordFragment);
        type(R.id.passwordEt, "secret12");
        AccountJobsTest.leaveBeforeTheReply(screen(), R.id.nextBtn);
        assertTrue(step() instanceof MobileNumberFragment);

        // Switches the same activity to LoginFragment, where number and password are entered
        // together and sent with loginMobileTv.
        screen().performAction(Tags.LOGIN_FRAGMENT, null);
        Host.idle();
        type(R.id.numberEt, "551000016");
        type(R.id.passwordEt, "secret12");
        AccountJobsTest.leaveBeforeTheReply(screen(), R.id.loginMobileTv);
        assertTrue(step() instanceof MobileNumberFragment);
        assertFalse(AppPreferences.isLogin(screen()));
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
    }

    @Test
    public void loginFragmentRejectsAShortPassword() {
        mobileNumberScreen(R.id.customerTv);
        screen().performAction(Tags.LOGIN_FRAGMENT, null);
        Host.idle();
        assertTrue(step() instanceof LoginFragment);

        type(R.id.numberEt, "551000012");
        // Four characters is refused as too short before any request is made, so the toast is
        // asserted without waiting.
        type(R.id.passwordEt, "1234");
        click(R.id.loginMobileTv);

        assertEquals("Password is too short", ShadowToast.getTextOfLatestToast());
        assertTrue(step() instanceof LoginFragment);
    }

    @Test
    public void forgotPasswordVerifiesTheNumberSetsANewPasswordAndLogsInWithIt() throws IOException {
        AccountJobsTest.serverHas("+966551000013", "oldpass1", "0");
        forgotPasswordScreen("551000013");

        type(R.id.edt_changePass, "newpass1");
        type(R.id.edt_confirmChangePass, "newpass1");
        click(R.id.changePass);
        // A successful reset returns to user selection instead of signing in, so the new password
        // is then proved by a full login.
        Host.until(() -> step() instanceof SelectUserFragment);
        assertEquals("Password changed successfully, please sign in", ShadowToast.getTextOfLatestToast());

        click(R.id.customerTv);
        type(R.id.numberEt, "551000013");
        click(R.id.nextBtn);
        Host.until(() -> step() instanceof PasswordFragment);
        type(R.id.passwordEt, "newpass1");
        click(R.id.nextBtn);

        HomeActivity home = (HomeActivity) Host.follow();
        assertTrue(AppPreferences.isLogin(home));
        assertEquals("+966551000013", AppPreferences.getAppData(home).getMobile());
    }

    @Test
    public void newPasswordMustBeGivenLongEnoughAndConfirmed() throws IOException {
        AccountJobsTest.serverHas("+966551000014", "oldpass1", "0");
        forgotPasswordScreen("551000014");

        // submitError clicks update each time, so the rules are met one by one: empty, then 5
        // characters, then a mismatched confirmation; each value passes the rules before it.
        assertEquals("Password is required", submitError());
        type(R.id.edt_changePass, "12345");
        assertEquals("Password must be at least 6 characters", submitError());
        type(R.id.edt_changePass, "newpass1");
        type(R.id.edt_confirmChangePass, "newpass2");
        assertEquals("Passwords do not match", submitError());

        assertTrue(step() instanceof ForgotPasswordFragment);
    }

    @Test
    public void leavingTheNewPasswordBeforeItsReplyGoesBackQuietly() throws IOException {
        AccountJobsTest.serverHas("+966551000017", "oldpass1", "0");
        forgotPasswordScreen("551000017");
        type(R.id.edt_changePass, "newpass1");
        type(R.id.edt_confirmChangePass, "newpass1");

        AccountJobsTest.leaveBeforeTheReply(screen(), R.id.changePass);
        // Leaving the new-password step before its reply goes back one step, to code verification,
        // not to user selection.
        assertTrue(step() instanceof CodeVerificationFragment);
    }

    @Test
    public void numberWithoutPasswordSetsOneAndLandsOnHomeLoggedIn() throws IOException {
        // A number seeded with an empty password skips the password step: its check leads straight
        // to the set-password form, with tv_setpassMsg visible.
        AccountJobsTest.serverHas("+966551000015", "", "0");
        mobileNumberScreen(R.id.customerTv);

        type(R.id.numberEt, "551000015");
        click(R.id.nextBtn);
        Host.until(() -> step() instanceof ForgotPasswordFragment);
        assertEquals(View.VISIBLE, screen().findViewById(R.id.tv_setpassMsg).getVisibility());
        type(R.id.edt_changePass, "firstpw1");
        type(R.id.edt_confirmChangePass, "firstpw1");
        click(R.id.changePass);

        HomeActivity home = (HomeActivity) Host.follow();
        assertTrue(AppPreferences.isLogin(home));
        assertEquals(0, RestClient.getClientV2().checkMobile("+966551000015").execute().body().getStatus());
    }

    // ------------------------------------------------------------------ steps

    /**
     * LoginActivity as a new install in Riyadh leaves it once English is picked (FCM has given
     * the device its token); the user chooses a type and reaches the mobile-number screen.
     */
    private void mobileNumberScreen(int userType) {
        // Called only for its effect, before anything else in the setup; its return value is
        // unused.
        Host.server();
        Host.grantPermissions();
        AppPreferences.setLanguage(Host.app(), "en");
        AppPreferences.setFirstTime(Host.app());
        AppPreferences.setCountry(Host.app(), "Saudi Arabia");
        AppPreferences.setCountryCode(Host.app(), "SA");
        AppPreferences.setCurrentCity(Host.app(), "Riyadh");
        AppPreferences.saveLocation(Host.app(), new LatLng(24.7136, 46.6753), "0.0");
        // The nanoTime suffix gives each test its own FCM token.
        AppPreferences.setToken("fcm-" + System.nanoTime(), Host.app());
        // setup() takes the activity through create, start and resume; the idle lets posted work
        // settle before the user type is clicked.
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        Host.idle();
        click(userType);
        assertTrue(step() instanceof MobileNumberFragment);
    }

    /** From the password step's "forgot password", the number is verified with the SMS code. */
    private void forgotPasswordScreen(String number) {
        mobileNumberScreen(R.id.customerTv);
        type(R.id.numberEt, number);
        click(R.id.nextBtn);
        Host.until(() -> step() instanceof PasswordFragment);
        click(R.id.tv_forgotpass);
        assertTrue(step() instanceof NumberRegistrationFragment);

        type(R.id.numberEt, number);
        click(R.id.sendBt);
        Host.until(() -> step() instanceof CodeVerificationFragment);
        // The code issued for the full number, e.g. +966551000013 for 551000013, is typed one
        // digit per box, c1 to c6; a code shorter than six characters would make substring throw.
        String code = PhoneAuthProvider.lastCodeFor("+966" + number);
        int[] boxes = {R.id.c1, R.id.c2, R.id.c3, R.id.c4, R.id.c5, R.id.c6};
        for (int i = 0; i < boxes.length; i++) {
            type(boxes[i], code.substring(i, i + 1));
        }
        click(R.id.verifyBt);
        Host.until(() -> step() instanceof ForgotPasswordFragment);
    }

    /**
     * Clicks update and returns the error on the password field; when no error is set, getError
     * returns null and toString throws, failing the test.
     */
    private String submitError() {
        click(R.id.changePass);
        return ((EditText) screen().findViewById(R.id.edt_changePass)).getError().toString();
    }

    private LoginActivity screen() {
        return controller.get();
    }

    private Fragment step() {
        // The current step is whatever fragment holds R.id.container; it is null before any step
        // is shown.
        return screen().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Idles after the click, so navigation and toasts posted by the click are done on return;
     * server replies may still be pending.
     */
    private void click(int id) {
        screen().findViewById(id).performClick();
        Host.idle();
    }

    /**
     * Sets the text directly, with no focus or key events; TextWatchers still run, but nothing is
     * submitted.
     */
    private void type(int id, String text) {
        ((TextView) screen().findViewById(id)).setText(text);
    }
}
