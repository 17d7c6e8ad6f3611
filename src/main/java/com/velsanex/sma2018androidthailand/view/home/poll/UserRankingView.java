/*
 * Shows a two-tab user ranking list (all time or today) in a RecyclerView, filled from a network
 * request. Tapping a tab switches the selected type, dims the other tab and calls initContent.
 * initContent clears the list, starts the refresh indicator and asks NetworkController for the
 * ranking for the stored user key. A successful reply replaces listUserRanking on the UI thread,
 * and ListAdapter lays that list out as one row holding first place alone, followed by rows of
 * two. A failure empties the list and shows a popup whose action calls initContent again.
 */
package com.velsanex.sma2018androidthailand.view.home.poll;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsanex.sma2018androidthailand.GlobalManager;
import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.controller.PreferenceExtend;
import com.velsanex.sma2018androidthailand.controller.network.NetworkCallback;
import com.velsanex.sma2018androidthailand.controller.network.NetworkController;
import com.velsanex.sma2018androidthailand.model.MVCGlobal;
import com.velsanex.sma2018androidthailand.view.common.MainActivity;
import com.renvenix.common.AndroidUtilities;
import com.renvenix.common.widget.FixedTextView;

import java.util.ArrayList;
import java.util.List;

public class UserRankingView extends PollStatusViewBase {
    private enum UserRankingType {ALL, TODAY}

    /**
     * The tab currently selected; initContent reads it to choose the request, and the success
     * handler compares it with the captured requestType.
     */
    UserRankingType userRankingType;
    ListAdapter adapter = null;
    FixedTextView textViewAll, textViewToday, textViewDDay;

    View vSort0 = null;
    View vSort1 = null;
    View vSort2 = null;

    MVCGlobal mvcGlobal = MVCGlobal.EMN;
    /**
     * ListAdapter reads this list on every count and bind, so once the adapter is notified the
     * rows follow whichever list was last assigned; the list is replaced wholesale rather than
     * edited in place.
     */
    List<UserRanking> listUserRanking = new ArrayList<>();

    int count = 0;

    private MainActivity mMainActivity = null;

    /**
     * The layout must be inflated into this view before init, because init looks up its child
     * views by id.
     */
    public UserRankingView(MainActivity activity, Context context) {
        super(activity);
        mMainActivity = activity;
        inflate(context, R.layout.layout_home_user_ranking, this);
        init();
    }

