/*
 * Shows the user's coin and vote balances and turns coins into votes at 100 coins per vote.
 * initContent fetches user info through setRefreshUserInfo, and setDataIntoView then either shows
 * a charge prompt or fills the spinner with vote counts the user can afford. The exchange button
 * opens a confirm dialog in setExchangeProc, and OK calls startExchange, which sends the request.
 * On success it shows a completion popup, asks the pager to refresh the other pages and fetches
 * user info again. The userInfo field is written by the fetch callback and read by itemSelect to
 * preview the coins left.
 */
package com.velsanex.sma2018androidthailand.view.poll;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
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

public class PollExchangeView extends PollParentView {
    /**
     * Tapping this layout opens the Celki point screen through the host activity.
     */
    View vGoCelkiPoint;
    public PollExchangeView(Activity activity, OnPageUpdateListener updateListener) {
        super(activity, updateListener);
    }

    TextView tvCoin = null;
    TextView tvVote = null;
    /**
     * Number of votes the balance can buy, coinValue / 100 with integer division, so 350 coins
     * give 3.
     */
    int maxCount = 0;
    Spinner spCount = null;
    TextView tvCoinAfter = null;
    View vExChange = null;

    SpinnerAdapter adapter = null;
    View vSpinner = null;
    View vEmpty = null;
    View vGoCharge = null;

    /**
     * Latest user info from the server; it stays null until the first fetch succeeds, and
     * itemSelect reads it for the coins-after preview.
     */
    UserInfoNew userInfo = null;

