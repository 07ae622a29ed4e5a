/*
 * Shows a screen for when no driver is available and lets the user retry or leave. onCreate
 * inflates and binds the layout and makes the toolbar's back arrow act like the back key. The two
 * buttons share one click handler. Try again reuses the intent that opened this screen to start
 * WaitingActivity, then closes this screen. Cancel only closes it.
 */
package com.developer.mansour.oneminute.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.utils.LocaleHelper;
import com.developer.mansour.oneminute.widget.FontButton;

public class NoDriverActivity extends AppCompatActivity {

    @BindView(R.id.toolbarLogoIv)
    ImageView toolbarLogoIv;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Set to this in onCreate and used as the context when retargeting the retry intent.
     */
    private NoDriverActivity mCurrentActivity;

    @BindView(R.id.driverProfileIv)
    ImageView driverProfileIv;

    @BindView(R.id.cancelBtn)
    FontButton cancelBtn;
    @BindView(R.id.tryAgainBtn)
    FontButton tryAgainBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_driver);
        mCurrentActivity = this;
        // Must come after setContentView, because binding looks up views in the inflated layout
        // and throws on missing ids.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        toolbar.setTitle(getString(R.string.new_order));
        toolbar.setNavigationOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoDriverActivity.this.onBackPressed();
            }
        }));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper.onAttach before the activity uses it, so
        // strings such as the toolbar title are loaded through the returned context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @OnClick({R.id.cancelBtn, R.id.tryAgainBtn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tryAgainBtn:
                // Reusing the launching intent and only changing its target class keeps its
                // extras, so WaitingActivity receives the same data. finish then removes this
                // screen from the back stack.
                Intent tryAgainIntent = getIntent();
                tryAgainIntent.setClass(mCurrentActivity, WaitingActivity.class);
                startActivity(tryAgainIntent);
                finish();
                break;
            case R.id.cancelBtn:
                finish();
                break;
        }
    }
}
