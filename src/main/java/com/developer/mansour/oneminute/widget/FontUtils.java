package com.developer.mansour.oneminute.widget;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads typefaces from the assets folder once and hands out the cached instance afterwards.
 */
public class FontUtils {

    private static final Map<String, Typeface> fonts = new HashMap<>();

    public static Typeface getFonts(Context context, String fontName) {
        // A name with no cached entry yet is read from the assets here; later calls with the same
        // name return that same Typeface.
        Typeface typeface = fonts.get(fontName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), fontName);
            fonts.put(fontName, typeface);
        }
        return typeface;
    }
}
