/*
 * Shows the wallet balance passed in as "wallet_amount" and sends the user to top-up and
 * withdrawal screens. The two card options show a coming-soon dialog, and bank transfer opens the
 * bank details screen. Redeeming a voucher starts CouponActivity for a result with request code 1;
 * the "wallet_amount" it returns, plus the currency, replaces the shown balance. The withdraw
 * option passes the balance text, exactly as shown, to WithDrawRequestActivity.
 */
package com.developer.mansour.oneminute.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.utils.LocaleHelper;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.MyDialogs;

public class eWalletActivity extends AppCompatActivity {


    @BindView(R.id.tv_balance)
    TextView tv_balance;
    @BindView(R.id.topup_bankTransfer)
    LinearLayout topup_bankTransfer;
    @BindView(R.id.topup_creditCard)
    LinearLayout topup_creditCard;
    @BindView(R.id.topup_redeemVoucher)
    LinearLayout topup_redeemVoucher;
    @BindView(R.id.addCreditCard)
    LinearLayout addCreditCard;
    @BindView(R.id.toolbar)
    Toolbar toolbar;


    @BindView(R.id.withdraw_request)
    LinearLayout withdraw_request;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_e_wallet);
        ButterKnife.bind(this);


        toolbar.setTitle(getString(R.string.wallet));
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        setSupportActionBar(toolbar);

        // The first balance is shown as received, with no currency appended, unlike the text set
        // after a voucher result.
        if(getIntent()!=null)
        {
            String amount=getIntent().getStringExtra("wallet_amount");
            tv_balance.setText(amount);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 matches the voucher screen started in onClick; any other code, or a
        // result other than RESULT_OK, leaves the balance unchanged.
        if (requestCode==1) {
            if(resultCode== RESULT_OK){

                String amount=intent.getStringExtra("wallet_amount");
                // An amount "150" is shown as "150", a space, then the currency text; the withdraw
                // screen splits on that space to get the number back.
                tv_balance.setText(amount+" "+ Utils.getCurrency(this));
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();


    }


    @OnClick({R.id.topup_redeemVoucher, R.id.topup_creditCard, R.id.topup_bankTransfer, R.id.withdraw_request,R.id.addCreditCard})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topup_creditCard:
            case R.id.addCreditCard:
                // Both card entries open the same coming-soon dialog, and its button only
                // dismisses it.
                MyDialogs.INSTANCE.comingSoon(this, "", "", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyDialogs.INSTANCE.dismiss();
                    }
                });
                break;
            case R.id.topup_redeemVoucher:
                Intent couponIntent=new Intent(this,CouponActivity.class);
                startActivityForResult(couponIntent,1);
                // Each transition override follows its start call, so the new screen slides in
                // from the right while this one fades out.
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.fade_out);
                break;
            case R.id.topup_bankTransfer:

                Intent bankDetailsIntent = new Intent(this, BankDetailsActivity.class);
                startActivity(bankDetailsIntent);
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.fade_out);
                break;
            case R.id.withdraw_request:
                Intent withdrawIntent=new Intent(this,WithDrawRequestActivity.class);
                // The shown text, including any currency suffix, is sent as "balance";
                // WithDrawRequestActivity keeps only the first space-separated part when
                // comparing.
                withdrawIntent.putExtra("balance",tv_balance.getText().toString());
                startActivity(withdrawIntent);

                overridePendingTransition(R.anim.slide_in_from_right,R.anim.fade_out);
                break;

        }
    }

}
