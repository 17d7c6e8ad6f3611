/*
 * A page transformer that moves a background view inside each page against the page's motion and
 * scales down pages that are off center. The background is found by the view id passed to the
 * constructor on every call, and pages at or beyond positions -1 and 1 are left untouched.
 */
package com.renvenix.common.widget.viewpager.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ParallaxPageTransformer implements ViewPager.PageTransformer {

    private int border = 0;
    private int id = 0;
    private float speed = 0.2f;

    public ParallaxPageTransformer(int a_id) {
        id = a_id;
    }

    @Override
    public void transformPage(View view, float position) {
        View background = view.findViewById(id);
        if (position > -1 && position < 1)
        {
            // With speed 0.2, a 1000px-wide background on a page at position 0.5 shifts 100px to
            // the left.
            float backgroundXOffset = position * background.getWidth() * speed; //position lie between -1 and 1
            float fragmentOffset = position; // 0 when the page is centered
            background.setTranslationX(-backgroundXOffset);

            // With border 0 the scale is 1, so off-center pages shrink only after setBorder;
            // border 100 on a 1000px page gives 0.9.
            float scale = (view.getWidth() - border) / (float) view.getWidth();
            if( fragmentOffset == 0 ) {
                view.setScaleX(1);
                view.setScaleY(1);
            }
            else{
                view.setScaleX( scale );
                view.setScaleY( scale );
            }
        }
    }

    public void setBorder( int a_border ) {
        border = a_border;
    }

    public void setSpeed( float a_speed ) {
        speed = a_speed;
    }
}
