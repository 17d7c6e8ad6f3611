/*
 * Keeps a stack of BaseFragment views inside one FrameLayout supplied by initFrame. Push and pop
 * do their work in runnables handed to AndroidUtilities.runOnUIThread: each creates, pauses,
 * resumes or destroys fragments and adds or removes their views, while currentElement tracks the
 * top. BaseActivity forwards its lifecycle and back key here, and only the top fragment receives
 * them. Pushing a BaseScrollFragment also wires tab animation listeners between it and the
 * activity.
 */
package com.velsanex.sma2018androidthailand.view.base;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velsanex.sma2018androidthailand.GAManager;
import com.velsanex.sma2018androidthailand.view.common.MainActivity;
import com.velsanex.sma2018androidthailand.view.common.SplashFragment;
import com.renvenix.common.AndroidUtilities;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Stack;

public class BaseFragmentManager {


    enum Animation {
        NON,
        IN_RIGHT_TO_LEFT, IN_LEFT_TO_RIGHT, IN_FADE_IN, IN_FADE_OUT,
        OUT_RIGHT_TO_LEFT, OUT_LEFT_TO_RIGHT, OUT_FADE_IN, OUT_FADE_OUT
    }

    /**
     * Pairs a fragment with in and out animations; push uses the one-argument constructor, so
     * pushed elements carry null animations.
     */
    public class FragmentElement {

        BaseFragment fragment;
        Animation inAnimation;
        Animation outAnimation;

        public FragmentElement(BaseFragment fragment) {
            this.fragment = fragment;
        }

        public FragmentElement(BaseFragment fragment, Animation inAnimation, Animation outAnimation) {
            this.fragment = fragment;
            this.inAnimation = inAnimation;
            this.outAnimation = outAnimation;
        }

        public BaseFragment getFragment() {
            return fragment;
        }
    }

    /**
     * Every stacked fragment stays a child of the frame, filling it, so the top one covers those
     * beneath until popped.
     */
    private Stack<FragmentElement> fragmentStack;
    /**
     * Top of the stack; null before the first push and after clear.
     */
    private FragmentElement currentElement;
    private FrameLayout frame;

    private BaseActivity mActivity;
    private BaseScrollFragment.TabAnimationListener listener;

    public BaseFragmentManager() {
        this.fragmentStack = new Stack<>();
        this.currentElement = null;
        this.frame = null;
        this.mActivity = null;
        this.listener = null;
    }

    /**
     * Must run before push, pop or clear. The activity is both the constructor argument for new
     * fragments and the tab listener handed to scroll fragments.
     */
    public void initFrame(BaseActivity activity, FrameLayout frame) {

        this.mActivity = activity;
        this.listener = activity;
        this.frame = frame;

    }

