/*
 * Shows an announcement dialog with a title, a message, an optional image loaded from a URL, and
 * one button that dismisses it. ButterKnife binds the views when the view is created. They are
 * filled in onViewCreated from the fragment arguments "title", "msg" and "img".
 */
package com.developer.mansour.oneminute.widget.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontTextView;
import com.squareup.picasso.Picasso;

public class AnnouncementDialog extends DialogFragment {

    @BindView(R.id.announcementTv)
    FontTextView announcementTv;
    @BindView(R.id.announcementMsgTv)
    FontTextView announcementMsgTv;
    @BindView(R.id.okayBtn)
    FontButton okayBtn;
    @BindView(R.id.announcementIv)
    ImageView announcementIv;

    String title, msg, img;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.announcement_dialog, null);
        ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getArguments() must be non-null. A missing key defaults to an empty string, so an absent
        // "img" hides the image view instead of loading.
        title = getArguments().getString("title", "");
        msg = getArguments().getString("msg", "");
        img = getArguments().getString("img", "");

        if (img.isEmpty()) {
            announcementIv.setVisibility(View.GONE);
        } else {
            // Picasso loads the image asynchronously, so the view stays empty until the download
            // completes.
            Picasso.with(getActivity()).load(img).into(announcementIv);
        }

        announcementTv.setText(title);
        announcementMsgTv.setText(msg);

        okayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
