/*
 * Builds one message screen entirely in onCreate. It picks a title, a message and an optional
 * image URL from the starting intent, then either hides the image view or loads the image with
 * Picasso, fills the two text views, and closes on OK. Nothing is kept beyond the view fields.
 * Because the locale wrap in attachBaseContext runs first, every getString call here resolves
 * through the context that LocaleHelper returns.
 */
package com.developer.mansour.oneminute.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.responses.Announcement;
import com.developer.mansour.oneminute.utils.LocaleHelper;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontTextView;
import com.squareup.picasso.Picasso;

import org.apache.commons.lang.StringUtils;

/**
 * Shows an announcement push (the Announcement in the "data" extra) or, for the "type"
 * "verification_status", the driver's new verification state from the "verified" extra. It uses
 * the announcement dialog's layout; OK closes it.
 */
public class AnnouncementActivity extends AppCompatActivity {

    FontTextView announcementTv;
    FontTextView announcementMsgTv;
    ImageView announcementIv;
    FontButton okayBtn;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapped context has to be in place before onCreate, or the strings looked up below
        // would not come from LocaleHelper's context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.announcement_dialog);
        announcementTv = findViewById(R.id.announcementTv);
        announcementMsgTv = findViewById(R.id.announcementMsgTv);
        announcementIv = findViewById(R.id.announcementIv);
        okayBtn = findViewById(R.id.okayBtn);

        String title;
        String msg;
        // img stays null on the verification path, which carries no picture, so the blank check
        // below hides the image view there.
        String img = null;
        // Calling equalsIgnoreCase on the literal lets a missing "type" extra (null) fall through
        // to the announcement branch without a null check.
        if ("verification_status".equalsIgnoreCase(getIntent().getStringExtra("type"))) {
            // "1" is verified, "2" is waiting for the admin, anything else still needs activating.
            String verified = getIntent().getStringExtra("verified");
            title = getString(R.string.driver_verification);
            if ("1".equalsIgnoreCase(verified)) {
                msg = getString(R.string.your_account_is_verified);
            } else if ("2".equalsIgnoreCase(verified)) {
                msg = getString(R.string.admin_will_verify_your_account);
            } else {
                msg = getString(R.string.activate_your_account_so_that_you_can_get_orders);
            }
        } else {
            // Precondition: any intent without the verification "type" must carry an Announcement
            // under "data", because its getters are called straight away.
            Announcement announcement = (Announcement) getIntent().getSerializableExtra("data");
            title = announcement.getTitle();
            msg = announcement.getMessage();
            img = announcement.getImage();
        }

        // Without an image the image view is removed, as in AnnouncementDialog.
        if (StringUtils.isBlank(img)) {
            // isBlank treats null, empty and whitespace-only values alike; for example, an image
            // value of "  " hides the view instead of being handed to Picasso.
            announcementIv.setVisibility(View.GONE);
        } else {
            Picasso.with(this).load(img).into(announcementIv);
        }
        announcementTv.setText(title);
        announcementMsgTv.setText(msg);

        okayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only finishes; no result is set for a caller.
                finish();
            }
        });
    }
}
