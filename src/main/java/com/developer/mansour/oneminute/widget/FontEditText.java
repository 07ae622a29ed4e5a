/*
 * Edit text that, when inflated from XML, reads a font choice from the FontTextView styleable and
 * applies the matching typeface, while instances created in code keep the default one.
 */
package com.developer.mansour.oneminute.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.developer.mansour.oneminute.R;

public class FontEditText extends AppCompatEditText {

    private static final String sDefaultFontName = "";

    public FontEditText(final Context context) {
        super(context);
    }

    public FontEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public FontEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }

    /**
     * Index 0 is the styleable's first attribute, and when it is absent the default 0 selects the
     * first Fonts constant. The TypedArray is recycled once the name is read, and previews or a
     * null or empty name leave the typeface unchanged.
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

    public void setFont() {
    }
}
