/*
 * Draws a two-state switch: an "on" label fixed at the left, an "off" label fixed at the right,
 * and two same-sized knob images stacked over them, only one of which is opaque at a time. The
 * current state lives in isOn. setOnOff places both knobs at once through gravity and alpha and
 * never notifies the listener. A tap anywhere on the view flips isOn, slides and fades both knobs,
 * and reports the new state to the listener once the off-knob animation ends.
 */
package com.velsanex.sma2018androidthailand.view.others;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velsanex.sma2018androidthailand.R;
import com.renvenix.common.AndroidUtilities;
import com.renvenix.common.widget.FixedTextView;

public class OnOffSwitch extends FrameLayout implements View.OnClickListener {

    public interface OnSwitchChangedListener {
        void onSwitchChanged(boolean isOn);
    }

    /**
     * Knob that is opaque while on; setOnOff parks it at the right edge, where it sits over the
     * "off" label.
     */
    ImageView ivToggleOn = null;
    ImageView ivToggleOff = null;

    public void setOnSwitchChangedListener(OnSwitchChangedListener onSwitchChangedListener) {
        this.onSwitchChangedListener = onSwitchChangedListener;
    }

    /**
     * Optional; while it is null, taps still toggle and animate but report nothing.
     */
    OnSwitchChangedListener onSwitchChangedListener = null;

    private boolean isOn = false;
    Interpolator interpolator = new DecelerateInterpolator();
    /**
     * Length of each knob animation, in milliseconds.
     */
    long duration = 200;

    public OnOffSwitch(@NonNull Context context) {
        super(context);
        init();
    }

    public OnOffSwitch(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OnOffSwitch(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        this.setBackgroundColor(getResources().getColor(R.color.key_color_hotpink));

        FixedTextView tvOn = new FixedTextView(getContext());
        tvOn.setTextColor(getResources().getColor(R.color.key_color_white));
        tvOn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        tvOn.setText(getResources().getString(R.string.txt_btn_on));
        tvOn.setGravity(Gravity.CENTER);
        // Each label is 35dp wide and fills the height. The on label hugs the left edge and the
        // off label the right, so a knob parked on one side hides the label on that side.
        LayoutParams paramsOn = new LayoutParams(AndroidUtilities.dp(35), LayoutParams.MATCH_PARENT);
        paramsOn.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        paramsOn.topMargin = AndroidUtilities.dp(1);

        FixedTextView tvOff = new FixedTextView(getContext());
        tvOff.setTextColor(getResources().getColor(R.color.key_color_gray));
        tvOff.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        tvOff.setText(getResources().getString(R.string.txt_btn_off));
        tvOff.setGravity(Gravity.CENTER);
        LayoutParams paramsOff = new LayoutParams(AndroidUtilities.dp(35), LayoutParams.MATCH_PARENT);
        paramsOff.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        paramsOff.topMargin = AndroidUtilities.dp(1);


        // The labels are added before the knobs so the knobs draw over them.
        this.addView(tvOff, paramsOff);
        this.addView(tvOn, paramsOn);


        // Both knobs are given this one LayoutParams instance, so a gravity change made through
        // either knob's params moves both.
        LayoutParams paramsToggle = new LayoutParams(AndroidUtilities.dp(30), AndroidUtilities.dp(21));

        ivToggleOn = new ImageView(getContext());
        ivToggleOn.setBackgroundColor(getResources().getColor(R.color.key_color_gray));

        ivToggleOff = new ImageView(getContext());
        ivToggleOff.setBackgroundColor(getResources().getColor(R.color.key_color_gray));


        this.addView(ivToggleOff, paramsToggle);
        // Because it is added last, the on-knob draws above the off-knob where they overlap.
        this.addView(ivToggleOn, paramsToggle);

        // The whole switch is the tap target, handled by onClick below.
        this.setOnClickListener(this);
    }

    public void setOnOff(boolean isOn) {
        this.isOn = isOn;
        // Clears the offset a click animation left, so gravity alone places the knobs.
        ivToggleOn.setTranslationX(0f);
        ivToggleOff.setTranslationX(0f);
        if (isOn) {
            ((LayoutParams) ivToggleOn.getLayoutParams()).gravity = Gravity.RIGHT;
            // The gravity is edited in place, so requestLayout is needed for the new position to
            // take effect.
            ivToggleOn.requestLayout();
            ((LayoutParams) ivToggleOff.getLayoutParams()).gravity = Gravity.RIGHT;
            ivToggleOff.requestLayout();

            ivToggleOn.setAlpha(1f);
            ivToggleOff.setAlpha(0f);
        } else {
            ((LayoutParams) ivToggleOn.getLayoutParams()).gravity = Gravity.LEFT;
            ivToggleOn.requestLayout();
            ((LayoutParams) ivToggleOff.getLayoutParams()).gravity = Gravity.LEFT;
            ivToggleOff.requestLayout();

            ivToggleOn.setAlpha(0f);
            ivToggleOff.setAlpha(1f);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancelling first stops a half-finished slide, so the new one starts from the knob's
        // current x. A cancelled animation also skips its end action, so a quick second tap
        // reports only the final state.
        ViewCompat.animate(ivToggleOn).cancel();
        ViewCompat.animate(ivToggleOff).cancel();
        isOn = !isOn;
        // The target x is 0 when off and the parent width minus the knob width when on; for a
        // 100px switch with a 40px knob that is 0 or 60. The on-knob fades in when on and the
        // off-knob fades in when off.
        ViewCompat.animate(ivToggleOn).x(!isOn ? 0 : (this.getWidth() - ivToggleOn.getWidth())).alpha(isOn ? 1 : 0).setInterpolator(interpolator).setDuration(duration);
        // Only this animation carries the end action, so the listener fires once per completed tap
        // and reads isOn as it stands at that moment.
        ViewCompat.animate(ivToggleOff).x(!isOn ? 0 : (this.getWidth() - ivToggleOn.getWidth())).alpha(!isOn ? 1 : 0).setInterpolator(interpolator).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (onSwitchChangedListener != null) {
                    onSwitchChangedListener.onSwitchChanged(isOn);
                }
            }
        });

    }
}
