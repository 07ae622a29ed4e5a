/*
 * Shows a screen for choosing a payment method. onCreate sets the layout, binds the annotated
 * views with ButterKnife, and turns the toolbar into the action bar with a back arrow that calls
 * onBackPressed. Taps on the three option views reach onClick, which opens BankDetailsActivity or
 * CouponActivity depending on the tapped view's id.
 */
package com.developer.mansour.oneminute.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.utils.LocaleHelper;
import com.developer.mansour.oneminute.widget.FontTextView;

public class PaymentMethodActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.visaBtn)
    FontTextView visaBtn;
    @BindView(R.id.bankTransferBtn)
    FontTextView bankTransferBtn;
    @BindView(R.id.addCouponBtn)
    FontTextView addCouponBtn;
    private PaymentMethodActivity mCurrentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_method);
        mCurrentActivity = this;
        // Must follow setContentView, because binding looks up the annotated ids in the window's
        // views and would throw on the first missing one.
        ButterKnife.bind(PaymentMethodActivity.this);
        toolbar.setTitle(getString(R.string.please_select_payment_method));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is passed through LocaleHelper.onAttach before being attached, so
        // resources resolve against whatever context that call returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @OnClick({R.id.visaBtn, R.id.bankTransferBtn, R.id.addCouponBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.visaBtn:
                break;
            case R.id.bankTransferBtn:
                startActivity(new Intent(mCurrentActivity, BankDetailsActivity.class));
                break;
            case R.id.addCouponBtn:
                startActivity(new Intent(mCurrentActivity, CouponActivity.class));
                break;
        }
    }
}
