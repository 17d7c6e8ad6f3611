/*
 * initView must run before initContent, since vContent is null until then. initContent takes the
 * listener from the first push object, fades the content in from alpha 0, and posts the finish
 * call for when the fade should end.
 */
package com.velsanex.sma2018androidthailand.view.common;

import android.content.Context;
import android.view.View;

import com.renvenix.common.AndroidUtilities;
import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.view.base.BaseFragment;

/**
 * Launch screen: fades in the logo and app name, then tells the listener pushed with it (the
 * Initializer) that the animation is over.
 */
public class SplashFragment extends BaseFragment {

    public interface OnAnimationFinishListener {
        void OnAnimatedFinished();
    }

    private static final long ANIMATION_DURATION = 1000;

    private View vContent = null;

    public SplashFragment(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_splash;
    }

    @Override
    public void initView() {
        vContent = findViewById(R.id.splash_content);
    }

    @Override
    public void initContent() {
        Object[] objects = getPushObject();
        // If the first push object is missing or of another type, there is no listener, and the
        // splash never reports its end.
        final OnAnimationFinishListener listener =
                (objects != null && objects.length > 0 && objects[0] instanceof OnAnimationFinishListener)
                        ? (OnAnimationFinishListener) objects[0] : null;

        vContent.setAlpha(0f);
        vContent.animate().alpha(1f).setDuration(ANIMATION_DURATION);

        // The finish call is timed by a separate post of the same duration, not by the animation
        // itself, so it fires after about 1000 ms whether or not the fade has run.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.OnAnimatedFinished();
                }
            }
        }, ANIMATION_DURATION);
    }
}
