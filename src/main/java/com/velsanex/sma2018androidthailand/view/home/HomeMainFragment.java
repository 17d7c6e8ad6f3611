/*
 * Builds the home screen: a swipeable pager of ranking categories under a tab strip, with an
 * optional animated sign board above it. initView binds the views and works out the list height
 * from the screen size, then initContent attaches the adapter, page listener, strip and sign
 * board, so it relies on initView having run first. Pages are PollStatusViewBase views created on
 * first use and kept in viewArray by position. Each page gets the fragment's scroll listener,
 * which hides the tabs while scrolling down and shows them otherwise. The static LIST_VIEW_HEIGHT
 * is shared with PollStatusViewBase, which places its top button from it.
 */
package com.velsanex.sma2018androidthailand.view.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.velsanex.sma2018androidthailand.GAManager;
import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.controller.PreferenceExtend;
import com.velsanex.sma2018androidthailand.controller.network.NetworkController;
import com.velsanex.sma2018androidthailand.model.RankingCategory;
import com.velsanex.sma2018androidthailand.view.base.BaseScrollFragment;
import com.velsanex.sma2018androidthailand.view.common.MainActivity;
import com.velsanex.sma2018androidthailand.view.home.poll.KoreaPollStatusView;
import com.velsanex.sma2018androidthailand.view.home.poll.PollStatusViewBase;
import com.velsanex.sma2018androidthailand.view.home.poll.UserRankingView;
import com.velsanex.sma2018androidthailand.view.home.signboard.SignBoardView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renvenix.common.AndroidUtilities;
import com.renvenix.common.widget.PagerSlidingTabStrip;

public class HomeMainFragment extends BaseScrollFragment {

    ViewPager pagerRankingCategory = null;
    SignBoardView signBoardView = null;
    PagerSlidingTabStrip strip = null;
    /**
     * Page views keyed by pager position; entries are never removed, so each page is built once
     * and reused when it is instantiated again.
     */
    SparseArray<PollStatusViewBase> viewArray = new SparseArray<>();
    /**
     * Static and written in initView; page views read it when placing their top buttons, so it
     * must be set before any page is created.
     */
    public static int LIST_VIEW_HEIGHT = 0;
    public static int SIGNBOARD_HEIGHT = 0;
    private final static int SIGNBOARD_DEFAULT_WIDTH  = 640;
    private final static int SIGNBOARD_DEFAULT_HEIGHT = 181;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public int getLayoutResId() {
        return R.layout.layout_main_home;
    }

    public HomeMainFragment(Context context) {
        super(context);
    }

