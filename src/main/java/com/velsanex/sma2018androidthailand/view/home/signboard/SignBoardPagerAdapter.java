/*
 * Supplies sign board pages to a ViewPager; each page object is the View held by a
 * SignBoardPagerItem, added to and removed from the container directly. The page count is a
 * snapshot of the list size taken in notifyDataSetChanged, so new data from setData appears only
 * after that call.
 */
package com.velsanex.sma2018androidthailand.view.home.signboard;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class SignBoardPagerAdapter extends PagerAdapter {
    ArrayList<SignBoardPagerItem> list = new ArrayList<SignBoardPagerItem>();
    int count = 0;

    @Override
    public int getCount() {
        return count;
    }

    public void setData(ArrayList<SignBoardPagerItem> list){
        this.list = list;
    }

    @Override
    public void notifyDataSetChanged() {
        count = list.size();
        super.notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = list.get(position).getView();
        container.addView(view);
        return view;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on each notify, so replaced
        // items are rebuilt rather than kept.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
