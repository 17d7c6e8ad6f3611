/*
 * Base layout for one ranking page: a pull-to-refresh vertical list with a floating scroll-to-top
 * button, plus two comparators that subclasses use to order PollStatusNew items. Subclasses are
 * expected to put their layout in place and then call initListRecyclerView and initTopButton,
 * which bind child views by id. init and initContent are empty hooks, and initContent is also what
 * a pull-to-refresh runs. The list's own scroll listener forwards every event to a listener set
 * from outside. The top button's hidden and shown positions come from
 * HomeMainFragment.LIST_VIEW_HEIGHT.
 */
package com.velsanex.sma2018androidthailand.view.home.poll;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.model.PollStatusNew;
import com.velsanex.sma2018androidthailand.view.common.ListDecoration;
import com.velsanex.sma2018androidthailand.view.home.HomeMainFragment;
import com.renvenix.common.AndroidUtilities;

import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Pattern;

public class PollStatusViewBase extends RelativeLayout {

    private SwipeRefreshLayout  refreshLayout = null;
    private RecyclerView        recyclerView = null;
    private LinearLayoutManager manager = null;

    private ImageButton ibTop = null;

    public PollStatusViewBase(Context context) {
        super(context);
    }

    protected void init() {

    }

    /**
     * Called on creation and on every pull-to-refresh, so an override must be safe to run more
     * than once.
     */
    public void initContent() {

    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public LinearLayoutManager getManager() {
        return manager;
    }

    /**
     * Must run after the layout that holds view6 and view13 is inside this view; otherwise
     * findViewById returns null and the calls below throw.
     */
    public void initListRecyclerView() {

        recyclerView = (RecyclerView) findViewById(R.id.view6);
        manager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new ListDecoration(getContext()));
        // The internal forwarding listener is registered once; setOnScrollListener only changes
        // the target it forwards to, so it can be called before or after this.
        recyclerView.addOnScrollListener(onScrollListener);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.view13);
        refreshLayout.setOnRefreshListener(onRefreshListener);
        refreshLayout.setColorSchemeResources(R.color.key_color_pink, R.color.key_color_purple);
    }

    public void initTopButton() {

        ibTop = (ImageButton) findViewById(R.id.imageButton);
        ibTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getRecyclerView().smoothScrollToPosition(0);
            }
        });
        // The button starts at the list's bottom edge, out of view, which is also where hideTopBtn
        // moves it back to.
        ibTop.setY(HomeMainFragment.LIST_VIEW_HEIGHT);
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

            initContent();
        }
    };

    public void finishedRefresh() {
        // Posting defers the change to the view's UI-thread queue, so both refresh methods can be
        // called from a background callback.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    public void startRefresh() {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    Interpolator interpolator = new DecelerateInterpolator();
    public void showTopBtn() {

        // Cancelling first stops a slide in the other direction from finishing after this one
        // starts.
        ibTop.animate().cancel();
        // Shown position is 63 dp above the list's bottom; with LIST_VIEW_HEIGHT 1500 px at
        // density 3 that is 1500 - 189 = 1311 px.
        ibTop.animate().y( HomeMainFragment.LIST_VIEW_HEIGHT - AndroidUtilities.dp(63)).setDuration(150).setInterpolator(interpolator);
    }

    public void hideTopBtn() {

        ibTop.animate().cancel();
        ibTop.animate().y( HomeMainFragment.LIST_VIEW_HEIGHT ).setDuration(200).setInterpolator(interpolator);
    }

    private RecyclerView.OnScrollListener parentOnScrollListener = null;
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {


        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if ( parentOnScrollListener != null )
                parentOnScrollListener.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if ( parentOnScrollListener != null )
                parentOnScrollListener.onScrolled(recyclerView, dx, dy);

        }
    };

    public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        this.parentOnScrollListener = onScrollListener;
    }

    /**
     * Orders by String.compareTo on names. When the device language is Korean, names are first
     * grouped by their first character: Hangul (0), then Latin letters (1), then anything else
     * (2).
     */
    protected Comparator<PollStatusNew> comparatorName = new Comparator<PollStatusNew>() {
        private static final int TYPE_ENGLISH = 1;
        private static final int TYPE_KOREA   = 0;
        private static final int TYPE_ETC     = 2;

        @Override
        public int compare(PollStatusNew o1, PollStatusNew o2) {

            int iResult = o1.name.compareTo(o2.name);

            String s = AndroidUtilities.getLanguage();
            if ( s.equals(Locale.KOREA.getLanguage()) || s.equals(Locale.KOREAN.getLanguage()) ) {
                // Takes only the first character; an empty name makes substring throw.
                String name1 = o1.name.substring(0, 1);
                String name2 = o2.name.substring(0, 1);

                int type1 = getType(name1);
                int type2 = getType(name2);

                if ( type1 != type2 ) {
                    // A group difference overrides the name order; a Hangul name against "Apink"
                    // gives 0 - 1 = -1, so the Hangul name sorts first.
                    iResult = type1 - type2;
                }
            }

            return iResult;
        }

        private int getType(CharSequence c) {

            if (Pattern.matches("^[\uac00-\ud7a3]+", c))
                return TYPE_KOREA;
            if (Pattern.matches("^[a-zA-Z]+", c))
                return TYPE_ENGLISH;
            return TYPE_ETC;
        }
    };

    /**
     * Higher percentile first. Equal percentiles fall back to ascending artistCode, and equal
     * codes fall back to comparatorName. For example, 12.5 against 10.0 returns -1, so 12.5 comes
     * first.
     */
    protected Comparator<PollStatusNew> comparatorRank = new Comparator<PollStatusNew>() {
        @Override
        public int compare(PollStatusNew o1, PollStatusNew o2) {

            int iResult = -1;
            if ( o1.percentile > o2.percentile ) iResult = -1;
            else {

                if ( o1.percentile == o2.percentile ) {
                    // compareTo is evaluated again in the next condition when this one is not
                    // below zero.
                    if ( o1.artistCode.compareTo(o2.artistCode) < 0 )
                        iResult = -1;
                    else if ( o1.artistCode.compareTo(o2.artistCode) == 0)
                        iResult = comparatorName.compare(o1, o2);
                    else
                        iResult = 1;

                }
                else {
                    iResult = 1;
                }
            }

            return iResult;
        }
    };
}
