/*
 * Draws a divider drawable between RecyclerView children: below each item in vertical lists, or to
 * the right of each item in horizontal lists. The drawable comes either from the theme's
 * listDivider attribute or from a drawable resource id, and setOrientation fixes the axis.
 * getItemOffsets reserves the divider's intrinsic height or width after every item, and onDraw
 * paints the drawable into exactly that gap. Both methods therefore depend on the same orientation
 * and drawable size.
 */
package com.renvenix.common.widget.recyclerView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration{
    /**
     * The only two orientation values setOrientation accepts; any other int makes it throw
     * IllegalArgumentException.
     */
    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;
    private static final int[] ATTRS = new int[]{

            android.R.attr.listDivider
    };
    /**
     * Read by both draw methods and by getItemOffsets, so its intrinsic size decides both the
     * reserved gap and the painted area.
     */
    private Drawable mDivider;
    private int mOrientation;

    public DividerItemDecoration(Context a_context, int a_orientation){
        // 테마의 listDivider 속성을 가져온다
        TypedArray k_styledAttrs = a_context.obtainStyledAttributes(ATTRS);

        // 구분선 Drawable 저장
        mDivider = k_styledAttrs.getDrawable(0);

        // TypedArray 반환
        k_styledAttrs.recycle();

        // 방향 설정
        setOrientation(a_orientation);
    }

    /**
     * Uses the given drawable resource id in place of the theme's listDivider.
     */
    public DividerItemDecoration(Context a_context, int a_orientation, int a_img) {
        mDivider = a_context.getResources().getDrawable(a_img);
        setOrientation(a_orientation);
    }

    // 구분선 방향을 설정한다
    public void setOrientation(int a_orientation){
        if(a_orientation != HORIZONTAL_LIST && a_orientation != VERTICAL_LIST){
            // 예외 던지기
            throw  new IllegalArgumentException("invalid orientation");
        }

        mOrientation = a_orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // 어느방향인지에 따라 그릴수있게
        if(mOrientation == VERTICAL_LIST){
            drawVertical(c, parent);
        } else{
            drawHorizontal(c, parent);
        }

    }

    /**
     * Spans the parent's width inside its left and right padding, and places each divider just
     * under a child's bottom margin; for example, a child with bottom 200, bottom margin 8 and a
     * 2px divider gets top 208 and bottom 210.
     */
    public void drawVertical(Canvas a_canvas, RecyclerView a_parent){
        final int k_left = a_parent.getPaddingLeft();
        final int k_right = a_parent.getWidth() - a_parent.getPaddingRight();

        final int k_childCount = a_parent.getChildCount();
        // Only the children currently attached are visited, so dividers appear for laid-out items
        // only, including the last one.
        for(int i = 0; i < k_childCount; i++){

            final View k_child = a_parent.getChildAt(i);
            final RecyclerView.LayoutParams k_layoutParams = (RecyclerView.LayoutParams) k_child.getLayoutParams();

            final int k_top = k_child.getBottom() + k_layoutParams.bottomMargin;
            final int k_bottom = k_top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(k_left, k_top, k_right, k_bottom);
            mDivider.draw(a_canvas);
        }
    }

    /**
     * Mirrors drawVertical on the other axis: spans the parent's height inside its top and bottom
     * padding, and starts each divider at a child's right edge plus its right margin, as wide as
     * the divider's intrinsic width.
     */
    public void drawHorizontal(Canvas a_canvas, RecyclerView a_parent){
        final int k_top = a_parent.getPaddingTop();
        final int k_bottom = a_parent.getHeight() - a_parent.getPaddingBottom();

        final int k_childCount = a_parent.getChildCount();
        for(int i = 0; i < k_childCount; i++){

            final View k_child = a_parent.getChildAt(i);
            final RecyclerView.LayoutParams k_layoutParams = (RecyclerView.LayoutParams) k_child.getLayoutParams();

            final int k_left = k_child.getRight() + k_layoutParams.rightMargin;
            final int k_right = k_left + mDivider.getIntrinsicWidth();

            mDivider.setBounds(k_left, k_top, k_right, k_bottom);
            mDivider.draw(a_canvas);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, including the last, gets this trailing gap, and its size matches the bounds
        // used in drawVertical and drawHorizontal.
        if(mOrientation == VERTICAL_LIST){
            outRect.set(0,0,0,mDivider.getIntrinsicHeight());
        } else{
            outRect.set(0,0,mDivider.getIntrinsicWidth(),0);
        }
    }
}
