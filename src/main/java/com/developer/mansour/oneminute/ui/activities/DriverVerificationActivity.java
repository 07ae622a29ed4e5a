/*
 * Hosts the driver verification flow: a toolbar with back navigation and a container into which
 * DriverInformationFragment is placed as the first step. On a fresh start the details from the
 * "driver_car_details" extra are handed to that fragment as its "DriverVerificationDetails"
 * argument. As a FragmentCommunicator it lets hosted fragments change the toolbar title.
 */
package com.developer.mansour.oneminute.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.responses.DriverVerification;
import com.developer.mansour.oneminute.ui.fragments.driver.DriverInformationFragment;
import com.developer.mansour.oneminute.ui.helper.FragmentCommunicator;
import com.developer.mansour.oneminute.utils.LocaleHelper;
import com.developer.mansour.oneminute.widget.FontTextView;

import java.util.List;

public class DriverVerificationActivity extends AppCompatActivity implements FragmentCommunicator {


	public static final String CAR = "car";
	public static final String PROFILE = "profile";
	public static final String IQAMA = "iqama";
	public static final String LICENSE = "license";
	/**
	 * Static, so a single value is shared by every instance and outlives the activity; nothing in
	 * this class assigns it.
	 */
	public static DriverVerification verificationData;
	@BindView(R.id.toolbar)
	Toolbar toolbar;
	@BindView(R.id.verificationContainer)
	FrameLayout verificationContainer;
	public DriverInformationFragment driverInformationFragment;
	@BindView(R.id.stepNoTv)
	FontTextView stepNoTv;
	public int selectedFragment = 0;
	public List<Fragment> fragments;

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleHelper.onAttach(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_verification);
		ButterKnife.bind(this);
		toolbar.setTitle("Driver Verification");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Created before the saved-state check, so the field is set even after recreation, though
		// that instance is then not the one on screen.
		driverInformationFragment = new DriverInformationFragment();
		// Recreated, for example on rotation, the fragment manager restores the steps shown.
		if (savedInstanceState != null) {
			return;
		}
		if (getIntent() != null) {
			// If the extra is absent, null goes into the bundle and the fragment receives a null
			// argument.
			DriverVerification driverVerification = (DriverVerification) getIntent().getSerializableExtra("driver_car_details");
			Bundle bundle = new Bundle();
			bundle.putSerializable("DriverVerificationDetails",driverVerification);
			driverInformationFragment.setArguments(bundle);
			// add places the fragment in the container without a tag.
			getSupportFragmentManager().beginTransaction().add(R.id.verificationContainer, driverInformationFragment).commit();
		} else {
			// Reached only when there is no launch intent; replace installs a fresh fragment with
			// no arguments under the tag "SOMETAG".
			getSupportFragmentManager().beginTransaction().replace(R.id.verificationContainer, new DriverInformationFragment(), "SOMETAG").commit();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void setTitle(String title) {
		// Fragments change the title through the communicator; this writes to the toolbar
		// directly, which needs onCreate's binding to have run.
		toolbar.setTitle(title);
	}

	@Override
	public void setToolbarLogo(boolean visible) {

	}

	@Override
	public void performAction(String action, Bundle data) {
	}


}
