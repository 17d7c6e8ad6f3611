/*
 * setViewPager builds one tab per adapter page and registers pageListener; tabs are built only
 * there, so a later change in the page count needs another setViewPager call. Scroll callbacks
 * store the page and its fraction in currentPosition and currentPositionOffset. onDraw reads these
 * to place the line, and scrollToTab keeps that tab centred. onPageSelected and the style setters
 * recolour and re-lay the tabs through updateTabStyles, which reads the pager's current item. The
 * setters work on whatever tabs already exist, so they may be called before or after setViewPager.
 */
package com.renvenix.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs bound to a ViewPager: one TextView per page with the page title. A tap selects the
 * page; the current tab is drawn in the indicator colour with an indicator line under it that
 * follows the pager's scrolling.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The only child of the scroll view; the child at index i is the tab of page i, which onDraw
     * and scrollToTab depend on.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;

    /**
     * Used both for the line and for the selected tab's text.
     */
    private int indicatorColor = 0xFF666666;
    /**
     * In pixels; the constructor sets it to 3 dp.
     */
    private int indicatorHeight;
    private int tabPadding;
    /**
     * When true, every tab gets weight 1 and the tabs share the full width; when false, each tab
     * wraps its text and the row may scroll.
     */
    private boolean shouldExpand = false;

    /**
     * The page left of the current scroll position, with the offset (0 to 1) giving how far the
     * pager has moved toward the next page.
     */
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;
    /**
     * Text colours of the first tab ever created, taken before any colour is set, and given back
     * to every unselected tab.
     */
    private ColorStateList defaultTextColor;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fill-viewport stretches the container to the strip's width, which the weights of
        // shouldExpand need. setWillNotDraw(false) is required because a layout skips onDraw
        // otherwise, and the line would never appear.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        // For example, at density 2 the defaults are a 6 px line and 24 px padding; the cast
        // truncates.
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (3 * density);
        tabPadding = (int) (12 * density);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
    }

    public void setIndicatorColorResource(int resId) {
        // The colour is also the selected tab's text colour, so the tabs are restyled as well as
        // redrawn.
        indicatorColor = ContextCompat.getColor(getContext(), resId);
        updateTabStyles();
        invalidate();
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        // Only the drawing uses the height, so no restyle is needed.
        indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        tabPadding = paddingPx;
        updateTabStyles();
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        updateTabStyles();
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The pager must already have an adapter, because its count is read right below.
        pager.addOnPageChangeListener(pageListener);
        // Starts at the pager's current item, so the line sits under it before any scroll event
        // arrives.
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0f;

        // Old tabs are removed first, so a second call rebuilds the row rather than adding to it.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // PagerAdapter's default getPageTitle returns null, which leaves a tab without text.
            addTab(i, adapter.getPageTitle(i));
        }
        updateTabStyles();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pager's scroll callbacks then move the line and the strip.
                pager.setCurrentItem(position);
            }
        });
        if (defaultTextColor == null) defaultTextColor = tab.getTextColors();
        tabsContainer.addView(tab);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setLayoutParams(shouldExpand
                    ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            // Selection follows the pager's current item rather than currentPosition, which is the
            // left page while scrolling. Before setViewPager, no tab is selected.
            boolean selected = pager != null && i == pager.getCurrentItem();
            tab.setSelected(selected);
            if (selected) {
                tab.setTextColor(indicatorColor);
            } else {
                tab.setTextColor(defaultTextColor);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn in the layout editor, without tabs, or when currentPosition points past
        // the last tab.
        if (isInEditMode() || tabsContainer.getChildCount() == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Between two pages the line slides toward the next tab by the scroll offset.
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            // Example: tab 0 spans 0–100, tab 1 spans 100–250, and the offset is 0.5, so left is
            // 50 and right is 175.
            left += (next.getLeft() - left) * currentPositionOffset;
            right += (next.getRight() - right) * currentPositionOffset;
        }
        indicatorPaint.setColor(indicatorColor);
        int height = getHeight();
        // The line runs along the bottom edge and is indicatorHeight pixels tall, using the same
        // coordinates as the tabs' left and right.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }

    private void scrollToTab(int position, float offset) {
        if (position >= tabsContainer.getChildCount()) return;
        View tab = tabsContainer.getChildAt(position);
        // Centres the tab, moved by the scroll progress. Example: a strip 400 wide with a tab at
        // left 600 and width 100, at offset 0, gives 600 − 150 = 450.
        int target = tab.getLeft() + (int) (tab.getWidth() * offset) - (getWidth() - tab.getWidth()) / 2;
        // Negative targets are clamped to 0 here; HorizontalScrollView's scrollTo clamps the far
        // end itself.
        scrollTo(Math.max(0, target), 0);
    }

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // While the pager scrolls, position is the left page, so position 2 with offset 0.3
            // means 30% of the way to page 3.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            scrollToTab(position, positionOffset);
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // Colours change as soon as a page is selected, before the scroll settles.
            updateTabStyles();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // On idle, the line snaps to the selected page with no offset.
                currentPosition = pager.getCurrentItem();
                currentPositionOffset = 0f;
                invalidate();
            }
        }
    };
}
