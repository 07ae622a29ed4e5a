/*
 * Shows the wallet balance passed in by the caller and sends a withdrawal request for an amount
 * the user types. onCreate puts the "balance" intent extra into tv_balance. A button click
 * compares the typed amount with the leading number of that text, and only an amount that passes
 * those checks reaches withDrawRequest. That method shows a loader and posts the user id, API key
 * and typed text through RestClient.getClientV2(). A successful reply shows the server's message
 * in a dialog, and confirming that dialog closes the screen.
 */
package com.developer.mansour.oneminute.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.CommonResponse;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.utils.LocaleHelper;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontEditText;
import com.developer.mansour.oneminute.widget.FontTextView;
import com.developer.mansour.oneminute.widget.MyDialogs;

import org.apache.commons.lang.math.NumberUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WithDrawRequestActivity extends AppCompatActivity {

    @BindView(R.id.tv_balance)
    FontTextView tv_balance;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btn_withdraw_request)
    FontButton btn_withdraw_request;

    /**
     * edt_balance holds the amount to withdraw; its text is sent to the server exactly as typed,
     * so "50" and "50.0" reach the request differently.
     */
    @BindView(R.id.balanceEt)
    FontEditText edt_balance;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Passes the incoming context through LocaleHelper.onAttach before the superclass stores
        // it, so every resource lookup in this activity uses the wrapped context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_draw_request);
        // Binding must come after setContentView, because the views it looks up exist only once
        // the layout is inflated, and the toolbar and tv_balance are used right after.
        ButterKnife.bind(this);

        toolbar.setTitle(getString(R.string.withdraw_request));
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if(getIntent()!=null)
        {
            String amount=getIntent().getStringExtra("balance");
            tv_balance.setText(amount);
        }
    }


    @OnClick({R.id.btn_withdraw_request})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_withdraw_request:
                String amount= tv_balance.getText().toString();
                // Keeps only the first space-separated token, so "120.5 SAR" becomes "120.5"; when
                // the balance text does not start with a number, the balance is unknown here and
                // the server checks the amount.
                amount=amount.split(" ")[0];
                // An entered amount above the balance is rejected here, and an amount equal to the
                // balance passes; an empty or unparsable amount, such as a lone ".", is asked again.
                if(NumberUtils.isNumber(edt_balance.getText().toString()) && NumberUtils.isNumber(amount) && Float.valueOf(edt_balance.getText().toString())>Float.valueOf(amount)){
                    // For a balance of "100 SAR" and an entry of "150", amount becomes "100" and
                    // 150.0 > 100.0, so this toast shows and no request is sent.
                    Toast.makeText(this,R.string.withdraw_amount_should_be_less_than_balance,Toast.LENGTH_SHORT).show();
                }
                else if(!NumberUtils.isNumber(edt_balance.getText().toString())) {
                    Toast.makeText(this, R.string.please_enter_your_desired_amount, Toast.LENGTH_SHORT).show();
                }
                else{
                    // Reached when the entry is a number no larger than the balance, and also when
                    // the entry is a number but the balance text is not.
                    withDrawRequest();
                }
                break;

        }
    }
    /**
     * Does nothing unless Connectivity reports a connection. Retrofit runs its Android callbacks
     * on the main thread, so the toasts and dialogs below can touch the UI directly.
     */
    public void withDrawRequest() {
        if(Connectivity.isConnected(getApplicationContext()))
        {
            MyDialogs.INSTANCE.showLoader(WithDrawRequestActivity.this,getString(R.string.loading));
            // The user id and API key are read from AppPreferences at the moment of the call.
            RestClient.getClientV2().withDrawRequest(AppPreferences.getAppData(this).getUserId(),AppPreferences.getApiKey(this),edt_balance.getText().toString()).enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    // Only a successful response with a body shows the result dialog, and the
                    // activity closes only after that dialog is confirmed; any other response is
                    // a failure.
                    if(response.isSuccessful() && response.body() !=null)
                    {
                        MyDialogs.INSTANCE.showAlertDialog(WithDrawRequestActivity.this, "WithDraw Request", response.body().getMessage(), "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                MyDialogs.INSTANCE.dismiss();
                                finish();
                            }
                        });
                    }
                    else {
                        // After a non-successful status or an empty body, the loader is dismissed
                        // and the screen stays open, so the user can try again.
                        Toast.makeText(WithDrawRequestActivity.this,"Unable to process request.",Toast.LENGTH_SHORT).show();
                        MyDialogs.INSTANCE.dismissLoader(WithDrawRequestActivity.this);
                    }


                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    Toast.makeText(WithDrawRequestActivity.this,"Unable to process request.",Toast.LENGTH_SHORT).show();
                    MyDialogs.INSTANCE.dismissLoader(WithDrawRequestActivity.this);
                }
            });
        }
    }

}
