/*
 * Draws an animated start button on the canvas: four layers rotating at different speeds while
 * waiting, a shrink while pressed, and a bounce on click. Touch events switch currentState, and
 * the click listener starts the bounce animator, whose start and end are reported to an
 * OnStartButtonClickListener. A repeating frame animator only invalidates the view, so onDraw
 * redraws each tick using the angles and pressScale that the other animators write into fields.
 * Visibility changes and window attach and detach start or stop all animators.
 */
package com.velsanex.sma2018androidthailand.view.charge;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.velsanex.sma2018androidthailand.R;
import com.renvenix.common.AndroidUtilities;

import java.util.concurrent.atomic.AtomicBoolean;

public class StartImageButton extends ImageView {

    /**
     * currentState picks what onDraw paints; STATE_END, set only by allStop, paints nothing beyond
     * the ImageView itself.
     */
    final static int STATE_WAIT = 0;
    final static int STATE_PRESS = 1;
    final static int STATE_CONFIRM = 2;
    final static int STATE_END = 3;
    /**
     * Length in ms of one frame cycle; FRAME_COUNT is only the frame animator's end value, which
     * nothing reads.
     */
    final static int SECOND = 1000;
    final static int FRAME_COUNT = 30;
    /**
     * Each instance decodes its own drawables in init(), so each keeps the bounds its resize() set.
     */
    private static AtomicBoolean isInit = new AtomicBoolean(false);

    private AnimateDrawable dStart = null;
    private AnimateDrawable dAni0 = null;
    private AnimateDrawable dAni1 = null;
    private AnimateDrawable dAni2 = null;
    private AnimateDrawable dAni3 = null;

    /**
     * Bounds are worked out once, on the first draw after init; later size changes do not
     * recompute them.
     */
    private boolean isResize = false;

