/*
 * Hosts the poll screen: a title bar, a ViewPager with three pages (exchange, record list,
 * present) and a tab strip tied to the pager. PollPagerAdapter creates each page only once,
 * calling initView and then initContent, and keeps it in viewsArray so later instantiateItem calls
 * just re-add it. onResume and onUpdate reload every cached page through updateAll. A page calls
 * OnPageUpdate to reload the cached pages except the one on screen. The adapter is created in
 * initContent, so onResume and onUpdate rely on initContent having run first.
 */
package com.velsanex.sma2018androidthailand.view.poll;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.view.base.BaseFragment;
import com.velsanex.sma2018androidthailand.view.common.TitleBar;
import com.renvenix.common.AndroidUtilities;
import com.renvenix.common.widget.PagerSlidingTabStrip;

public class PollMainFragment extends BaseFragment {
    public PollMainFragment(Context context) {
        super(context);
    }

    TitleBar titleBar = null;
    ViewPager viewPager = null;
    PollPagerAdapter adapter = null;
    PagerSlidingTabStrip strip = null;

    @Override
    public void onResume() {
        super.onResume();
        // Only pages already built are reloaded; a page not yet created loads its data when it is
        // instantiated.
        adapter.updateAll();
    }

    @Override
    public void initView() {
        titleBar = (TitleBar)findViewById(R.id.title_bar);
        viewPager = (ViewPager)findViewById(R.id.pagerRankingCategory);
    }

    @Override
    public void initContent() {
        titleBar.initBackButton(getActivity());
        titleBar.setTitleText(getResources().getString(R.string.txt_common_title_bar_vote));

        adapter = new PollPagerAdapter(getContext());
        viewPager.setAdapter(adapter);

        // setViewPager comes after the adapter is set, so the tabs take their titles from
        // getPageTitle.
        strip = (PagerSlidingTabStrip)findViewById(R.id.tabRankingCategory);
        strip.setIndicatorColorResource(R.color.key_color_hotpink);
        strip.setIndicatorHeight(AndroidUtilities.dp(2));
        strip.setTabPaddingLeftRight(0);
        strip.setShouldExpand(true);
        strip.setViewPager(viewPager);
    }

    @Override
    public void onUpdate(Object... args) {
        super.onUpdate(args);
        adapter.updateAll();
    }

    class PollPagerAdapter extends PagerAdapter implements PollParentView.OnPageUpdateListener{
        SparseArray<PollParentView> viewsArray = new SparseArray<PollParentView>();
        Context context = null;

        public PollPagerAdapter(Context _context) {
            context = _context;
        }

        @Override
        public int getCount() {
            // Three pages, matching the cases in getPageTitle and instantiateItem.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view stays in viewsArray after removal, so it can be re-added later with its
            // state kept.
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            int title = 0;
            switch (position) {
                case 0:
                    title = R.string.txt_tab_vote_title_0;
                    break;
                case 1:
                    title = R.string.txt_tab_vote_title_1;
                    break;
                case 2:
                    title = R.string.txt_tab_vote_title_2;
                    break;
            }
            return getResources().getString(title);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A cached page is reused as is; initView and initContent run only when the page is
            // first made.
            PollParentView view = viewsArray.get(position);
            if(view == null){
                switch (position){
                    case 0:
                        view = new PollExchangeView(getActivity(), this);
                        break;
                    case 1:
                        view = new PollRecordListView(getActivity(), this);
                        break;
                    case 2:
                        view = new PollPresentView(getActivity(), this);
                        break;
                }
                view.initView();
                view.initContent();
                viewsArray.put(position, view);
            }
            container.addView(view);

            return view;
        }

        public void update(){
            for(int i = 0; i < viewsArray.size(); i++) {
                int key = viewsArray.keyAt(i);
                // Skips the page on screen; the exchange page already fetches its own data again
                // after an exchange.
                if(key != viewPager.getCurrentItem()){
                    viewsArray.get(key).initContent();
                }
            }
        }

        public void updateAll(){
            for(int i = 0; i < viewsArray.size(); i++) {
                int key = viewsArray.keyAt(i);
                viewsArray.get(key).initContent();
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed whenever the adapter
            // reports a data change.
            return POSITION_NONE;
        }

        @Override
        public void OnPageUpdate() {
            update();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_home_poll;
    }
}
