/*
 * Sends a voucher code for redemption and reports the result in a dialog. The apply button checks
 * the field and then calls validateCoupon. On success the new balance is held in the listener, and
 * it is returned as the activity result only when the user confirms the dialog. An invalid code
 * leads to a dialog whose two listeners either close the screen or clear the field for another
 * try. Network errors and replies without a body only show a toast.
 */
package com.developer.mansour.oneminute.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.CouponResponse;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.utils.LocaleHelper;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontEditText;
import com.developer.mansour.oneminute.widget.MyDialogs;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Redeems a voucher code into the wallet. A valid code returns the new balance to the caller as
 * the "wallet_amount" extra (eWalletActivity shows it with the currency appended).
 */
public class CouponActivity extends AppCompatActivity {

    Toolbar toolbar;
    FontEditText couponEt;
    FontButton applyCouponBtn;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        toolbar = findViewById(R.id.toolbar);
        couponEt = findViewById(R.id.couponEt);
        applyCouponBtn = findViewById(R.id.applyCouponBtn);

        toolbar.setTitle(getString(R.string.redeem_voucher));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        applyCouponBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The blank check uses the raw text but the trimmed text is sent; for example, "
                // AB12 " goes out as "AB12", while "   " is rejected here.
                if (StringUtils.isBlank(couponEt.getText().toString())) {
                    couponEt.setError(getString(R.string.please_enter_voucher_code));
                    couponEt.requestFocus();
                } else {
                    validateCoupon(couponEt.getText().toString().trim());
                }
            }
        });
    }

    private void validateCoupon(String code) {
        // Offline, the tap does nothing.
        if (Connectivity.isConnected(this)) {
            MyDialogs.INSTANCE.showLoader(this, getString(R.string.loading));
            // This request sends AppPreferences.getCountry, not the country code used by the bank
            // details request.
            RestClient.getClientV2().validateCoupon(AppPreferences.getAppData(this).getUserId(),
                    AppPreferences.getApiKey(this), code, AppPreferences.getCountry(this)).enqueue(new Callback<CouponResponse>() {
                @Override
                public void onResponse(Call<CouponResponse> call, Response<CouponResponse> response) {
                    MyDialogs.INSTANCE.dismissLoader(CouponActivity.this);
                    if (response.isSuccessful() && response.body() != null && response.body().getStatus() == 1) {
                        // The new balance sits under "data".
                        final String balance = response.body().getData().getBalance();
                        // balance is final so the click listener can capture it; nothing is
                        // returned to the caller until the user confirms the dialog.
                        MyDialogs.INSTANCE.couponDialog(CouponActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MyDialogs.INSTANCE.dismiss();
                                Intent intent = new Intent();
                                intent.putExtra("wallet_amount", balance);
                                // This is the only place a result is set. Every other way out
                                // leaves the default RESULT_CANCELED with no data.
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }, getString(R.string.voucher_redeemed), response.body().getMessage());
                    } else if (response.body() != null) {
                        // Reached for a 2xx reply whose status is not 1, since a non-2xx reply has
                        // a null body. The first listener closes the screen without a result, and
                        // the second clears the code so the user can type a new one.
                        MyDialogs.INSTANCE.couponInvalid(CouponActivity.this, getString(R.string.invalid_voucher),
                                response.body().getMessage(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MyDialogs.INSTANCE.dismiss();
                                        finish();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MyDialogs.INSTANCE.dismiss();
                                        couponEt.setText("");
                                        couponEt.requestFocus();
                                    }
                                });
                    } else {
                        // Covers a reply with no body, which includes any non-2xx reply.
                        Toast.makeText(CouponActivity.this, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<CouponResponse> call, Throwable t) {
                    // The entered code is kept, so the user can tap apply again.
                    MyDialogs.INSTANCE.dismissLoader(CouponActivity.this);
                    Toast.makeText(CouponActivity.this, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
