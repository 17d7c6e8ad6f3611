/*
 * Builds the settings screen: a version line, a push-notification switch bound to a stored
 * preference, an update button revealed by a server version check, and rows that open the terms
 * screen or the account withdrawal screen. initView looks up the views and wires the click
 * handlers. initContent depends on those views; it fills in the stored values and starts the
 * version request. The switch reports changes through onSwitchChanged, which writes them to
 * PreferenceExtend.
 */
package com.velsanex.sma2018androidthailand.view.others;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsanex.sma2018androidthailand.GlobalManager;
import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.controller.AccountManager;
import com.velsanex.sma2018androidthailand.controller.PreferenceExtend;
import com.velsanex.sma2018androidthailand.controller.network.NetworkCallback;
import com.velsanex.sma2018androidthailand.controller.network.NetworkController;
import com.velsanex.sma2018androidthailand.model.ResultNew;
import com.velsanex.sma2018androidthailand.model.VersionInfoNew;
import com.velsanex.sma2018androidthailand.view.base.BaseFragment;
import com.velsanex.sma2018androidthailand.view.common.MainActivity;
import com.velsanex.sma2018androidthailand.view.common.TitleBar;
import com.renvenix.common.AndroidUtilities;

public class OtherETCFragment extends BaseFragment implements OnOffSwitch.OnSwitchChangedListener {

    TitleBar titleBar = null;
    ImageView ivIconNew = null;
    /**
     * Made visible by the version check in initContent only when the server reports a newer
     * version code.
     */
    ImageView ivUpdate = null;
    TextView tvVersion = null;
    OnOffSwitch onOffSwitch = null;

    public OtherETCFragment(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_other_etc;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleText(getResources().getString(R.string.txt_common_title_bar_etc));
        // Tapping the title shows the build variation name as a toast.
        titleBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtilities.toast(GlobalManager.INSTANCE.getVariationName());
            }
        });
        ivIconNew = findViewById(R.id.imageView9);
        ivUpdate = findViewById(R.id.imageView23);
        tvVersion = findViewById(R.id.textView27);
        onOffSwitch = findViewById(R.id.view17);
        // The listener is registered before initContent loads the stored state. setOnOff does not
        // notify listeners, so that load does not write the preference back.
        onOffSwitch.setOnSwitchChangedListener(this);

        // All three rows share the click handler below, which branches on the view id.
        findViewById(R.id.relativeLayout5).setOnClickListener(click);
        findViewById(R.id.relativeLayout6).setOnClickListener(click);
        findViewById(R.id.relativeLayout7).setOnClickListener(click);

        ivUpdate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtilities.moveStore();
            }
        });
    }

    @Override
    public void initContent() {
        titleBar.initBackButton(getActivity());

        // Joins the name and code with a dash; for example, name 1.4.0 and code 14 give
        // "1.4.0-14".
        String strVersion = AndroidUtilities.getVersionName() + "-"
                + AndroidUtilities.getVersionCode();
        tvVersion.setText(strVersion);
        onOffSwitch.setOnOff(PreferenceExtend.getInstance().isPushReceive());

        // A failure only shows the generic error popup and leaves the local version text in place.
        NetworkController.getInstance().requestVersionInfoNew(new NetworkCallback<VersionInfoNew>() {
            @Override
            public void onSuccess(String code, final VersionInfoNew contentResponse) {
                // A null body is ignored, so nothing changes on screen.
                if (contentResponse != null) {
                    // The view changes are posted to the UI thread.
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // 업데이트 버튼
                            if (AndroidUtilities.getVersionCode() < contentResponse.versionCode) {
                                // When the server code is higher, for example 15 against a local
                                // 14, the version text switches to the server's name and both
                                // update markers appear. An equal or lower code leaves the screen
                                // as it is.
                                tvVersion.setText(contentResponse.versionName);
                                ivIconNew.setVisibility(View.VISIBLE);
                                ivUpdate.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFail(NetworkController.NetworkError error, Throwable throwable) {
                showErrorPopup();
            }
        });
    }

    View.OnClickListener click = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.relativeLayout5:
                    break;
                case R.id.relativeLayout6:
                    getActivity().getBaseFragmentManager().push(OtherTermsFragment.class, false);
                    break;
                case R.id.relativeLayout7:
                    // The withdrawal screen is pushed only for a logged-in user; otherwise the
                    // withdraw choice is recorded in the static MainActivity.MOVE_FLAG. The host
                    // activity must be a MainActivity, or the cast throws ClassCastException.
                    if (AccountManager.getInstance().isLogin(((MainActivity) getActivity()), true)) {
                        getActivity().getBaseFragmentManager().push(OtherWithdrawFragment.class, false);
                    } else {
                        MainActivity.MOVE_FLAG = MainActivity.MOVE_FLAG_WITHDRAW; // 회원탈퇴버튼 선택
                    }
                    break;
            }
        }
    };

    @Override
    public void onSwitchChanged(boolean isOn) {
        // Saves the state after each completed tap; this stored value is what initContent loads
        // into the switch on the next visit.
        PreferenceExtend.getInstance().setPushReceive(isOn);
    }

    private void resetNick() {
        if (AccountManager.getInstance().isLogin(((MainActivity) getActivity()))) {
            NetworkController.getInstance().requestNicknameNew(PreferenceExtend.getInstance().getUserKey(), PreferenceExtend.getInstance().getUserKey(), new NetworkCallback<ResultNew>() {
                @Override
                public void onSuccess(String code, ResultNew contentResponse) {
                    PreferenceExtend.getInstance().addNickname(PreferenceExtend.getInstance().getUserKey());
                    AndroidUtilities.toast("Success");
                }

                @Override
                public void onFail(NetworkController.NetworkError error, Throwable throwable) {
                    throwable.printStackTrace();
                    AndroidUtilities.toast("Fail");
                }
            });
        }
    }
}
