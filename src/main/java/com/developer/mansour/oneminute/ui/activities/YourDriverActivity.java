/*
 * Shows a driver's picture, name and rating taken from intent extras, and on request checks the
 * order's status on the server. onCreate fills the views and removes the stored notification named
 * by "notificationId". The button calls getOrderStatus, which sends the "orderId" extra through
 * RestClient.getClient(). A completed or cancelled order ends the screen with a message; any other
 * status hands the same intent, with all its extras, to OrderTrackingActivity.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.Order;
import com.developer.mansour.oneminute.communication.responses.OrderResponse;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.LocaleHelper;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontTextView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YourDriverActivity extends AppCompatActivity {

    /**
     * mCurrentActivity is set to this activity in onCreate and serves as the context inside
     * anonymous callbacks, where this refers to the callback.
     */
    private YourDriverActivity mCurrentActivity;
    @BindView(R.id.toolbarLogoIv)
    ImageView toolbarLogoIv;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.driverProfileIv)
    CircleImageView driverProfileIv;
    @BindView(R.id.driverNameTv)
    FontTextView driverNameTv;
    @BindView(R.id.driverRating)
    RatingBar driverRating;
    @BindView(R.id.viewOrderBtn)
    FontButton viewOrderBtn;
    @BindView(R.id.progressRl)
    RelativeLayout progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_driver);
        mCurrentActivity = this;
        ButterKnife.bind(this);
        // The progress overlay starts hidden and is shown only while the status request runs.
        progressBar.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        toolbar.setTitle(getString(R.string.new_order));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The picture loads only when the extra has non-whitespace text. Placeholder and error
        // drawable are the same account icon, so a failed load looks the same as a pending one.
        if(StringUtils.isNotBlank(getIntent().getStringExtra("driverImage"))){
            Picasso.with(mCurrentActivity)
                    .load(Utils.getImagePath(getIntent().getStringExtra("driverImage")))
                    .placeholder(ContextCompat.getDrawable(mCurrentActivity,R.drawable.ic_account_circle_primary))
                    .error(ContextCompat.getDrawable(mCurrentActivity,R.drawable.ic_account_circle_primary))
                    .into(driverProfileIv);
        }
        driverNameTv.setText(getIntent().getStringExtra("driverName"));
        try {
            // parseFloat throws on a null or non-numeric extra, and the catch then shows zero
            // stars instead.
            driverRating.setRating(Float.parseFloat(getIntent().getStringExtra("driverRating")));

        } catch (Exception e){
            e.printStackTrace();
            driverRating.setRating(0.0f);
        }
        try {

            // Any exception from removing the notification is swallowed, so the screen still
            // opens.
            AppPreferences.removeNotification(mCurrentActivity,getIntent().getStringExtra("notificationId"));

        } catch (Exception e){
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @OnClick(R.id.viewOrderBtn)
    public void onClick() {
        getOrderStatus();
    }

    public void getOrderStatus(){
        // Each tap creates and sends a new request; the overlay is shown only after the call
        // object exists.
        Call<OrderResponse> call = RestClient.getClient().getOrderStatus(getIntent().getStringExtra("orderId"));
        progressBar.setVisibility(View.VISIBLE);
        call.enqueue(new Callback<OrderResponse>() {
            @Override
            public void onResponse(Call<OrderResponse> call, Response<OrderResponse> response) {
                progressBar.setVisibility(View.GONE);
                // A reply with no body, or with a status other than 1, only hides the overlay: no
                // message appears and the screen stays.
                if(response.body() != null && response.body().getStatus() == 1){
                    Order order = response.body().getData();
                    // The status is compared ignoring case, so "Completed" also ends the screen.
                    if(order.getStatus().equalsIgnoreCase("completed")){
                        Toast.makeText(mCurrentActivity, "Order is already completed", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    else if(order.getStatus().equalsIgnoreCase("cancelled")){
                        Toast.makeText(mCurrentActivity, "Order is cancelled", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    else{
                        // Reusing getIntent keeps every extra, orderId and the driver details
                        // included, while setClass points it at OrderTrackingActivity. Calling
                        // finish means back from tracking skips this screen.
                        Intent intent = getIntent();
                        intent.setClass(mCurrentActivity,OrderTrackingActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<OrderResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // A network failure leaves the user on this screen, free to tap again.
                Toast.makeText(mCurrentActivity,"Failed, Please try again",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
