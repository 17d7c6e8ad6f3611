/*
 * onCreate registers this activity and accountCallback with the AccountManager singleton, which
 * runs the chosen sign-in. The sign-in SDKs return their results through onActivityResult, which
 * passes them on to AccountManager. The callback then either pushes SignUpFragment into
 * login_frame or hides the progress and shows an error. onDestroy removes both registrations. The
 * four tab hooks do nothing.
 */
package com.velsanex.sma2018androidthailand.view.common.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.controller.AccountManager;
import com.velsanex.sma2018androidthailand.controller.network.AccountCallback;
import com.velsanex.sma2018androidthailand.view.base.BaseActivity;
import com.velsanex.sma2018androidthailand.view.common.TitleBar;

/**
 * Sign-in choices (Facebook, Twitter, Kakao, guest). A successful server sign-in opens the sign-up
 * screen (terms and nickname), which sets RESULT_OK and finishes this activity. Started with
 * "is_registration_nickname" it goes straight to the sign-up screen.
 */
public class LoginActivity extends BaseActivity {

    private static final String EXTRA_REGISTRATION_NICKNAME = "is_registration_nickname";

    /**
     * AccountManager holds this callback from onCreate until onDestroy clears it.
     */
    AccountCallback accountCallback = new AccountCallback() {
        @Override
        public void onSuccessSignIn() {
            // push itself runs on the UI thread, so this may come from a network thread.
            getBaseFragmentManager().push(SignUpFragment.class, true);
        }

        @Override
        public void onFailSignIn(Object... object) {
            // Hides the progress shown by the button click; within this class, only the failure
            // path hides it.
            hideProgress();
            // The server's own error text (e.g. "maintenance:...") is shown as it is.
            if (object != null && object.length > 0 && object[0] instanceof String) {
                // Only a String in the first slot is shown as it is; an empty array or another
                // type gives the generic error.
                showSimplePopup((String) object[0]);
            } else {
                showSimplePopup(getString(R.string.txt_msg_common_error));
            }
        }
    };

    View.OnClickListener signInClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The progress is shown before the sign-in starts, so the user cannot start a second
            // one in the meantime.
            showProgress();
            int id = v.getId();
            if (id == R.id.button_login_facebook) {
                AccountManager.getInstance().startFacebookLogin(LoginActivity.this);
            } else if (id == R.id.button_login_twitter) {
                AccountManager.getInstance().startTwitterLogin(LoginActivity.this);
            } else if (id == R.id.button_login_kakao) {
                AccountManager.getInstance().startKakaoLogin(LoginActivity.this);
            } else if (id == R.id.button_login_guest) {
                // The guest sign-in is started without passing this activity.
                AccountManager.getInstance().startGuestLogin();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Both registrations come before any button can be clicked, so AccountManager has an
        // activity to start the sign-in screens from and a callback to report to.
        AccountManager.getInstance().setLoginActivity(this);
        AccountManager.getInstance().setAccountCallback(accountCallback);

        // The frame must be set before any push, including the one for the nickname extra below.
        getBaseFragmentManager().initFrame(this, (FrameLayout) findViewById(R.id.login_frame));

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleText(getString(R.string.txt_common_title_bar_login));
        titleBar.initBackButton(this);

        findViewById(R.id.button_login_facebook).setOnClickListener(signInClick);
        findViewById(R.id.button_login_twitter).setOnClickListener(signInClick);
        findViewById(R.id.button_login_kakao).setOnClickListener(signInClick);
        findViewById(R.id.button_login_guest).setOnClickListener(signInClick);

        if (getIntent().getBooleanExtra(EXTRA_REGISTRATION_NICKNAME, false)) {
            getBaseFragmentManager().push(SignUpFragment.class, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is passed to both handlers without any filtering here.
        AccountManager.getInstance().onActivityResultForFacebookCallbackManager(requestCode, resultCode, data);
        AccountManager.getInstance().onActivityResultForTwitterAuthClient(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // AccountManager outlives this screen; later sign-ins (e.g. at the next launch) must not
        // reach it.
        AccountManager.getInstance().setAccountCallback(null);
        // Clearing the activity as well keeps the singleton from holding this destroyed activity.
        AccountManager.getInstance().setLoginActivity(null);
    }

    /**
     * No-op here, and the three tab hooks below are too: the login screen shows no tabs.
     */
    @Override
    public void hideTab() {

    }

    @Override
    public void showTab() {

    }

    @Override
    public void hideTabFaster() {

    }

    @Override
    public void showTabFaster() {

    }
}
