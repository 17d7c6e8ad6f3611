/*
 * Shows one category's poll ranking as a list and lets a signed-in user vote for an entry and
 * share the result. initContent clears the list and fetches rankings for the chosen period. It
 * fills each entry's gap to the rank above, then on the UI thread sets the D-day label and
 * re-applies the current sort through a click on the matching sort button. Rows are bound by
 * PollHolder, and they read the shared fields list, count, itemRank1, isSortName and isVoteOver. A
 * vote goes through login, then a user-info fetch, then a count dialog, then requestVote. After a
 * successful vote the list is reloaded before the completion dialog is shown.
 */
package com.velsanex.sma2018androidthailand.view.home.poll;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velsanex.sma2018androidthailand.GAManager;
import com.velsanex.sma2018androidthailand.GlobalManager;
import com.velsanex.sma2018androidthailand.JKUtil;
import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.controller.AccountManager;
import com.velsanex.sma2018androidthailand.controller.PreferenceExtend;
import com.velsanex.sma2018androidthailand.controller.network.NetworkCallback;
import com.velsanex.sma2018androidthailand.controller.network.NetworkController;
import com.velsanex.sma2018androidthailand.model.CountItem;
import com.velsanex.sma2018androidthailand.model.PollStatusListNew;
import com.velsanex.sma2018androidthailand.model.PollStatusNew;
import com.velsanex.sma2018androidthailand.model.RankingCategory;
import com.velsanex.sma2018androidthailand.model.UserInfoNew;
import com.velsanex.sma2018androidthailand.model.VoteResultNew;
import com.velsanex.sma2018androidthailand.view.base.BaseFragmentManager;
import com.velsanex.sma2018androidthailand.view.common.CommonDialog;
import com.velsanex.sma2018androidthailand.view.common.MainActivity;
import com.velsanex.sma2018androidthailand.view.common.SpinnerAdapter;
import com.renvenix.common.AndroidUtilities;
import com.renvenix.common.CommonApplication;
import com.renvenix.common.widget.FixedTextView;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each instance serves one RankingCategory (mvc). Its code picks the ranking request, and its
 * title fills dialog and share texts.
 */
public class KoreaPollStatusView extends PollStatusViewBase {

    BaseFragmentManager manager = null;

    ListAdapter adapter = null;
    RankingCategory mvc = null;
    /**
     * Latest ranking reply. It is null while a load is pending, and during that time sortClick and
     * onBindViewHolder do nothing.
     */
    PollStatusListNew list = null;
    /**
     * Row count the adapter reports. It is zeroed when a load starts and on failure, and set to
     * list.items.size() on success.
     */
    int count = 0;
    TextView tvDay = null;
    FixedTextView vSortNumber = null, vSortName = null;
    View vSortNumBack = null, vSortNameBack = null;
    View vToday = null, vAll = null;

    /**
     * Sent with the ranking request to choose today's tallies instead of all-time ones. Only
     * todayClick changes it.
     */
    boolean isToday = false;
    /**
     * Current order. It survives reloads because the success path clicks the matching sort button
     * again.
     */
    boolean isSortName = false;

    /**
     * First entry of the reply in the order received, before any sort. In name order, bind
     * measures each row's gap against its percentile.
     */
    PollStatusNew itemRank1 = null;

    UserInfoNew userInfo = null;
    /**
     * Set from remainDays on every successful load. While true, the vote button opens the over
     * dialog instead of voting.
     */
    private boolean isVoteOver = false;
    private MainActivity mMainActivity = null;

    private AtomicBoolean isProc = new AtomicBoolean(false);

    public KoreaPollStatusView(MainActivity context, RankingCategory mvc, BaseFragmentManager manager) {
        super(context);

        mMainActivity = context;
        this.manager = manager;
        this.mvc = mvc;

        // The layout is inflated into this view before init, because init looks up child views by
        // id.
        inflate(context, R.layout.layout_poll_status_korea, KoreaPollStatusView.this);
        init();
    }

