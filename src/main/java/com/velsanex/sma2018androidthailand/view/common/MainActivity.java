/*
 * Hosts the app's bottom-tab shell: it wires the four tab buttons to fragment pushes or activity
 * launches, slides the tab bar on and off screen, and routes push-notification extras to screens.
 * On creation it hands the Initializer a listener that keeps the tab bar hidden while
 * initialization runs. When initialization ends, the listener checks runtime permissions on
 * Android M and later before starting the OfferwallController. Actions that need a login record
 * their target in the static MOVE_FLAG and return TAB_FLAG_LOGIN. When the login screen returns
 * RESULT_OK, refreshUserInfo reads MOVE_FLAG, opens the matching screen and resets it to
 * MOVE_FLAG_NONE.
 */
package com.velsanex.sma2018androidthailand.view.common;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.velsanex.sma2018androidthailand.GAManager;
import com.velsanex.sma2018androidthailand.GlobalManager;
import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.SimpleCallBack;
import com.velsanex.sma2018androidthailand.controller.AccountManager;
import com.velsanex.sma2018androidthailand.controller.Initializer;
import com.velsanex.sma2018androidthailand.controller.OfferwallController;
import com.velsanex.sma2018androidthailand.controller.PreferenceExtend;
import com.velsanex.sma2018androidthailand.view.base.BaseActivity;
import com.velsanex.sma2018androidthailand.view.base.BaseFragment;
import com.velsanex.sma2018androidthailand.view.charge.ChargeChineseActivity;
import com.velsanex.sma2018androidthailand.view.common.login.LoginActivity;
import com.velsanex.sma2018androidthailand.view.home.HomeMainFragment;
import com.velsanex.sma2018androidthailand.view.home.signboard.SignBoardRegisterFragment;
import com.velsanex.sma2018androidthailand.view.others.OtherETCFragment;
import com.velsanex.sma2018androidthailand.view.others.OtherTermsFragment;
import com.velsanex.sma2018androidthailand.view.others.OtherWithdrawFragment;
import com.velsanex.sma2018androidthailand.view.others.board.OtherBoardFragment;
import com.velsanex.sma2018androidthailand.view.others.main.OthersMainFragment;
import com.velsanex.sma2018androidthailand.view.poll.PollMainFragment;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.renvenix.common.AndroidUtilities;
import com.renvenix.common.billing.IabBroadcastReceiver;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import kr.valtalio.focusmsmalib.ValtalioAwards;

/**
 * Acts as the OfferwallController refresh listener, which reuses refreshUserInfo, and as the
 * billing broadcast listener, which only logs.
 */
public class MainActivity extends BaseActivity implements OfferwallController.OnRefreshUserInfoListener, IabBroadcastReceiver.IabBroadcastListener {
    private static final String TWITTER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    private static final String TWITTER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
    /**
     * Values of the "linkType" bundle entry that onGCMAction compares with equals. Any other
     * value, including null, only shows the tab bar.
     */
    public static final String LINK_TYPE_HOME = "S1";
    public static final String LINK_TYPE_VOTE = "S2";
    public static final String LINK_TYPE_CHARGE = "S3";
    public static final String LINK_TYPE_MORE_MAIN = "S4";
    public static final String LINK_TYPE_MORE_NOTICE = "S5";
    public static final String LINK_TYPE_MORE_ETC = "S6";
    public static final String LINK_TYPE_MORE_ETC_TERMS = "S7";

    /**
     * Pending destinations after login. refreshUserInfo maps POLL, CHARGE, WITHDRAW and BOARD to
     * screens, and NONE opens nothing.
     */
    public static final int MOVE_FLAG_NONE = 0;
    public static final int MOVE_FLAG_BOARD = 1;
    public static final int MOVE_FLAG_POLL = 2;
    public static final int MOVE_FLAG_CHARGE = 3;
    public static final int MOVE_FLAG_WITHDRAW = 4;

    /**
     * Static, so it is shared by every instance. goPollTickets and goChargeCenter write it when no
     * user is logged in, and refreshUserInfo clears it after dispatch.
     */
    public static int MOVE_FLAG = MOVE_FLAG_NONE;

    public static boolean isCreated = false;

    /**
     * 52 dp converted by AndroidUtilities.dp once, at class load. showTab and showTabFaster place
     * the bar this far above the bottom of the usable height.
     */
    public static final int TAB_HEIGHT = AndroidUtilities.dp(52f);

