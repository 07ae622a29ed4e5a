/*
 * Shrinks an image file before sending it. The file is decoded subsampled by a power of two toward
 * 800 by 800 pixels, then JPEG-encoded at falling quality until it is under 300 KB. The result is
 * written into the cache directory, and that path is returned.
 */
package com.developer.mansour.oneminute.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

public class ImageCompress {
    public static String resizeAndCompressImageBeforeSend(Context context, String filePath, String fileName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the width and height into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        final int MAX_IMAGE_SIZE = 300 * 1024; // max final file size in bytes

        int max_height = 800;
        int max_width = 800;
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, max_width, max_height);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bmResult = BitmapFactory.decodeFile(filePath, options);
        int data_length;
        int compressQuality = 100; // quality decreasing by 5 on every cycle
        do {
            ByteArrayOutputStream bmpStream = new ByteArrayOutputStream();
            Log.d("compressBitmap", "Quality: " + compressQuality);
            bmResult.compress(Bitmap.CompressFormat.JPEG, compressQuality, bmpStream);
            byte[] bmpPicByteArray = bmpStream.toByteArray();
            data_length = bmpPicByteArray.length;
            // Quality drops after every attempt, so the file is written 5 below the quality that
            // fit; if 100 already fits, the file is saved at 95.
            compressQuality -= 5;
            Log.d("compressBitmap", "Size: " + data_length / 1024 + " kb");
        } while (data_length >= MAX_IMAGE_SIZE);
        try {
            Log.d("compressBitmap", "cacheDir: " + context.getCacheDir());
            // The path joins cacheDir and fileName with no separator, so fileName must begin with
            // "/" to land inside the cache directory.
            FileOutputStream out = new FileOutputStream(context.getCacheDir() + fileName);
            bmResult.compress(Bitmap.CompressFormat.JPEG, compressQuality, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            Log.e("compressBitmap", "Error on saving file");
        }
        // Returns the path even when writing failed, and the failure is only logged.
        return context.getCacheDir() + fileName;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        Log.d("MemoryInformation", "image height: " + height + "---image width: " + width);
        int inSampleSize = 1;

        // For a 3000x2000 image with limits of 800, the halves are 1500 and 1000. Both exceed 800
        // at a sample size of 1, so it doubles to 2, and 750 stops the loop. That gives 2, or
        // roughly 1500x1000.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        Log.d("MemoryInformation", "inSampleSize: " + inSampleSize);
        return inSampleSize;
    }
}
