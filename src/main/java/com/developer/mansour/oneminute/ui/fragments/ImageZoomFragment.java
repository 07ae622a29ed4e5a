package com.developer.mansour.oneminute.ui.fragments;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.TouchImageView;
import com.squareup.picasso.Picasso;

/**
 * Shows a zoomable image, either from a local file or from the remote host.
 */
public class ImageZoomFragment extends Fragment {

    TouchImageView imageView;
    String img_url;

    /**
     * Must be called before the view is created; a null URL makes onCreateView throw. The URL is
     * kept in the arguments, so a fragment the system recreates (rotation, restore) still has it.
     */
    public void setImg_url(String img_url) {
        this.img_url = img_url;
        Bundle arguments = new Bundle();
        arguments.putString("img_url", img_url);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.image_zoom_dialog, container, false);
        imageView = view.findViewById(R.id.touch_image);
        img_url = getArguments().getString("img_url");
        Utils.infoLog("photo_path_zoom", img_url);

        // Paths containing "_image" are treated as local files; anything else is a relative path
        // on the remote host.
        if (img_url.contains("_image")) {
            // These options are never passed to decodeFile, so the sample size has no effect.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 7;
            imageView.setImageBitmap(BitmapFactory.decodeFile(img_url));
        } else
            Picasso.with(getActivity()).load("http://cloud.app-host.example/" + img_url).into(imageView);

        return view;
    }
}
