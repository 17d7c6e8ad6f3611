package com.renvenix.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView whose text size ignores the user's font scale: the (sp) size from the layout is
 * divided back by the scale.
 */
public class FixedTextView extends TextView {

    public FixedTextView(Context context) {
        this(context, null);
    }

    public FixedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FixedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float fontScale = getResources().getConfiguration().fontScale;
        if (fontScale > 0 && fontScale != 1f) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() / fontScale);
        }
    }
}