    @Override
    protected void init() {
        initListRecyclerView();
        initTopButton();

        tvDay = (TextView) findViewById(R.id.textViewDday);
        vSortNumber = (FixedTextView) findViewById(R.id.textViewSortByRanking);
        vSortName = (FixedTextView) findViewById(R.id.textViewSortByAlphabet);
        vSortNumBack = findViewById(R.id.imageViewSortNumBack);
        vSortNameBack = findViewById(R.id.imageViewSortNameBack);
        vToday = findViewById(R.id.textViewToday);
        vAll = findViewById(R.id.textView78);

        // Both period labels share one listener that tells them apart by view id, and so do both
        // sort labels.
        vToday.setOnClickListener(todayClick);
        vAll.setOnClickListener(todayClick);
        vSortNumber.setOnClickListener(sortClick);
        vSortName.setOnClickListener(sortClick);

        // The adapter exists before any data. It reports count rows, so it shows nothing until a
        // load succeeds.
        adapter = new ListAdapter();
        getRecyclerView().setAdapter(adapter);
    }

    @Override
    public void initContent() {
        if (list == null) {
            vSortNumber.performClick();
        }
        // Public entry point, which reloads with no follow-up action.
        initContent(null);
    }

    /**
     * runnable runs on the UI thread once fresh rankings are shown. showSuccess uses this to open
     * its dialog only after the reload. A failed load offers a retry that calls this method again
     * with the same runnable.
     */
    private void initContent(final Runnable runnable) {
        // While set, todayClick ignores taps. It is cleared after a successful load, in sortAction,
        // on an error reply and on failure.
        isProc.set(true);
        // With list null and count 0 the adapter reports no rows, and sortClick ignores taps until
        // the reply arrives. The list view is told at once, so it drops the rows it shows.
        list = null;
        count = 0;
        adapter.notifyDataSetChanged();
        startRefresh();
        // The request is keyed by the category code and the today/all flag.
        NetworkController.getInstance().getRankingWithCategoryNew(mvc.code, isToday, new NetworkCallback<PollStatusListNew>() {
            @Override
            public void onSuccess(String request, final PollStatusListNew results) {
                // A non-empty error string counts as an error reply. The list stays null, so the
                // rows stay empty and sort taps keep being ignored.
                if (results.error != null && results.error.length() > 0) {
                    isProc.set(false);
                    finishedRefresh();
                    JKUtil.showDialog(mMainActivity, "Error " + results.error);
                } else {
                    GlobalManager.INSTANCE.isInAppActive = results.inAppIsActive;
                    list = results;
                    count = list.items.size();

                    // Copied to a final local so the UI-thread runnable below can read it.
                    final int date = results.remainDays;

                    // Only index 0 is stored, so itemRank1 is simply the first item of the reply.
                    for (int i = 0; i < list.items.size(); i++) {
                        PollStatusNew item = list.items.get(i);
                        if (i==0) {
                            itemRank1 = item;
                        }
                    }
                    // Tied entries keep the gap of the first entry of their tie group
                    PollStatusNew prevItem = null;
                    // Example with ranks 1 (40.0), 2 (30.0), 2 (30.0), 4 (20.0). The second entry
                    // gets aboveRank 1 and gap 10.0. The third is tied, so it copies the same
                    // values and prevItem stays on the second. The fourth gets aboveRank 2 and gap
                    // 30.0 - 20.0 = 10.0. The first entry's fields are left as received.
                    for (int i = 0; i < list.items.size(); i++) {
                        PollStatusNew item = list.items.get(i);
                        if (prevItem != null) {
                            // Rank comparison that also treats two null ranks as equal.
                            if (prevItem.rank == null ? item.rank == null : prevItem.rank.equals(item.rank)) {
                                item.aboveRank = prevItem.aboveRank;
                                item.aboveRankpercentile = prevItem.aboveRankpercentile;
                                continue;
                            } else {
                                item.aboveRank = prevItem.rank;
                                item.aboveRankpercentile = prevItem.percentile - item.percentile;
                            }
                        }
                        prevItem = item;
                    }
                    // The label, the click on the sort button and the runnable all touch views, so
                    // they are posted to the UI thread.
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            String strDDay = "";
                            // remainDays 0 means the last day, a negative value means voting has
                            // ended, and a positive value is formatted into the countdown text.
                            // isVoteOver is set to true only in the negative case.
                            if (date == 0) {
                                strDDay = getResources().getString(R.string.txt_msg_d_day);
                                isVoteOver = false;
                            } else if (date < 0) {
                                strDDay = getResources().getString(R.string.txt_msg_over);
                                isVoteOver = true;
                            } else {
                                strDDay = getResources().getString(R.string.dday_text, date);
                                isVoteOver = false;
                            }
                            // Also stored globally, so other screens can show the same label.
                            GlobalManager.INSTANCE.strDDay = strDDay;
                            tvDay.setText(strDDay);

                            // The click goes through sortClick, which now passes its guard. It
                            // restyles the buttons and calls sortAction, which sorts, resets
                            // animations, refreshes the rows and clears isProc.
                            if (isSortName) {
                                vSortName.performClick();
                            } else {
                                vSortNumber.performClick();
                            }

                            // The refresh indicator stops before the follow-up runs, so a
                            // completion dialog opens over a finished list.
                            finishedRefresh();
                            if (runnable != null) {
                                runnable.run();
                            }
                        }
                    });
                    isProc.set(false);
                }
            }

