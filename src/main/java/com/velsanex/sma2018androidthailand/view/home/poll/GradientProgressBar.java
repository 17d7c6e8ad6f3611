/*
 * A progress bar with a gradient layer drawable that can animate its fill.
 * setMaxAndProgressWithAnimation stores the values, sets the max and runs a 1.5 s decelerating
 * ValueAnimator from 0 to the target. Each animated step is written through setProgress and passed
 * to an optional listener. setMaxAndProgress sets both values at once, and detaching from the
 * window cancels any fill in progress.
 */
package com.velsanex.sma2018androidthailand.view.home.poll;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ProgressBar;

import com.velsanex.sma2018androidthailand.R;

public class GradientProgressBar extends ProgressBar {

    public interface OnProgressAnimateListener {

        void onProgress(int max, int progress);
    }

    private OnProgressAnimateListener onProgressAnimateListener;

    public void setOnProgressAnimateListener(OnProgressAnimateListener onProgressAnimateListener) {
        this.onProgressAnimateListener = onProgressAnimateListener;
    }

    public GradientProgressBar(Context context) {
        this(context, null);
    }

    public GradientProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    void init() {

        Drawable progressDrawable;
        // The themed getDrawable overload exists from API 21; older versions fall back to the
        // single-argument call.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
            progressDrawable = getResources().getDrawable(R.drawable.layer_gradient_progress, getContext().getTheme());
        else
            progressDrawable = getResources().getDrawable(R.drawable.layer_gradient_progress);

        setProgressDrawable(progressDrawable);
    }

    int iMax = 0;
    int iProgress = 0;
    long animationTime = 1500;
    /**
     * A factor above 1 makes the slowdown near the end stronger than the default interpolator's.
     */
    Interpolator interpolator = new DecelerateInterpolator(1.7f);
    ValueAnimator valueAnimator = null;

    public void setMaxAndProgressWithAnimation(int iMax, int iProgress) {

        this.iMax      = iMax;
        this.iProgress = iProgress;

        // The max is set before animating, so each intermediate progress value is measured against
        // the new max.
        super.setMax(this.iMax);
        startAnimation();
    }

    public void setMaxAndProgress(int iMax, int iProgress) {
        // A fill still running would overwrite the value set here.
        cancel();
        this.iMax      = iMax;
        this.iProgress = iProgress;

        super.setMax(this.iMax);
        super.setProgress(this.iProgress);
    }

    private void startAnimation() {

        // Always starts from 0, not from the current progress, so calling again replays the whole
        // fill. The fill still running is stopped first, so only one animator writes progress.
        cancel();
        valueAnimator = ValueAnimator.ofInt(0, iProgress);
        valueAnimator.setDuration(animationTime);
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int iValue = (Integer)animation.getAnimatedValue();
                GradientProgressBar.this.setProgress(iValue);

                if ( onProgressAnimateListener != null )
                    onProgressAnimateListener.onProgress(iMax, iValue);

            }
        });
        valueAnimator.start();
    }

    public void cancel() {

        if ( valueAnimator != null )
            valueAnimator.cancel();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops the animator so it does not keep writing progress after the view has left the
        // window.
        cancel();
    }
}
