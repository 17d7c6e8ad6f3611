/*
 * Lets the user give some of their votes to another user, picked by nickname. initContent loads
 * the user's vote balance through setRefreshUserInfo. setDataIntoView then either shows a
 * go-charge prompt when the balance is zero or fills the count spinner with 1 up to the balance.
 * The nickname must pass the server check in setCheckNick before showQuestionPopup will confirm
 * and setPresentProc will send; isCheckNick and confirmNick carry that check between these calls,
 * and the text watcher drops it when the field is edited. A completed send refreshes the balance
 * and notifies the update listener.
 */
package com.velsanex.sma2018androidthailand.view.poll;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.controller.PreferenceExtend;
import com.velsanex.sma2018androidthailand.controller.network.NetworkCallback;
import com.velsanex.sma2018androidthailand.controller.network.NetworkController;
import com.velsanex.sma2018androidthailand.model.CountItem;
import com.velsanex.sma2018androidthailand.model.ResultNew;
import com.velsanex.sma2018androidthailand.model.UserInfoNew;
import com.velsanex.sma2018androidthailand.view.common.CommonDialog;
import com.velsanex.sma2018androidthailand.view.common.SpinnerAdapter;
import com.renvenix.common.AndroidUtilities;

import java.util.ArrayList;

public class PollPresentView extends PollParentView {

    TextView tvVote = null;
    EditText etNick = null;
    View vNickCheck = null;
    Spinner spCount = null;
    View vConfirm = null;
    /**
     * Last vote balance received, which is also the number of entries placed in the spinner.
     */
    int maxCount = 0;
    SpinnerAdapter adapter = null;
    /**
     * Nickname that last passed the server check; nothing clears it after later edits or
     * refreshes, so the watcher keeps comparing against it.
     */
    String confirmNick = null;
    /**
     * True only between a successful check and the next edit or data refresh; showQuestionPopup
     * refuses to go on while it is false.
     */
    boolean isCheckNick = false;
    View vSpinner = null;
    View vEmpty = null;
    View vGoCharge = null;