    @Override
    protected void init() {
        initListRecyclerView();
        initTopButton();

        textViewDDay = (FixedTextView) findViewById(R.id.textViewDDay);

        // ALL is the starting tab, so the first initContent requests the all-time ranking.
        userRankingType = UserRankingType.ALL;
        textViewAll = findViewById(R.id.textViewAll);
        textViewAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already selected does nothing, so no duplicate request
                // is sent.
                if (userRankingType != UserRankingType.ALL) {
                    userRankingType = UserRankingType.ALL;
                    textViewAll.setAlpha(1);
                    textViewToday.setAlpha(0.4f);
                    initContent();
                }
            }
        });
        textViewToday = findViewById(R.id.textViewToday);
        textViewToday.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userRankingType != UserRankingType.TODAY) {
                    userRankingType = UserRankingType.TODAY;
                    textViewAll.setAlpha(0.4f);
                    textViewToday.setAlpha(1);
                    initContent();
                }
            }
        });

        // The adapter is created at the end of init, and initContent calls
        // adapter.notifyDataSetChanged, so initContent can only run after init.
        adapter = new ListAdapter();
        getRecyclerView().setAdapter(adapter);
    }

    public void initContent() {
        textViewDDay.setText(GlobalManager.INSTANCE.strDDay);

        // The list is emptied at once so the previous tab's rows vanish while the request is
        // pending; meanwhile the adapter shows one blank row.
        listUserRanking = new ArrayList<>();
        adapter.notifyDataSetChanged();

        startRefresh();
        // Kept as a final local because the callback needs the tab as it was at this call, while
        // userRankingType itself may change before the reply arrives.
        final UserRankingType requestType = userRankingType;
        // The boolean argument is true only for the TODAY tab.
        NetworkController.getInstance().getUserRanking(PreferenceExtend.getInstance().getUserKey(), userRankingType == UserRankingType.TODAY, new NetworkCallback<UserRankingResponse>() {
            @Override
            public void onSuccess(String msg, UserRankingResponse data) {
                final List<UserRanking> items;
                // A non-empty error string takes priority over any items, and the tab then shows
                // an empty list.
                if (data.error == null || data.error.length() == 0) {
                    items = data.items;
                } else {
                    items = new ArrayList<>();
                }

                // The callback may arrive off the main thread, so the list swap, adapter refresh
                // and the end of the refresh indicator are posted to the UI thread. A reply for a
                // tab that is no longer selected is dropped.
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (requestType != userRankingType) return;
                        listUserRanking = items;
                        adapter.notifyDataSetChanged();
                        finishedRefresh();
                    }
                });
            }

            @Override
            public void onFail(NetworkController.NetworkError error, Throwable t) {
                // On failure the list is emptied, and the popup's action reruns initContent for
                // whichever tab is selected when it is pressed.
                listUserRanking = new ArrayList<>();
                finishedRefresh();

                t.printStackTrace();
                mMainActivity.getBaseFragmentManager().getCurrentElement().getFragment().showErrorPopup(new Runnable() {
                    @Override
                    public void run() {
                        initContent();
                    }
                });
            }
        });

    }

    /**
     * Reply shape for getUserRanking; this view reads only error and items.
     */
    public class UserRankingResponse {
        public String error;
        List<UserRanking> items;
        public String category;
        public boolean isDaily;
    }

    /**
     * One ranked user; rank is shown exactly as given, and votes is not displayed by this view.
     */
    public class UserRanking {
        public String name, rank;
        public Integer votes;
    }

    class UserHolder extends RecyclerView.ViewHolder {
        TextView tvRankLeft = null;
        TextView tvNameLeft = null;
        TextView tvRankRight = null;
        TextView tvNameRight = null;

        public UserHolder(View itemView) {
            super(itemView);

            tvRankLeft = itemView.findViewById(R.id.textViewRankLeft);
            tvNameLeft = itemView.findViewById(R.id.textViewNameLeft);
            tvRankRight = itemView.findViewById(R.id.textViewRankRight);
            tvNameRight = itemView.findViewById(R.id.textViewNameRight);

            // The row is inflated with no parent, so it gets no layout params from XML; a
            // full-width row with a height of 40 dp is set here.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(40)));
        }

        /**
         * Holders are reused, so each branch sets size and color again. Row 0 gets the largest
         * rank text, row 1 a middle size and every later row the base 18 dip. Row 0 styles only
         * its left label because its right side is always blank.
         */
        public void bind(int position, UserRanking left, UserRanking right){
            if(position == 0){
                tvRankLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                tvRankLeft.setTextColor(0xffed1e86);
            } else if(position == 1){
                tvRankLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                tvRankLeft.setTextColor(0xff6f54d5);
                tvRankRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                tvRankRight.setTextColor(0xff6f54d5);
            } else {
                tvRankLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                tvRankLeft.setTextColor(0xff292929);
                tvRankRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                tvRankRight.setTextColor(0xff292929);
            }
            tvRankLeft.setText(left.rank);
            tvNameLeft.setText(left.name);
            // A null right entry blanks the right column, as on row 0 and on the last row of an
            // even-sized list.
            if(right == null){
                tvRankRight.setText("");
                tvNameRight.setText("");
            } else {
                tvRankRight.setText(right.rank);
                tvNameRight.setText(right.name);
            }
        }

    }

    class ListAdapter extends RecyclerView.Adapter<UserHolder> {
        @Override
        public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.holder_user_ranking, null);
            return new UserHolder(view);
        }

        @Override
        public void onBindViewHolder(UserHolder holder, int position) {

            // With an empty list, the single row reported by getItemCount is bound blank, so no
            // get() call runs on an empty list and no earlier first place stays on it.
            if (listUserRanking != null && listUserRanking.size() == 0) {
                holder.bind(position, new UserRanking(), null);
                return;
            }

            // row 0 holds the first place alone, every later row holds two places
            if(position == 0) {
                holder.bind(position
                        , listUserRanking.get(position)
                        , null
                );
            } else {
                // Row k takes items 2k-1 and 2k. With 4 items, row 1 shows items 1 and 2, and row
                // 2 shows item 3 with an empty right side, because index 4 is past the last index,
                // 3.
                holder.bind(position
                    , listUserRanking.get((position*2) - 1)
                    , (position*2) <= listUserRanking.size() - 1 ? listUserRanking.get(position*2) : null
                );
            }
        }

        @Override
        public int getItemCount() {
            // One row for the lone first place plus one row per pair after it: 5 items give 5/2+1
            // = 3 rows, 4 items also give 3, and an empty list gives the single blank row.
            return (listUserRanking.size() / 2) + 1;
        }
    }
}
