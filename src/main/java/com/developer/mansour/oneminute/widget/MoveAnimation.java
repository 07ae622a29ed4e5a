/*
 * Slides a view in or out by a full width or height over a fixed duration. create picks the
 * vertical subclass for UP and DOWN and the horizontal one for every other value. Each subclass
 * turns the interpolated time into an offset on the base animation's translation fields and then
 * passes the frame to the base class.
 */
package com.developer.mansour.oneminute.widget;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.view.animation.Transformation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MoveAnimation extends ViewPropertyAnimation {

    public static final int UP = 1;
    public static final int DOWN = 2;
    public static final int LEFT = 3;
    public static final int RIGHT = 4;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({UP, DOWN, LEFT, RIGHT})
    @interface Direction {
    }

    @NonNull
    public static MoveAnimation create(final int direction, final boolean enter, final long duration) {
        return direction == UP || direction == DOWN
                ? new VerticalMoveAnimation(direction, enter, duration)
                : new HorizontalMoveAnimation(direction, enter, duration);
    }

    protected final int mDirection;
    protected final boolean mEnter;

    private MoveAnimation(final int direction, final boolean enter, final long duration) {
        mDirection = direction;
        mEnter = enter;
        setDuration(duration);
    }

    /**
     * An animation that moves the view left to right or the opposite,
     * depending on the given {@link #mDirection}. Right will cause left to right
     * animation, and left will cause the right to left.
     */
    private static class HorizontalMoveAnimation extends MoveAnimation {

        private HorizontalMoveAnimation(final int direction, final boolean enter, final long duration) {
            super(direction, enter, duration);
        }

        @Override
        protected void applyTransformation(final float interpolatedTime, final Transformation transformation) {
            // Entering runs postRatio from -1 to 0, ending at rest, and leaving runs it from 0 to
            // 1. With RIGHT the offset is postRatio times the width, so an entering view 200 wide
            // starts at -200 and ends at 0, moving left to right. Other directions negate it, so
            // the view starts at +200.
            final float postRatio = mEnter ? interpolatedTime - 1 : interpolatedTime;
            mTranslationX = mDirection == RIGHT ? -postRatio * -1 * mWidth : -postRatio * mWidth;
            // The offset is assigned before the two base-class calls, so they work from this
            // frame's value.
            super.applyTransformation(interpolatedTime, transformation);
            applyTransformation(transformation);
        }
    }

    /**
     * An animation that moves the view from bottom to top or the opposite,
     * depending on the given {@link #mDirection}
     */
    private static class VerticalMoveAnimation extends MoveAnimation {

        private VerticalMoveAnimation(final int direction, final boolean enter, final long duration) {
            super(direction, enter, duration);
        }

        @Override
        protected void applyTransformation(final float interpolatedTime, final Transformation transformation) {
            final float postRatio = mEnter ? interpolatedTime - 1 : interpolatedTime;
            // Same scheme on the height. Entering with DOWN starts at -mHeight, one height above,
            // and ends at 0. UP starts at +mHeight and moves up to rest.
            mTranslationY = mDirection == DOWN ? -postRatio * -1 * mHeight : -postRatio * mHeight;
            super.applyTransformation(interpolatedTime, transformation);
            applyTransformation(transformation);
        }
    }
}
