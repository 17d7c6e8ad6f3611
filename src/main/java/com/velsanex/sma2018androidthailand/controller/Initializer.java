/*
 * Runs the app's startup sequence: it shows the splash, asks about push notifications on first
 * run, checks the saved login and nickname, then opens the home screen or a push link. A singleton
 * Status value moves READY → START → PROGRESS → ALREADY, so later initInitialize calls either
 * start the work, go straight to the main screen, or do nothing while it runs. Two flags, one set
 * by the splash animation callback and one by the init steps, must both be true before the move to
 * the main screen, which is checked repeatedly on the UI thread. The context passed in must be a
 * MainActivity, since it is cast to both BaseActivity and MainActivity.
 */
package com.velsanex.sma2018androidthailand.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.controller.network.NetworkCallback;
import com.velsanex.sma2018androidthailand.controller.network.NetworkController;
import com.velsanex.sma2018androidthailand.model.UserInfoNew;
import com.velsanex.sma2018androidthailand.view.base.BaseActivity;
import com.velsanex.sma2018androidthailand.view.base.BaseFragmentManager;
import com.velsanex.sma2018androidthailand.view.common.CommonDialog;
import com.velsanex.sma2018androidthailand.view.common.MainActivity;
import com.velsanex.sma2018androidthailand.view.common.SplashFragment;
import com.velsanex.sma2018androidthailand.view.home.HomeMainFragment;
import com.renvenix.common.AndroidUtilities;

import java.util.concurrent.atomic.AtomicBoolean;

public class Initializer implements SplashFragment.OnAnimationFinishListener{
    public static final int REQUEST_CODE_INITIALIZER = 21345;

    private static Initializer instance = null;

    public interface InitializeListener {
        void startInit();
        void endInit();
    }

    public enum Status {
        READY,
        START,
        PROGRESS,
        ALREADY
    }

    BaseFragmentManager fragmentManager = null;
    Context context = null;

    // 초기화 끝난상태를 따로 저장
    AtomicBoolean isInit = new AtomicBoolean(false);
    /**
     * Set by SplashFragment through OnAnimatedFinished; endInitialize waits for this together with
     * isInit.
     */
    AtomicBoolean isAnimated = new AtomicBoolean(false);

    InitializeListener listener = null;

    private Status status = Status.READY;

    @Override
    public void OnAnimatedFinished() {
        isAnimated.set(true);
    }

    public static Initializer getInstance() {
        if(instance == null)
            instance = new Initializer();

        return instance;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * The context and listener are replaced on every call, even during PROGRESS, so a running init
     * reports to the latest ones. START is not handled because it only lasts inside
     * startInitialize.
     */
    public void initInitialize(Context context, InitializeListener listener) {
        this.context = context;
        this.listener = listener;
        fragmentManager = ((BaseActivity) context).getBaseFragmentManager();

        switch (getStatus()) {
            case READY:
                // 초기화 필요함
                setStatus(Status.START);
                startInitialize();
                break;
            case ALREADY:
                // 이미 초기화되어있을경우
                moveMain();
                break;
            case PROGRESS:
                // 초기화 진행중일경우 그냥 종료
                break;
        }
    }

    /**
     * The status becomes PROGRESS before the splash is pushed, so nested initInitialize calls do
     * nothing. The splash gets this object as its animation listener.
     */
    private void startInitialize() {
        listener.startInit();

        // 앱 시작 초기화
        setStatus(Status.PROGRESS);

        // Splash 호출
        fragmentManager.push(SplashFragment.class, true, this);

        /*******************************************
         * 초기화 시작
         *******************************************/
        // 자동로그인을 위한 과정
        startInitializeProc();
    }

    /**
     * On first run this shows a non-cancellable push-consent dialog and returns. Either button
     * stores the choice, marks the question as asked and calls this method again, which then skips
     * the dialog.
     */
    public void startInitializeProc() {
        // 푸시 동의 여부 체크
        if(!PreferenceExtend.getInstance().isFirstCheckPushEnabled()) {
            new CommonDialog.Builder((MainActivity) context)
                    .setMessage(R.string.dialog_msg_check_push)
                    .setLeftButton(R.string.dialog_btn_check_push_disagree, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            PreferenceExtend.getInstance().setFirstCheckPushEnabled();

                            PreferenceExtend.getInstance().setPushReceive(false);
                            startInitializeProc();
                        }
                    })
                    .setRightButton(R.string.dialog_btn_check_push_agree, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            PreferenceExtend.getInstance().setFirstCheckPushEnabled();

                            PreferenceExtend.getInstance().setPushReceive(true);
                            startInitializeProc();
                        }
                    })
                    .setCancelable(false)
                    .show();
            return;
        }

        boolean isLogined = AccountManager.getInstance().isLogin((MainActivity) context);
        if(isLogined) {
            // 닉네임 설정 체크
            try {
                // A nickname equal to the user key is treated as not yet chosen. The server is
                // asked to confirm, and if its nickname still matches, the login screen opens in
                // nickname-registration mode. Each branch shown here, including network failure
                // and exceptions such as a null user key, sets isInit and calls endInitialize.
                if(PreferenceExtend.getInstance().getUserKey().equals(PreferenceExtend.getInstance().getNickname())) {
                    NetworkController.getInstance().requestUserInfoNew(PreferenceExtend.getInstance().getUserKey(), new NetworkCallback<UserInfoNew>() {
                        @Override
                        public void onSuccess(String requestTag, UserInfoNew uin) {
                            if(PreferenceExtend.getInstance().getUserKey().equals(uin.nickname)) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("is_registration_nickname", true);
                                ((MainActivity) context).startLoginActivity(bundle);
                            }
                            isInit.set(true);

                            endInitialize();
                        }

                        @Override
                        public void onFail(NetworkController.NetworkError error, Throwable t) {
                            isInit.set(true);

                            endInitialize();
                        }
                    });
                } else {
                    isInit.set(true);

                    endInitialize();
                }
            } catch (Exception e) {
                e.printStackTrace();

                isInit.set(true);
                endInitialize();
            }
        } else {
            isInit.set(true);

            endInitialize();
        }
    }

    /**
     * 애니메이션과 초기화 작업이 모두 끝날 때까지
     * 1.5초마다 확인한 뒤 메인화면으로 이동한다.
     */
    private void endInitialize() {
        // Each call schedules a single check. The first check comes 1.5 s after init finishes even
        // if the animation is already done.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if(isAnimated.get() && isInit.get()) {
                    // 메인화면 호출
                    setStatus(Status.ALREADY);

                    moveMain();
                } else
                    endInitialize();
            }
        }, 1500);
    }

    /**
     * When the launching intent carries both link and linkType extras, the link goes to
     * onGCMAction instead of the home fragment. Otherwise, or if reading the intent throws,
     * HomeMainFragment is pushed. listener.endInit runs on both paths.
     */
    private void moveMain() {

        try {
            MainActivity mainActivity = (MainActivity) context;

            // GCM 푸시 링크로 실행된 경우 해당 링크를 처리한다
            if(mainActivity.getIntent() != null && mainActivity.getIntent().getExtras() != null){
                Bundle extras = mainActivity.getIntent().getExtras();

                if(extras.getString("link") != null && extras.getString("linkType") != null){
                    this.listener.endInit();
                    mainActivity.onGCMAction(mainActivity.getIntent().getExtras());
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        fragmentManager.push(HomeMainFragment.class, true);

        this.listener.endInit();
    }
}