    @Override
    public void initView() {
        // Inflates with this view as root, so the findViewById calls below search this page's own
        // children.
        inflate(getContext(), R.layout.layout_poll_exchange, this);

        tvCoin = (TextView)findViewById(R.id.textView16);
        tvVote = (TextView)findViewById(R.id.textView18);
        spCount = (Spinner)findViewById(R.id.spinner);
        // The adapter starts empty and is filled only in setDataIntoView, after user info arrives.
        adapter = new SpinnerAdapter(getContext(), R.layout.layout_spinner_item);
        spCount.setAdapter(adapter);
        tvCoinAfter = (TextView)findViewById(R.id.textView20);
        vExChange = findViewById(R.id.buttonExchange);
        vExChange.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExchangeProc();
            }
        });
        spCount.setOnItemSelectedListener(itemSelect);

        vSpinner = findViewById(R.id.linearLayout8);
        vEmpty = findViewById(R.id.textView10);
        vGoCharge = findViewById(R.id.buttonGoCharge);
        vGoCharge.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.goChargeCenter();
            }
        });

        vGoCelkiPoint = findViewById(R.id.layoutCelki);
        vGoCelkiPoint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.goCelkiPoint();
            }
        });
    }

    @Override
    public void initContent() {
        // The pager adapter calls this on first creation and again on each refresh, so every call
        // fetches user info anew.
        setRefreshUserInfo();
    }

    private void setExchangeProc() {
        // Items are the CountItems built in setDataIntoView; a count of 0 returns without showing
        // a dialog.
        int count = ((CountItem)spCount.getSelectedItem()).getCount();
        if(count == 0) return;
        // The message gets the coin cost and the vote count, so 3 votes give 300 and 3.
        new CommonDialog.Builder(mActivity)
                .setMessage(AndroidUtilities.getString(R.string.dialog_msg_exchange_0, count * 100, count))
                .setLeftButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        di.dismiss();
                    }
                })
                .setRightButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        di.dismiss();
                        // Only the OK button starts the exchange; cancel just closes the dialog.
                        startExchange();
                    }
                })
                .show();
    }

    /**
     * Reads the spinner's current selection on every call, so a retry from the failure popup uses
     * whatever is selected then.
     */
    public void startExchange(){
        if(spCount == null || spCount.getSelectedItem() == null)
            return;
        // Declared final so the callbacks can pass it to the completion popup.
        final int voteValue = ((CountItem)spCount.getSelectedItem()).getCount();
        mActivity.showProgress();
        NetworkController.getInstance().requestExchangePollNew(PreferenceExtend.getInstance().getUserKey(), voteValue, new NetworkCallback<ResultNew>() {
            @Override
            public void onSuccess(String tagName, ResultNew contentResponse) {
                // A non-empty error string means the server refused the exchange, and that text is
                // shown as is. On the success branch the progress indicator is hidden later, by
                // the user info fetch that setRefreshUserInfo starts.
                if(contentResponse.error.length() > 0){
                    mActivity.hideProgress();
                    showErrorPopup(contentResponse.error);
                }else{
                    showCompletePopup(voteValue);
                    // Fetching again updates the balance, spinner and coins-after text to the new
                    // coin count.
                    setRefreshUserInfo();
                }
            }

            @Override
            public void onFail(NetworkController.NetworkError networkError, Throwable t) {
                mActivity.hideProgress();
                // The current fragment's error popup gets a retry action that runs startExchange
                // again.
                mActivity.getBaseFragmentManager().getCurrentElement().getFragment().showErrorPopup(new Runnable() {
                    @Override
                    public void run() {
                        startExchange();
                    }
                });
                t.printStackTrace();
            }
        });
    }

    public void setRefreshUserInfo() {
        // Each callback below hides this progress indicator, on success and on failure.
        mActivity.showProgress();
        NetworkController.getInstance().requestUserInfoNew(PreferenceExtend.getInstance().getUserKey(), new NetworkCallback<UserInfoNew>() {
            @Override
            public void onSuccess(String tagName, final UserInfoNew contentResponse) {
                mActivity.hideProgress();
                // The field is set before the UI work is posted, so the itemSelect call inside
                // setDataIntoView already sees the new balance.
                userInfo = contentResponse;
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        setDataIntoView(contentResponse);
                    }
                });
            }

            @Override
            public void onFail(NetworkController.NetworkError networkError, Throwable t) {
                mActivity.hideProgress();
                // The retry action runs this same fetch again.
                mActivity.getBaseFragmentManager().getCurrentElement().getFragment().showErrorPopup(new Runnable() {
                    @Override
                    public void run() {
                        setRefreshUserInfo();
                    }
                });
            }
        });
    }

    private void showCompletePopup(final int voteValue) {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Asks the pager to reload the pages other than the one shown, since the exchange
                // changed their data.
                getUpdateListener().OnPageUpdate();
                new CommonDialog.Builder(mActivity)
                        .setMessage(AndroidUtilities.getString(R.string.dialog_msg_exchange_1, voteValue))
                        .setRightButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int which) {
                                di.dismiss();
                            }
                        }).show();
            }
        });
    }

    /**
     * Shows the server's error text and also asks the pager to refresh the other pages.
     */
    private void showErrorPopup(final String errorStr){
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                getUpdateListener().OnPageUpdate();
                new CommonDialog.Builder(mActivity)
                        .setMessage(errorStr)
                        .setRightButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int which) {
                                di.dismiss();
                            }
                        }).show();
            }
        });
    }

    public void setDataIntoView(final UserInfoNew userInfo) {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Under 100 coins not even one vote can be bought, so 99 coins show the empty text
                // and charge button and hide the spinner and exchange button.
                if(userInfo.coinValue < 100){
                    vEmpty.setVisibility(View.VISIBLE);
                    vGoCharge.setVisibility(View.VISIBLE);
                    vSpinner.setVisibility(View.GONE);
                    vExChange.setVisibility(View.GONE);
                }else {
                    vEmpty.setVisibility(View.GONE);
                    vGoCharge.setVisibility(View.GONE);
                    vSpinner.setVisibility(View.VISIBLE);
                    vExChange.setVisibility(View.VISIBLE);
                }
                tvCoin.setText(userInfo.coinValue + "c");
                tvVote.setText(userInfo.voteValue + getResources().getString(R.string.txt_common_vote_count));
                // one vote costs 100 coins
                maxCount = userInfo.coinValue / 100;
                ArrayList<CountItem> list = new ArrayList<>();
                // Builds items 1 through maxCount, so 250 coins give items 1 and 2; with fewer
                // than 100 coins the list is empty.
                for(int i=0;i<maxCount;i++){
                    list.add(new CountItem(i+1));
                }
                adapter.clear();
                adapter.addAll(list);
                // Resets the spinner to the first item, 1 vote, after each rebuild. A selection that
                // was already there fires no callback, so the coins left are worked out here too.
                spCount.setSelection(0);
                // With an empty list there is no item 0 to read, so the preview is skipped; the
                // spinner is hidden in that case anyway.
                if (maxCount > 0) itemSelect.onItemSelected(spCount, null, 0, 0);
            }
        });
    }

    /**
     * Works out the coins left after the chosen exchange: with 350 coins, position 1 holds 2
     * votes, so 350 - 200 = 150 is shown as 150C.
     */
    AdapterView.OnItemSelectedListener itemSelect = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            int voteCount = adapter.getItem(i).getCount();
            int coinAfter = userInfo.coinValue - (voteCount * 100);
            tvCoinAfter.setText(coinAfter + "C");
        }

        // Nothing is done here, so the coins-after text keeps its last value.
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
}
