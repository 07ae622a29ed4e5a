// Stand-in for com.mlsdev.rximagepicker.RxImagePicker (RxImagePicker): there is no camera or gallery app here, so a pick
// returns the image Uri the host handed over with setNextImage, once; with none handed over, the pick emits nothing.
package com.mlsdev.rximagepicker;

import android.content.Context;
import android.net.Uri;

import io.reactivex.Observable;

public class RxImagePicker {

    private static Uri nextImage;

    private RxImagePicker() {
    }

    public static RxImagePicker with(Context context) {
        return new RxImagePicker();
    }

    /**
     * The image the next pick (camera or gallery) returns, standing in for the user's choice.
     */
    public static synchronized void setNextImage(Uri uri) {
        nextImage = uri;
    }

    private static synchronized Uri takeNextImage() {
        Uri uri = nextImage;
        nextImage = null;
        return uri;
    }

    /**
     * The source is ignored and no camera or gallery opens, unlike the library.
     */
    public Observable<Uri> requestImage(Sources source) {
        Uri uri = takeNextImage();
        if (uri == null) {
            return Observable.empty();
        }
        return Observable.just(uri);
    }
}
