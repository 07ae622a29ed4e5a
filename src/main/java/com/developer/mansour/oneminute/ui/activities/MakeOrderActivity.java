package com.developer.mansour.oneminute.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.ui.fragments.user.MakeOrderFragment;
import com.developer.mansour.oneminute.ui.helper.FragmentCommunicator;
import com.developer.mansour.oneminute.utils.LocaleHelper;

/**
 * Hosts MakeOrderFragment, handing it the "nearByPlace" and "nearByDriver" extras of the starting
 * intent as its arguments (either may be absent, as when a shop owner orders).
 */
public class MakeOrderActivity extends AppCompatActivity implements FragmentCommunicator {

    /**
     * Read by FirebaseMessageService to deliver "order_accept" and "driver_not_found" live. It stays
     * true until this screen is destroyed, so the WaitingActivity started over it after an order is
     * placed still gets those broadcasts.
     */
    public static boolean isActivityOpen = false;
    private Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_order);
        // Set here and on resume, and cleared only in onDestroy. It is not cleared on pause, so it
        // stays true under a screen started on top.
        isActivityOpen = true;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // After a recreate, the fragment manager restores the fragment with its arguments, so it
        // is added only on a fresh start.
        if (savedInstanceState == null) {
            // MakeOrderFragment reads its arguments without a null check, so a bundle is always set.
            Bundle bundle = new Bundle();
            // An absent extra is stored as null under its key, so the bundle always has both keys.
            bundle.putSerializable("nearByPlace", getIntent().getSerializableExtra("nearByPlace"));
            bundle.putSerializable("nearByDriver", getIntent().getSerializableExtra("nearByDriver"));
            MakeOrderFragment makeOrderFragment = new MakeOrderFragment();
            makeOrderFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.makeOrderContainer, makeOrderFragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is static and so shared by all instances. Setting it again here restores it if
        // another instance's onDestroy cleared it.
        isActivityOpen = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityOpen = false;
    }

    @Override
    public void setTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * The order screen has no logo, so this is deliberately empty.
     */
    @Override
    public void setToolbarLogo(boolean visible) {
    }

    /**
     * There is a single fragment here and no steps to switch.
     */
    @Override
    public void performAction(String action, Bundle data) {
    }
}
