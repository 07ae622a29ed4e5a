/*
 * Robolectric tests of how Home keeps and ends a user's session and applies settings that outlive
 * the screen. Each test signs a user in with Host.signIn, launches HomeActivity and drives it
 * through small steps: select taps a drawer item, confirm checks and accepts the newest alert, and
 * nextActivity polls for the next started intent. The sign-out tests first verify the number with
 * FirebaseAuth through verifiedWithFirebase. That lets assertSignedOut prove that the stored
 * flags, the Firebase user and the server's record of the device token were all cleared. Tests
 * that change server-wide state, such as the published version, put it back in a finally block.
 */
package com.developer.mansour.oneminute.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;

import com.developer.mansour.oneminute.Host;
import com.developer.mansour.oneminute.OneMinute;
import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.AppData;
import com.developer.mansour.oneminute.services.FirebaseMessageService;
import com.developer.mansour.oneminute.ui.activities.HomeActivity;
import com.developer.mansour.oneminute.ui.activities.LoginActivity;
import com.developer.mansour.oneminute.ui.fragments.ProfileFragment;
import com.developer.mansour.oneminute.ui.fragments.SelectUserFragment;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Logging out (drawer, profile, forced by the server), the version check, the terms, the
 * language, sharing the app and the device token.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

    @Test
    public void drawerLogoutAfterConfirmationClearsTheSessionAndOpensLogin() throws Exception {
        AppData data = Host.signIn("USER_CUSTOMER", "+966551000020");
        HomeActivity home = Host.launch(new Intent(Host.app(), HomeActivity.class));
        // The number is verified first so that sign-out has a Firebase user and a stored
        // verification id to clear, which assertSignedOut checks.
        verifiedWithFirebase(home, "+966551000020");

        select(home, R.id.logout);
        confirm("Are you sure you want to log out?");

        // Host.follow returns the activity started next, and logging out must lead to Login.
        assertTrue(Host.follow() instanceof LoginActivity);
        assertSignedOut(home, data);
    }

    @Test
    public void profileSignOutAfterConfirmationClearsTheSessionAndOpensLogin() throws Exception {
        AppData data = Host.signIn("USER_CUSTOMER", "+966551000021");
        HomeActivity home = Host.launch(new Intent(Host.app(), HomeActivity.class));
        verifiedWithFirebase(home, "+966551000021");
        select(home, R.id.profile);
        // The profile item swaps ProfileFragment into the container. Its sign-out button asks with
        // the same confirmation text as the drawer.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProfileFragment);

        home.findViewById(R.id.signout).performClick();
        Host.idle();
        confirm("Are you sure you want to log out?");

        assertTrue(Host.follow() instanceof LoginActivity);
        assertSignedOut(home, data);
    }

    @Test
    public void profileSignOutOpensLoginOnceWhenBothCallsEndTheSession() throws IOException {
        AppData data = Host.signIn("USER_CUSTOMER", "+966551002201");
        HomeActivity home = Host.launch(new Intent(Host.app(), HomeActivity.class));
        select(home, R.id.profile);
        // Waits 1.5 s of wall-clock time while Host.until keeps polling, so work started by
        // opening the profile has time to run.
        long loaded = System.currentTimeMillis() + 1500;
        Host.until(() -> System.currentTimeMillis() > loaded);
        // Drains every intent started so far, so the count below sees only activities started
        // after sign-out.
        while (shadowOf(Host.app()).getNextStartedActivity() != null) {
            continue;
        }
        // The server takes the logout before the device check, so both calls end the session.
        RestClient.getClientV2().logout(data.getUserId()).execute();

        home.findViewById(R.id.signout).performClick();
        Host.idle();
        confirm("Are you sure you want to log out?");
        // A second 1.5 s wait after Home finishes gives a late response time to start Login a
        // second time, which the count would catch.
        Host.until(home::isFinishing);
        long end = System.currentTimeMillis() + 1500;
        Host.until(() -> System.currentTimeMillis() > end);

        int logins = 0;
        // Counts only LoginActivity intents. Exactly one shows that the two responses ending the
        // session did not each open Login.
        for (Intent next; (next = shadowOf(Host.app()).getNextStartedActivity()) != null; ) {
            logins += next.getComponent().getClassName().equals(LoginActivity.class.getName()) ? 1 : 0;
        }
        assertEquals(1, logins);
    }

    @Test
    public void sessionMovedToAnotherDeviceEndsOnLoginWithLogout() throws IOException {
        Host.signIn("USER_CUSTOMER", "+966551000022");
        // The same number signs in with another device token, so the session held by this test's
        // device is no longer the server's current one.
        RestClient.getClientV2().loginUser("+966551000022", "token-other-device", "secret12", "android", "0",
                "Riyadh", "24.7136", "46.6753", "Saudi Arabia").execute();

        HomeActivity home = Host.launch(new Intent(Host.app(), HomeActivity.class));
        // Home has to detect the moved session on its own at launch; the test only polls for the
        // intent Home starts.
        Intent next = nextActivity();

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The intent carries logout=true, and launching it shows SelectUserFragment in Login's
        // container.
        assertTrue(next.getBooleanExtra("logout", false));
        assertTrue(home.isFinishing());
        assertFalse(AppPreferences.isLogin(home));
        LoginActivity login = Host.launch(next);
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SelectUserFragment);
    }

    @Test
    public void newerRequiredVersionShowsTheUpdateDialogAndCloseFinishesTheApp() {
        Host.signIn("USER_CUSTOMER", "+966551000023");
        // Publishing a newer version makes Home's version check show the update dialog. The
        // finally block puts back the earlier version so later tests against the same server do
        // not see the dialog.
        Host.server().publishVersion("android", "2.2.0", false);
        try {
            HomeActivity home = Host.launch(new Intent(Host.app(), HomeActivity.class));
            // Polls for the dialog by its title, because the newest alert is not necessarily the
            // update dialog until it has appeared.
            Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && "New update available".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
            AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("A new version of the app is available. Please update it from the Play Store.",
                    shadowOf(update).getMessage().toString());

            // The negative button closes the dialog and finishes Home rather than leaving the app
            // open.
            update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            Host.idle();

            assertTrue(home.isFinishing());
        } finally {
            Host.server().publishVersion("android", "2.1.2", true);
        }
    }

    @Test
    public void userWhoHasNotAgreedSeesTheTermsAndAgreeingStoresIt() {
        AppData data = Host.signIn("USER_CUSTOMER", "+966551000024");
        // Clearing the stored agreement after sign-in makes Home show the terms dialog at launch.
        AppPreferences.setAgreeOnTerms(Host.app(), false);

        HomeActivity home = Host.launch(new Intent(Host.app(), HomeActivity.class));
        Dialog terms = null;
        // Picks the showing dialog that contains the agree button. If several match, the last one
        // wins; if none does, terms stays null and the test fails on the next assertion.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.btn_iagree) != null) {
                terms = dialog;
            }
        }
        // The WebView must have loaded the terms URL that the server returned in the sign-in data.
        assertEquals(data.getTerms(), shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());

        terms.findViewById(R.id.btn_iagree).performClick();
        Host.idle();

        assertTrue(AppPreferences.isAgreeOnTerms(home));
        assertFalse(terms.isShowing());
    }

    @Test
    public void drawerLanguageRecreatesTheScreenInArabicThenFrenchAndTheChoiceHoldsAfterARestart() {
        Host.signIn("USER_CUSTOMER", "+966551000025");
        // The activity is built with a controller rather than Host.launch, so controller.get()
        // returns the recreated instance after each language change.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Host.app(), HomeActivity.class)).setup();
        Host.idle();
        HomeActivity english = controller.get();

        pickLanguage(english, R.id.arabicBtn);
        HomeActivity arabic = controller.get();
        // A different instance proves the activity was recreated, not just relabelled.
        assertNotSame(english, arabic);
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabic.getResources().getConfiguration().getLayoutDirection());
        // The layout must run right to left, and the drawer's logout title must come from the
        // Arabic resources.
        assertEquals("تسجيل الخروج", menuTitle(arabic, R.id.logout));

        // otherBtn selects French, which also switches the layout direction back to left to right.
        pickLanguage(arabic, R.id.otherBtn);
        HomeActivity french = controller.get();
        assertEquals(View.LAYOUT_DIRECTION_LTR, french.getResources().getConfiguration().getLayoutDirection());
        assertEquals("Se déconnecter", menuTitle(french, R.id.logout));

        // A fresh OneMinute attached to the device's base context acts as a restarted app.
        // attachBaseContext is protected, so an anonymous subclass exposes it through startOn.
        Context restarted = new OneMinute() {
            Context startOn(Context device) {
                attachBaseContext(device);
                return this;
            }
        }.startOn(Host.app().getBaseContext());
        // The stored choice survives the restart, and the restarted context resolves strings in
        // French.
        assertEquals("fr", AppPreferences.getLanguage(restarted));
        assertEquals("Se déconnecter", restarted.getString(R.string.logout));
    }

    @Test
    public void drawerShareSendsTheShareTextThroughTheChooser() {
        Host.signIn("USER_CUSTOMER", "+966551000026");
        HomeActivity home = Host.launch(new Intent(Host.app(), HomeActivity.class));

        select(home, R.id.share);

        // Sharing goes through a chooser, and the actual ACTION_SEND intent is nested in its
        // EXTRA_INTENT.
        Intent chooser = nextActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Get anything delivered in a minute with OneMinute. Download the app: \n https://link.example/share",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void newDeviceTokenIsStoredSentToTheServerAndReceivesThePushes() {
        AppData data = Host.signIn("USER_DRIVER", "+966551000027");

        // Calls the messaging service's token callback directly, as the platform would when the
        // token is refreshed.
        Robolectric.setupService(FirebaseMessageService.class).onNewToken("fcm-551000027-renewed");

        assertEquals("fcm-551000027-renewed", AppPreferences.getToken(Host.app()));
        // Polls until the server's device check reports status 1 for the new token, which means
        // the upload has arrived. assertSignedOut relies on the same call returning 0 after
        // logout.
        Host.until(() -> RestClient.getClientV2().logoutDevice(data.getUserId(), "fcm-551000027-renewed")
                .execute().body().getStatus() == 1);
        // Marking the driver verified makes the server queue a push, which must go to the renewed
        // token.
        Host.server().setVerified(data.getUserId(), true);
        List<Map<String, String>> pushes = Host.server().takeOutbox("fcm-551000027-renewed");
        assertEquals(1, pushes.size());
        assertTrue(pushes.get(0).get("data").contains("verification_status"));
        // The outbox keyed by "token-" plus the number stays empty, so pushes no longer go to that
        // token.
        assertTrue(Host.server().takeOutbox("token-+966551000027").isEmpty());
    }

    // ------------------------------------------------------------------ steps

    /** The user taps a drawer item, as NavigationView hands the tap to the activity. */
    private static void select(HomeActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Idles so the click's handling, including any dialog or activity it starts, completes
        // before the caller looks.
        Host.idle();
    }

    private static void confirm(String message) {
        // Checks the message of the newest alert before confirming, so a different dialog on top
        // fails the test instead of being accepted.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    private static void pickLanguage(HomeActivity home, int button) {
        select(home, R.id.language);
        // The language chooser is a DialogFragment found by its "language" tag.
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("language");
        dialog.getView().findViewById(button).performClick();
        // Runs main-looper work posted up to 600 ms after the click and then idles. After this the
        // controller holds the recreated activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Host.idle();
    }

    private static String menuTitle(HomeActivity home, int item) {
        return ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(item).getTitle().toString();
    }

    private static Intent nextActivity() {
        // A one-element array lets the lambda store the intent it found, because a plain local
        // variable cannot be assigned inside the lambda.
        final Intent[] next = new Intent[1];
        Host.until(() -> (next[0] = shadowOf(Host.app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The user's number was verified with the Firebase stand-in on this device (as at registration). */
    private static void verifiedWithFirebase(HomeActivity home, String number) {
        final String[] verificationId = new String[1];
        // verifyPhoneNumber reports the verification id through onCodeSent. The other callbacks
        // are left empty because this flow needs only the id.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(number, 60, TimeUnit.SECONDS, home,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                    }

                    @Override
                    public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken token) {
                        verificationId[0] = id;
                    }
                });
        // Idles so onCodeSent has run before the id is read.
        Host.idle();
        // lastCodeFor returns the code issued for the number, so signing in with it completes
        // verification as if the user had typed the code.
        FirebaseAuth.getInstance().signInWithCredential(
                PhoneAuthProvider.getCredential(verificationId[0], PhoneAuthProvider.lastCodeFor(number)));
        // Stores the id as the app does at registration. assertSignedOut later expects it reset to
        // an empty string.
        AppPreferences.setFirebaseVerificationId(verificationId[0], home);
        assertEquals(number, firebaseUser());
    }

    private static String firebaseUser() {
        try {
            // FirebaseAuth keeps the signed-in number in a private field, which is read by
            // reflection; null means no user is signed in.
            Field user = FirebaseAuth.class.getDeclaredField("currentPhoneNumber");
            user.setAccessible(true);
            return (String) user.get(FirebaseAuth.getInstance());
        } catch (ReflectiveOperationException e) {
            // Reflection failures are rethrown unchecked so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    private static void assertSignedOut(HomeActivity home, AppData data) throws IOException {
        // Each check covers one place the session lives: the finished Home, the login flag, the
        // stored verification id, the Firebase user, and the server's record of this device's
        // token, which must report status 0.
        assertTrue(home.isFinishing());
        assertFalse(AppPreferences.isLogin(home));
        assertEquals("", AppPreferences.getFirebaseVerificationId(home));
        assertNull(firebaseUser());
        assertEquals(0, RestClient.getClientV2().logoutDevice(data.getUserId(), AppPreferences.getToken(home))
                .execute().body().getStatus());
    }
}
