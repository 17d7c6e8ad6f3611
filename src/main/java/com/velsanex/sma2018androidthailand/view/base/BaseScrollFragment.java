/*
 * Base for screens that take part in tab bar animation. Push hands each one the activity as its
 * TabAnimationListener for hide and show requests, and sets the fragment as the activity's
 * OnTabAnimatedListener. Subclasses implement those callbacks.
 */
package com.velsanex.sma2018androidthailand.view.base;

import android.content.Context;
import android.util.AttributeSet;

public abstract class BaseScrollFragment extends BaseFragment implements OnTabAnimatedListener{

    public interface TabAnimationListener{
        void hideTab();
        void hideTabFaster();
        void showTab();
        void showTabFaster();
    }
    private BaseScrollFragment.TabAnimationListener tabAnimationListener;

    public void setTabAnimationListener(BaseScrollFragment.TabAnimationListener tabAnimationListener){
        this.tabAnimationListener = tabAnimationListener;
    }

    public TabAnimationListener getTabAnimationListener() {
        return tabAnimationListener;
    }

    public BaseScrollFragment(Context context) {
        super(context);
    }

    public BaseScrollFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseScrollFragment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
