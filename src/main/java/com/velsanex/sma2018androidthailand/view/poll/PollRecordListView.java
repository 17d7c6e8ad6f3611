/*
 * Shows the user's vote history as a list with three filters: all entries, acquired ones and used
 * ones. initContent clears the lists, fetches VoteHistory with the stored user key and appends its
 * result to recordList. setFilterChanged then copies the matching entries into filteredList and
 * sets count, which the adapter reports as its size. checkLIst switches between the empty view and
 * the list, and RecordHolder binds each row, drawing the amount with PollRecordNumberText.
 */
package com.velsanex.sma2018androidthailand.view.poll;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.controller.PreferenceExtend;
import com.velsanex.sma2018androidthailand.controller.network.NetworkCallback;
import com.velsanex.sma2018androidthailand.controller.network.NetworkController;
import com.velsanex.sma2018androidthailand.model.PollRecord;
import com.velsanex.sma2018androidthailand.model.VoteHistory;
import com.velsanex.sma2018androidthailand.view.common.ListDecoration;
import com.renvenix.common.AndroidUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PollRecordListView extends PollParentView {

    RecyclerView recyclerView = null;
    LinearLayoutManager manager = null;
    Adapter adapter = null;
    View vFlagAll = null;
    View vFlagGet = null;
    View vFlagUse = null;

    /**
     * Item count the adapter reports. setFilterChanged keeps it in step with filteredList and
     * initContent sets it to zero, so the list shows nothing until a new filter pass.
     */
    int count = 0;
    ArrayList<PollRecord> recordList = new ArrayList<PollRecord>();
    ArrayList<PollRecord> filteredList = new ArrayList<PollRecord>();

    /**
     * Filter states; initContent does not reset currentFlag, so a reload keeps the chosen filter.
     */
    final int FLAG_ALL = 0;
    final int FLAG_GET = 1;
    final int FLAG_USE = 2;
    int currentFlag = FLAG_ALL;

    View vEmpty = null;

    public PollRecordListView(Activity activity, OnPageUpdateListener updateListener) {
        super(activity, updateListener);
    }

    @Override
    public void initView() {
        inflate(getContext(), R.layout.layout_poll_record, this);

        recyclerView = (RecyclerView) findViewById(R.id.view10);
        vEmpty = findViewById(R.id.relativeLayout8);
        manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new ListDecoration(getContext()));
        adapter = new Adapter();
        recyclerView.setAdapter(adapter);

        vFlagAll = findViewById(R.id.textViewSortByRanking);
        vFlagGet = findViewById(R.id.textViewSortByAlphabet);
        vFlagUse = findViewById(R.id.textView31);

        vFlagAll.setOnClickListener(flagClick);
        vFlagGet.setOnClickListener(flagClick);
        vFlagUse.setOnClickListener(flagClick);
    }

    private void showEmptyView() {
        vEmpty.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void hideEmptyView() {
        vEmpty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the UI thread. With count 0 it shows the empty view without notifying the adapter,
     * whose getItemCount then also returns 0.
     */
    private void checkLIst() {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (count == 0) {
                    showEmptyView();
                } else {
                    hideEmptyView();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Taps are ignored while there is no history at all, or when the tapped filter is already
     * active. Otherwise the chosen filter is drawn at full alpha and the others at 0.4, and the
     * list scrolls to the top before refiltering.
     */
    private View.OnClickListener flagClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 투표 내역이 없을 경우 동작하지 않는다.
            if (recordList.size() == 0) return;

            switch (view.getId()) {
                case R.id.textViewSortByRanking:
                    if (currentFlag == FLAG_ALL) return;
                    currentFlag = FLAG_ALL;
                    break;

                case R.id.textViewSortByAlphabet:
                    if (currentFlag == FLAG_GET) return;
                    currentFlag = FLAG_GET;
                    break;

                case R.id.textView31:
                    if (currentFlag == FLAG_USE) return;
                    currentFlag = FLAG_USE;
                    break;
            }

            vFlagAll.setAlpha(currentFlag == FLAG_ALL ? 1f : 0.4f);
            vFlagGet.setAlpha(currentFlag == FLAG_GET ? 1f : 0.4f);
            vFlagUse.setAlpha(currentFlag == FLAG_USE ? 1f : 0.4f);
            recyclerView.smoothScrollToPosition(0);
            setFilterChanged();
        }
    };

    /**
     * GET keeps entries whose hisType is "P", USE keeps "M" and ALL keeps everything. Example:
     * records P, M, P under FLAG_GET give a filteredList of the two P entries and count 2. With an
     * empty recordList the lists stay as they are and count keeps its value, which initContent has
     * set to 0.
     */
    private void setFilterChanged() {
        if (recordList.size() != 0) {
            filteredList.clear();
            for (int i = 0; i < recordList.size(); i++) {
                switch (currentFlag) {
                    case FLAG_ALL:
                        filteredList.add(recordList.get(i));
                        break;

                    case FLAG_GET:
                        if (recordList.get(i).getHisType().equals("P")) {
                            filteredList.add(recordList.get(i));
                        }
                        break;

                    case FLAG_USE:
                        if (recordList.get(i).getHisType().equals("M")) {
                            filteredList.add(recordList.get(i));
                        }
                        break;
                }
            }

            count = filteredList.size();
        }
        checkLIst();
    }

    @Override
    public void initContent() {
        mActivity.showProgress();

        // Reset before the request so the old rows vanish even if the load fails; the notify is
        // posted to the UI thread.
        count = 0;
        recordList.clear();
        filteredList.clear();

        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });

        NetworkController.getInstance().requestRecordPollNew(
                PreferenceExtend.getInstance().getUserKey(), new NetworkCallback<VoteHistory>() {
            @Override
            public void onSuccess(String requestTag, VoteHistory contentResponse) {
                mActivity.hideProgress();

                // A null response or result just leaves recordList empty, which ends in the empty
                // view.
                if (contentResponse != null && contentResponse.result != null) {
                    recordList.addAll(contentResponse.result);
                }
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        setFilterChanged();
                    }
                });
            }

            @Override
            public void onFail(NetworkController.NetworkError error, Throwable t) {
                mActivity.hideProgress();

                // The retry action reruns the whole load, including the reset.
                mActivity.getBaseFragmentManager().getCurrentElement().getFragment().showErrorPopup(new Runnable() {
                    @Override
                    public void run() {
                        initContent();
                    }
                });

                t.printStackTrace();
            }
        });
    }

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Binds filteredList positions below count. Any exception while binding a row is printed, and
     * that row's views keep their previous content.
     */
    class Adapter extends RecyclerView.Adapter<RecordHolder> {

        @Override
        public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating without a parent drops the layout root's params, so full width and
            // wrap-content height are set here.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.holder_poll_record, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new RecordHolder(view);
        }

        @Override
        public void onBindViewHolder(RecordHolder holder, int position) {
            try {
                holder.bind(filteredList.get(position));
            } catch (Exception err) {
                err.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    class RecordHolder extends RecyclerView.ViewHolder {

        private TextView tvType = null;
        private TextView tvTitle = null;
        private TextView tvDate = null;

        private ImageView imageViewType = null;
        private PollRecordNumberText numberText = null;

        public RecordHolder(View itemView) {
            super(itemView);
            imageViewType = (ImageView) itemView.findViewById(R.id.imageViewType);
            tvType = (TextView) itemView.findViewById(R.id.textViewType);
            tvTitle = (TextView) itemView.findViewById(R.id.textView39);
            tvDate = (TextView) itemView.findViewById(R.id.textView40);
            numberText = (PollRecordNumberText) itemView.findViewById(R.id.view11);
        }

        /**
         * hisType "M" marks a use: the amount is negated and shown with the use icon and label.
         * Every other type is shown as acquired. Example: an "M" record with voteValue 5 passes -5
         * to the number view.
         */
        public void bind(PollRecord record) {
            tvTitle.setText("" + record.getMessage());
            int number = record.getVoteValue();
            if (record.getHisType().equals("M")) {
                number = -number;
                imageViewType.setImageResource(R.drawable.poll_use_bg);
                tvType.setText(mActivity.getString(R.string.txt_vote_18));
            } else {
                imageViewType.setImageResource(R.drawable.poll_acquire_bg);
                tvType.setText(mActivity.getString(R.string.txt_vote_17));
            }
            numberText.setNumber(number);
            tvDate.setText(record.localTime);
        }
    }
}
