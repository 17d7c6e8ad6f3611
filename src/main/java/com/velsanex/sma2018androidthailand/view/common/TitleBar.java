package com.velsanex.sma2018androidthailand.view.common;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velsanex.sma2018androidthailand.R;

/**
 * Screen title with an optional back button, which stays hidden until initBackButton.
 */
public class TitleBar extends FrameLayout {

    private TextView tvTitle;
    private View vBack;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Layouts that give the bar no background get the app's key colour under the white text.
        if (getBackground() == null) setBackgroundResource(R.color.key_color_hotpink);
        inflate(context, R.layout.layout_title_bar, this);
        tvTitle = (TextView) findViewById(R.id.title_bar_text);
        vBack = findViewById(R.id.title_bar_back);
    }

    public void setTitleText(String title) {
        tvTitle.setText(title);
    }

    /**
     * Shows the back button; a tap works like the device back key on the activity.
     */
    public void initBackButton(final Activity activity) {
        vBack.setVisibility(View.VISIBLE);
        vBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }
}