    /**
     * Return codes of goPollTickets and goChargeCenter. OK means navigation happened, SAME means
     * the poll screen is already on top, and LOGIN means no user is logged in and MOVE_FLAG was
     * set.
     */
    private static final int TAB_FLAG_OK = 0;
    private static final int TAB_FLAG_SAME = 1;
    private static final int TAB_FLAG_LOGIN = 2;

    /**
     * Request code for LoginActivity, matched in onActivityResult to decide between
     * refreshUserInfo and signOut.
     */
    static final int REQUEST_LOGIN = 1050;

    /**
     * onRequestPermissionsResult ignores results carrying any other code.
     */
    private static final int REQUEST_PERMISSIONS = 145;

    /**
     * onResume checks this on every resume and calls goPollTickets while it is true.
     */
    public static boolean shouldGoPollTickets = false;

    /**
     * Bound in initLayout. showTab and hideTab move tabBase, and setTabChange disables the button
     * of the selected tab.
     */
    View tabBase = null;
    View vHome = null;
    View vPoll = null;
    View vCharge = null;
    View vOthers = null;

    /**
     * On M and later the permission check decides whether the offerwall is initialized. Below M,
     * runtime permissions are granted at install, so init runs directly.
     */
    Initializer.InitializeListener listener = new Initializer.InitializeListener() {
        @Override
        public void startInit() {
            hideTabFaster();
        }

        @Override
        public void endInit() {
            showTabFaster();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkPermission();
            } else {
                OfferwallController.getInstance().init(MainActivity.this);
            }
        }
    };

    /**
     * Logical visibility of the tab bar, set before any animation starts so that repeated calls
     * return early. It starts true, but initLayout calls hideTabFaster, which sets it to false.
     */
    boolean isShowing = true;

    /**
     * One decelerating interpolator shared by the show and hide animations.
     */
    Interpolator interpolator = new DecelerateInterpolator();

    /**
     * Collects only the permissions not yet granted and requests them all in one call, whose
     * result arrives in onRequestPermissionsResult. For example, if only GET_ACCOUNTS is missing,
     * a one-element array is requested. With nothing missing, the offerwall starts at once.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermission() {
        List<String> needPermissions = new ArrayList<String>();
        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            needPermissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            needPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            needPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS)) {
            needPermissions.add(Manifest.permission.GET_ACCOUNTS);
        }
        if (needPermissions.size() > 0) {
            ActivityCompat.requestPermissions(this, needPermissions.toArray(new String[needPermissions.size()]), REQUEST_PERMISSIONS);
        } else {
            OfferwallController.getInstance().init(this);
        }
    }

    /**
     * Handles the batch requested by checkPermission. Any denial stops the app, and only a result
     * with no denials starts the offerwall.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        if (REQUEST_PERMISSIONS == requestCode) {
            if (grantResults != null) {
                int deniedCount = 0;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        deniedCount++;
                    }
                }
                try {
                    // When every requested permission was refused, for example 4 of 4, the app's
                    // system settings page is opened. With 1 of 4 refused, no settings page is
                    // opened, but the app still exits below.
                    if (deniedCount == grantResults.length) {
                        final Intent i = new Intent();
                        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        i.setData(Uri.parse("package:" + getPackageName()));
                        // NEW_TASK starts the settings page in its own task, so it stays open
                        // after this activity finishes.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }
                } catch (Exception e) {

                }
                // Even a single denial shows the toast, puts the Initializer back to READY and
                // finishes the activity.
                if (deniedCount > 0) {
                    AndroidUtilities.toast(R.string.toast_msg_permission_denied);
                    Initializer.getInstance().setStatus(Initializer.Status.READY);
                    finish();
                } else {
                    OfferwallController.getInstance().init(this);
                }
            }
        }
    }


    /**
     * Sets the content view first, because initLayout looks up views from it. initLayout runs
     * before the Initializer receives the listener, because the listener's callbacks move tabBase,
     * which initLayout binds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        isCreated = true;

        GlobalManager.INSTANCE.initTapJoy(this);

        FirebaseMessaging.getInstance().subscribeToTopic("sma2016");
        FirebaseMessaging.getInstance().subscribeToTopic("sma2016_android_korea");
        // The messaging token is only logged here.
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.v("MainActivity", "Token " + token);
        GAManager.INSTANCE.init(this);
        TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
        Fabric.with(this, new Twitter(authConfig), new Crashlytics());
        // Tags crash reports with the stored user key.
        Crashlytics.setUserIdentifier(PreferenceExtend.getInstance().getUserKey());

        Tapjoy.setActivity(this);
        // The APP_LAUNCH placement is created with a listener that ignores every callback.
        Tapjoy.getPlacement("APP_LAUNCH", new TJPlacementListener() {

            @Override
            public void onRequestSuccess(TJPlacement placement) {

            }

            @Override
            public void onRequestFailure(TJPlacement placement, TJError tjError) {

            }

            @Override
            public void onContentReady(TJPlacement placement) {

            }

            @Override
            public void onContentShow(TJPlacement placement) {

            }

            @Override
            public void onContentDismiss(TJPlacement placement) {

            }

            @Override
            public void onPurchaseRequest(TJPlacement placement, TJActionRequest tjActionRequest, String s) {

            }

            @Override
            public void onRewardRequest(TJPlacement placement, TJActionRequest tjActionRequest, String s, int i) {

            }
        });

        initLayout();

        // 리스너 등록
        Initializer.getInstance().initInitialize(this, listener);

        // If the launch sign-in reports a non-empty error, a dialog titled with the error text is
        // shown on the UI thread. For errors starting with "maintenance:", pressing OK finishes
        // the activity; other errors only close the dialog.
        AccountManager.getInstance().requestSignInWhenAppLaunch(this, new SimpleCallBack() {
            @Override
            public void onResult(String error) {
                if (error != null && error.length() > 0) {
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            new CommonDialog.Builder(MainActivity.this).setTitle(error)
                                    .setLeftButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            if (error.startsWith("maintenance:")) {
                                                finish();
                                            }
                                        }
                                    }).show();
                        }
                    });
                } else {
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
        });

        // Extras from a notification tap that launched the activity. Each one is logged, then a
        // non-null click_action is routed through pushAction along with message_body.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Log.v("PUSH___", extras.toString());

            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                Log.d("PUSH___", String.format("%s %s (%s)", key, value.toString(), value.getClass().getName()));
            }

            String clickAction = extras.getString("click_action");
            String messageBody = extras.getString("message_body");
            if (clickAction != null) {
                pushAction(messageBody, clickAction);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shouldGoPollTickets) {
            goPollTickets();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The tab bar starts hidden, and vHome starts disabled, which marks Home as the selected tab.
     */
    void initLayout() {
        // 프레임은 이 메소드로 꼭 지정해 주어야 한다.
        getBaseFragmentManager().initFrame(this, (FrameLayout) findViewById(R.id.frame));

        tabBase = findViewById(R.id.linearLayout);
        vHome = findViewById(R.id.textViewGoHome);
        vPoll = findViewById(R.id.textViewPollTickets);
        vCharge = findViewById(R.id.textViewChargeCenter);
        vOthers = findViewById(R.id.textViewMoreOptions);

        hideTabFaster();

        vHome.setEnabled(false);
        vHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goHome();
            }
        });

        vPoll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goPollTickets();
            }
        });

        vCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goChargeCenter();
            }
        });

        vOthers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goMoreOptions();
            }
        });
    }

    /**
     * A disabled button marks the selected tab. vCharge is never touched, and a class other than
     * the three listed changes nothing.
     */
    public void setTabChange(Class<? extends BaseFragment> targetFragment) {
        // Home / Poll / Others 의 선택된 탭을 표현해 준다.
        if (targetFragment == HomeMainFragment.class) {
            vHome.setEnabled(false);
            vPoll.setEnabled(true);

            vOthers.setEnabled(true);
        } else if (targetFragment == PollMainFragment.class) {
            vPoll.setEnabled(false);
            vHome.setEnabled(true);

            vOthers.setEnabled(true);
        } else if (targetFragment == OthersMainFragment.class) {
            vHome.setEnabled(true);
            vPoll.setEnabled(true);

            vOthers.setEnabled(false);
        }
    }

    /**
     * Does nothing when HomeMainFragment is already on top. Otherwise it selects the Home tab and
     * pushes Home with the clear flag set to true.
     */
    public void goHome() {
        if (getBaseFragmentManager().getStackCount() != 0 && getBaseFragmentManager().getCurrentElement().getFragment() instanceof HomeMainFragment) {
            return;
        }

        setTabChange(HomeMainFragment.class);
        getBaseFragmentManager().push(HomeMainFragment.class, true);
    }

    /**
     * 투표권 화면으로 이동 - 로그인 되어 있지 않거나, 현재 프래그먼트가 푸시하려는 화면과 같으면 미동작
     *
     * @return TAB_FLAG_OK, TAB_FLAG_SAME, TAB_FLAG_LOGIN
     */
    public int goPollTickets() {
        // 이 프래그먼트가 이미 같은 클래스이면 처리하지 말아야 한다.
        if (getBaseFragmentManager().getStackCount() != 0 && getBaseFragmentManager().getCurrentElement().getFragment() instanceof PollMainFragment) {
            return TAB_FLAG_SAME;
        }

        // When isLogin reports no login, MOVE_FLAG records POLL, so that a later successful login
        // opens the poll screen through refreshUserInfo.
        if (AccountManager.getInstance().isLogin(this, true)) {

            setTabChange(PollMainFragment.class);
            getBaseFragmentManager().push(PollMainFragment.class, true);
            return TAB_FLAG_OK;

        } else {
            MOVE_FLAG = MOVE_FLAG_POLL;
            return TAB_FLAG_LOGIN;
        }

    }

    /**
     * 충전센터 화면으로 이동 - 로그인 되어 있지 않으면 미동작하고 MOVE_FLAG 를 남긴다.
     *
     * @return TAB_FLAG_OK, TAB_FLAG_LOGIN
     */
    public int goChargeCenter() {
        // Unlike goPollTickets, this has no same-screen check. The THAILAND variation opens
        // ChargeChineseActivity, and other variations open the ValtalioAwards offer screen with
        // the user key and app version, whose results go to the OfferwallController callback. Both
        // paths return TAB_FLAG_OK.
        if (AccountManager.getInstance().isLogin(this, true)) {
            if (GlobalManager.INSTANCE.getVariation() == GlobalManager.Variation.THAILAND) {
                startActivity(new Intent(this, ChargeChineseActivity.class));
            } else {
                String customId = PreferenceExtend.getInstance().getUserKey();
                String extra = AndroidUtilities.getVersionName();
                ValtalioAwards.showAd(customId, extra, OfferwallController.getInstance().getResultCallback());
            }
            return TAB_FLAG_OK;
        }

        MOVE_FLAG = MOVE_FLAG_CHARGE;
        return TAB_FLAG_LOGIN;
    }

    /**
     * Same login gating as goChargeCenter, but it always opens ChargeChineseActivity, whatever the
     * variation.
     */
    public int goChargeCenterOld() {
        if (AccountManager.getInstance().isLogin(this, true)) {
            startActivity(new Intent(this, ChargeChineseActivity.class));
            return TAB_FLAG_OK;
        }

        MOVE_FLAG = MOVE_FLAG_CHARGE;
        return TAB_FLAG_LOGIN;
    }

    /**
     * Does nothing when OthersMainFragment is already on top. Otherwise it selects the Others tab
     * and pushes it with the clear flag set.
     */
    public void goMoreOptions() {

        if (getBaseFragmentManager().getStackCount() != 0 && getBaseFragmentManager().getCurrentElement().getFragment() instanceof OthersMainFragment) {
            return;
        }

        setTabChange(OthersMainFragment.class);
        getBaseFragmentManager().push(OthersMainFragment.class, true);
    }

    /**
     * Sends the nickname and user key to whichever app handles this action.
     */
    public void goCelkiPoint() {
        Intent intent = new Intent("com.celki.exchangepoint");
        intent.putExtra("USER_NICKNAME", PreferenceExtend.getInstance().getNickname());
        intent.putExtra("USER_KEY", PreferenceExtend.getInstance().getUserKey());

        // startActivity throws ActivityNotFoundException when no activity matches, so the handler
        // is looked up first and the store page is the fallback.
        boolean isIntentSafe = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;

        if (isIntentSafe) {

            startActivity(intent);
        } else {
            Intent linkIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.celkii"));
            startActivity(linkIntent);

        }
    }

    /**
     * Unlike onCreate, this handles only a "chargecenter" click_action and ignores every other
     * action.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Bundle extras = intent.getExtras();
        if (extras != null) {
            String clickAction = intent.getExtras().getString("click_action");
            if (clickAction != null && "chargecenter".compareToIgnoreCase(clickAction) == 0) {
                goChargeCenter();
            }
        }
    }

    /**
     * compareToIgnoreCase returning 0 means equal ignoring case, so "ChargeCenter" also opens the
     * charge center. Any other action is parsed as a URI and opened as browsable. With a message
     * body, it opens only after OK is pressed in a dialog showing that text; without one, it opens
     * at once.
     */
    public void pushAction(String messageBody, final String action) {
        if ("chargecenter".compareToIgnoreCase(action) == 0) {
            goChargeCenter();
        } else {
            if (messageBody != null && messageBody.length() > 0) {
                new CommonDialog.Builder(this).setTitle(messageBody).setRightButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        Intent newIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
                        newIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                        startActivity(newIntent);
                    }
                }).show();
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                startActivity(intent);
            }
        }
    }

    /**
     * LINK_TYPE_HOME goes home without showing the tab bar, and every other value shows the bar
     * first. A vote or charge link that needs a login falls back to Home.
     */
    public void onGCMAction(Bundle bundle) {
        String linkType = bundle.getString("linkType");
        if (LINK_TYPE_HOME.equals(linkType)) {
            goHome();
        } else {
            showTab();
            if (LINK_TYPE_VOTE.equals(linkType)) {
                if (goPollTickets() == TAB_FLAG_LOGIN) {
                    goHome();
                }
            } else if (LINK_TYPE_CHARGE.equals(linkType)) {

                // For example, when the notification arrives while the splash is on top or the
                // stack is empty, Home is pushed first, so that closing the charge screen leaves
                // Home behind it.
                if (getBaseFragmentManager().getStackCount() == 0 || getBaseFragmentManager().getCurrentElement().getFragment() instanceof SplashFragment) {
                    goHome();
                }

                if (goChargeCenter() == TAB_FLAG_LOGIN) {
                    goHome();
                }
            } else if (LINK_TYPE_MORE_MAIN.equals(linkType)) {
                goMoreOptions();
            } else if (LINK_TYPE_MORE_NOTICE.equals(linkType)) {
                // Each pushFragment call runs without clearing, so the listed screens stack in
                // order above the more-options tab. The board screen receives "NO" as its
                // argument.
                goMoreOptions();
                pushFragment(OtherBoardFragment.class, false, "NO");
            } else if (LINK_TYPE_MORE_ETC.equals(linkType)) {
                goMoreOptions();
                pushFragment(OtherETCFragment.class, false);
            } else if (LINK_TYPE_MORE_ETC_TERMS.equals(linkType)) {
                goMoreOptions();
                pushFragment(OtherETCFragment.class, false);
                pushFragment(OtherTermsFragment.class, false);
            }
        }
    }

    /**
     * Forwards its arguments unchanged to the fragment manager's push.
     */
    private void pushFragment(Class<? extends BaseFragment> clazz, boolean isClear, Object... args) {
        getBaseFragmentManager().push(clazz, isClear, args);
    }

    /**
     * REQUEST_LOGIN routes the login result to onActivityResult.
     */
    public void startLoginActivity() {

        Intent intent = new Intent(getBaseContext(), LoginActivity.class);
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    public void startLoginActivity(Bundle bundle) {

        // Copies the given bundle into the login intent when it is non-null.
        Intent intent = new Intent(getBaseContext(), LoginActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    /**
     * 아래쪽 탭을 올린다.
     */
    @Override
    public void showTab() {
        // The isShowing guard makes a repeated call a no-op. Cancelling first stops a
        // half-finished hide. The target y is the display height minus the status bar minus
        // TAB_HEIGHT, so with 1920, 72 and 156 px the bar's top lands at 1692. onAnimatedShow
        // fires when the animation starts.
        if (isShowing) {
            return;
        }
        isShowing = true;
        ViewCompat.animate(tabBase).cancel();
        ViewCompat.animate(tabBase).y(AndroidUtilities.displaySize.y - AndroidUtilities.statusBarHeight - TAB_HEIGHT).setDuration(300).setInterpolator(interpolator)
                .withStartAction(new Runnable() {
                    public void run() {
                        if (getOnTabAnimatedListener() != null) {
                            getOnTabAnimatedListener().onAnimatedShow();
                        }
                    }
                });
    }

    /**
     * 아래쪽 탭을 내린다.
     */
    @Override
    public void hideTab() {
        // Mirror of showTab. The target y of display height minus status bar puts the bar's top at
        // the bottom edge, fully out of view. onAnimatedHide fires only when the slide ends.
        if (!isShowing) {
            return;
        }
        isShowing = false;

        ViewCompat.animate(tabBase).cancel();
        ViewCompat.animate(tabBase).y(AndroidUtilities.displaySize.y - AndroidUtilities.statusBarHeight).setDuration(300).setInterpolator(interpolator).withEndAction(
                new Runnable() {
                    public void run() {
                        if (getOnTabAnimatedListener() != null) {
                            getOnTabAnimatedListener().onAnimatedHide();
                        }
                    }
                });
    }

    @Override
    public void showTabFaster() {
        // Same end position as showTab, but set instantly. There is no isShowing guard, so it
        // always repositions the bar and notifies the listener.
        isShowing = true;
        tabBase.setY(AndroidUtilities.displaySize.y - AndroidUtilities.statusBarHeight - TAB_HEIGHT);
        if (getOnTabAnimatedListener() != null) {
            getOnTabAnimatedListener().onAnimatedShow();
        }
    }

    @Override
    public void hideTabFaster() {
        // Instant version of hideTab. It always moves the bar and notifies the listener, whatever
        // its current state.
        isShowing = false;

        tabBase.setY(AndroidUtilities.displaySize.y - AndroidUtilities.statusBarHeight);
        if (getOnTabAnimatedListener() != null) {
            getOnTabAnimatedListener().onAnimatedHide();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful login refreshes the user info and any pending move, and any other login
        // result signs the user out. A return from a screen opened during initialization restarts
        // the Initializer. Every other request code goes to both the fragment manager and the
        // OfferwallController.
        switch (requestCode) {
            case REQUEST_LOGIN:
                if (resultCode == Activity.RESULT_OK) {
                    refreshUserInfo();
                } else {
                    AccountManager.getInstance().signOut();
                }
                break;
            case Initializer.REQUEST_CODE_INITIALIZER:
                // 초기화 과정에서 요청한 화면에서 돌아온 경우
                Initializer.getInstance().startInitializeProc();
                break;
            default:
                getBaseFragmentManager().onActivityResult(requestCode, resultCode, data);
                OfferwallController.getInstance().onActivityResult(requestCode, resultCode, data);
                break;

        }
    }

    private void goInAppCharge() {
    }

    public void goMissionCharge() {
        Toast.makeText(getApplicationContext(), "준비중입니다", Toast.LENGTH_SHORT).show();
    }

    public void adVideoCharge() {
        Toast.makeText(getApplicationContext(), "준비중입니다", Toast.LENGTH_SHORT).show();
    }

    public void refreshUserInfo() {
        // Acts only when a user is logged in. The top fragment's onUpdate runs first. If it
        // throws, the exception is printed and the pending move is not posted.
        if (AccountManager.getInstance().isLogin(this)) {
            try {
                getBaseFragmentManager().getCurrentElement().getFragment().onUpdate();
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The POLL case pushes directly rather than through goPollTickets, so
                        // there is no same-screen or login check. The CHARGE case goes through
                        // goChargeCenter, which checks the login again.
                        switch (MOVE_FLAG) {
                            case MOVE_FLAG_POLL:
                                setTabChange(PollMainFragment.class);
                                getBaseFragmentManager().push(PollMainFragment.class, true);
                                break;
                            case MOVE_FLAG_CHARGE:
                                goChargeCenter();
                                break;
                            case MOVE_FLAG_WITHDRAW:
                                getBaseFragmentManager().push(OtherWithdrawFragment.class, false);
                                break;
                            case MOVE_FLAG_BOARD:
                                getBaseFragmentManager().push(SignBoardRegisterFragment.class, false);
                                break;
                        }
                        // The flag resets after any case, so each pending move runs at most once.
                        MOVE_FLAG = MOVE_FLAG_NONE;
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRefreshUserInfo() {
        // Called by the OfferwallController and reuses the same refresh and pending-move dispatch.
        refreshUserInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, so Tapjoy is told when this activity becomes visible and when it
        // stops being visible.
        Tapjoy.onActivityStart(this);
    }

    @Override
    protected void onStop() {
        Tapjoy.onActivityStop(this);
        super.onStop();
    }

    @Override
    public void receivedBroadcast() {
        Log.d("IAB", "Received broadcast notification. Querying inventory.");
    }
}