    @Override
    public void initView() {

        pagerRankingCategory = (ViewPager) findViewById(R.id.pagerRankingCategory);
        pagerRankingCategory.setPageMargin(AndroidUtilities.dp(20));


        strip = (PagerSlidingTabStrip) findViewById(R.id.tabRankingCategory);
        strip.setIndicatorColorResource(R.color.key_color_hotpink);
        strip.setIndicatorHeight(AndroidUtilities.dp(2));
        strip.setTabPaddingLeftRight(0);
        strip.setShouldExpand(true);

        signBoardView = (SignBoardView) findViewById(R.id.viewSignBoard);
        findViewById(R.id.imageView3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(NetworkController.homepageLink));
                getActivity().startActivity(intent);
            }
        });

        if (PreferenceExtend.getInstance().isBoardShowing()) {
            signBoardView.setVisibility(View.VISIBLE);
            // The float cast avoids integer division and scales the board's 640x181 aspect to the
            // screen width; on a 1080 px wide screen, 1080 / 640 * 181 = 305.4375, truncated to
            // 305. With int division, 1080 / 640 would be 1 and the height would always be 181.
            SIGNBOARD_HEIGHT = (int) ((float) AndroidUtilities.displaySize.x / SIGNBOARD_DEFAULT_WIDTH * SIGNBOARD_DEFAULT_HEIGHT);
            // The list gets what remains of the screen height after the status bar, a fixed 39 dp,
            // the sign board and the tab strip.
            LIST_VIEW_HEIGHT = AndroidUtilities.displaySize.y - AndroidUtilities.statusBarHeight - AndroidUtilities.dp(39) - SIGNBOARD_HEIGHT - strip.getLayoutParams().height;

            // The pager is resized only in this branch; the other branch computes LIST_VIEW_HEIGHT
            // without applying it to the pager.
            pagerRankingCategory.getLayoutParams().height = LIST_VIEW_HEIGHT;
            pagerRankingCategory.requestLayout();

            signBoardView.resize();
        }
        else {
            // The board is GONE, so its height is not subtracted; SIGNBOARD_HEIGHT is left at
            // whatever value it held before.
            LIST_VIEW_HEIGHT = AndroidUtilities.displaySize.y - AndroidUtilities.statusBarHeight - AndroidUtilities.dp(39) - strip.getLayoutParams().height;
            signBoardView.setVisibility(View.GONE);
        }

    }

    @Override
    public void initContent() {

        pagerRankingCategory.setAdapter(new RankingCategoryAdapter());
        pagerRankingCategory.addOnPageChangeListener(onPageChangeListener);
        strip.setViewPager(pagerRankingCategory);

        // The sign board gets the same tab animation listener that the page listener and scroll
        // listener drive.
        signBoardView.init(getActivity(), getTabAnimationListener());
        signBoardView.initContent((MainActivity) getActivity());

    }

    @Override
    public void onPause() {
        super.onPause();

        // Animation runs only while the fragment is resumed; onResume starts it again.
        signBoardView.stopAnimate();
    }

    @Override
    public void onResume() {

        super.onResume();
        signBoardView.startAnimate();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void onUpdate(Object... objects) {
        super.onUpdate(objects);

        // Only a first argument equal to "sign_board_update" reloads the board; empty or other
        // arguments go only to the superclass.
        if ( objects.length != 0 && objects[0] instanceof String && objects[0].toString().equals("sign_board_update")) {

            // The board is cleared before reloading, so its old content is dropped first.
            signBoardView.clear();
            signBoardView.initContent((MainActivity) getActivity());

        }
    }

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {

            // The position indexes RankingCategory.values(), whose category code is sent as the
            // event label; the adapter never exposes the last constant, so it is never selected.
            GAManager.INSTANCE.sendEvent("VoteList", "View", RankingCategory.values()[position].code, 0);

            getTabAnimationListener().showTab();
            // Showing the tabs also slides the new page's top button out of view through
            // onAnimatedShow.
            onAnimatedShow();
        }
    };

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // A dy of 0 falls into the else branch and shows the tabs.
            if (dy > 0){
                // Scrolling Down
                getTabAnimationListener().hideTab();
                //스크롤 다운 이벤트 발생
            }else{
                getTabAnimationListener().showTab();
                //스크롤 업 이벤트 발생
            }
        }
    };

    class RankingCategoryAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The last RankingCategory constant is left out, so the pager shows one page fewer
            // than there are categories.
            return RankingCategory.values().length - 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return RankingCategory.values()[position].title;

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // A cached view is re-added as is; destroyItem only detaches it from the container, so
            // its list content and listeners survive swiping away.
            PollStatusViewBase view = viewArray.get(position);
            if ( view == null ) {

                // USER gets its own view type; every other category gets a KoreaPollStatusView
                // built for that category.
                switch ( RankingCategory.values()[position] ) {
                    case USER:
                        view = new UserRankingView((MainActivity)getActivity(), getContext());
                        break;
                    default:
                        view = new KoreaPollStatusView((MainActivity) getActivity(), RankingCategory.values()[position], getActivity().getBaseFragmentManager());
                        break;
                }

                view.initContent();
                view.setOnScrollListener(onScrollListener);

                viewArray.put(position, view);
            }
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat each page as changed on a data refresh, so
            // instantiateItem runs again and re-adds the cached view.
            return POSITION_NONE;
        }
    }

    @Override
    public void onAnimatedShow() {

        try {
            // If the current page has not been created yet, get returns null; the exception is
            // swallowed, so the call does nothing.
            viewArray.get(pagerRankingCategory.getCurrentItem()).hideTopBtn();
        }
        catch (Exception ex) {
        }
    }

    @Override
    public void onAnimatedHide() {

        try {
            // The opposite of onAnimatedShow: when the tabs hide, the current page's top button
            // slides into view.
            viewArray.get(pagerRankingCategory.getCurrentItem()).showTopBtn();
        }
        catch (Exception ex) {
        }
    }
}
