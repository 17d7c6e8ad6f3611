/*
 * Lists the posts of one board, chosen by the string pushed when the fragment opens. initView
 * builds the list and its adapter and shows only the progress bar. initContent sets the title,
 * empties the list and requests the board's posts for the device language. When the response
 * arrives, the items are appended, the adapter is refreshed on the UI thread, and animateView
 * swaps the progress bar for the list. Each row's BoardHolder opens its post in
 * OtherBoardDetailFragment.
 */
package com.velsanex.sma2018androidthailand.view.others.board;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ProgressBar;

import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.controller.network.NetworkCallback;
import com.velsanex.sma2018androidthailand.controller.network.NetworkController;
import com.velsanex.sma2018androidthailand.model.BoardModelListNew;
import com.velsanex.sma2018androidthailand.model.BoardModelNew;
import com.velsanex.sma2018androidthailand.view.base.BaseFragment;
import com.velsanex.sma2018androidthailand.view.common.ListDecoration;
import com.velsanex.sma2018androidthailand.view.common.TitleBar;
import com.renvenix.common.AndroidUtilities;

import java.util.ArrayList;
import java.util.List;

public class OtherBoardFragment extends BaseFragment {

    RecyclerView recyclerView = null;
    TitleBar titleBar = null;
    LinearLayoutManager manager = null;
    Adapter adapter = null;
    ProgressBar progress = null;

    List<BoardModelNew> list = new ArrayList<BoardModelNew>();
    /**
     * Board code pushed by the caller: OtherMainHolder pushes "NO" for the notice row and "UI" for
     * the use-info row.
     */
    String value = null;
    Interpolator interpolator = new DecelerateInterpolator();

    public OtherBoardFragment(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_other_notice;
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.view);
        titleBar = findViewById(R.id.title_bar);

        manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        recyclerView.addItemDecoration(new ListDecoration(getContext()));

        progress = findViewById(R.id.progressBar);
        // The list stays hidden until data has loaded; animateView reveals it.
        recyclerView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        adapter = new Adapter();
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initContent() {
        // Requires a non-null first push argument, whose toString result becomes the board code.
        value = getPushObject()[0].toString();
        // "NO" picks the notice title, and any other code, such as "UI", falls through to the
        // use-info title. The same code is sent as the board identifier in the request below.
        if(value.equals("NO"))
            titleBar.setTitleText(getResources().getString(R.string.txt_common_title_bar_notice));
        else titleBar.setTitleText(getResources().getString(R.string.txt_common_title_bar_use_info));

        titleBar.initBackButton(getActivity());
        // Emptying the list before the request keeps posts from an earlier load from staying ahead
        // of the new ones.
        list.clear();
        adapter.notifyDataSetChanged();

        String language = AndroidUtilities.getLanguage();

        NetworkController.getInstance().requestBoardListNew(value, language, new NetworkCallback<BoardModelListNew>() {
            @Override
            public void onSuccess(String requestTag, BoardModelListNew bmln) {
                // A null response or a null item list adds nothing, yet the list is still
                // refreshed and revealed, showing an empty board.
                if(bmln != null && bmln.items != null) {
                    list.addAll(bmln.items);
                }

                // The adapter refresh and the animations touch views, so they are posted to the UI
                // thread.
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                        animateView();
                    }
                });
            }

            @Override
            public void onFail(NetworkController.NetworkError error, Throwable throwable) {
                showErrorPopup();
            }
        });
    }

    /**
     * Runs two 500 ms decelerating animations in sequence. First the progress bar moves up to y =
     * -150 dp and is then hidden. Only after that does the list become visible and animate its
     * alpha to 1.
     */
    public void animateView() {
        ViewCompat.animate(progress).y(-AndroidUtilities.dp(150)).setDuration(500).setInterpolator(interpolator).withEndAction(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.GONE);
                ViewCompat.animate(recyclerView).alpha(1.0f).setDuration(500).setInterpolator(interpolator)
                        .withStartAction(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                        });
            }
        });
    }

    class Adapter extends RecyclerView.Adapter<BoardHolder> {

        @Override
        public BoardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the row's layout params come from BoardHolder's
            // constructor rather than from the layout file's root.
            View view = LayoutInflater.from(OtherBoardFragment.this.getContext()).inflate(R.layout.holder_other_notice_info, null);
            return new BoardHolder(view);
        }

        @Override
        public void onBindViewHolder(BoardHolder holder, int position) {
            holder.bind(OtherBoardFragment.this.getActivity().getBaseFragmentManager(), list.get(position));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }
}
