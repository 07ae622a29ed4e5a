package com.developer.mansour.oneminute.widget.dialogs;

import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.widget.TouchImageView;
import com.squareup.picasso.Picasso;

/**
 * The screen of ui.fragments.ImageZoomFragment as a framework Fragment, for screens that hold an
 * android.app.FragmentManager: a local file path (containing "_image") or a path on the remote
 * host, shown zoomable.
 */
public class ShowImageZoom extends Fragment {

    /**
     * onCreateView overwrites this from the arguments, so the value set here matters only through
     * setImg_url's Bundle.
     */
    String img_url;

    /**
     * The URL is kept in the arguments too, so a fragment the system recreates still has it.
     */
    public void setImg_url(String img_url) {
        this.img_url = img_url;
        Bundle arguments = new Bundle();
        arguments.putString("img_url", img_url);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_zoom_dialog, container, false);
        TouchImageView imageView = view.findViewById(R.id.touch_image);
        // Reading the arguments rather than the field lets a recreated fragment show the same
        // image. This requires setImg_url to have been called on the first instance.
        img_url = getArguments().getString("img_url");
        // A path containing "_image" is decoded from local storage. Anything else is appended to
        // the remote host and loaded by Picasso.
        if (img_url.contains("_image")) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(img_url));
        } else
            Picasso.with(getActivity()).load(RestClient.server("http://cloud.app-host.example/" + img_url)).into(imageView);
        return view;
    }
}
