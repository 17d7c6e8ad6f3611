/*
 * A bare dialog whose whole content is the ProgressBar inflated from custom_progress, shown over a
 * transparent window with no title.
 */
package com.velsanex.sma2018androidthailand.view.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.ProgressBar;

import com.velsanex.sma2018androidthailand.R;

public class ProgressPopup extends Dialog {

    public ProgressPopup(Context context) {
        super(context);
        final ProgressBar progressBar;

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root's layout attributes are not applied.
        progressBar = (ProgressBar) inflater.inflate(R.layout.custom_progress, null);
        setContentView(progressBar);
    }

}