    /**
     * Both buttons share one listener: the exchange button opens the confirm dialog, and the
     * button with id buttonGoCharge (held as vNickCheck) runs the nickname check, not the charge
     * screen.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.buttonExchange:
                    showQuestionPopup();
                    break;

                case R.id.buttonGoCharge:
                    setCheckNick();
                    break;
            }
        }
    };

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Any text that differs from the confirmed nickname clears the check. Typing the same
            // nickname back does not set it again, so a new check is needed. Before any check
            // confirmNick is null and nothing happens.
            if (confirmNick != null && !s.toString().equals(confirmNick)) {
                isCheckNick = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public PollPresentView(Activity activity, OnPageUpdateListener updateListener) {
        super(activity, updateListener);
    }

    @Override
    public void initView() {
        inflate(getContext(), R.layout.layout_poll_present, this);

        tvVote = (TextView) findViewById(R.id.textView23);
        etNick = (EditText) findViewById(R.id.editText);
        etNick.addTextChangedListener(watcher);

        vNickCheck = findViewById(R.id.buttonGoCharge);
        spCount = (Spinner) findViewById(R.id.spinner);
        adapter = new SpinnerAdapter(getContext(), R.layout.layout_spinner_item);
        spCount.setAdapter(adapter);

        vConfirm = findViewById(R.id.buttonExchange);
        vConfirm.setOnClickListener(onClick);
        vNickCheck.setOnClickListener(onClick);

        vSpinner = findViewById(R.id.linearLayout8);
        vEmpty = findViewById(R.id.textView63);
        // The actual charge button is button12, and it goes straight to the activity's charge
        // center.
        vGoCharge = findViewById(R.id.button12);
        vGoCharge.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.goChargeCenter();
            }
        });
    }

    public void setCheckNick() {
        // Blank or whitespace-only nicknames are ignored with no message and no request; the
        // untrimmed text is what gets sent.
        final String nick = etNick.getText().toString();
        if (nick.trim().length() == 0) {
            return;
        }

        mActivity.showProgress();
        NetworkController.getInstance().requestCheckNickForPresentVoteNew(nick, new NetworkCallback<ResultNew>() {
            @Override
            public void onSuccess(final String requestTag, final ResultNew contentResponse) {
                mActivity.hideProgress();
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // A non-empty error gives the check_0 message. No error with osType "AN"
                        // gives check_1 and records the nickname as confirmed. Anything else,
                        // including a null osType, gives check_2 and leaves the check unset.
                        if (contentResponse.error != null && contentResponse.error.length() != 0) {
                            showCheckNickNamePopup(AndroidUtilities.getString(R.string.dialog_msg_present_nick_check_0, nick));
                        } else {
                            if (contentResponse.osType != null && contentResponse.osType.equals("AN")) {
                                showCheckNickNamePopup(AndroidUtilities.getString(R.string.dialog_msg_present_nick_check_1, nick));
                                confirmNick = nick;
                                isCheckNick = true;
                            } else {
                                showCheckNickNamePopup(AndroidUtilities.getString(R.string.dialog_msg_present_nick_check_2, nick));
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(NetworkController.NetworkError error, Throwable t) {
                mActivity.hideProgress();
                // A withdrawn user gets the same check_0 message as an error result, and
                // NOT_ANDROID gets its own message. Any other error, or a null one, offers a retry
                // popup whose action calls setCheckNick again, which rereads the field at that
                // moment.
                if (error != null) {
                    // 탈퇴 유저
                    if (error == NetworkController.NetworkError.SECESSION_USER) {

                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                showCheckNickNamePopup(AndroidUtilities.getString(R.string.dialog_msg_present_nick_check_0, nick));
                            }
                        });
                        // 안드로이드 ID가 아님
                    } else if (error == NetworkController.NetworkError.NOT_ANDROID) {
                        showCheckNickNamePopup(AndroidUtilities.getString(R.string.txt_common_network_error_msg_18, nick));
                        // 그외 오류
                    } else {
                        mActivity.getBaseFragmentManager().getCurrentElement().getFragment().showErrorPopup(new Runnable() {
                            @Override
                            public void run() {
                                setCheckNick();
                            }
                        });
                    }
                } else {
                    mActivity.getBaseFragmentManager().getCurrentElement().getFragment().showErrorPopup(new Runnable() {
                        @Override
                        public void run() {
                            setCheckNick();
                        }
                    });
                }
                t.printStackTrace();
            }
        });
    }

    /**
     * This one-argument variant shows the given text in a CommonDialog with a single OK button.
     * The private no-argument overload below shows the fixed "not checked" message through
     * showSimplePopup instead.
     */
    public void showCheckNickNamePopup(String msg) {

        new CommonDialog.Builder(mActivity)
                .setMessage(msg)
                .setRightButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
        .show();
    }

