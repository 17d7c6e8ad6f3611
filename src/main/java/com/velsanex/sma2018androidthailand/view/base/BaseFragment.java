/*
 * A FrameLayout acting as one screen in the BaseFragmentManager stack. It inflates its own layout,
 * receives push arguments and a reference to its activity from the manager, and exposes lifecycle,
 * back and refresh hooks that default to doing nothing. It also offers a retry error dialog that
 * reloads content through initContent.
 */
package com.velsanex.sma2018androidthailand.view.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.view.common.CommonDialog;
import com.renvenix.common.AndroidUtilities;

public abstract class BaseFragment extends FrameLayout {

    /**
     * Arguments passed to push; they are set before initContent runs, so initContent can read them
     * through getPushObject.
     */
    private Object[] pushObjects = null;
    /**
     * Stored by setPopObject and only returned by getPopObjects in this class.
     */
    private Object[] popObjects = null;
    /**
     * newInstance calls inflateView before push calls setActivity, so getActivity() is null inside
     * initView and available from initContent onward.
     */
    private BaseActivity activity = null;

    public BaseFragment(Context context) {
        super(context);
    }

    public BaseFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseFragment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setPopObject(Object... sendData) {
        this.popObjects = sendData;
    }

    public Object[] getPopObjects() {
        return popObjects;
    }

    public void setPushObject(Object... acceptData) {
        this.pushObjects = acceptData;
    }

    public Object[] getPushObject() {
        return pushObjects;
    }

    /**
     * The layout is inflated with this view as its parent. An id of 0 skips inflation, but
     * initView still runs, for screens that build their views in code.
     */
    public void inflateView() {
        if (getLayoutResId() != 0) {
            inflate(this.getContext(), getLayoutResId(), this);
        }
        initView();
    }

    public void showErrorPopup(){
        showErrorPopup( null);
    }


    /**
     * Nothing is shown without an activity or while it is finishing. Without a runnable, retry
     * reloads the screen through initContent.
     */
    public void showErrorPopup(final Runnable runnable){
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if(getActivity() == null || getActivity().isFinishing()) return;

                new CommonDialog.Builder(getActivity())
                        .setMessage(R.string.txt_msg_common_error)
                        .setRightButton(R.string.btn_msg_common_retry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if(runnable!= null){
                                    runnable.run();
                                } else {
                                    initContent();
                                }
                            }
                        })
                        .show();
            }
        });

    }

    /**
     * Return 0 to skip XML inflation in inflateView.
     */
    public abstract int getLayoutResId();

    public abstract void initView();

    /**
     * Called by push after the fragment is added to the frame and its push objects are set.
     */
    public abstract void initContent();

    /**
     * Called by pop only when isRefresh is true, with the objects passed to pop.
     */
    public void onUpdate(Object... sendData) {

    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }

    /**
     * Return true to consume the back key; false lets BaseActivity pop this fragment.
     */
    public boolean onBackPressed() {
        return false;
    }


    /**
     * Invalidates first, then scales the cache to a quarter of each side, so 400x800 becomes
     * 100x200.
     */
    public Bitmap getDrawingCache() {
        invalidate();
        Bitmap bitmap = super.getDrawingCache();
        if (bitmap != null) {
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.25f),
                    (int) (bitmap.getHeight() * 0.25f), true);
        } else {
            bitmap = super.getDrawingCache();
        }
        return bitmap;
    }
}
