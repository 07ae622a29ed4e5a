package com.developer.mansour.oneminute.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animation driven by view properties: a subclass sets the translation for the current time in
 * applyTransformation(float, Transformation) and then writes it with applyTransformation(Transformation).
 * The animated view's size is known from initialize on.
 */
public class ViewPropertyAnimation extends Animation {

    protected int mWidth;
    protected int mHeight;
    protected float mTranslationX;
    protected float mTranslationY;

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // These stay 0 until initialize runs, so anything computed from them earlier sees a zero
        // size.
        mWidth = width;
        mHeight = height;
    }

    /**
     * Replaces the transformation's matrix with the current translation.
     */
    protected void applyTransformation(Transformation t) {
        // setTranslate replaces the whole matrix, so any scale or rotation already in t is
        // discarded.
        t.getMatrix().setTranslate(mTranslationX, mTranslationY);
    }
}
