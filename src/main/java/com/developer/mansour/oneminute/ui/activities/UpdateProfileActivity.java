/*
 * Lets the user edit one profile field (name, mobile or email), chosen by the "type" intent extra,
 * with the current value passed in "value". onCreate shows only the matching input block and keeps
 * the dial-code box in step with the country picker. It also attaches a click handler that checks
 * the edited text against the old value before calling updateProfile. updateProfile sends the type
 * and new value through RestClient with the stored user id and API key, shows a loader while the
 * call runs, and closes the screen when the server reports status 1. The view fields are filled by
 * ButterKnife in onCreate, so they can only be used after that bind.
 */
package com.developer.mansour.oneminute.ui.activities;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.CommonResponse;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.utils.LocaleHelper;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.MyDialogs;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.hbb20.CountryCodePicker;
import com.soundcloud.android.crop.Crop;

import java.io.File;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateProfileActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.edit_email)
    LinearLayout edit_email;

    @BindView(R.id.edit_phonenumber)
    LinearLayout edit_phonenumber;
    @BindView(R.id.edit_username)
    LinearLayout edit_username;

    @BindView(R.id.edt_username)
    EditText edt_username;
    @BindView(R.id.edt_phonenumber)
    EditText edt_phonenumber;
    @BindView(R.id.edt_email)
    EditText edt_email;
    @BindView(R.id.updateProfileBtn)
    Button updateProfileBtn;
    @BindView(R.id.numberCode)
    EditText numberCode;
    @BindView(R.id.code_picker)
    CountryCodePicker code_picker;
    /**
     * Holds this activity so the anonymous listeners and callbacks can pass it as a Context.
     */
    private UpdateProfileActivity updateProfileActivity;
    private File imageFile;
    private Uri imageUri;
    /**
     * Set to the incoming value, then replaced by the text of the field shown for the type.
     */
    String valueToUpdate;
    PhoneNumberUtil phoneNumberUtil;
    /**
     * Region code used when parsing the starting phone text in onCreate; it becomes the picker's
     * name code whenever the user picks another country.
     */
    String countryCode = "SA";
    /**
     * Length of the dial-code text including the plus sign, recomputed and logged on each country
     * change; for example "+44" gives 3.
     */
    int codeLength = 4;
    /**
     * Result of parsing the starting phone text; stays null when that parse throws.
     */
    Phonenumber.PhoneNumber phoneNumber = null;

    /**
     * Builds the activity on the context returned by LocaleHelper, so its resources and strings
     * are resolved through that context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);

        updateProfileActivity = this;
        // Must follow setContentView, because the bindings look up views in the inflated layout.
        ButterKnife.bind(updateProfileActivity);
        phoneNumberUtil=PhoneNumberUtil.getInstance();
        // The "type" extra must be present: a switch on a null String throws NullPointerException.
        final String type = getIntent().getStringExtra("type");
        final String value = getIntent().getStringExtra("value");
        valueToUpdate = value;

        // Only one input block is left visible; an unknown type changes no visibility and gets no
        // title, and the button handler then does nothing.
        switch (type) {
            case "name":
                edit_username.setVisibility(View.VISIBLE);
                edit_email.setVisibility(View.GONE);
                edit_phonenumber.setVisibility(View.GONE);
                edt_username.setText(value);
                toolbar.setTitle(getString(R.string.update_username));
                valueToUpdate = edt_username.getText().toString();
                break;

            case "mobile":
                // Set again below once the picker has been moved to the saved country.
                numberCode.setText(code_picker.getSelectedCountryCodeWithPlus());

                edit_username.setVisibility(View.GONE);
                edit_email.setVisibility(View.GONE);
                edit_phonenumber.setVisibility(View.VISIBLE);
                edt_phonenumber.setText(value);
                toolbar.setTitle(getString(R.string.update_phone_number));
                valueToUpdate = edt_phonenumber.getText().toString();
                break;

            case "email":

                edit_username.setVisibility(View.GONE);
                edit_email.setVisibility(View.VISIBLE);
                edit_phonenumber.setVisibility(View.GONE);
                edt_email.setText(value);
                toolbar.setTitle(getString(R.string.update_email));
                valueToUpdate = edt_email.getText().toString();

                break;


        }

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The shown country and the default country both come from the stored country code, so the
        // dial-code box starts with that country's prefix.
        code_picker.setCountryForNameCode(AppPreferences.getCountryCode(updateProfileActivity));
        code_picker.setDefaultCountryUsingNameCode(AppPreferences.getCountryCode(updateProfileActivity));
        numberCode.setText(code_picker.getSelectedCountryCodeWithPlus());

        // Keeps only the national part of the phone text, so "+44 20 1234 5678" becomes
        // "2012345678". For name or email the phone box is empty, so the parse throws and the
        // exception is only logged, leaving the text unchanged.
        try {
            phoneNumber = phoneNumberUtil.parse(edt_phonenumber.getText().toString(), countryCode);
            String phoneWithoutDialer = Long.toString(phoneNumber.getNationalNumber());
            edt_phonenumber.setText(phoneWithoutDialer);

        } catch (NumberParseException e) {
            e.printStackTrace();
        }
        // Keeps the dial code, its length and the region code matching the picker, then moves
        // focus to the number.
        code_picker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                numberCode.setText(code_picker.getSelectedCountryCodeWithPlus());
                codeLength = numberCode.getText().toString().length();
                Utils.infoLog("code length", "" + codeLength);
                countryCode = code_picker.getSelectedCountryNameCode();
                edt_phonenumber.requestFocus();
            }
        });

        // Each branch checks, in order, for blank input, for an unchanged value and then for the
        // format. Blank or invalid input marks the field with an error and focuses it, an
        // unchanged value only shows a toast, and only input that passes every check is sent.
        updateProfileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (type.equalsIgnoreCase("name")) {
                    if (StringUtils.isBlank(edt_username.getText().toString())) {
                        edt_username.requestFocus();
                        edt_username.setError(getString(R.string.name_is_required));
                        return;
                    } else if (value.contentEquals(edt_username.getText().toString())) {
                        Toast.makeText(updateProfileActivity, R.string.same_data_entered, Toast.LENGTH_SHORT).show();

                    } else {
                        // Length counts raw characters, so "Al" is rejected and "Ali" is sent.
                        if (edt_username.getText().length() <= 2) {
                            edt_username.requestFocus();
                            edt_username.setError(getString(R.string.name_length));
                            return;
                        }
                        updateProfile(type, edt_username.getText().toString());
                    }


                } else if (type.equalsIgnoreCase("email")) {
                    if (StringUtils.isBlank(edt_email.getText().toString())) {
                        edt_email.setError(getString(R.string.email_is_required));
                        edt_email.requestFocus();
                        return;
                    } else if (value.contentEquals(edt_email.getText().toString())) {
                        Toast.makeText(updateProfileActivity, R.string.same_data_entered, Toast.LENGTH_SHORT).show();

                    } else if (!Patterns.EMAIL_ADDRESS.matcher(edt_email.getText().toString()).matches()) {
                        edt_email.setError(getString(R.string.email_is_invalid));
                        edt_email.requestFocus();
                        return;
                    } else if (value.contentEquals(edt_email.getText().toString())) {
                        Toast.makeText(updateProfileActivity, R.string.same_data_entered, Toast.LENGTH_SHORT).show();

                    } else {
                        updateProfile(type, edt_email.getText().toString());
                    }


                } else if (type.equalsIgnoreCase("mobile")) {
                    if (StringUtils.isBlank(edt_phonenumber.getText().toString())) {
                        edt_phonenumber.setError(getString(R.string.please_enter_mobile_number));
                        edt_phonenumber.requestFocus();
                        return;
                    } else if (value.contentEquals(edt_phonenumber.getText().toString())) {
                        Toast.makeText(updateProfileActivity, R.string.same_data_entered, Toast.LENGTH_SHORT).show();

                    } else if (!Utils.isValidPhone(edt_phonenumber.getText().toString())) {
                        edt_phonenumber.setError(getString(R.string.mobile_number_not_valid));
                        edt_phonenumber.requestFocus();
                        return;
                    } else {
                        // The server receives the dial code joined to the national digits; for
                        // example "+44" and "2012345678" give "+442012345678".
                        updateProfile(type, numberCode.getText().toString() + edt_phonenumber.getText().toString());
                    }

                }
            }
        });


    }

    /**
     * When Connectivity reports no connection, nothing is sent and no message is shown. Otherwise
     * the request runs asynchronously, and both callbacks dismiss the loader before doing anything
     * else.
     */
    public void updateProfile(final String type, String value) {
        if (Connectivity.isConnected(updateProfileActivity)) {
            MyDialogs.INSTANCE.showLoader(updateProfileActivity, getString(R.string.updating_profile), true);
            RestClient.getClientV2().updateProfile(AppPreferences.getAppData(this).getUserId(), AppPreferences.getApiKey(this),
                    type, value).enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    MyDialogs.INSTANCE.dismissLoader(updateProfileActivity);
                    // An error response has a null body and is shown as a failure; any other
                    // response shows the server message.
                    if (response.body() == null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.error_occured),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(updateProfileActivity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    // Hides the keyboard for the field that was just edited, chosen by the same
                    // type.
                    if (type.equalsIgnoreCase("name")) {
                        Utils.hideSoftKeyboard(updateProfileActivity, edt_username);

                    } else if (type.equalsIgnoreCase("email")) {
                        Utils.hideSoftKeyboard(updateProfileActivity, edt_email);

                    } else if (type.equalsIgnoreCase("mobile")) {
                        Utils.hideSoftKeyboard(updateProfileActivity, edt_phonenumber);

                    }

                    // Only status 1 closes the screen; any other status leaves the user on it
                    // after the server message has been shown.
                    if (response.body().getStatus() == 1) {
                        finish();
                    }


                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    MyDialogs.INSTANCE.dismissLoader(updateProfileActivity);
                    Toast.makeText(getApplicationContext(), getString(R.string.error_occured),
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * Builds a path under the app's external pictures directory named "<current
     * millis>_image.jpeg"; the file itself is not created here.
     */
    private File createTempFile() {
        return new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + "_image.jpeg");
    }

    /**
     * Starts the crop library's square crop of source from this activity, always writing to the
     * same "cropped" file in the cache directory, so each crop overwrites the one before.
     */
    private void beginCrop(Uri source) {
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(this);
    }

}
