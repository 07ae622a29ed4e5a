/*
 * Text view that, when inflated from XML, applies the typeface named by its font attribute, while
 * instances created in code keep the default typeface.
 */
package com.developer.mansour.oneminute.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.developer.mansour.oneminute.R;

public class FontTextView extends AppCompatTextView {

    public FontTextView(final Context context) {
        super(context);
    }

    public FontTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public FontTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }

    /**
     * Index 0 is the first attribute of the styleable, and when it is absent the default 0 picks
     * the first Fonts constant. The layout editor and null or empty names skip FontUtils and keep
     * the default.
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