    public void showQuestionPopup() {
        // Without a confirmed nickname the user gets the "not checked" message and no dialog.
        if (!isCheckNick) {
            showCheckNickNamePopup();
            return;
        }
        // 투표 개수를 체크한다.
        final String nick = etNick.getText().toString();
        // The spinner holds the CountItems built in setDataIntoView, and the exchange button is
        // made visible only in the branch that fills it. A count of zero gets the count message
        // instead of the dialog.
        final int count = ((CountItem)spCount.getSelectedItem()).getCount();
        if (count == 0) {
            showCheckVoteCountPopup();
            return;
        }

        // Confirming only dismisses the dialog and calls setPresentProc; cancel sends nothing.
        new CommonDialog.Builder(mActivity)
                .setMessage(AndroidUtilities.getString(R.string.dialog_msg_present_question, nick, count))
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

                        setPresentProc();
                    }
                })
        .show();
    }

    public void showCompletePopup(final int count) {
        // The update listener is told first, then a one-button dialog shows the fixed completion
        // message.
        getUpdateListener().OnPageUpdate();
        new CommonDialog.Builder(mActivity)
                .setMessage(R.string.dialog_msg_present_complete)
                .setRightButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
        .show();
    }

    /**
     * Nickname and count are read again from the views, not taken from the confirm dialog, so they
     * reflect the fields at send time; a retry after a failure rereads them too.
     */
    public void setPresentProc() {
        final int count = ((CountItem)spCount.getSelectedItem()).getCount();
        final String nick = etNick.getText().toString();

        mActivity.showProgress();
        NetworkController.getInstance().requestPresentPollNew(PreferenceExtend.getInstance().getUserKey(),
                nick, count, new NetworkCallback<ResultNew>() {
            @Override
            public void onSuccess(String requestTag, final ResultNew contentResponse) {
                // 보내기 성공 처리
                mActivity.hideProgress();
                // The balance is refreshed on every successful response, even one carrying an
                // error text. That also rebuilds the spinner and clears the nickname check.
                setRefreshUserInfo();

                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // A non-empty error string from the server is shown as it is; otherwise
                        // the completion popup follows.
                        if (contentResponse.error != null && contentResponse.error.length() > 0) {
                            showCheckNickNamePopup(contentResponse.error);
                        } else {
                            showCompletePopup(count);
                        }
                    }
                });
            }

            @Override
            public void onFail(NetworkController.NetworkError error, Throwable t) {
                mActivity.hideProgress();

                // NOT_ANDROID shows its own message and any other non-null error shows the error's
                // message. A null error offers a retry of the whole send.
                if (error != null) {
                    // 닉네임 체크
                    if (error == NetworkController.NetworkError.NOT_ANDROID) {
                        showCheckNickNamePopup(AndroidUtilities.getString(R.string.txt_common_network_error_msg_18, nick));
                    } else {
                        mActivity.showSimplePopup(error.message);
                    }
                } else {
                    mActivity.getBaseFragmentManager().getCurrentElement().getFragment().showErrorPopup(new Runnable() {
                        @Override
                        public void run() {
                            setPresentProc();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void initContent() {
        // Loading the page only fetches the balance; setDataIntoView does the rest.
        setRefreshUserInfo();
    }

    /**
     * Shows progress, fetches user info with the stored user key and on success writes it into the
     * views. Any failure offers a retry popup that calls this method again.
     */
    public void setRefreshUserInfo() {
        mActivity.showProgress();
        NetworkController.getInstance().requestUserInfoNew(PreferenceExtend.getInstance().getUserKey(),
                new NetworkCallback<UserInfoNew>() {
            @Override
            public void onSuccess(String requestTag, final UserInfoNew contentResponse) {
                mActivity.hideProgress();

                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        setDataIntoView(contentResponse);
                    }
                });
            }

            @Override
            public void onFail(NetworkController.NetworkError error, Throwable t) {
                mActivity.hideProgress();

                mActivity.getBaseFragmentManager().getCurrentElement().getFragment().showErrorPopup(new Runnable() {
                    @Override
                    public void run() {
                        setRefreshUserInfo();
                    }
                });
            }
        });
    }

    /**
     * Example: voteValue 3 shows the spinner with CountItems 1, 2 and 3 and selects 1. voteValue 0
     * hides the spinner and exchange button and shows the empty text and charge button, leaving
     * the spinner's old items in place.
     */
    public void setDataIntoView(UserInfoNew contentResponse){
        // 현재 표가 몇개인지 체크한다
        tvVote.setText(contentResponse.voteValue + AndroidUtilities.getString(R.string.txt_common_vote_count));
        if(contentResponse.voteValue == 0){
            vEmpty.setVisibility(View.VISIBLE);
            vGoCharge.setVisibility(View.VISIBLE);
            vSpinner.setVisibility(View.GONE);
            vConfirm.setVisibility(View.GONE);
        }else{
            vEmpty.setVisibility(View.GONE);
            vGoCharge.setVisibility(View.GONE);
            vSpinner.setVisibility(View.VISIBLE);
            vConfirm.setVisibility(View.VISIBLE);
            maxCount = contentResponse.voteValue;
            ArrayList<CountItem> list = new ArrayList<>();
            for (int i = 0; i < maxCount; i++) {
                list.add(new CountItem(i + 1));
            }
            // Clearing before adding stops counts from an earlier, larger balance from lingering.
            adapter.clear();
            adapter.addAll(list);
            spCount.setSelection(0);
        }

        // 닉네임 체크를 초기화한다
        etNick.setText("");
        // Clearing the field already fires the watcher, but that resets the flag only when a
        // nickname was confirmed before, so the flag is also cleared directly.
        isCheckNick = false;
    }

    /**
     * Shown when the selected CountItem has a count of zero.
     */
    private void showCheckVoteCountPopup() {
        mActivity.showSimplePopup(getResources().getString(R.string.dialog_msg_present_count_check));
    }

    private void showCheckNickNamePopup() {
        mActivity.showSimplePopup(getResources().getString(R.string.dialog_msg_present_nick_uncheck));
    }
}
