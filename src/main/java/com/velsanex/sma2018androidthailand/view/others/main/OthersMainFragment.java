/*
 * Shows the menu as a fixed nine-row list of button, separator and switch rows, which MainAdapter
 * builds from position alone. initContent installs the adapter and title, then fetches the latest
 * notice so the notice row can preview its title once it arrives. onUpdate, which OtherMainHolder
 * triggers after logout, and the network callback both refresh the list on the UI thread.
 */
package com.velsanex.sma2018androidthailand.view.others.main;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.controller.AccountManager;
import com.velsanex.sma2018androidthailand.controller.network.NetworkCallback;
import com.velsanex.sma2018androidthailand.controller.network.NetworkController;
import com.velsanex.sma2018androidthailand.model.BoardModelNew;
import com.velsanex.sma2018androidthailand.view.base.BaseFragment;
import com.velsanex.sma2018androidthailand.view.common.ListDecoration;
import com.velsanex.sma2018androidthailand.view.common.MainActivity;
import com.velsanex.sma2018androidthailand.view.common.TitleBar;
import com.renvenix.common.AndroidUtilities;

public class OthersMainFragment extends BaseFragment {

    RecyclerView recyclerView = null;
    LinearLayoutManager manager = null;
    MainAdapter adapter = null;
    TitleBar titleBar = null;
    /**
     * Latest notice post; it is null until the request succeeds and stays null if it fails, and
     * then the notice row gets no fetched title.
     */
    BoardModelNew model = null;

    public OthersMainFragment(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_main_others;
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        titleBar = findViewById(R.id.title_bar);
        // Long-pressing the title bar signs the account out and shows a toast; returning true
        // consumes the long press.
        titleBar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AndroidUtilities.toast("Erasing");
                AccountManager.getInstance().signOut();
                return true;
            }
        });
    }

    @Override
    public void initContent() {
        // Created here, after initView has set the layout manager; each call replaces the adapter
        // with a fresh one.
        adapter = new MainAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ListDecoration(getContext()));

        adapter.notifyDataSetChanged();

        titleBar.initBackButton(getActivity());
        titleBar.setTitleText(getResources().getString(R.string.txt_common_title_bar_more));

        getBoardModel();
    }

    private void getBoardModel() {
        // Sends "KO" when the device language is "kr" and "OR" for every other language.
        String language = "kr".equals(AndroidUtilities.getLanguage()) ? "KO" : "OR";
        // Asks for the newest post on the "NO" board, the same code the notice row pushes to
        // OtherBoardFragment.
        NetworkController.getInstance().requestLastestBoardNew("NO", language, new NetworkCallback<BoardModelNew>() {
            @Override
            public void onSuccess(String requestTag, BoardModelNew item) {
                model = item;
                // The rows are rebound on the UI thread, and the notice row then passes the stored
                // model to OtherMainHolder.bind(BoardModelNew).
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFail(NetworkController.NetworkError error, Throwable throwable) {

            }
        });
    }

    @Override
    public void onUpdate(Object... params) {
        super.onUpdate(params);
        // Rebinding every row picks up a changed sign-in state, for example when logout turns the
        // login row back into a login prompt.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds rows from position only, with no data list. getItemViewType maps position 2 to the
     * switch row and 1, 3 and 7 to separators. Positions 0, 4, 5, 6 and 8 become buttons whose
     * roles come from OtherMainHolder's POSITION constants.
     */
    class MainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        final int VIEW_TYPE_BUTTON = 0;
        final int VIEW_TYPE_LINE = 1;
        final int VIEW_TYPE_SWITCH = 2;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(viewType == VIEW_TYPE_BUTTON) {
                 // Button rows need the hosting MainActivity for sign-in checks, the login screen
                 // and the logout dialog, so the activity is cast to it.
                 return OtherMainHolder.newInstance((MainActivity) OthersMainFragment.this.getActivity(), OthersMainFragment.this.getActivity().getBaseFragmentManager());
            } else if(viewType == VIEW_TYPE_SWITCH) {
                return OtherSwitchHolder.newInstance(OthersMainFragment.this.getActivity());
            } else {
                return OtherLineHolder.newInstance(OthersMainFragment.this.getContext());
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if(holder instanceof OtherMainHolder) {
                OtherMainHolder otherHolder = (OtherMainHolder) holder;
                otherHolder.bind();
                // The notice row also shows the latest notice title
                if(position == OtherMainHolder.POSITION_NOTICE) otherHolder.bind(model);
            }
            else if(holder instanceof OtherSwitchHolder) {
                OtherSwitchHolder switchHolder = (OtherSwitchHolder) holder;
                switchHolder.bind();
            }
        }

        @Override
        public int getItemCount() {
            // Fixed at nine rows, positions 0 to 8; changing it means updating getItemViewType and
            // OtherMainHolder's constants together.
            return 9;
        }

        @Override
        public int getItemViewType(int position) {
            if(position == 2) return VIEW_TYPE_SWITCH;
            else if(position == 1 || position == 3 || position == 7) return VIEW_TYPE_LINE;
            else return VIEW_TYPE_BUTTON;
        }
    }
}
