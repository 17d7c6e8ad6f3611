/*
 * Shows a home-screen carousel that mixes advertiser boards into user sign boards and pages
 * through them automatically. initContent requests the ad list and sorts it, then requests the
 * user list inside the first callback, merges the two and hands the pages to the adapter on the UI
 * thread. A handler advances one page every five seconds; dragging cancels the timer, selecting a
 * page restarts it, and reaching the last page reloads everything. Loading and the timer do
 * nothing while the board-showing preference is off, and the register button needs
 * init(BaseActivity, listener) and initContent to have run first.
 */
package com.velsanex.sma2018androidthailand.view.home.signboard;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.controller.AccountManager;
import com.velsanex.sma2018androidthailand.controller.PreferenceExtend;
import com.velsanex.sma2018androidthailand.controller.network.NetworkCallback;
import com.velsanex.sma2018androidthailand.controller.network.NetworkController;
import com.velsanex.sma2018androidthailand.model.SignBoardADListNew;
import com.velsanex.sma2018androidthailand.model.SignBoardADNew;
import com.velsanex.sma2018androidthailand.model.SignBoardListNew;
import com.velsanex.sma2018androidthailand.model.SignBoardNew;
import com.velsanex.sma2018androidthailand.view.base.BaseActivity;
import com.velsanex.sma2018androidthailand.view.base.BaseFragmentManager;
import com.velsanex.sma2018androidthailand.view.base.BaseScrollFragment;
import com.velsanex.sma2018androidthailand.view.common.MainActivity;
import com.velsanex.sma2018androidthailand.view.home.HomeMainFragment;
import com.renvenix.common.AndroidUtilities;
import com.renvenix.common.widget.viewpager.CustomViewPager;
import com.renvenix.common.widget.viewpager.transformer.ParallaxPageTransformer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SignBoardView extends FrameLayout {

    /**
     * Set by initContent. The register button ignores taps while it is null, and the failure
     * callbacks use it to find the current fragment.
     */
    private MainActivity mMainActivity = null;

    CustomViewPager pager = null;
    View btnRegister = null;
    SignBoardPagerAdapter adapter = null;
    SignBoardListNew list = null;
    BaseScrollFragment.TabAnimationListener tabAnimationListener = null;

    private BaseFragmentManager manager = null;

    public SignBoardView(Context context) {
        super(context);
        init();
    }

    public SignBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SignBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by every constructor. It inflates the layout, sets a scroll duration factor of 3.0
     * and a parallax transformer on the background image at speed 0.5, and wires the register
     * button and adapter.
     */
    private void init() {
        inflate(getContext(), R.layout.layout_signboard, this);

        pager = (CustomViewPager) findViewById(R.id.pagerSignBoard);
        pager.setScrollDurationFactor(3.0d);
        ParallaxPageTransformer transformer = new ParallaxPageTransformer(R.id.imageViewBackground);
        transformer.setSpeed(0.5f);
        pager.setPageTransformer(false, transformer);

        btnRegister = findViewById(R.id.textView13);
        btnRegister.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that arrive before initContent has run do nothing.
                if (mMainActivity != null)
                {
                    /* Register SignBoard */
                    if (AccountManager.getInstance().isLogin(mMainActivity, true))
                    {
                        // Instant disappear signboard
                        tabAnimationListener.showTabFaster();

                        manager.push(SignBoardRegisterFragment.class, false);
                    }
                    else
                    {
                        // When not logged in, this only records MOVE_FLAG_BOARD on MainActivity
                        // and pushes nothing.
                        MainActivity.MOVE_FLAG = MainActivity.MOVE_FLAG_BOARD;
                    }
                }
            }
        });

        pager.setVisibility(VISIBLE);

        adapter = new SignBoardPagerAdapter();
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(onPageChangeListener);
    }

    /**
     * Requires layout params to be present, so the view must already have them. The height is
     * changed in place, and requestLayout applies it.
     */
    public void resize()
    {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = HomeMainFragment.SIGNBOARD_HEIGHT;
        requestLayout();
    }

    /**
     * Must run before the register button is used, because it supplies the fragment manager for
     * the push and the tab animation listener.
     */
    public void init(BaseActivity activity, BaseScrollFragment.TabAnimationListener tabAnimationListener)
    {
        manager = activity.getBaseFragmentManager();
        this.tabAnimationListener = tabAnimationListener;
    }

    /**
     * Returns to the first page without animation and empties the item list before a reload.
     */
    public void clear()
    {
        pager.setCurrentItem(0, false);
        itemList.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Selecting any page, by the user or the timer, restarts the countdown. A drag cancels it, so
     * there is no automatic advance until the next page is selected.
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener()
    {
        @Override
        public void onPageSelected(int position) {
            startAnimate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if(state == ViewPager.SCROLL_STATE_DRAGGING){
                stopAnimate();
            }
        }
    };

    /**
     * Pages built by initContent and passed to the adapter; cleared on each reload.
     */
    final ArrayList<SignBoardPagerItem> itemList = new ArrayList<>();
    public void initContent(MainActivity mActivity) {
        // Returns before touching mMainActivity, so nothing loads while the board is hidden.
        if(!PreferenceExtend.getInstance().isBoardShowing()) return;

        mMainActivity = mActivity;
        clear();

        final String language = AndroidUtilities.getLanguage();

        /* 광고 SignBoard */
        NetworkController.getInstance().requestSignBoardAdListNew(language, new NetworkCallback<SignBoardADListNew>() {
            @Override
            public void onSuccess(String message, SignBoardADListNew signBoardADListNew) {
                // A null response or list gives an empty ad list; user boards are still requested.
                final ArrayList<SignBoardADNew> adList = new ArrayList<>();
                if (signBoardADListNew != null && signBoardADListNew.adBillboardList != null)
                {
                    adList.addAll(signBoardADListNew.adBillboardList);
                }

                //Order sorting
                Collections.sort(adList, adComparator);

                /* 사용자 SignBoard */
                NetworkController.getInstance().requestSignBoardListNew(new NetworkCallback<SignBoardListNew>() {
                    @Override
                    public void onSuccess(String message, SignBoardListNew signBoardListNew) {
                        final ArrayList<SignBoardNew> list = new ArrayList<>();
                        if (signBoardListNew != null && signBoardListNew.billboardList != null)
                        {
                            list.addAll(signBoardListNew.billboardList);
                        }

                        //Add adList
                        for(int i = 0; i < adList.size(); i ++) {
                            SignBoardADNew ad = adList.get(i);
                            if(list.size() > ad.showOrder - 1)
                            {
                                list.add(ad.showOrder - 1, ad);
                            } else {
                                list.add(ad);
                            }
                        }

                        //Fill data
                        for(int i = 0; i < list.size(); i++){
                            // Each page is built with its index in the merged list.
                            itemList.add(SignBoardPagerItem.newInstance(getContext(), list.get(i), i));
                        }

                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setData(itemList);
                                adapter.notifyDataSetChanged();
                                startAnimate();
                            }
                        });
                    }

                    @Override
                    public void onFail(NetworkController.NetworkError error, Throwable throwable) {
                        // Either request failing shows the current fragment's error popup. The
                        // carousel stays empty because clear has already run.
                        mMainActivity.getBaseFragmentManager().getCurrentElement().getFragment().showErrorPopup();
                    }
                });
            }

            @Override
            public void onFail(NetworkController.NetworkError error, Throwable throwable) {
                mMainActivity.getBaseFragmentManager().getCurrentElement().getFragment().showErrorPopup();
            }
        });
    }

    /**
     * Milliseconds between automatic page advances.
     */
    final long 	ANIMATE_DURATION	= 5000;

    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructs
     * the view.
     */
    private final Handler handler = new Handler();
    Runnable animateRun = new Runnable() {
        @Override
        public void run() {
            // The last page reloads instead of wrapping. initContent clears back to page 0 and
            // restarts the timer once the new data arrives.
            if( pager.getCurrentItem() == adapter.getCount() - 1 ){
                initContent(mMainActivity);
            } else{
                // Advancing also fires onPageSelected, which calls startAnimate. Because
                // startAnimate removes pending runs first, only one stays queued.
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                startAnimate();
            }
        }
    };

    public void stopAnimate(){
        if(!PreferenceExtend.getInstance().isBoardShowing()) return;

        handler.removeCallbacks(animateRun);
    }

    public void startAnimate(){
        if(!PreferenceExtend.getInstance().isBoardShowing()) return;

        // Removing before posting keeps at most one animateRun pending.
        stopAnimate();
        handler.postDelayed(animateRun, ANIMATE_DURATION);
    }

    /**
     * Used by initContent to order ads before they are inserted into the user list.
     */
    Comparator<SignBoardADNew> adComparator = new Comparator<SignBoardADNew>() {
        @Override
        public int compare(SignBoardADNew o1, SignBoardADNew o2) {
            // Larger showOrder sorts first; equal ones keep their order.
            return o1.showOrder > o2.showOrder ? -1 : (o1.showOrder < o2.showOrder ? 1 : 0);
        }
    };
}
