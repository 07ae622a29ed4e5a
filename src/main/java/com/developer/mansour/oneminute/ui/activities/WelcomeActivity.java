package com.developer.mansour.oneminute.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.widget.FontButton;

/**
 * Intro screen with a row of page dots and Skip and Next buttons, bound by the committed
 * WelcomeActivity_ViewBinding. Nothing in the app starts it.
 */
public class WelcomeActivity extends AppCompatActivity {

    @BindView(R.id.layoutDots)
    LinearLayout dotsLayout;
    @BindView(R.id.btn_skip)
    FontButton btnSkip;
    @BindView(R.id.btn_next)
    FontButton btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Must follow setContentView, because the bound views are looked up in the inflated
        // layout. The bound fields cannot be private, since the binding assigns them directly.
        ButterKnife.bind(this);
    }
}
