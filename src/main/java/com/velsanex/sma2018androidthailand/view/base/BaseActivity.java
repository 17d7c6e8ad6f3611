/*
 * Base for the app's activities. It owns a BaseFragmentManager that stacks view-based fragments,
 * forwards resume, pause and destroy to that manager, and routes the back key to the top fragment
 * first, then to a pop, then to a close handler on MainActivity or to the default behaviour. It
 * also shows a lazily created progress popup and retry or message dialogs on the UI thread.
 * Permission results go to the shared PermissionChecker, and on start the activity redirects to
 * MainActivity when MainActivity.isCreated is false.
 */
package com.velsanex.sma2018androidthailand.view.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.view.common.CommonDialog;
import com.velsanex.sma2018androidthailand.view.common.MainActivity;
import com.velsanex.sma2018androidthailand.view.common.ProgressPopup;
import com.renvenix.common.AndroidUtilities;
import com.renvenix.common.BackPressCloseHandler;
import com.renvenix.common.permissions.PermissionChecker;

/**
 * BaseFragmentManager.initFrame registers this activity as the TabAnimationListener handed to each
 * pushed BaseScrollFragment, so concrete subclasses supply the hide and show tab methods.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseScrollFragment.TabAnimationListener {

    private BackPressCloseHandler backPressCloseHandler;
    /**
     * Created in the constructor, so it exists before onCreate, but it still needs initFrame with
     * a container before any push, pop or clear.
     */
    private BaseFragmentManager baseFragmentManager;
    /**
     * The fragment manager replaces this on every push of a BaseScrollFragment and on any pop that
     * lands on one; otherwise it keeps its previous value.
     */
    private OnTabAnimatedListener onTabAnimatedListener;
    /**
     * Null until the first showProgress, which creates it lazily.
     */
    private ProgressPopup progress;


    public BaseActivity(){
        super();
        this.baseFragmentManager = new  BaseFragmentManager();
        this.onTabAnimatedListener = null;
        progress = null;
    }

    private void initProgress() {
        progress = new ProgressPopup(this);
    }

    /**
     * Posted to the UI thread, and skipped while finishing. The isShowing check keeps repeated
     * calls from calling show again on a popup already on screen.
     */
    public void showProgress(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                if (progress == null) initProgress();
                if (progress.isShowing()) return;
                progress.show();
            }
        });
    }
    @Override
    protected void onStart() {
        super.onStart();

        // When MainActivity.isCreated is false, this screen is replaced by MainActivity on a fresh
        // task and finishes itself.
        if(!MainActivity.isCreated){
            Intent intent = new Intent(getBaseContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            startActivity(intent);
            finish();

        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Hiding here ensures no progress popup stays up once the activity is no longer visible.
        hideProgress();
    }
    public  void hideProgress(){
        // When no popup was ever created there is nothing to hide, so nothing is posted.
        if(progress==null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The runnable can run after the activity is destroyed, so the guard avoids
                // touching the popup then; cancel runs before dismiss.
                if (isDestroyed()) return;
                progress.cancel();
                progress.dismiss();

            }
        });
    }
    /**
     * When runnable is null, the retry button only dismisses the dialog.
     */
    public  void showErrorPopup(final Runnable runnable){
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if(isFinishing()) return;

                new CommonDialog.Builder(BaseActivity.this)
                                        .setMessage(R.string.txt_msg_common_error)
                                        .setRightButton(R.string.btn_msg_common_retry, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                if(runnable!= null){
                                                    runnable.run();
                                                }
                                            }
                                        })
                                        .show();
            }
        });

    }
    /**
     * Shows msg with a single OK button that only dismisses; nothing is shown while finishing.
     */
    public  void showSimplePopup(final String msg){
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if(isFinishing()) return;

                new CommonDialog.Builder(BaseActivity.this)
                        .setMessage(msg)
                        .setRightButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });

    }
    public void setOnTabAnimatedListener(OnTabAnimatedListener onTabAnimatedListener){
        this.onTabAnimatedListener = onTabAnimatedListener;
    }

    public OnTabAnimatedListener getOnTabAnimatedListener(){
        return onTabAnimatedListener;
    }

    public BaseFragmentManager getBaseFragmentManager() {
        return baseFragmentManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate, so the MainActivity branch of onBackPressed depends on onCreate
        // having run.
        backPressCloseHandler = new BackPressCloseHandler(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarded after super so the PermissionChecker singleton can finish whichever request
        // matches requestCode.
        PermissionChecker.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public View getRootView() {
        // Returns the first child of the content frame, i.e. the view given to setContentView, or
        // null when no content has been set.
        return ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }

    @Override
    public void onBackPressed() {
        // Example: with 3 fragments stacked, the top fragment gets the first chance, and if it
        // returns false one is popped, leaving 2. With 1 or 0 fragments, MainActivity defers to
        // the close handler and other activities take the default back behaviour.
        if (getBaseFragmentManager().getStackCount() > 1) {
            if (!getBaseFragmentManager().onBackPressed()) {
                getBaseFragmentManager().pop(1, false);
            }
        } else if (this instanceof MainActivity) {
            backPressCloseHandler.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only the current top fragment receives these forwarded lifecycle calls.
        getBaseFragmentManager().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        getBaseFragmentManager().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        getBaseFragmentManager().onDestroy();
    }
}
