/*
 * Runs the sign-up screen: the user agrees to the terms and privacy texts shown in two web views,
 * then picks a nickname in a popup dialog. Typed nicknames are filtered, then checked with the
 * server 500 ms after the last edit, and the dialog's confirm button is enabled only after a check
 * succeeds. Confirming registers the trimmed nickname under the stored user key, saves account
 * details to preferences and finishes the activity with RESULT_OK. The flag isShowingPopup, set
 * when the dialog opens and cleared when it closes, decides whether text edits trigger checks.
 */
package com.velsanex.sma2018androidthailand.view.common.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.controller.AccountManager;
import com.velsanex.sma2018androidthailand.controller.PreferenceExtend;
import com.velsanex.sma2018androidthailand.controller.network.NetworkCallback;
import com.velsanex.sma2018androidthailand.controller.network.NetworkController;
import com.velsanex.sma2018androidthailand.model.ResultNew;
import com.velsanex.sma2018androidthailand.view.base.BaseScrollFragment;
import com.velsanex.sma2018androidthailand.view.common.CommonDialog;
import com.velsanex.sma2018androidthailand.view.common.TitleBar;
import com.renvenix.common.AndroidUtilities;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignUpFragment extends BaseScrollFragment {

    //--------------------------------------------------------//
    // Widget变数
    //--------------------------------------------------------//

    TitleBar titleBar = null;

    /**
     * The "all" box mirrors the other two: it is checked only when both terms and privacy are
     * checked.
     */
    CheckBox cbTerms = null;
    CheckBox cbPrivacy = null;
    CheckBox cbAll = null;

    /**
     * These three widgets come from the dialog's own inflated layout, not from the fragment's
     * layout, and are reused on every opening of the dialog.
     */
    EditText etInput = null;
    TextView tvResult = null;
    WebView webViewTerms = null;
    WebView webViewPrivacy = null;

    View vDialogSubView = null;
    ProgressBar plg = null;

    /**
     * Characters the nickname field rejects when they are typed one at a time.
     */
    private String blockCharacterSet = "~#^|$%&*!+×÷=￦<>♡☆@_()-'\"/;,?`_\\♤♧{}[]•○●□■◇€£¥°※¤《》¡¿:";
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The test asks whether the whole inserted text is a substring of the blocked set, so
            // a single typed "#" becomes "" and is dropped, while a pasted "a#" is not a substring
            // and is kept.
            if (source != null && blockCharacterSet.contains(source + "")) {
                return "";
            }
            // Returning null tells the framework to keep the inserted text unchanged.
            return null;
        }
    };

    //--------------------------------------------------------//
    // 非Widget变数
    //--------------------------------------------------------//
    CommonDialog dialog = null;
    /**
     * Gates the text watcher, so edits made while the dialog is closed, or before it is marked
     * open, start no server check.
     */
    boolean isShowingPopup = false;
    /**
     * Runs on every kind of dismissal, including cancel, so the watcher stops checking once the
     * dialog is gone.
     */
    DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            isShowingPopup = false;
        }
    };

    DialogInterface.OnClickListener dialogCancel = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
        }
    };

    /**
     * Reached only when the right button is enabled, which happens after a successful check of the
     * current text.
     */
    DialogInterface.OnClickListener dialogConfirm = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            registerNickName();
        }
    };

    //--------------------------------------------------------//
    // Field
    //--------------------------------------------------------//

    /**
     * 数字/字母或韩文，1个字以上
     */
    Pattern ps = Pattern.compile("^[a-zA-Z0-9\u3131-\u314e\uac00-\ud750\u3131-\u3163\uac00-\ud7a3\u11a2\u119e]+$");

    TextWatcher watcher = new TextWatcher() {

        String text = null;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            text = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any edit invalidates the last result: confirm is disabled, a pending check is
            // cancelled and the prompt text is restored.
            if (isShowingPopup) {
                dialog.getRightButton().setEnabled(false);
                // Debounces typing: entering "abc" with less than 500 ms between keys cancels the
                // first two scheduled checks, so only "abc" is sent.
                handler.removeCallbacks(run);
                tvResult.setText(Html.fromHtml(getResources().getString(R.string.txt_msg_signup_0)));

                // Empty text schedules no check, so the spinner is hidden and the prompt stays
                // visible.
                if (s.length() == 0) {
                    plg.setVisibility(View.GONE);
                    tvResult.setVisibility(View.VISIBLE);
                } else {
                    handler.postDelayed(run, 500);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    //--------------------------------------------------------//
    // Constructor
    //--------------------------------------------------------//

    public SignUpFragment(Context context) {
        super(context);
    }


    //--------------------------------------------------------//
    // Method
    //--------------------------------------------------------//

    @Override
    public void initView() {

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleText(getResources().getString(R.string.txt_common_title_bar_sign_up));

        cbTerms = (CheckBox) findViewById(R.id.checkBox);
        cbPrivacy = (CheckBox) findViewById(R.id.checkBox2);
        cbAll = (CheckBox) findViewById(R.id.checkBox3);
        webViewTerms = (WebView) findViewById(R.id.webView3);
        webViewPrivacy = (WebView) findViewById(R.id.webView4);
        // Inflated once with no parent so the same view can be handed to the dialog, which is
        // built later in showDialog.
        vDialogSubView = LayoutInflater.from(getContext()).inflate(R.layout.layout_dialog_nickname, null);
        tvResult = (TextView) vDialogSubView.findViewById(R.id.view15);
        etInput = (EditText) vDialogSubView.findViewById(R.id.view14);
        // setFilters replaces the field's whole filter array, so this block filter is the only one
        // applied.
        etInput.setFilters(new InputFilter[]{filter});
        etInput.addTextChangedListener(watcher);

        plg = (ProgressBar) vDialogSubView.findViewById(R.id.progressBar2);

        // Clicking the "all" box copies its new state to both agreement boxes.
        cbAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbAll.isChecked()) {
                    cbTerms.setChecked(true);
                    cbPrivacy.setChecked(true);
                } else {
                    cbTerms.setChecked(false);
                    cbPrivacy.setChecked(false);
                }
            }
        });

        // Checking terms sets "all" only if privacy is already checked; unchecking terms always
        // clears "all".
        cbTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbTerms.isChecked()) {
                    if (cbPrivacy.isChecked()) {
                        cbAll.setChecked(true);
                    }
                } else {
                    cbAll.setChecked(false);
                }
            }
        });

        // Same rule as for terms, with the roles of the two boxes swapped.
        cbPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbPrivacy.isChecked()) {
                    if (cbTerms.isChecked()) {
                        cbAll.setChecked(true);
                    }
                } else {
                    cbAll.setChecked(false);
                }
            }
        });

        findViewById(R.id.textView43).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check();
            }
        });
    }

    /**
     * The nickname dialog opens only when both agreements are in place, as shown by the "all" box.
     */
    void check() {
        if (cbAll.isChecked()) {
            showDialog();
        }
    }

    private void showDialog() {
        // The dialog is built once and reused, keeping the same sub view and listeners across
        // openings.
        if (dialog == null) {
            dialog = new CommonDialog.Builder(this.getActivity())
                    .setTitle(R.string.dialog_title_signup)
                    .setSubView(vDialogSubView)
                    .setLeftButton(android.R.string.cancel, dialogCancel)
                    .setRightButton(android.R.string.ok, dialogConfirm)
                    .setOnDismissListener(dismissListener)
                    .create();
        }
        dialog.show();
        // Confirm starts disabled on every opening until a check succeeds for the text entered.
        dialog.getRightButton().setEnabled(false);
        tvResult.setText(Html.fromHtml(getResources().getString(R.string.txt_msg_signup_0)));
        // Cleared before the flag is set, so this reset does not schedule a check of empty text.
        etInput.setText("");
        isShowingPopup = true;
    }

    String removeEmojiAndSymbolFromString(String str) {

        String result = "";
        try {
            byte[] utf8Bytes = str.getBytes("UTF-8");
            result = new String(utf8Bytes, "UTF-8");
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        }

        Pattern p = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]", Pattern.CANON_EQ | Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(result);
        result = m.replaceAll(" ");

        return result;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment; the
     * debounced runnable runs there.
     */
    private Handler handler = new Handler();
    /**
     * Swaps the result text for the spinner while the request is in flight, then sends the check.
     */
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            plg.setVisibility(View.VISIBLE);
            tvResult.setVisibility(View.GONE);
            checkNickName();
        }
    };

    /**
     * Sends the trimmed text to the server, but keeps the untrimmed text to compare with the field
     * when the reply arrives.
     */
    private void checkNickName() {


        final String nickName = etInput.getText().toString();


        NetworkController.getInstance().requestCheckNicknameNew(nickName.trim(), new NetworkCallback<ResultNew>() {
            @Override
            public void onSuccess(String url, final ResultNew contentResponse) {
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // A reply for text that has changed since is left to the check of the new text.
                        if (!nickName.equals(etInput.getText().toString())) return;

                        plg.setVisibility(View.GONE);
                        tvResult.setVisibility(View.VISIBLE);

                        // A non-empty error string marks the nickname as unusable and keeps
                        // confirm disabled; an absent or empty one marks it as available.
                        if (contentResponse.error != null && contentResponse.error.length() != 0) {
                            tvResult.setText(Html.fromHtml(getResources().getString(R.string.txt_msg_signup_2)));
                            dialog.getRightButton().setEnabled(false);

                        } else {
                            tvResult.setText(Html.fromHtml(getResources().getString(R.string.txt_msg_signup_1)));
                            dialog.getRightButton().setEnabled(true);

                        }
                    }
                });
            }

            @Override
            public void onFail(final NetworkController.NetworkError error, final Throwable t) {

                // Unlike the success path, a failure updates the dialog even if the text has
                // changed meanwhile.
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {

                        plg.setVisibility(View.GONE);
                        tvResult.setVisibility(View.VISIBLE);

                        // SECESSION_USER is shown with the same message as an unusable nickname;
                        // other errors show their own message; with no error value a popup offers
                        // to rerun the check.
                        if (error != null) {
                            if (error == NetworkController.NetworkError.SECESSION_USER) {
                                tvResult.setText(Html.fromHtml(getResources().getString(R.string.txt_msg_signup_2)));
                            } else {
                                tvResult.setText(error.message);
                            }
                        } else {
                            showErrorPopup(new Runnable() {
                                @Override
                                public void run() {
                                    checkNickName();
                                }
                            });
                        }
                        t.printStackTrace();
                        // Confirm stays disabled after every kind of failure.
                        dialog.getRightButton().setEnabled(false);
                    }


                });
            }
        });
    }

    private void registerNickName() {
        // The untrimmed text is read here; only its trimmed form is sent and stored.
        final String nickName = etInput.getText().toString();

        getActivity().showProgress();

        final String userKey;
        // The key from the current SNS login is preferred; the one saved in preferences is used
        // only when that is null.
        if (AccountManager.getInstance().getSnsInfo().getUserKey() != null) {
            userKey = AccountManager.getInstance().getSnsInfo().getUserKey();
        } else {
            userKey = PreferenceExtend.getInstance().getUserKey();
        }

        NetworkController.getInstance().requestNicknameNew(nickName.trim(), userKey, new NetworkCallback<ResultNew>() {
            @Override
            public void onSuccess(String url, final ResultNew response) {

                // Key and nickname are saved only after the server accepts the registration.
                PreferenceExtend.getInstance().addUserKey(userKey);
                PreferenceExtend.getInstance().addNickname(nickName.trim());

                // The sign-in type and user id are filled from the SNS info only when none is
                // stored yet, so existing values are kept.
                if (PreferenceExtend.getInstance().getSignInSnsType() == null) {
                    PreferenceExtend.getInstance().setSignInSnsType(AccountManager.getInstance().getSnsInfo().getSnsType());
                }

                if (PreferenceExtend.getInstance().getUserId() == null) {
                    PreferenceExtend.getInstance().setUserId(AccountManager.getInstance().getSnsInfo().getUserId());
                }

                getActivity().hideProgress();
                // RESULT_OK lets the calling activity know the sign-up completed before this
                // screen closes.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }

            @Override
            public void onFail(NetworkController.NetworkError error, final Throwable throwable) {

                // On failure the progress is hidden, a popup offers to retry the whole
                // registration, and a toast shows the error's message or else the exception's.
                getActivity().hideProgress();
                showErrorPopup(new Runnable() {
                    @Override
                    public void run() {
                        registerNickName();
                    }
                });

                if (error != null)
                    AndroidUtilities.toast(error.message);
                else
                    AndroidUtilities.toast(throwable.getMessage());

                throwable.printStackTrace();
            }
        });
    }

    @Override
    public void initContent() {

        // Hides the progress indicator and wires the title bar's back button to the hosting
        // activity.
        getActivity().hideProgress();

        titleBar.initBackButton(getActivity());

        String url = NetworkController.getInstance().urlUseterms();
        // Fills the terms URL template with the filtered language code and the current time in
        // milliseconds before loading it.
        webViewTerms.loadUrl(String.format(url, AndroidUtilities.getFilterdLanguage(), System.currentTimeMillis()));


        String url2 = NetworkController.getInstance().urlPrivacy();
        // The privacy page is loaded the same way, from its own URL template.
        webViewPrivacy.loadUrl(String.format(url2, AndroidUtilities.getFilterdLanguage(), System.currentTimeMillis()));

    }


    /**
     * No animation work is needed when the fragment is shown or hidden.
     */
    @Override
    public void onAnimatedShow() {

    }

    @Override
    public void onAnimatedHide() {

    }

    @Override
    public int getLayoutResId() {
        // Layout holding the title bar, the checkboxes, the two web views and the button that
        // opens the nickname dialog.
        return R.layout.layout_signup;
    }
}
