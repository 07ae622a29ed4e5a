/*
 * Implements the complaint and suggestion screen. onCreate looks up the views and wires three
 * listeners: the image view opens a picker whose result is kept in pictureFile, and the send
 * button checks both text fields before calling sendSuggestions. sendSuggestions builds multipart
 * text parts from the fields, adds the picture if one was picked, and queues the upload. The
 * loader dialog it shows is closed in whichever Retrofit callback runs.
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
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.utils.LocaleHelper;
import com.developer.mansour.oneminute.utils.PhotoPicker;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontEditText;
import com.developer.mansour.oneminute.widget.MyDialogs;

import io.reactivex.functions.Consumer;

import java.io.File;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Complaint / suggestion form: a title, the details and an optional picture, sent to the server.
 * The support entry of the drawer opens it without a login, so a guest sends an empty user id.
 */
public class SuggestionsActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate right after setContentView; each is null before that, so no listener or
     * method may touch them earlier.
     */
    Toolbar toolbar;
    FontEditText titleEt;
    FontEditText detailEt;
    ImageView attachmentIv;
    FontButton sendBtn;

    /**
     * Stays null until the picker's consumer runs. A later pick replaces it, so only the last
     * picked file is sent, and it is kept across repeated sends.
     */
    private File pictureFile;

    /**
     * Replaces the base context with whatever LocaleHelper.onAttach returns before the activity is
     * built, so resources and getString calls below go through that context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestions);
        // findViewById infers its type from each field, so a layout whose view has a different
        // type fails here with a ClassCastException.
        toolbar = findViewById(R.id.toolbar);
        titleEt = findViewById(R.id.titleEt);
        detailEt = findViewById(R.id.detailEt);
        attachmentIv = findViewById(R.id.attachmentIv);
        sendBtn = findViewById(R.id.sendBtn);

        toolbar.setTitle(getString(R.string.menu_complaint));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        // The toolbar's back arrow acts like the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        attachmentIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is given this activity, the image view and a consumer; this class
                // only keeps the File handed to the consumer.
                PhotoPicker.pick(SuggestionsActivity.this, attachmentIv, new Consumer<File>() {
                    @Override
                    public void accept(File compressed) {
                        pictureFile = compressed;
                    }
                });
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isBlank treats null, empty and whitespace-only text as missing. For example, a
                // title of three spaces gets the error and no request is sent. Only the first
                // missing field is flagged, so the title is checked before the details.
                if (StringUtils.isBlank(titleEt.getText().toString())) {
                    titleEt.setError(getString(R.string.please_enter_title));
                    titleEt.requestFocus();
                } else if (StringUtils.isBlank(detailEt.getText().toString())) {
                    detailEt.setError(getString(R.string.please_enter_details));
                    detailEt.requestFocus();
                } else {
                    sendSuggestions();
                }
            }
        });
    }

    /**
     * Sends the form through the V2 client as four text parts plus an optional file part, in the
     * order the call expects.
     */
    private void sendSuggestions() {
        // When offline the method returns without sending or showing anything.
        if (Connectivity.isConnected(this)) {
            // The loader opens before the call is queued and is dismissed in both onResponse and
            // onFailure, so every outcome closes it.
            MyDialogs.INSTANCE.showLoader(this, getString(R.string.sending_message));
            // A logged-in user sends their stored id. Otherwise the id part holds an empty string.
            String userId = AppPreferences.isLogin(this) ? AppPreferences.getAppData(this).getUserId() : "";
            // Retrofit leaves out a null part, so without a picture no image is sent.
            RestClient.getClientV2().sendSuggestions(
                    Utils.convertStringToRequestBody(userId),
                    Utils.convertStringToRequestBody(titleEt.getText().toString()),
                    Utils.convertStringToRequestBody("android"),
                    Utils.convertStringToRequestBody(detailEt.getText().toString()),
                    pictureFile != null ? Utils.convertFileToRequestBody(pictureFile) : null).enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    MyDialogs.INSTANCE.dismissLoader(SuggestionsActivity.this);
                    if (response.isSuccessful() && response.body() != null) {
                        // The server's own message is shown whatever the status, so a rejected
                        // form still tells the user why.
                        Toast.makeText(SuggestionsActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        // Only status 1 closes the screen. Any other status keeps the form and its
                        // contents for another try.
                        if (response.body().getStatus() == 1) {
                            finish();
                        }
                    } else {
                        // An HTTP error code or an empty body falls here and gets the generic
                        // error text.
                        Toast.makeText(SuggestionsActivity.this, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    // A network or conversion failure leaves the form as it was, so the user can
                    // send again.
                    MyDialogs.INSTANCE.dismissLoader(SuggestionsActivity.this);
                    Toast.makeText(SuggestionsActivity.this, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
