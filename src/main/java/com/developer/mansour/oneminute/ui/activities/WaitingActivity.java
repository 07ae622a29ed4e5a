/*
 * Keeps a waiting screen open with a 65-second countdown that ends in a no-drivers dialog, and
 * asks the server to retry the order when started with an "orderId" extra. While resumed it
 * listens for "NOTIFICATION_BROADCAST" intents. For type "driver_not_found" or "order_accept" it
 * forwards that same intent to NoDriverActivity or YourDriverActivity and then closes. The
 * receiver is registered in onResume and unregistered in onStop, which also cancels the retry
 * call.
 */
package com.developer.mansour.oneminute.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.CommonResponse;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.LocaleHelper;
import com.developer.mansour.oneminute.widget.MyDialogs;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WaitingActivity extends AppCompatActivity {

    /**
     * Static flag other code can read; true from onResume until onStop.
     */
    public static boolean isOpen = false;
    private WaitingActivity currentActivity;
    private Call<CommonResponse> retryCall;
    private int counter = 11;
    private CountDownTimer countDownTimer;

    /**
     * Reuses the received intent, extras included, as the launch intent by changing only its
     * target class; any other type is ignored. Exceptions inside the branch are logged, so one bad
     * broadcast does not end the screen.
     */
    private BroadcastReceiver orderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {

                if (intent.getAction().equalsIgnoreCase("NOTIFICATION_BROADCAST")) {
                    try {
                        if (intent != null && intent.getStringExtra("type") != null && intent.getStringExtra("type").equalsIgnoreCase("driver_not_found")) {
                            intent.setClass(currentActivity, NoDriverActivity.class);
                            startActivity(intent);
                            finish();

                        } else if (intent != null && intent.getStringExtra("type") != null && intent.getStringExtra("type").equalsIgnoreCase("order_accept")) {
                            intent.setClass(currentActivity, YourDriverActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting);

        currentActivity = this;
        ButterKnife.bind(this);
        init();
        // The timer is created in init, so init has to run before start.
        countDownTimer.start();
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getStringExtra("orderId") != null) {
            retryOrder(getIntent().getStringExtra("orderId"));
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    private void init() {
        // Runs for 65 seconds in total, with one tick each second.
        countDownTimer = new CountDownTimer(65000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (counter <= 0) {
                    countDownTimer.onFinish();
                    countDownTimer.cancel();
                    counter = 11;
                }

            }

            @Override
            public void onFinish() {
                // Both buttons dismiss the dialog: the first closes the screen and the second
                // restarts the same 65-second countdown from the start.
                MyDialogs.INSTANCE.noDriversDialog(currentActivity, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyDialogs.INSTANCE.dismiss();
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyDialogs.INSTANCE.dismiss();
                        countDownTimer.start();
                    }
                });

            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOpen = true;
        registerReceiver(orderReceiver, new IntentFilter("NOTIFICATION_BROADCAST"));
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isOpen = false;
        // Stopping the screen abandons any retry request still in flight.
        if (retryCall != null) {
            retryCall.cancel();
        }
        unregisterReceiver(orderReceiver);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps onFinish from showing its dialog on a destroyed activity.
        countDownTimer.cancel();
    }

    /**
     * Retries the order named by a non-blank "orderId" extra and otherwise closes the screen;
     * unlike onCreate, it treats a blank id as missing.
     */
    private void fromNotification() {
        if (getIntent() != null && getIntent().getExtras() != null && StringUtils.isNotBlank(getIntent().getStringExtra("orderId"))) {
            retryOrder(getIntent().getStringExtra("orderId"));
        } else {
            finish();
        }
    }

    /**
     * Keeps the call in a field so onStop can cancel it; neither callback acts on the result.
     */
    private void retryOrder(String orderId) {
        retryCall = RestClient.getClientV2().retryOrder(orderId,
                AppPreferences.getAppData(currentActivity).getUserId(),
                AppPreferences.getApiKey(currentActivity));
        retryCall.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
            }
        });
    }


}
