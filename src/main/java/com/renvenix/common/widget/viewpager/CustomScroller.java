/*
 * A Scroller that stretches or shortens every scroll animation by a factor set through
 * setScrollDurationFactor; the default of 1 leaves durations unchanged.
 */
package com.renvenix.common.widget.viewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class CustomScroller extends Scroller {

    private double mScrollFactor = 1;

    public CustomScroller(Context context) {
        super(context);
    }

    public CustomScroller(Context a_context, Interpolator interpolator) {
        super(a_context, interpolator);
    }

    public void setScrollDurationFactor(double a_scrollFactor){
        mScrollFactor = a_scrollFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration){
        // The product is truncated to int, so a factor of 2 turns 250 ms into 500 ms.
        super.startScroll(startX, startY, dx, dy, (int)(duration * mScrollFactor));
    }

}
