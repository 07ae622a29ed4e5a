/*
 * Button that, when inflated from XML, reads a font choice and applies the matching typeface,
 * while instances created in code keep the default one. The name comes from the Fonts enum and the
 * typeface from FontUtils.getFonts.
 */
package com.developer.mansour.oneminute.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.developer.mansour.oneminute.R;

public class FontButton extends AppCompatButton {

    private static final String sDefaultFontName = "";

    public FontButton(final Context context) {
        super(context);
    }

    public FontButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public FontButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }

    /**
     * Index 0 is the first attribute of the FontTextView styleable, and when it is absent the
     * default 0 picks the first Fonts constant. Layout previews and a null or empty name keep the
     * current typeface.
     */
    private void applyAttributes(final Context context, final AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);
        final String fontName = Fonts.values()[typedArray.getInt(0, 0)].getName();
        typedArray.recycle();

        if (!isInEditMode() && !TextUtils.isEmpty(fontName)) {
            final Typeface typeface = FontUtils.getFonts(getContext(), fontName);
            setTypeface(typeface);
        }
    }
}
