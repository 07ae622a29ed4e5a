/*
 * Shows one nearby driver passed in the launching Intent and lets the user either mark that driver
 * as a favorite or start an order with them. The driver arrives under the "driver" extra in
 * onCreate and stays in nearByDriver for every later step. Tapping order opens NearByPlaceActivity
 * for a result, and the place it returns is forwarded with the same driver to MakeOrderActivity
 * before this screen finishes. The favorite button toggles through addFavorite or removeFavorite,
 * chosen by favCheck, which changes only after the server confirms the call.
 */
package com.developer.mansour.oneminute.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.CommonResponse;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.NearByDriver;
import com.developer.mansour.oneminute.communication.responses.NearByPlace;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.utils.LocaleHelper;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontTextView;
import com.developer.mansour.oneminute.widget.MyDialogs;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DriverProfileActivity extends AppCompatActivity {
    /**
     * Request code that ties the place-picker result back to onActivityResult; results under any
     * other code are ignored there.
     */
    private static int PLACE_PICKER_REQUEST = 980;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.driverProfileIv)
    CircleImageView driverProfileIv;
    @BindView(R.id.driverNameTv)
    FontTextView driverNameTv;
    @BindView(R.id.verifiedIv)
    ImageView verifiedIv;
    @BindView(R.id.driverCityTv)
    FontTextView driverCityTv;
    @BindView(R.id.driverAgeTv)
    FontTextView driverAgeTv;
    @BindView(R.id.driverRating)
    RatingBar driverRating;
    @BindView(R.id.orderNowBtn)
    FontButton orderNowBtn;
    @BindView(R.id.favBtn)
    FontButton favBtn;
    /**
     * The activity itself, kept so the anonymous listeners and Retrofit callbacks can pass it as a
     * Context.
     */
    private DriverProfileActivity mCurrentActivity;
    /**
     * Set once in onCreate and reused for both favorite requests and as an extra for the order
     * screen.
     */
    private NearByDriver nearByDriver;
    /**
     * Local record of whether the driver is a favorite: false at start, set from isFav in
     * onCreate, and flipped only inside a successful server response, so each tap picks add or
     * remove from the last confirmed state.
     */
    private boolean favCheck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_profile);
        mCurrentActivity = this;
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout; the fields below are null before this call.
        ButterKnife.bind(this);
        // The extra is cast to NearByDriver, so the caller must put that type under the "driver"
        // key.
        if (getIntent() != null && getIntent().getSerializableExtra("driver") != null) {
            nearByDriver = (NearByDriver) getIntent().getSerializableExtra("driver");
        }
        toolbar.setTitle(nearByDriver.getName());
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        driverNameTv.setText(nearByDriver.getName());
        driverCityTv.setText(nearByDriver.getCity());
        // The age is followed by a space and a fixed word, so an age of 30 shows as "30 Male".
        driverAgeTv.setText(nearByDriver.getAge() + " " + "Male");
        // The rating arrives as text and must be numeric, since Float.parseFloat throws otherwise;
        // for example "4.5" becomes 4.5f for the bar.
        driverRating.setRating(Float.parseFloat(nearByDriver.getRating()));
        // Only the text "1", compared ignoring case, shows the badge; any other value, such as
        // "0", hides it with GONE so it takes no space.
        if (nearByDriver.getVerified().equalsIgnoreCase("1")) {
            verifiedIv.setVisibility(View.VISIBLE);
        } else {
            verifiedIv.setVisibility(View.GONE);
        }
        // Only the filled icon is set here; for a non-favorite driver the button keeps whatever
        // icon it already has.
        if (nearByDriver.isFav()) {
            favCheck = true;
            favBtn.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mCurrentActivity, R.drawable.ic_favorite_filled), null, null, null);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every Context this activity inherits first passes through LocaleHelper.onAttach, so
        // resource lookups go through whatever context it returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * One handler serves both buttons and tells them apart by view id.
     */
    @OnClick({R.id.orderNowBtn, R.id.favBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.orderNowBtn:
                // The chosen place comes back in onActivityResult under PLACE_PICKER_REQUEST.
                startActivityForResult(new Intent(mCurrentActivity, NearByPlaceActivity.class), PLACE_PICKER_REQUEST);
                break;
            case R.id.favBtn:
                // false means the driver is not yet a favorite, so the tap adds; true removes.
                if (!favCheck) {
                    addFavorite();
                } else {
                    removeFavorite();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves this screen open and unchanged.
        if (requestCode == PLACE_PICKER_REQUEST && resultCode == RESULT_OK) {
            Intent makeOrderIntent = new Intent(mCurrentActivity, MakeOrderActivity.class);
            // NearByPlaceActivity must return the place under "nearByPlace"; it is passed on under
            // the same key beside the driver.
            makeOrderIntent.putExtra("nearByPlace", (NearByPlace) data.getSerializableExtra("nearByPlace"));
            makeOrderIntent.putExtra("nearByDriver", nearByDriver);
            startActivity(makeOrderIntent);
            // Finishing drops this profile from the back stack, so going back from the order
            // screen skips it.
            finish();
        }
    }

    private void addFavorite() {
        // Without a connection the method returns with no request, loader or message.
        if (Connectivity.isConnected(mCurrentActivity)) {
            // The loader is dismissed in both onResponse and onFailure, so it closes however the
            // call ends.
            MyDialogs.INSTANCE.showLoader(mCurrentActivity, "Adding driver to favorites...");
            // Sends the stored user id and this driver's id; enqueue runs the request in the
            // background and Retrofit delivers the callbacks on the main thread, where touching
            // views is allowed.
            RestClient.getClient().addFavoriteDriver(AppPreferences.getAppData(mCurrentActivity).getUserId(), nearByDriver.getDriverId()).enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    MyDialogs.INSTANCE.dismissLoader(mCurrentActivity);
                    // A success status with no body still counts as an error; only a parsed body
                    // changes favCheck and the icon.
                    if (response.isSuccessful() && response.body() != null) {
                        favCheck = true;
                        Toast.makeText(mCurrentActivity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        favBtn.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mCurrentActivity, R.drawable.ic_favorite_filled), null, null, null);
                    } else {
                        Toast.makeText(mCurrentActivity, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    MyDialogs.INSTANCE.dismissLoader(mCurrentActivity);
                    // Network or parsing failures show the same generic error and leave favCheck
                    // as it was.
                    Toast.makeText(mCurrentActivity, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void removeFavorite() {
        // Mirrors addFavorite with the remove endpoint; on success favCheck becomes false and the
        // empty heart is shown.
        if (Connectivity.isConnected(mCurrentActivity)) {
            MyDialogs.INSTANCE.showLoader(mCurrentActivity, "Removing driver from favorites...");
            RestClient.getClient().removeFavoriteDriver(AppPreferences.getAppData(mCurrentActivity).getUserId(), nearByDriver.getDriverId()).enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    MyDialogs.INSTANCE.dismissLoader(mCurrentActivity);
                    if (response.isSuccessful() && response.body() != null) {
                        favCheck = false;
                        Toast.makeText(mCurrentActivity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        favBtn.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mCurrentActivity, R.drawable.ic_favorite_empty), null, null, null);
                    } else {
                        Toast.makeText(mCurrentActivity, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    MyDialogs.INSTANCE.dismissLoader(mCurrentActivity);
                    Toast.makeText(mCurrentActivity, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