    /**
     * Set as the view's click listener in init, so it runs from super.onTouchEvent after a
     * release.
     */
    private View.OnClickListener animationClick = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // ACTION_UP sets STATE_WAIT before super.onTouchEvent dispatches a touch click, so a
            // touch click during the bounce is stopped by the running bounce, not by the state.
            if (currentState == STATE_CONFIRM || scale1.isRunning()) return;
            startConfirm();
        }
    };

    public interface OnStartButtonClickListener {
        void onClickStart(View v);

        void onClickEnd(View v);
    }

    private OnStartButtonClickListener onStartButtonClickListener = null;
    private int currentState = STATE_WAIT;

    /**
     * Written by both scale animators and reset to 1 by startWait; onDraw uses it only in the
     * press and confirm states.
     */
    float pressScale = 1f;

    public StartImageButton(Context context) {
        super(context);
        init();
    }

    public StartImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StartImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each instance decodes five bitmaps; initAnimator must run before anything can start the
     * animators, since it sets their durations and listeners.
     */
    void init() {
        dStart = new AnimateDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.ani01));

        dAni0 = new AnimateDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.ani02));
        dAni1 = new AnimateDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.ani03));
        dAni2 = new AnimateDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.ani04));
        dAni3 = new AnimateDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.ani02_1));

        initAnimator();
        isInit.set(true);
        setOnClickListener(animationClick);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Press stops the rotations and shrinks the image. Release or cancel goes back to waiting.
        // Any move outside the bounds calls startWait() again and resets the scale and state.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentState = STATE_PRESS;
                stopWait();
                startPress();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                currentState = STATE_WAIT;
                startWait();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move outside the view restarts the wait animations, which start() runs again
                // from angle 0.
                if (event.getX() < 0 || event.getX() > getWidth()
                        || event.getY() < 0 || event.getY() > getHeight()) {
                    startWait();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setOnStartButtonClickListener(OnStartButtonClickListener listener) {
        this.onStartButtonClickListener = listener;
    }

    /**
     * When the measured height is under dp(211), the start layer is scaled and centred inside
     * dp(226). Example, if dp(211) is 211 px and dp(226) is 226 px: height 160 and width 226 give
     * rate 0.758, scaledWidth 171, dx (226 - 171) * 0.5 = 27, bounds (27, 0, 198, 160).
     */
    private void resize() {
        if (!isInit.get()) return;
        if (isResize) return;
        isResize = true;
        if (getMeasuredHeight() < AndroidUtilities.dp(211)) {
            float rate = getMeasuredHeight() / ((float) AndroidUtilities.dp(211));
            int scaledWidth = (int)(getMeasuredWidth() * rate);
            int dx = (int)((AndroidUtilities.dp(226) - scaledWidth) * 0.5f);
            dStart.setBounds(dx, 0, scaledWidth + dx, getMeasuredHeight());
        } else {
            dStart.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
        // All five layers share the start layer's rectangle.
        dAni0.setBounds(dStart.copyBounds());
        dAni1.setBounds(dStart.copyBounds());
        dAni2.setBounds(dStart.copyBounds());
        dAni3.setBounds(dStart.copyBounds());
    }

    /**
     * The frame animator is started only when not running, while the four rotations are restarted
     * from 0 on each call.
     */
    public void startWait() {
        if (!frame.isRunning()) frame.start();
        pressScale = 1f;
        currentState = STATE_WAIT;
        rotateWait0.start();
        rotateWait1.start();
        rotateWait2.start();
        rotateWait3.start();
    }

    /**
     * Only the rotations stop; the frame animator keeps invalidating so the press scale is still
     * redrawn.
     */
    private void stopWait() {
        rotateWait0.cancel();
        rotateWait1.cancel();
        rotateWait2.cancel();
        rotateWait3.cancel();
    }

    private void startPress() {
        currentState = STATE_PRESS;
        scale0.start();
    }

    private void startConfirm() {
        currentState = STATE_CONFIRM;
        scale1.start();
    }

    /**
     * Also stops the frame animator, so no further redraws are driven by this view.
     */
    private void allStop() {
        currentState = STATE_END;

        frame.cancel();
        rotateWait0.cancel();
        rotateWait1.cancel();
        rotateWait2.cancel();
        rotateWait3.cancel();
        scale0.cancel();
        scale1.cancel();
    }

    int rotateAngle0 = 0;
    int rotateAngle1 = 0;
    int rotateAngle2 = 0;
    int rotateAngle3 = 0;

    Interpolator dec = new DecelerateInterpolator();
    Interpolator linear = new LinearInterpolator();
    Interpolator accDcc = new AccelerateDecelerateInterpolator();
    Interpolator over = new OvershootInterpolator();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        resize();

        // While waiting, the four layers are drawn with their own angles and the start layer goes
        // on top at scale 1; pressed or confirming draws only the start layer at pressScale.
        switch (currentState) {
            case STATE_WAIT:
                dAni2.draw(canvas, rotateAngle0, 1f);
                dAni1.draw(canvas, rotateAngle1, 1f);
                dAni0.draw(canvas, rotateAngle2, 1f);
                dAni3.draw(canvas, rotateAngle3, 1f);
                dStart.draw(canvas);
                break;
            case STATE_PRESS:
            case STATE_CONFIRM:
                dStart.draw(canvas, 0, pressScale);
                break;
        }
    }

    /**
     * Its value is never read; its update listener only calls invalidate once per animation frame.
     */
    ValueAnimator frame = ValueAnimator.ofInt(0, FRAME_COUNT);
    /**
     * Full turns taking 3000, 5500, 7000 and 4500 ms for rotateWait0 to rotateWait3, repeating
     * forever.
     */
    ValueAnimator rotateWait0 = ValueAnimator.ofInt(0, 360);
    ValueAnimator rotateWait1 = ValueAnimator.ofInt(0, 360);
    ValueAnimator rotateWait2 = ValueAnimator.ofInt(0, 360);
    ValueAnimator rotateWait3 = ValueAnimator.ofInt(0, 360);
    ValueAnimator scale0 = ValueAnimator.ofFloat(1f, 0.90f);
    /**
     * Over 700 ms the scale goes 1.3, 0.95, 1.1, 0.985 and settles at 1; scale0 shrinks from 1 to
     * 0.9 in 100 ms on press.
     */
    ValueAnimator scale1 = ValueAnimator.ofFloat(1.3f, 0.95f, 1.1f, 0.985f, 1f);

    void initAnimator() {
        frame.setDuration(SECOND);
        frame.setRepeatCount(ValueAnimator.INFINITE);
        frame.setInterpolator(linear);
        frame.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });

        rotateWait0.setDuration(3000);
        rotateWait1.setDuration(5500);
        rotateWait2.setDuration(7000);
        rotateWait3.setDuration(4500);

        rotateWait0.setInterpolator(linear);
        rotateWait1.setInterpolator(linear);
        rotateWait2.setInterpolator(linear);
        rotateWait3.setInterpolator(linear);
        rotateWait0.setRepeatCount(ValueAnimator.INFINITE);
        rotateWait1.setRepeatCount(ValueAnimator.INFINITE);
        rotateWait2.setRepeatCount(ValueAnimator.INFINITE);
        rotateWait3.setRepeatCount(ValueAnimator.INFINITE);

        scale0.setDuration(100);
        scale0.setInterpolator(dec);
        scale0.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object element = animation.getAnimatedValue();
                if (element instanceof Float) {
                    pressScale = (Float) element;
                }
            }
        });

        scale1.setDuration(700);
        scale1.setInterpolator(dec);
        scale1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object element = animation.getAnimatedValue();
                if (element instanceof Float) {
                    pressScale = (Float) element;
                }
            }
        });
        // onClickStart fires when the bounce begins and onClickEnd when it ends; an Android
        // cancel() also sends onAnimationEnd, so allStop during the bounce still reaches
        // onClickEnd.
        scale1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (onStartButtonClickListener != null)
                    onStartButtonClickListener.onClickStart(StartImageButton.this);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (onStartButtonClickListener != null)
                    onStartButtonClickListener.onClickEnd(StartImageButton.this);

            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        rotateWait1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotateAngle1 = (int) animation.getAnimatedValue();
            }
        });
        rotateWait0.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotateAngle0 = (int) animation.getAnimatedValue();
            }
        });
        rotateWait2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotateAngle2 = (int) animation.getAnimatedValue();
            }
        });
        rotateWait3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotateAngle3 = (int) animation.getAnimatedValue();
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        // GONE stops everything and VISIBLE restarts the wait state; INVISIBLE leaves the
        // animators as they are.
        switch (visibility) {
            case GONE :
                allStop();
                break;
            case VISIBLE :
                startWait();
                break;
        }
        super.setVisibility(visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Sets STATE_END, which onAttachedToWindow checks before restarting.
        allStop();
    }

    @Override
    protected void onAttachedToWindow() {
        // On the first attach currentState is still STATE_WAIT, so nothing starts here; the
        // animations first begin through setVisibility(VISIBLE) or a touch.
        super.onAttachedToWindow();
        // Restarts what onDetachedFromWindow stopped, unless the button is hidden.
        if (currentState == STATE_END && getVisibility() == VISIBLE) startWait();
    }
}
