/*
 * Paints a divider drawable under every visible child of a RecyclerView. The drawable is loaded
 * once in the constructor. onDrawOver then sizes and draws it once per child on each frame.
 */
package com.velsanex.sma2018androidthailand.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velsanex.sma2018androidthailand.R;

public class ListDecoration extends RecyclerView.ItemDecoration {
    public ListDecoration(Context context) {
        mDivider = context.getResources().getDrawable(R.drawable.shape_divider_home_list);
    }

    Drawable mDivider = null;

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    /**
     * Drawing here rather than in onDraw puts each divider on top of the item views.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The divider spans the list's width inside its left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // For example, a child with bottom 200 and bottom margin 8 and a drawable 2 pixels
            // high gets a divider from 208 to 210.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     * No offset is reserved, so the divider is painted over the margin gap or the top of the next
     * row.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
    }
}
