/*
 * Runs the photo flow as one chain. A dialog picks the source, RxImagePicker returns the chosen
 * image's Uri, and flatMap copies it into a new file in the app's external pictures folder. The
 * subscriber then previews that file and starts compressing it. The compressed file reaches the
 * caller's consumer on the main thread; a compression error shows a toast instead, and the
 * consumer is not called.
 */
package com.developer.mansour.oneminute.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.widget.MyDialogs;
import com.mlsdev.rximagepicker.RxImageConverters;
import com.mlsdev.rximagepicker.RxImagePicker;
import com.mlsdev.rximagepicker.Sources;

import id.zelory.compressor.Compressor;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * Lets the user take a photo or pick one from the gallery, shows it in the preview, and hands on
 * its compressed copy, as the app's photo screens do.
 */
public class PhotoPicker {

    /** The positive button opens the gallery and the negative one the camera. */
    public static void pick(final Activity activity, final ImageView preview, final Consumer<File> compressed) {
        MyDialogs.INSTANCE.showAlertDialog(activity, true, activity.getString(R.string.select_option), activity.getString(R.string.select_camera_or_gallery),
                activity.getString(R.string.gallery), activity.getString(R.string.camera),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        pick(activity, Sources.GALLERY, preview, compressed);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        pick(activity, Sources.CAMERA, preview, compressed);
                    }
                });
    }

    /**
     * Same name as the public entry but takes the source, so both dialog buttons run this one
     * chain, each with its own source.
     */
    private static void pick(final Activity activity, Sources source, final ImageView preview, final Consumer<File> compressed) {
        RxImagePicker.with(activity).requestImage(source)
                .flatMap(new Function<Uri, ObservableSource<File>>() {
                    @Override
                    public ObservableSource<File> apply(Uri uri) throws Exception {
                        // The name is built from the current milliseconds, like
                        // <millis>_image.jpeg, so each pick gets its own file instead of
                        // overwriting the previous one.
                        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + "_image" + ".jpeg");
                        return RxImageConverters.uriToFile(activity, uri, file);
                    }
                }).subscribe(new Consumer<File>() {
            @Override
            public void accept(File file) throws Exception {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at half width and height, a quarter of the pixels, so a 4000x3000 photo
                // previews as 2000x1500; only the preview is reduced, and the full file goes to
                // the compressor.
                options.inSampleSize = 2;
                preview.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath(), options));
                // Compression runs on the io scheduler and its result is observed on the main
                // thread, so the consumer may touch views.
                new Compressor(activity)
                        .compressToFileAsFlowable(file)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(compressed, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                throwable.printStackTrace();
                                Toast.makeText(activity, activity.getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
    }
}