            @Override
            public void onFail(NetworkController.NetworkError error, Throwable e) {
                isProc.set(false);

                count = 0;
                itemRank1 = null;
                finishedRefresh();

                mMainActivity.getBaseFragmentManager().getCurrentElement().getFragment().showErrorPopup(new Runnable() {
                    @Override
                    public void run() {
                        initContent(runnable);
                    }
                });

            }
        });
    }

    /**
     * Stores the reply in userInfo, whose voteValue decides between the vote dialog and the charge
     * popup and caps the spinner. run is posted to the UI thread only on success. A failure offers
     * a retry with the same run.
     */
    private void initUserInfo(Runnable run) {
        NetworkController.getInstance().requestUserInfoNew(PreferenceExtend.getInstance().getUserKey(), new NetworkCallback<UserInfoNew>() {
            @Override
            public void onSuccess(String request, UserInfoNew results) {
                userInfo = results;

                if (run != null) AndroidUtilities.runOnUIThread(run);
            }

            @Override
            public void onFail(NetworkController.NetworkError error, Throwable e) {
                mMainActivity.getBaseFragmentManager().getCurrentElement().getFragment().showErrorPopup(new Runnable() {
                    @Override
                    public void run() {
                        initUserInfo(run);
                    }
                });
            }
        });
    }

    /**
     * Taps are ignored until a non-empty list has loaded. An id other than the two sort labels
     * keeps isSortName as it is but still restyles and re-sorts.
     */
    View.OnClickListener sortClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (list == null || list.items.size() == 0) {
                return;
            }

            switch (v.getId()) {
                case R.id.textViewSortByAlphabet:
                    isSortName = true;
                    break;
                case R.id.textViewSortByRanking:
                    isSortName = false;
                    break;
            }

            // The selected label is drawn at full alpha in white, and the other at 0.4 in gray.
            // Only the selected label's backing image is visible.
            vSortName.setAlpha(isSortName ? 1.0f : 0.4f);
            vSortName.setTextColor(isSortName ? getResources().getColor(R.color.key_color_white) : getResources().getColor(R.color.key_color_bg_gray_1));
            vSortNameBack.setVisibility(isSortName ? VISIBLE : GONE);
            vSortNumber.setAlpha(!isSortName ? 1.0f : 0.4f);
            vSortNumber.setTextColor(!isSortName ? getResources().getColor(R.color.key_color_white) : getResources().getColor(R.color.key_color_bg_gray_1));
            vSortNumBack.setVisibility(isSortName ? GONE : VISIBLE);

            sortAction();
        }
    };

    /**
     * Sorts list.items in place, so row positions and itemRank1 can differ after a re-sort.
     * Scrolling to the top first keeps the view from sitting mid-list after the order changes.
     * Clearing isAnimated makes every row replay its bar animation on the next bind.
     */
    void sortAction() {
        getRecyclerView().scrollToPosition(0);
        Collections.sort(list.items, isSortName ? comparatorName : comparatorRank);

        for (PollStatusNew pollStatusNew : list.items) {
            pollStatusNew.isAnimated = false;
        }
        adapter.notifyDataSetChanged();
        isProc.set(false);
    }

    /**
     * Each label ignores taps while a load runs and when its period is already selected. Only a
     * real switch reloads and then restyles the two labels.
     */
    View.OnClickListener todayClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textViewToday:
                    if (isProc.get()) return;
                    if (isToday) return;
                    isToday = true;
                    initContent();
                    break;
                case R.id.textView78:
                    if (isProc.get()) return;
                    if (!isToday) return;
                    isToday = false;
                    initContent();
                    break;
            }
            vToday.setAlpha(isToday ? 1.0f : 0.4f);
            vAll.setAlpha(!isToday ? 1.0f : 0.4f);
        }
    };

    public void showOverDialog() {
        new CommonDialog.Builder(mMainActivity)
                .setMessage(R.string.dialog_msg_vote_over)
                .setRightButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Needs userInfo loaded. With at least one vote available, a dialog offers a count. Otherwise
     * the charge popup opens.
     */
    public void showVoteDialog(final PollStatusNew status) {
        if (userInfo.voteValue > 0) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_dialog_vote, null);
            final Spinner spinner = (Spinner) view.findViewById(R.id.spinner);
            TextView textView61 = (TextView) view.findViewById(R.id.textView61);
            textView61.setText(getResources().getString(R.string.dialog_msg_vote_0, mvc.title, status.name_english));
            setUpSpinnerAdapter(spinner);
            new CommonDialog.Builder(mMainActivity)
                    .setTitle(R.string.dialog_title_vote)
                    .setSubView(view)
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
                            // The spinner holds CountItem entries from setUpSpinnerAdapter, so the
                            // selected count is between 1 and 10.
                            CountItem selectedItem = (CountItem) spinner.getSelectedItem();
                            int voteCount = selectedItem.getCount();
                            requestVote(status, voteCount);
                        }
                    })
                    .show();
        } else {
            showChargePopup();
        }
    }

    /**
     * The progress indicator is hidden at the start of both callbacks, before any dialog or toast.
     */
    private void requestVote(final PollStatusNew status, final int count) {
        mMainActivity.showProgress();
        NetworkController.getInstance().requestDoVoteNew(
                PreferenceExtend.getInstance().getUserKey(),
                mvc,
                status.artistCode,
                count,
                new NetworkCallback<VoteResultNew>() {
                    @Override
                    public void onSuccess(String request, final VoteResultNew contentResponse) {
                        KoreaPollStatusView.this.mMainActivity.hideProgress();

                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if (contentResponse.error != null && contentResponse.error.length() > 0) {
                                    // maximum_vote_count_reached shows the daily-limit popup.
                                    // will_reach_maximum_vote_count shows today's, remaining and
                                    // maximum votes with a re-vote button. Any other error is
                                    // toasted.
                                    if (contentResponse.error.compareTo("maximum_vote_count_reached") == 0) {
                                        showFailOverPopup(contentResponse);
                                    } else if (contentResponse.error.compareTo("will_reach_maximum_vote_count") == 0) {
                                        showFailLimit(status, contentResponse);
                                    } else {
                                        AndroidUtilities.toast(contentResponse.error);
                                    }
                                } else {
                                    // Records the vote count as the analytics value, then reloads
                                    // and shows the completion dialog.
                                    GAManager.INSTANCE.sendEvent("share", "Vote", status.name, count);
                                    showSuccess(status, count);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(final NetworkController.NetworkError error, final Throwable e) {
                        KoreaPollStatusView.this.mMainActivity.hideProgress();

                        e.printStackTrace();
                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // A non-null error is final: the two vote-over errors open the
                                // over dialog, and any other error toasts its message. With no
                                // error value, the retry popup repeats the same vote with the same
                                // count.
                                if (error != null) {
                                    if (error == NetworkController.NetworkError.TODAY_VOTE_OVER || error == NetworkController.NetworkError.VOTE_DATE_OVER) {
                                        showOverDialog();
                                    } else {
                                        AndroidUtilities.toast(error.message);
                                    }
                                } else {
                                    mMainActivity.getBaseFragmentManager().getCurrentElement().getFragment().showErrorPopup(new Runnable() {
                                        @Override
                                        public void run() {
                                            requestVote(status, count);
                                        }
                                    });
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
    }

    private void showSuccess(final PollStatusNew status, final int count) {
        // Rankings are reloaded first, so the dialog and any share text use the updated ranks.
        initContent(new Runnable() {
            @Override
            public void run() {
                // Cleared after a vote. The vote button fetches user info again before every
                // dialog anyway.
                userInfo = null;
                new CommonDialog.Builder(mMainActivity)
                        .setTitle(getResources().getString(R.string.dialog_title_vote_complete))
                        .setMessage(getResources().getString(R.string.dialog_msg_vote_complete, mvc.title, status.name, count))
                        .setLeftButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setRightButton(R.string.dialog_btn_vote_share, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                GAManager.INSTANCE.sendEvent("share", "Vote", "Text", 0L);

                                setShareProc(status, count);
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Looks up the entry with the same artistCode in the reloaded list to get its current rank and
     * percentile. If the lookup throws, the trace is printed and the passed-in entry is used.
     */
    private void setShareProc(PollStatusNew item, int count) {

        String userName = PreferenceExtend.getInstance().getNickname();
        try {
            for (PollStatusNew listItem : list.items) {
                if (item.artistCode.equals(listItem.artistCode)) {
                    item = listItem;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String categoryName = mvc.title;
        int rank = item.rank;
        String name = item.name;
        float percentile = item.percentile;
        // Compares with the rank just above, or with rank 2 for the leader. Example: rank 3 at
        // 20.0 with a rank-2 entry at 25.5 gives a rate of 5.50. A leader at 40.0 with rank 2 at
        // 30.0 gives 10.00.
        int beforeRank = rank == 1 ? 2 : rank - 1;
        float afterPercentile = 0.00f;

        // Among tied entries the last match wins. If no entry has beforeRank, afterPercentile
        // stays 0.
        for (PollStatusNew listItem : list.items) {
            if (listItem.rank == beforeRank) {
                afterPercentile = listItem.percentile;
            }
        }
        float rate = rank == 1 ? percentile - afterPercentile : afterPercentile - percentile;

        String sendMsg = "";
        // Rank -1 uses the shorter template without rank or gap figures. Otherwise the _nS_
        // markers are replaced in turn by nickname, category, rank, entry name, vote count,
        // compared rank, gap to two decimals and share URL.
        if (item.rank != -1) {
            sendMsg = AndroidUtilities.getString(R.string.txt_msg_share_vote)
                    .replace("_1S_", userName)
                    .replace("_2S_", categoryName)
                    .replace("_3S_", String.valueOf(rank))
                    .replace("_4S_", name)
                    .replace("_5S_", String.valueOf(count))
                    .replace("_6S_", String.valueOf(beforeRank))
                    .replace("_7S_", String.format("%.2f", rate))
                    .replace("_8S_", NetworkController.getInstance().urlShare);

        } else {
            sendMsg = getResources().getString(R.string.txt_msg_share_vote_1, userName, categoryName, name, count, NetworkController.getInstance().urlShare);
        }

        AndroidUtilities.sendSimpleShareText(getContext(), sendMsg);
    }

    /**
     * The message shows today's, remaining and maximum votes. Re-vote reopens the count dialog for
     * the same entry with the userInfo already held.
     */
    private void showFailLimit(final PollStatusNew status, VoteResultNew contentResponse) {
        String msg = AndroidUtilities.getString(R.string.dialog_msg_vote_fail_limit, mvc.title, contentResponse.todayVote, contentResponse.remainVote, contentResponse.maxVote);
        new CommonDialog.Builder(mMainActivity)
                .setTitle(getResources().getString(R.string.dialog_title_vote_fail))
                .setMessage(msg)
                .setLeftButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setRightButton(R.string.dialog_btn_re_vote, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showVoteDialog(status);
                    }
                })
                .show();
    }

    private void showFailOverPopup(VoteResultNew contentResponse) {
        String msg = AndroidUtilities.getString(R.string.dialog_msg_vote_fail_daily_limit_done, mvc.title, contentResponse.todayVote, contentResponse.todayVote);
        new CommonDialog.Builder(mMainActivity)
                .setTitle(getResources().getString(R.string.dialog_title_vote_fail))
                .setMessage(msg)
                .setRightButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * OK sends the user to the charge center to get more votes.
     */
    private void showChargePopup() {
        new CommonDialog.Builder(mMainActivity)
                .setMessage(getResources().getString(R.string.dialog_msg_go_charge))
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
                        mMainActivity.goChargeCenter();
                    }
                })
                .show();
    }

    /**
     * Offers counts from 1 up to voteValue, capped at 10. For example, voteValue 3 gives 1, 2, 3,
     * and 25 gives 1 to 10. The local adapter is separate from the list adapter field.
     */
    private void setUpSpinnerAdapter(Spinner spinner) {
        SpinnerAdapter adapter = new SpinnerAdapter(getContext(), R.layout.layout_spinner_item_1);
        spinner.setAdapter(adapter);

        adapter.clear();

        int voteCount = userInfo.voteValue;
        if (voteCount > 10) {
            voteCount = 10;
        }

        int loop = 0;
        while (loop < voteCount) {
            // The pre-increment makes the entries 1-based.
            adapter.add(new CountItem(++loop));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Row view for one entry. The gap line and the vote button read state of the enclosing view.
     */
    class PollHolder extends RecyclerView.ViewHolder {
        ImageView ivAlbum = null;
        TextView tvTitle = null, tvDescription = null, tvPercent = null;
        GradientProgressBar progressWinRate = null;
        RankNumberText numberText = null;
        Button buttonVote;
        View vPercent2 = null;
        TextView tvPercent2 = null;

        /**
         * The bar runs from 0 to 10000, so progress = percentile * 0.01 * 10000 = percentile *
         * 100. For example, 37.25% becomes 3725, and the animation listener turns 3725 back into
         * 37.25%.
         */
        final int DEFAULT_MAX = 10000;
        final float DEFAULT_PERCENT = 0.01f;

        public PollHolder(View itemView) {
            super(itemView);
            ivAlbum = (ImageView) itemView.findViewById(R.id.imageView);
            tvTitle = (TextView) itemView.findViewById(R.id.textView7);
            tvDescription = (TextView) itemView.findViewById(R.id.textView8);
            tvPercent = (TextView) itemView.findViewById(R.id.textView27);
            progressWinRate = (GradientProgressBar) itemView.findViewById(R.id.view2);
            buttonVote = (Button) itemView.findViewById(R.id.buttonVote);
            numberText = (RankNumberText) itemView.findViewById(R.id.textViewTitle);
            vPercent2 = itemView.findViewById(R.id.linearLayout9);
            tvPercent2 = (TextView) itemView.findViewById(R.id.textView71);
        }

        public void bind(final PollStatusNew status) {
            // The Korea variation shows the native name and album; every other variation shows the
            // English fields.
            if (GlobalManager.INSTANCE.getVariation() == GlobalManager.Variation.KOREA) {
                tvTitle.setText(status.name);
                tvDescription.setText(status.albumName);
            } else {
                tvTitle.setText(status.name_english);
                tvDescription.setText(status.albumName_english);
            }

            numberText.setNumber(isSortName, status.rank);
            // A recycled holder may still be animating a previous entry, so that animation is
            // cancelled first.
            progressWinRate.cancel();
            // The gap line appears for non-leaders with a non-zero share, once a list has loaded.
            // In name order it shows the gap to the first entry of the reply. In rank order it
            // shows the tie-aware aboveRank and gap computed at load time.
            if (status.rank != 1 && status.percentile != 0.0f && itemRank1 != null) {
                vPercent2.setVisibility(View.VISIBLE);
                if (isSortName) {
                    tvPercent2.setText(AndroidUtilities.getString(R.string.txt_rank_percent_1, itemRank1.percentile - status.percentile));

                } else {
                    tvPercent2.setText(AndroidUtilities.getString(R.string.txt_rank_percent_0, status.aboveRank, status.aboveRankpercentile));

                }
            } else {
                vPercent2.setVisibility(View.GONE);

            }
            if (status.percentile != 0.0f) {
                tvPercent.setText(String.format("%.2f", status.percentile) + "%");
                // The final value is set at once, so a row that already animated in this sort
                // shows its bar without replaying.
                progressWinRate.setMaxAndProgress(DEFAULT_MAX, (int) (status.percentile * DEFAULT_PERCENT * DEFAULT_MAX));

                // Each entry animates once per sort or load. Setting the flag before starting
                // keeps rebinds while scrolling from restarting the animation.
                if (!status.isAnimated) {
                    status.isAnimated = true;

                    progressWinRate.setMaxAndProgressWithAnimation(DEFAULT_MAX, (int) (status.percentile * DEFAULT_PERCENT * DEFAULT_MAX));
                    progressWinRate.setOnProgressAnimateListener(new GradientProgressBar.OnProgressAnimateListener() {
                        @Override
                        public void onProgress(int max, int progress) {
                            if (progress != 0) {
                                // The label follows the animation in steps of 0.01 percent.
                                tvPercent.setText(String.format("%.2f", progress * DEFAULT_PERCENT) + "%");
                            }
                        }
                    });
                }
            } else {
                // A zero share is shown as a fixed empty bar and counts as animated.
                status.isAnimated = true;
                tvPercent.setText("00.00%");
                progressWinRate.setMaxAndProgress(DEFAULT_MAX, 0);
            }

            // After voting closes, the button only shows the over dialog. Otherwise it proceeds
            // only when AccountManager reports a login, then fetches user info before opening the
            // vote dialog.
            buttonVote.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isVoteOver) {
                        showOverDialog();
                    } else {
                        if (AccountManager.getInstance().isLogin(mMainActivity, true)) {
                            initUserInfo(new Runnable() {
                                @Override
                                public void run() {
                                    showVoteDialog(status);
                                }
                            });
                        }
                    }
                }
            });

            // Loaded with the application context, center-cropped, with a 10% thumbnail first and
            // the source image kept in the disk cache.
            Glide.with(CommonApplication.applicationContext).load(status.photoURL).centerCrop().thumbnail(0.1f).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivAlbum);
        }
    }

    /**
     * The row count comes from count rather than list.items, so the rows empty as soon as a load
     * starts.
     */
    class ListAdapter extends RecyclerView.Adapter<PollHolder> {

        @Override
        public PollHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.holder_ranking, null);
            return new PollHolder(view);
        }

        @Override
        public void onBindViewHolder(PollHolder holder, int position) {
            // Guards binds that arrive while the list is cleared or empty.
            if (list == null || list.items.size() == 0) {
                return;
            }
            PollStatusNew item = list.items.get(position);

            holder.bind(item);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
