/*
 * Draws a signed whole number as a row of images: a plus or minus sign image, then one digit image
 * per decimal digit, in the plus or minus style that matches the sign. Digit drawables are cached
 * per style in static maps that hold them weakly. They are shared across all instances and
 * reloaded only after being collected.
 */
package com.velsanex.sma2018androidthailand.view.poll;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velsanex.sma2018androidthailand.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PollRecordNumberText extends LinearLayout {

    private static SparseArray<WeakReference<Drawable>> mapMinus = new SparseArray<WeakReference<Drawable>>();
    private static SparseArray<WeakReference<Drawable>> mapPlus = new SparseArray<WeakReference<Drawable>>();

    private static int signMinus = R.drawable.voting_history_minus;
    private static int signPlus = R.drawable.voting_history_plus;

    /**
     * Indexed by digit value 0 to 9; resMinus below follows the same order.
     */
    private static int[] resPlus = {
            R.drawable.voting_history_plus_0,
            R.drawable.voting_history_plus_1,
            R.drawable.voting_history_plus_2,
            R.drawable.voting_history_plus_3,
            R.drawable.voting_history_plus_4,
            R.drawable.voting_history_plus_5,
            R.drawable.voting_history_plus_6,
            R.drawable.voting_history_plus_7,
            R.drawable.voting_history_plus_8,
            R.drawable.voting_history_plus_9
    };
    private static int[] resMinus = {
            R.drawable.voting_history_minus_0,
            R.drawable.voting_history_minus_1,
            R.drawable.voting_history_minus_2,
            R.drawable.voting_history_minus_3,
            R.drawable.voting_history_minus_4,
            R.drawable.voting_history_minus_5,
            R.drawable.voting_history_minus_6,
            R.drawable.voting_history_minus_7,
            R.drawable.voting_history_minus_8,
            R.drawable.voting_history_minus_9
    };
    /**
     * One WRAP_CONTENT params object is given to every child image.
     */
    LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    public PollRecordNumberText(Context context) {
        super(context);
        init();
    }

    public PollRecordNumberText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PollRecordNumberText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    /**
     * Example: -42 gives "42", then the minus sign image, minus digit 4 and minus digit 2; zero
     * and positive numbers use the plus style. Old child views are removed first so repeated binds
     * in a recycled row do not pile up.
     */
    public void setNumber(int number) {
        removeAllViews();

        ArrayList<Drawable> list = new ArrayList<Drawable>();
        String s = Integer.toString(Math.abs(number));
        for (int i = 0; i < s.length(); i++) {

            SparseArray<WeakReference<Drawable>> map = number >= 0 ? mapPlus : mapMinus;
            int[] res = number >= 0 ? resPlus : resMinus;
            list.add(getImage(map, res, Integer.parseInt(s.substring(i, i + 1))));
        }

        ImageView view = new ImageView(getContext());
        view.setImageResource(number >= 0 ? signPlus : signMinus);
        view.setLayoutParams(lp);
        addView(view);

        for (Drawable d : list) {
            view = new ImageView(getContext());
            view.setImageDrawable(d);
            view.setLayoutParams(lp);
            addView(view);
        }
    }

    /**
     * Returns the cached drawable for the digit while its weak reference still holds one.
     * Otherwise it loads res[value] and caches a new weak reference to it.
     */
    private Drawable getImage(SparseArray<WeakReference<Drawable>> map, int[] res, int value) {
        WeakReference<Drawable> ref = map.get(value);
        Drawable d = ref != null ? ref.get() : null;
        if (d == null) {
            d = getResources().getDrawable(res[value]);
            map.put(value, new WeakReference<Drawable>(d));
        }

        return d;
    }
}
