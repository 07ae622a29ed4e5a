/*
 * Lets the user pay into the wallet by bank transfer in two network steps. onCreate wires the
 * views and then calls getBankDetails, which stores the reply in bankDetails and shows it. The
 * upload button sends uploadPaymentReceipt only once three things are present: bankDetails, a
 * non-blank amount, and receiptFile, which the PhotoPicker callback sets. Both requests run only
 * when Connectivity reports a connection. Each one shows the shared MyDialogs loader, and each
 * callback dismisses that loader before it does anything else.
 */
package com.developer.mansour.oneminute.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.CommonResponse;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.BankDetailsResponse;
import com.developer.mansour.oneminute.ui.models.BankDetails;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.utils.LocaleHelper;
import com.developer.mansour.oneminute.utils.PhotoPicker;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontEditText;
import com.developer.mansour.oneminute.widget.FontTextView;
import com.developer.mansour.oneminute.widget.MyDialogs;

import io.reactivex.functions.Consumer;

import java.io.File;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Wallet top-up by bank transfer: shows the bank account for the user's country, then sends the
 * transferred amount with a photo of the transfer receipt.
 */
public class BankDetailsActivity extends AppCompatActivity {

    Toolbar toolbar;
    FontTextView bankNameTv;
    FontTextView accountNameTv;
    FontTextView accountNumberTv;
    FontTextView ibanTv;
    FontTextView vatTv;
    FontEditText amountEt;
    ImageView receiptIv;
    FontButton uploadReceiptBtn;

    /**
     * Stays null until getBankDetails succeeds. The upload button uses null here to mean "not
     * loaded", and uploadPaymentReceipt reads its VAT and id from this object.
     */
    private BankDetails bankDetails;
    /**
     * Set only by the PhotoPicker callback, so the upload is blocked until a photo has been
     * picked; a later pick replaces the earlier file.
     */
    private File receiptFile;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_details);
        toolbar = findViewById(R.id.toolbar);
        bankNameTv = findViewById(R.id.bankNameTv);
        accountNameTv = findViewById(R.id.accountNameTv);
        accountNumberTv = findViewById(R.id.accountNumberTv);
        ibanTv = findViewById(R.id.ibanTv);
        vatTv = findViewById(R.id.vatTv);
        amountEt = findViewById(R.id.amountEt);
        receiptIv = findViewById(R.id.receiptIv);
        uploadReceiptBtn = findViewById(R.id.uploadReceiptBtn);

        toolbar.setTitle(getString(R.string.bank_transfer));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        receiptIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PhotoPicker is given receiptIv to show the chosen image and a Consumer that
                // receives the compressed file.
                PhotoPicker.pick(BankDetailsActivity.this, receiptIv, new Consumer<File>() {
                    @Override
                    public void accept(File compressed) {
                        receiptFile = compressed;
                    }
                });
            }
        });

        uploadReceiptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first one that fails. For example, with
                // the details loaded but the amount blank and no receipt, only the amount error
                // appears.
                if (bankDetails == null) {
                    Toast.makeText(BankDetailsActivity.this, getString(R.string.bank_details_not_loaded), Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isBlank(amountEt.getText().toString())) {
                    amountEt.setError(getString(R.string.please_enter_your_desired_amount));
                    amountEt.requestFocus();
                } else if (receiptFile == null) {
                    Toast.makeText(BankDetailsActivity.this, getString(R.string.please_add_receipt_image), Toast.LENGTH_SHORT).show();
                } else {
                    uploadPaymentReceipt();
                }
            }
        });

        // Runs once per onCreate, so a recreated activity fetches the details again.
        getBankDetails();
    }

    private void getBankDetails() {
        // When offline, no request is made and bankDetails stays null, so a later upload tap shows
        // the not-loaded toast.
        if (Connectivity.isConnected(this)) {
            MyDialogs.INSTANCE.showLoader(this, getString(R.string.loading));
            // The stored country code is sent along with the user id and API key, and it decides
            // which account details come back.
            RestClient.getClientV2().getBankDetails(AppPreferences.getAppData(this).getUserId(), AppPreferences.getApiKey(this),
                    AppPreferences.getCountryCode(this)).enqueue(new Callback<BankDetailsResponse>() {
                @Override
                public void onResponse(Call<BankDetailsResponse> call, Response<BankDetailsResponse> response) {
                    MyDialogs.INSTANCE.dismissLoader(BankDetailsActivity.this);
                    // Only a 2xx reply whose body has status 1 fills the views. A body with any
                    // other status, or no body, goes to the else branch.
                    if (response.isSuccessful() && response.body() != null && response.body().getStatus() == 1) {
                        bankDetails = response.body().getData();
                        bankNameTv.setText(bankDetails.getBankName());
                        accountNameTv.setText(bankDetails.getAccountName());
                        accountNumberTv.setText(bankDetails.getAccountNumber());
                        ibanTv.setText(bankDetails.getIban());
                        vatTv.setText(bankDetails.getVat());
                    } else {
                        // Retrofit leaves body() null on a non-2xx reply, so that case shows the
                        // generic error; a 2xx reply with another status shows the server's
                        // message.
                        Toast.makeText(BankDetailsActivity.this, response.body() != null ? response.body().getMessage()
                                : getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<BankDetailsResponse> call, Throwable t) {
                    MyDialogs.INSTANCE.dismissLoader(BankDetailsActivity.this);
                    Toast.makeText(BankDetailsActivity.this, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void uploadPaymentReceipt() {
        // Offline, the tap does nothing and the entered amount and picked receipt stay as they
        // are.
        if (Connectivity.isConnected(this)) {
            MyDialogs.INSTANCE.showLoader(this, getString(R.string.loading));
            // Each field is wrapped as a multipart RequestBody. The amount is sent as typed, with
            // no trimming or parsing, and the VAT and id come from the loaded bankDetails.
            RestClient.getClientV2().uploadPaymentReceipt(
                    Utils.convertStringToRequestBody(AppPreferences.getAppData(this).getUserId()),
                    Utils.convertStringToRequestBody(AppPreferences.getApiKey(this)),
                    Utils.convertStringToRequestBody(amountEt.getText().toString()),
                    Utils.convertStringToRequestBody(bankDetails.getVat()),
                    Utils.convertStringToRequestBody(bankDetails.getId()),
                    Utils.convertFileToRequestBody(receiptFile)).enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    MyDialogs.INSTANCE.dismissLoader(BankDetailsActivity.this);
                    if (response.isSuccessful() && response.body() != null && response.body().getStatus() == 1) {
                        // On success, OK in the thank-you dialog dismisses it and finishes the
                        // activity, returning to whatever screen opened it.
                        MyDialogs.INSTANCE.thankYouDialog(BankDetailsActivity.this, getString(R.string.thankyou),
                                response.body().getMessage(), getString(R.string.ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        MyDialogs.INSTANCE.dismiss();
                                        finish();
                                    }
                                });
                    } else {
                        Toast.makeText(BankDetailsActivity.this, response.body() != null ? response.body().getMessage()
                                : getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    // A network failure keeps the amount and receipt, so pressing upload again
                    // resends the same data.
                    MyDialogs.INSTANCE.dismissLoader(BankDetailsActivity.this);
                    Toast.makeText(BankDetailsActivity.this, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
