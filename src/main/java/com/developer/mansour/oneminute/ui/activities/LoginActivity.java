package com.developer.mansour.oneminute.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.constants.Tags;
import com.developer.mansour.oneminute.services.LocationService;
import com.developer.mansour.oneminute.ui.fragments.CodeVerificationFragment;
import com.developer.mansour.oneminute.ui.fragments.ForgotPasswordFragment;
import com.developer.mansour.oneminute.ui.fragments.LoginFragment;
import com.developer.mansour.oneminute.ui.fragments.MobileNumberFragment;
import com.developer.mansour.oneminute.ui.fragments.NumberRegistrationFragment;
import com.developer.mansour.oneminute.ui.fragments.PasswordFragment;
import com.developer.mansour.oneminute.ui.fragments.RegistrationFragment;
import com.developer.mansour.oneminute.ui.fragments.SelectUserFragment;
import com.developer.mansour.oneminute.ui.helper.FragmentCommunicator;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.LocaleHelper;
import com.developer.mansour.oneminute.widget.dialogs.Dialogs;

/**
 * Hosts the login and registration fragments in one container. The fragments move between the
 * steps through performAction with their tag, and show the shared progress view through
 * showProgress and hideProgress.
 * <p>
 * Extras: "reset" (the profile screen changing the phone number) opens the number step directly
 * with the extras as its arguments; "isFromLogin" false means a screen inside the app opened the
 * login, so leaving it returns there; "logout" true comes with a logout forced by the server or a
 * push, whose senders have not stopped the driver location service.
 */
public class LoginActivity extends AppCompatActivity implements FragmentCommunicator {

    Toolbar toolbar;
    ImageView toolbarLogoIv;
    private boolean isFromLogin;
    private boolean isReset;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        toolbar = findViewById(R.id.toolbar);
        // The logo is looked up inside the toolbar's own layout.
        toolbarLogoIv = toolbar.findViewById(R.id.toolbarLogoIv);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Set up before the first step is committed, since the steps show progress through this
        // activity.
        Dialogs.INSTANCE.setupProgress(findViewById(R.id.progressLayout));
        // A step that leaves, for example before its reply comes, takes the progress it showed
        // with it.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDetached(FragmentManager fm, Fragment f) {
                hideProgress();
            }
        }, false);
        // The logo shows first. A step that calls setTitle hides it again.
        setToolbarLogo(true);

        // Defaults to true: without the extra, the login is treated as the one the app starts
        // with.
        isFromLogin = getIntent().getBooleanExtra("isFromLogin", true);
        // Only the presence of "reset" matters, not its value.
        isReset = getIntent().getStringExtra("reset") != null;

        if (getIntent().getBooleanExtra("logout", false)) {
            stopService(new Intent(this, LocationService.class));
        }

        // After a recreate (the language dialog does one) the fragment manager restores the steps.
        if (savedInstanceState == null) {
            Fragment fragment;
            String tag;
            if (isReset) {
                // The "reset" key has to reach the number and code steps, which finish this
                // screen after updating the profile instead of registering.
                fragment = new NumberRegistrationFragment();
                // All extras are passed on, not just "reset".
                fragment.setArguments(getIntent().getExtras());
                tag = Tags.NUMBER_REGISTRATION_FRAGMENT;
            } else {
                fragment = new SelectUserFragment();
                tag = Tags.SELECT_USER_FRAGMENT;
            }
            // The first step is not put on the back stack, so Back from it reaches the
            // non-fragment branches of onBackPressed.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, tag).commit();
        }
    }

    /**
     * Every step is put on the back stack so Back returns to the previous one, except the user
     * selection, which restarts the flow and drops the steps taken so far.
     */
    @Override
    public void performAction(String action, Bundle data) {
        Fragment fragment;
        boolean addToBackStack = true;
        switch (action) {
            case Tags.SELECT_USER_FRAGMENT:
                // A null name with INCLUSIVE pops every entry, so the steps taken so far are
                // dropped.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragment = new SelectUserFragment();
                addToBackStack = false;
                break;
            case Tags.LOGIN_MOBILE_FRAGMENT:
                fragment = new MobileNumberFragment();
                break;
            case Tags.LOGIN_FRAGMENT:
                fragment = new LoginFragment();
                break;
            case Tags.PASSWORD_FRAGMENT:
                fragment = new PasswordFragment();
                break;
            case Tags.NUMBER_REGISTRATION_FRAGMENT:
                fragment = new NumberRegistrationFragment();
                break;
            case Tags.CODE_VERIFICATION_FRAGMENT:
                fragment = new CodeVerificationFragment();
                break;
            case Tags.REGISTRATION_FRAGMENT:
                fragment = new RegistrationFragment();
                break;
            case Tags.FORGOT_PASSWORD_FRAGMENT:
                fragment = new ForgotPasswordFragment();
                break;
            default:
                // An unknown action is ignored and the current step stays.
                return;
        }
        // data may be null, and then the step gets no arguments.
        fragment.setArguments(data);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, fragment, action);
        if (addToBackStack) {
            // Each back stack entry is named by its step's tag.
            ft.addToBackStack(action);
        }
        ft.commit();
    }

    @Override
    public void setTitle(String title) {
        toolbarLogoIv.setVisibility(View.GONE);
        // Hides the logo before setting the text. setToolbarLogo(true) clears the title instead.
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void setToolbarLogo(boolean visible) {
        if (visible) {
            getSupportActionBar().setTitle(null);
            toolbarLogoIv.setVisibility(View.VISIBLE);
        } else {
            toolbarLogoIv.setVisibility(View.GONE);
        }
    }

    public void showProgress(String message) {
        Dialogs.INSTANCE.showProgress(message);
    }

    public void hideProgress() {
        Dialogs.INSTANCE.hideProgress();
    }

    /**
     * Back walks the steps. On the first step, a login opened from inside the app (or for a number
     * reset) returns to its caller; the login the app starts with, having nothing behind it, goes
     * on to the home screen, which is usable without an account.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else if (isFromLogin && !isReset && AppPreferences.getAppData(this) != null) {
            // A user who signed out before goes back to Home as a guest; a new install has no
            // account data for Home to show, so it leaves the app.
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
