/*
 * Base class for the poll pager's pages. It stores the host activity cast to MainActivity, so a
 * different activity fails in the constructor. It also holds the listener that pages call to make
 * the pager reload its other pages. The pager adapter calls initView and then initContent on each
 * page.
 */
package com.velsanex.sma2018androidthailand.view.poll;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.velsanex.sma2018androidthailand.view.common.MainActivity;

public abstract class PollParentView extends RelativeLayout {
    MainActivity mActivity = null;
    public boolean isInitContent = false;
    private OnPageUpdateListener updateListener = null;

    public PollParentView(Activity activity, OnPageUpdateListener _updateListener) {
        super(activity);
        mActivity = (MainActivity)activity;
        updateListener = _updateListener;
    }

    public boolean isInitContent() {
        return isInitContent;
    }

    public void setIsInitContent(boolean initContent) {
        isInitContent = initContent;
    }

    public abstract void initView();
    public abstract void initContent();

    protected OnPageUpdateListener getUpdateListener() {
        return updateListener;
    }

    public interface OnPageUpdateListener{
        void OnPageUpdate();
    }
}
