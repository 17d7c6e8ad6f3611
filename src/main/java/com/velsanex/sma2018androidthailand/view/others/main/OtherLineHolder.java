/*
 * Builds a plain separator row: a 30 dp high, full-width FrameLayout filled with a fixed light
 * colour, with no content or binding.
 */
package com.velsanex.sma2018androidthailand.view.others.main;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.renvenix.common.AndroidUtilities;

public class OtherLineHolder extends RecyclerView.ViewHolder {

    /**
     * Private, so rows are only created through newInstance, which supplies the sized and coloured
     * layout.
     */
    private OtherLineHolder(View itemView) {
        super(itemView);
    }

    public static OtherLineHolder newInstance(Context context) {
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                AndroidUtilities.dp(30)));
        layout.setBackgroundColor(Color.parseColor("#f7f7f9"));
        return new OtherLineHolder(layout);
    }

}
