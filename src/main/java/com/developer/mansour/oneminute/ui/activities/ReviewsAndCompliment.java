/*
 * Loads the current user's reviews once when the screen is created. It sends the user id, the API
 * key and a numeric user type, then shows the list through a RatingsAdapter or, when there is
 * nothing to show, the empty-state text. The loader is shown before the call and dismissed first
 * in both callbacks.
 */
package com.developer.mansour.oneminute.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.ReviewsResponse;
import com.developer.mansour.oneminute.ui.adapters.RatingsAdapter;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.utils.LocaleHelper;
import com.developer.mansour.oneminute.widget.FontTextView;
import com.developer.mansour.oneminute.widget.MyDialogs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the ratings and comments other users left for the logged-in user.
 */
public class ReviewsAndCompliment extends AppCompatActivity {

    Toolbar toolbar;
    RecyclerView reviewsRv;
    FontTextView noReviewsTv;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reviews);
        toolbar = findViewById(R.id.toolbar);
        reviewsRv = findViewById(R.id.reviewsRv);
        noReviewsTv = findViewById(R.id.noReviewsTv);

        toolbar.setTitle(getString(R.string.reviews_and_compliments));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The layout manager is set here, before the request starts, because the adapter is only
        // attached when a reply arrives.
        reviewsRv.setLayoutManager(new LinearLayoutManager(this));

        getReviews();
    }

    private void getReviews() {
        // Offline, no request is made, and neither the list nor the empty text changes from the
        // layout's defaults.
        if (Connectivity.isConnected(this)) {
            MyDialogs.INSTANCE.showLoader(this, getString(R.string.loading));
            // Same user type numbers as the login: customer 0, shop owner 2, driver 1.
            String userType = AppPreferences.getUserType(this).equals("USER_CUSTOMER") ? "0" :
                    AppPreferences.getUserType(this).equals("USER_SHOP_OWNER") ? "2" : "1";
            // Any stored type other than customer or shop owner is sent as "1".
            RestClient.getClientV2().getReviews(AppPreferences.getAppData(this).getUserId(), AppPreferences.getApiKey(this),
                    userType).enqueue(new Callback<ReviewsResponse>() {
                @Override
                public void onResponse(Call<ReviewsResponse> call, Response<ReviewsResponse> response) {
                    MyDialogs.INSTANCE.dismissLoader(ReviewsAndCompliment.this);
                    // data is null when there are no reviews.
                    if (response.isSuccessful() && response.body() != null && response.body().getData() != null
                            && !response.body().getData().isEmpty()) {
                        // A new adapter is built for each reply from the returned list.
                        reviewsRv.setAdapter(new RatingsAdapter(response.body().getData(), ReviewsAndCompliment.this));
                        noReviewsTv.setVisibility(View.GONE);
                    } else {
                        // A non-2xx reply, a missing body, and null or empty data all lead here.
                        noReviewsTv.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<ReviewsResponse> call, Throwable t) {
                    // Only a toast is shown; the empty-state text keeps whatever visibility it
                    // had.
                    MyDialogs.INSTANCE.dismissLoader(ReviewsAndCompliment.this);
                    Toast.makeText(ReviewsAndCompliment.this, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
