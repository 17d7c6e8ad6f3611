/*
 * Runs account withdrawal: a WebView shows the withdrawal page, a checkbox enables the confirm
 * control, and confirming opens an OK/cancel dialog. OK calls setWithdrawProc, which shows a
 * progress indicator and sends the withdraw request with the stored user key. On success the
 * account is signed out and the app moves to the home screen and tab. On failure the progress
 * indicator is hidden and the error popup can run the same request again.
 */
package com.velsanex.sma2018androidthailand.view.others;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.controller.AccountManager;
import com.velsanex.sma2018androidthailand.controller.PreferenceExtend;
import com.velsanex.sma2018androidthailand.controller.network.NetworkCallback;
import com.velsanex.sma2018androidthailand.controller.network.NetworkController;
import com.velsanex.sma2018androidthailand.model.ResultNew;
import com.velsanex.sma2018androidthailand.view.base.BaseFragment;
import com.velsanex.sma2018androidthailand.view.common.CommonDialog;
import com.velsanex.sma2018androidthailand.view.common.MainActivity;
import com.velsanex.sma2018androidthailand.view.common.TitleBar;
import com.velsanex.sma2018androidthailand.view.home.HomeMainFragment;
import com.renvenix.common.AndroidUtilities;

public class OtherWithdrawFragment extends BaseFragment {

    WebView webView = null;
    CheckBox vCheck = null;
    TitleBar titleBar = null;
    View vConfirm = null;

    public OtherWithdrawFragment(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_other_withdraw;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleText(getResources().getString(R.string.txt_common_title_bar_withdraw));
        webView = findViewById(R.id.webView3);
        // This dark background is replaced with a white one in initContent before the page loads.
        webView.setBackgroundColor(Color.parseColor("#272931"));
        webView.setBackgroundResource(R.color.key_color_dark_background);
        vCheck = findViewById(R.id.checkBox);
        vConfirm = findViewById(R.id.textView43);
        // Confirm is enabled exactly while the box is checked; before the first change, its state
        // comes from the layout.
        vCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                vConfirm.setEnabled(isChecked);
            }
        });

        vConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWithdrawPopup();
            }
        });
    }

    /**
     * Cancel only closes the dialog; OK closes it first and then starts the request.
     */
    public void showWithdrawPopup() {
        new CommonDialog.Builder(getActivity())
                .setTitle(R.string.dialog_msg_withdraw)
                .setLeftButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setRightButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setWithdrawProc();
                    }
                })
                .show();
    }

    public void setWithdrawProc() {
        // Progress is shown before the request and hidden in both callbacks, so every outcome
        // clears it.
        getActivity().showProgress();

        NetworkController.getInstance().requestWithdrawNew(PreferenceExtend.getInstance().getUserKey(), new NetworkCallback<ResultNew>() {
            @Override
            public void onSuccess(String code, ResultNew contentResponse) {
                getActivity().hideProgress();
                // Sign-out happens in the callback itself, before the navigation is posted to the
                // UI thread.
                AccountManager.getInstance().signOut();
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The navigation and tab change touch views, so they run on the UI thread;
                        // the cast needs the host to be a MainActivity.
                        getActivity().getBaseFragmentManager().push(HomeMainFragment.class, true);
                        ((MainActivity) getActivity()).setTabChange(HomeMainFragment.class);
                    }
                });            }

            @Override
            public void onFail(NetworkController.NetworkError error, Throwable throwable) {
                // The account stays signed in; the error popup offers to send the request again.
                getActivity().hideProgress();
                // Retry calls this same method, which shows progress again and sends a new request
                // each time the user retries.
                showErrorPopup(new Runnable() {
                    @Override
                    public void run() {
                        setWithdrawProc();
                    }
                });
            }
        });

    }

    @Override
    public void initContent() {
        titleBar.initBackButton(getActivity());
        webView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        webView.setBackgroundResource(R.color.key_color_white);
        // The withdraw page URL is the template formatted with the filtered language code, and it
        // is reloaded each time initContent runs.
        String deleteUrl = String.format(NetworkController.getInstance().urlWithdraw(), AndroidUtilities.getFilterdLanguage());
        webView.loadUrl(deleteUrl);
    }
}
