/*
 * A ViewPager whose swipe paging can be switched off and whose page animations can be slowed or
 * sped up. At construction it swaps a CustomScroller into ViewPager's private scroller field by
 * reflection, reusing ViewPager's own interpolator, and setScrollDurationFactor forwards to that
 * scroller. canScroll lets this pager take a drag when a nested horizontal ViewPager or horizontal
 * LinearLayoutManager RecyclerView is already at its edge in the drag direction.
 */
package com.renvenix.common.widget.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

public class CustomViewPager extends ViewPager {
    /**
     * Stays null if the reflection in postInitViewPager fails, and then setScrollDurationFactor
     * has no effect.
     */
    private CustomScroller mScroller = null;
    /**
     * When false, both touch handlers return false and swipes are ignored.
     */
    private boolean isPagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomViewPager(Context context) {
        super(context);
        init();
    }

    void init(){
        postInitViewPager();
    }

    /**
     * 페이지 이동속도를 조절할 수 있도록 ViewPager의 Scroller를 교체한다.
     */
    private void postInitViewPager(){
        try {
            // These are private field names in the support ViewPager; if either lookup throws, the
            // exception is swallowed and the stock scroller stays.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);

            mScroller = new CustomScroller(getContext(), (Interpolator) interpolator.get(null));
            scroller.set(this, mScroller);
        } catch (Exception e ){

        }
    }

    // non-swipe outer-scrolling direction control
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // 내부 ViewPager가 끝 페이지에서 바깥쪽으로 스크롤되는 경우 내부 스크롤을 막는다
        if(v != this && v instanceof  ViewPager){
            ViewPager viewPager = (ViewPager) v;

            int currentPageIndex = viewPager.getCurrentItem();
            PagerAdapter k_adapter = viewPager.getAdapter();
            // A negative dx asks the child to reveal later content, so a child on its last page
            // with dx < 0, or on its first page with dx > 0, is reported as unable to scroll.
            if(k_adapter != null && ((currentPageIndex == k_adapter.getCount() - 1 && dx < 0) || (currentPageIndex == 0 && dx > 0))) {
                return false;
            }
        } else if(v != this && v instanceof  RecyclerView){
            RecyclerView recyclerView = (RecyclerView) v;

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if(layoutManager instanceof LinearLayoutManager && recyclerView.getAdapter() != null){
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

                // 가로세로 확인
                if(linearLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL){

                    // total data count
                    int itemsCnt = recyclerView.getAdapter().getItemCount();

                    // first/last item shown while scrolling outward
                    boolean isFirstVisibleViewIndex = (linearLayoutManager.findFirstVisibleItemPosition() == 0) && (dx > 0) ;
                    // Visible positions are used, so a last item that is only partly shown already
                    // counts as the end.
                    boolean isLastVisibleViewIndex = (linearLayoutManager.findLastVisibleItemPosition() == (itemsCnt - 1)) && (dx < 0);

                    if(isFirstVisibleViewIndex || isLastVisibleViewIndex){
                        return false;
                    }
                }
            }
        }

        // Every other view, and any child not at an edge, uses ViewPager's default check.
        return super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Short-circuit evaluation keeps ViewPager from seeing the event at all while paging is
        // disabled.
        return this.isPagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.isPagingEnabled && super.onInterceptTouchEvent(event);
    }

    public void setPagingEnabled(boolean enabled){
        this.isPagingEnabled = enabled;
    }

    public void setScrollDurationFactor(double factor){
        if(mScroller != null) mScroller.setScrollDurationFactor(factor);
    }
}