    /**
     * Pops every element and calls onDestroy on each from the top down, then removes all views;
     * returns false if any step throws.
     */
    public boolean clear() {
        try {
            while (fragmentStack.size() != 0) {
                FragmentElement element = fragmentStack.pop();
                element.fragment.onDestroy();
            }
            this.frame.removeAllViews();
            this.currentElement = null;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns false in every path, so the result does not report whether the fragment was pushed.
     * With isClear the whole stack is destroyed first; otherwise the current fragment is only
     * paused.
     */
    public boolean push(final Class<? extends BaseFragment> cls, final boolean isClear, final Object... obj) {

        try {
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    BaseFragment fragment = newInstance(cls);
                    fragment.setActivity(mActivity);

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    if(fragment instanceof BaseScrollFragment ){
                        BaseScrollFragment f = (BaseScrollFragment) fragment;
                        // Wires both directions: the fragment reports to the activity through
                        // listener, and the activity keeps the fragment as its
                        // OnTabAnimatedListener.
                        f.setTabAnimationListener(listener);
                        mActivity.setOnTabAnimatedListener(f);
                    } else if(!(fragment instanceof SplashFragment)){
                        // Fragments that are neither scroll nor splash get a bottom margin of
                        // MainActivity.TAB_HEIGHT.
                        params.setMargins(0,0,0, MainActivity.TAB_HEIGHT);
                    }
                    // Reports the fragment's simple class name as the screen name.
                    GAManager.INSTANCE.sendScreenName(fragment.getClass().getSimpleName());

                    fragment.setLayoutParams(params);
                    // A clickable view consumes taps, so touches on it do not reach fragments
                    // stacked beneath in the same frame.
                    fragment.setClickable(true);
                    if (isClear) {
                        // Clearing before the new element is pushed keeps the new fragment out of
                        // the destroyed set.
                        clear();
                    } else {
                        if (currentElement != null) {
                            currentElement.fragment.onPause();
                        }
                    }

                    // Set before initContent so the new screen can read its arguments there.
                    fragment.setPushObject(obj);
                    currentElement = new FragmentElement(fragment);
                    fragmentStack.push(currentElement);
                    frame.addView(currentElement.fragment);
                    currentElement.fragment.initContent();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean pop() {

        return pop(1, false);
    }

    /**
     * Example: with stack A, B, C, pop(2, true, x) destroys and removes C then B, resumes A and
     * calls A.onUpdate(x). When the stack holds fewer than popCount + 1 elements, the exception is
     * printed and currentElement stays null.
     */
    public boolean pop(final int popCount, final boolean isRefresh, final Object... obj) {

        try {

            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    try {

                        currentElement = null;
                        for (int i = 0; i < popCount; i++) {
                            FragmentElement element = fragmentStack.pop();
                            element.fragment.onDestroy();
                            frame.removeView(element.fragment);
                        }
                        currentElement = fragmentStack.peek();
                        currentElement.fragment.onResume();

                        // Only scroll fragments replace the activity's listener; landing on any
                        // other fragment leaves the previous one set.
                        if (currentElement.fragment instanceof BaseScrollFragment) {
                            mActivity.setOnTabAnimatedListener((BaseScrollFragment) currentElement.fragment);
                        }

                        if (isRefresh) currentElement.fragment.onUpdate(obj);
                    } catch (
                            Exception e) {
                        e.printStackTrace();
                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public FragmentElement getCurrentElement() {
        return currentElement;
    }

    /**
     * Only the top fragment is resumed; those beneath were paused when covered.
     */
    public void onResume() {
        if (getCurrentElement() != null) {
            BaseFragment fragment = getCurrentElement().fragment;
            if (fragment != null) fragment.onResume();
        }
    }

    public void onPause() {
        if (getCurrentElement() != null) {
            BaseFragment fragment = getCurrentElement().fragment;
            if (fragment != null) fragment.onPause();
        }
    }

    /**
     * Only the top fragment gets onDestroy here, not the ones beneath it.
     */
    public void onDestroy() {
        if (getCurrentElement() != null) {
            BaseFragment fragment = getCurrentElement().fragment;
            if (fragment != null) fragment.onDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getCurrentElement() != null) {
            getCurrentElement().fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean onBackPressed() {
        if (getCurrentElement() != null) {
            return getCurrentElement().fragment.onBackPressed();
        }
        return false;
    }

    /**
     * BaseActivity pops on back only when this is greater than 1.
     */
    public int getStackCount() {
        return fragmentStack.size();
    }

    @SuppressWarnings("rawtypes")
    private BaseFragment newInstance(Class<? extends BaseFragment> cls) {
        try {
            // The class needs a public constructor taking a single Context, which receives
            // mActivity. Any reflection failure is printed and null is returned.
            Constructor constructor = cls.getConstructor(new Class[]{Context.class});
            BaseFragment fragment = (BaseFragment) constructor.newInstance(new Object[]{mActivity});
            fragment.inflateView();
            return fragment;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }


    private void animate(FragmentElement previousElement, FragmentElement nextElement){

    }


}
