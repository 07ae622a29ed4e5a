/*
 * Drives the app's wallet screens end to end under Robolectric. Each test signs in a customer with
 * its own mobile number, walks the UI through the ProfileSteps helpers and Host (launch, follow,
 * until), and checks the text on screen. All but the last test also check the balance or receipts
 * the test server holds. Voucher and bank-transfer top-ups are covered, and so are withdrawals
 * with their refusals and a failing request. The steps field carries the signed-in user between a
 * test and its private helpers.
 */
package com.developer.mansour.oneminute.jobs;

import static com.developer.mansour.oneminute.jobs.ProfileSteps.RED;
import static com.developer.mansour.oneminute.jobs.ProfileSteps.assertStarted;
import static com.developer.mansour.oneminute.jobs.ProfileSteps.drawerBalance;
import static com.developer.mansour.oneminute.jobs.ProfileSteps.pickFromGallery;
import static com.developer.mansour.oneminute.jobs.ProfileSteps.picture;
import static com.developer.mansour.oneminute.jobs.ProfileSteps.profile;
import static com.developer.mansour.oneminute.jobs.ProfileSteps.select;
import static com.developer.mansour.oneminute.jobs.ProfileSteps.tap;
import static com.developer.mansour.oneminute.jobs.ProfileSteps.text;
import static com.developer.mansour.oneminute.jobs.ProfileSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.developer.mansour.oneminute.Host;
import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.ui.activities.BankDetailsActivity;
import com.developer.mansour.oneminute.ui.activities.CouponActivity;
import com.developer.mansour.oneminute.ui.activities.HomeActivity;
import com.developer.mansour.oneminute.ui.activities.PaymentMethodActivity;
import com.developer.mansour.oneminute.ui.activities.WithDrawRequestActivity;
import com.developer.mansour.oneminute.ui.activities.eWalletActivity;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The wallet: its balance, topping it up by voucher or bank transfer, and withdrawing from it.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    /**
     * Holds the signed-in user and gives the test server and screen helpers. JUnit 4 builds a new
     * test instance for each test, so this object is never shared between tests.
     */
    private final ProfileSteps steps = new ProfileSteps();

    @Before
    public void phoneInRiyadh() {
        // Static setup from ProfileSteps, run before each test opens any activity.
        ProfileSteps.phoneInRiyadh();
    }

    @After
    public void resetSchedulers() {
        // Clears any RxJava scheduler or error hooks installed during the test, so a hook set for
        // one test cannot change how the next one schedules work.
        RxJavaPlugins.reset();
    }

    @Test
    public void walletShowsTheBalanceAVoucherAddsToItAndCardIsComingSoon() throws IOException {
        // The assertions below expect this user to start at 0 SAR, both in the drawer and on the
        // wallet screen.
        HomeActivity home = steps.home("USER_CUSTOMER", "0555000011");
        assertEquals("0 SAR", drawerBalance(home));
        select(home, R.id.wallet);
        // The screen is cast to eWalletActivity, so any other screen opening here fails the test
        // with a ClassCastException.
        eWalletActivity wallet = (eWalletActivity) steps.over();
        assertEquals("0 SAR", text(wallet, R.id.tv_balance));

        // The card top-up only shows a dialog, and its OK button must dismiss it again.
        tap(wallet.findViewById(R.id.topup_creditCard));
        Dialog comingSoon = ShadowDialog.getLatestDialog();
        assertTrue(comingSoon.isShowing());
        tap(comingSoon.findViewById(R.id.okBtn));
        assertFalse(comingSoon.isShowing());

        tap(wallet.findViewById(R.id.topup_redeemVoucher));
        CouponActivity coupon = (CouponActivity) Host.follow();
        Dialog answer = redeem(coupon, "WELCOME50");
        assertEquals(coupon.getString(R.string.voucher_redeemed), text(answer, R.id.titleTv));
        // WELCOME50 is worth 50 SAR, which this message and both balance checks below rely on.
        assertEquals("50 SAR have been added to your balance", text(answer, R.id.messageTv));
        tap(answer.findViewById(R.id.doneBtn));
        assertTrue(coupon.isFinishing());
        // Robolectric does not hand a finished activity's result back to the one that started it,
        // so the coupon's result code and intent are passed to the wallet here. The 50 SAR checked
        // on screen below depends on this.
        shadowOf(wallet).receiveResult(new Intent(wallet, CouponActivity.class), shadowOf(coupon).getResultCode(),
                shadowOf(coupon).getResultIntent());

        assertEquals("50 SAR", text(wallet, R.id.tv_balance));
        // The server reports the balance as a bare number string, so 50 SAR on screen is "50"
        // here.
        assertEquals("50", steps.server().getAccountBalance());
    }

    @Test
    public void anInvalidVoucherGetsItsMessageAndPaymentMethodsLeadToTheSameScreens() throws IOException {
        steps.home("USER_CUSTOMER", "0555000012");
        // As a driver's balance dialog opens it.
        PaymentMethodActivity methods = Host.launch(new Intent(Host.app(), PaymentMethodActivity.class));
        // Visa is tapped with no assertion; the only requirement is that it does not throw before
        // bank transfer is tried.
        tap(methods.findViewById(R.id.visaBtn));
        tap(methods.findViewById(R.id.bankTransferBtn));
        assertStarted(BankDetailsActivity.class);

        tap(methods.findViewById(R.id.addCouponBtn));
        CouponActivity coupon = (CouponActivity) Host.follow();
        Dialog answer = redeem(coupon, "NOTAVOUCHER");
        assertEquals(coupon.getString(R.string.invalid_voucher), text(answer, R.id.titleTv));
        assertEquals("This voucher code is not valid", text(answer, R.id.messageTv));
        // Try again clears the typed code and leaves the coupon screen open, and the server
        // balance stays at 0.
        tap(answer.findViewById(R.id.tryAgainBtn));
        assertEquals("", text(coupon, R.id.couponEt));
        assertFalse(coupon.isFinishing());
        assertEquals("0", steps.server().getAccountBalance());
    }

    @Test
    public void bankTransferShowsTheCountrysBankAndSendsTheReceipt() throws IOException {
        HomeActivity home = steps.home("USER_CUSTOMER", "0555000013");
        tap(home.findViewById(R.id.profileOption));
        tap(profile(home).findViewById(R.id.wallet));
        eWalletActivity wallet = (eWalletActivity) steps.over();
        tap(wallet.findViewById(R.id.topup_bankTransfer));
        BankDetailsActivity bank = (BankDetailsActivity) Host.follow();
        // Bank details arrive asynchronously, so the test waits for a non-empty bank name before
        // reading any field.
        Host.until(() -> text(bank, R.id.bankNameTv).length() > 0);

        assertEquals("Al Rajhi Bank", text(bank, R.id.bankNameTv));
        assertEquals("Delivery Services Co.", text(bank, R.id.accountNameTv));
        assertEquals("608010167519", text(bank, R.id.accountNumberTv));
        assertEquals("SA0380000000608010167519", text(bank, R.id.ibanTv));
        // The VAT shown here, 15, is the same value the uploaded receipt must carry below.
        assertEquals("15", text(bank, R.id.vatTv));
        type(bank, R.id.amountEt, "200");
        pickFromGallery(bank.findViewById(R.id.receiptIv), picture(RED));
        tap(bank.findViewById(R.id.uploadReceiptBtn));
        // The wait ends only when the latest dialog has a done button, so a loader shown in the
        // meantime does not end it.
        Host.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.doneBtn) != null);

        Dialog thanks = ShadowDialog.getLatestDialog();
        assertEquals("Your receipt has been received, your balance will be updated after review",
                text(thanks, R.id.messageTv));
        tap(thanks.findViewById(R.id.doneBtn));
        assertTrue(bank.isFinishing());
        List<Map<String, String>> receipts = Host.server().receipts();
        // Taking the newest receipt keeps the check on the upload just made, even if the server
        // already holds others.
        Map<String, String> held = receipts.get(receipts.size() - 1);
        assertEquals(steps.user.getUserId(), held.get("user_id"));
        assertEquals("200", held.get("amount"));
        assertEquals("15", held.get("vat"));
        assertEquals("1", held.get("bank_id"));
        // The server names the stored image itself, so only its prefix is checked.
        assertTrue(held.get("receipt_image").startsWith("uploads/receipt_"));
    }

    @Test
    public void withdrawSendsTheAmountAndTheBalanceFollows() throws IOException {
        // This user starts with 50 SAR, so withdrawing 20 must leave 30.
        HomeActivity home = homeWith50("0555000014");
        WithDrawRequestActivity withdraw = withdraw(home);
        type(withdraw, R.id.balanceEt, "20");
        tap(withdraw.findViewById(R.id.btn_withdraw_request));
        // The loader, shown first, is an AlertDialog too.
        Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

        AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your withdrawal request of 20 SAR has been received", shadowOf(answer).getMessage().toString());
        // The positive button closes the answer and must also finish the withdraw screen.
        tap(answer.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(withdraw.isFinishing());
        assertEquals("30", steps.server().getAccountBalance());
        // The drawer balance refreshes asynchronously after going back, so the test waits for 30
        // SAR instead of asserting it at once.
        steps.backHome();
        Host.until(() -> drawerBalance(home).equals("30 SAR"));
    }

    @Test
    public void anEmptyAmountOrOneAboveTheBalanceIsRefusedAndNotSent() throws IOException {
        HomeActivity home = homeWith50("0555000015");
        WithDrawRequestActivity withdraw = withdraw(home);
        // With no amount typed, the request is refused with a toast before anything is sent.
        tap(withdraw.findViewById(R.id.btn_withdraw_request));
        assertEquals(withdraw.getString(R.string.please_enter_your_desired_amount), ShadowToast.getTextOfLatestToast());
        // 80 is above the 50 SAR balance, so this is refused too, and the server balance must
        // still be 50 afterwards.
        type(withdraw, R.id.balanceEt, "80");
        tap(withdraw.findViewById(R.id.btn_withdraw_request));
        assertEquals(withdraw.getString(R.string.withdraw_amount_should_be_less_than_balance), ShadowToast.getTextOfLatestToast());

        assertFalse(withdraw.isFinishing());
        assertEquals("50", steps.server().getAccountBalance());
    }

    @Test
    public void withoutAShownBalanceALoneDotIsRefusedAndAFailedRequestLetsTheUserRetry() {
        // Signs in without opening home and launches the withdraw screen directly, so no balance
        // has been loaded for it.
        steps.user = Host.signIn("USER_CUSTOMER", "0555210011");
        WithDrawRequestActivity withdraw = Host.launch(new Intent(Host.app(), WithDrawRequestActivity.class));
        // A lone dot gets the same toast as an empty field.
        type(withdraw, R.id.balanceEt, ".");
        tap(withdraw.findViewById(R.id.btn_withdraw_request));
        assertEquals(withdraw.getString(R.string.please_enter_your_desired_amount), ShadowToast.getTextOfLatestToast());

        type(withdraw, R.id.balanceEt, "20");
        // Makes the test server answer the next withdraw request with HTTP 500.
        Host.server().failNext("withdraw.php/request", 500);
        tap(withdraw.findViewById(R.id.btn_withdraw_request));
        // After the failure a toast appears, the loader must be gone, and the screen stays open so
        // the user can send again.
        Host.until(() -> "Unable to process request.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(withdraw.isFinishing());
    }

    /** Types the code, applies it, and waits for the answer's dialog. */
    private static Dialog redeem(CouponActivity coupon, String code) {
        type(coupon, R.id.couponEt, code);
        tap(coupon.findViewById(R.id.applyCouponBtn));
        // The wait ends only once the latest dialog has a title view, so the answer dialog is
        // returned rather than whatever dialog was showing while the code was checked.
        Host.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.titleTv) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The user, with 50 SAR from a voucher redeemed earlier, on the home screen. */
    private HomeActivity homeWith50(String mobile) throws IOException {
        steps.user = Host.signIn("USER_CUSTOMER", mobile);
        // Redeems the voucher synchronously through the REST client before home opens, so home's
        // first load already shows 50 SAR.
        RestClient.getClientV2().validateCoupon(steps.user.getUserId(), steps.user.getApiKey(), "WELCOME50", "Saudi Arabia").execute();
        return steps.home();
    }

    /** The withdraw screen, from the drawer's wallet, showing the balance. */
    private WithDrawRequestActivity withdraw(HomeActivity home) {
        // The drawer and the withdraw screen must both show the 50 SAR that homeWith50 set up.
        assertEquals("50 SAR", drawerBalance(home));
        select(home, R.id.wallet);
        eWalletActivity wallet = (eWalletActivity) steps.over();
        tap(wallet.findViewById(R.id.withdraw_request));
        WithDrawRequestActivity withdraw = (WithDrawRequestActivity) Host.follow();
        assertEquals("50 SAR", text(withdraw, R.id.tv_balance));
        return withdraw;
    }
}
