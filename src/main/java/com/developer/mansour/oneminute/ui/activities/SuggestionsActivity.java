package com.developer.mansour.oneminute.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontEditText;
import com.developer.mansour.oneminute.widget.MyDialogs;
import com.mlsdev.rximagepicker.RxImageConverters;
import com.mlsdev.rximagepicker.RxImagePicker;
import com.mlsdev.rximagepicker.Sources;

import id.zelory.compressor.Compressor;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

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

    Toolbar toolbar;
    FontEditText titleEt;
    FontEditText detailEt;
    ImageView attachmentIv;
    FontButton sendBtn;

    private File pictureFile;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestions);
        toolbar = findViewById(R.id.toolbar);
        titleEt = findViewById(R.id.titleEt);
        detailEt = findViewById(R.id.detailEt);
        attachmentIv = findViewById(R.id.attachmentIv);
        sendBtn = findViewById(R.id.sendBtn);

        toolbar.setTitle(getString(R.string.menu_complaint));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        attachmentIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicture();
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    private void selectPicture() {
        MyDialogs.INSTANCE.showAlertDialog(this, true, getString(R.string.select_option), getString(R.string.select_camera_or_gallery),
                getString(R.string.gallery), getString(R.string.camera),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        pickPicture(Sources.GALLERY);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        pickPicture(Sources.CAMERA);
                    }
                });
    }

    private void pickPicture(Sources source) {
        RxImagePicker.with(this).requestImage(source)
                .flatMap(new Function<Uri, ObservableSource<File>>() {
                    @Override
                    public ObservableSource<File> apply(Uri uri) throws Exception {
                        return RxImageConverters.uriToFile(SuggestionsActivity.this, uri, createTempFile());
                    }
                }).subscribe(new Consumer<File>() {
            @Override
            public void accept(File file) throws Exception {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                attachmentIv.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath(), options));
                compressPicture(file);
            }
        });
    }

    private File createTempFile() {
        return new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + "_image" + ".jpeg");
    }

    private void compressPicture(File file) {
        new Compressor(this)
                .compressToFileAsFlowable(file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File compressed) {
                        pictureFile = compressed;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        Toast.makeText(SuggestionsActivity.this, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void sendSuggestions() {
        if (Connectivity.isConnected(this)) {
            MyDialogs.INSTANCE.showLoader(this, getString(R.string.sending_message));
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
                        Toast.makeText(SuggestionsActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        if (response.body().getStatus() == 1) {
                            finish();
                        }
                    } else {
                        Toast.makeText(SuggestionsActivity.this, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    MyDialogs.INSTANCE.dismissLoader(SuggestionsActivity.this);
                    Toast.makeText(SuggestionsActivity.this, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
