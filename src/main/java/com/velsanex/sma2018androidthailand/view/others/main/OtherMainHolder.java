/*
 * Drives the button rows of the menu list in OthersMainFragment. A row's behaviour depends on its
 * adapter position: bind sets its title and visible views, and the shared click listener pushes
 * the matching fragment. The POSITION constants must line up with the adapter's nine-row layout.
 * When signed in, the login row also shows the nickname and a logout icon; the icon's confirmation
 * dialog signs out and asks the current fragment to refresh.
 */
package com.velsanex.sma2018androidthailand.view.others.main;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.controller.AccountManager;
import com.velsanex.sma2018androidthailand.controller.PreferenceExtend;
import com.velsanex.sma2018androidthailand.model.BoardModelNew;
import com.velsanex.sma2018androidthailand.view.base.BaseFragmentManager;
import com.velsanex.sma2018androidthailand.view.common.CommonDialog;
import com.velsanex.sma2018androidthailand.view.common.MainActivity;
import com.velsanex.sma2018androidthailand.view.others.OtherETCFragment;
import com.velsanex.sma2018androidthailand.view.others.OtherSponsorFragment;
import com.velsanex.sma2018androidthailand.view.others.board.OtherBoardFragment;
import com.renvenix.common.AndroidUtilities;

public class OtherMainHolder extends RecyclerView.ViewHolder {

    /**
     * These values are adapter positions in OthersMainFragment's list; positions 1, 2, 3 and 7
     * hold separator and switch rows, so they have no constant here.
     */
    public static final int POSITION_LOGIN = 0;
    public static final int POSITION_NOTICE = 4;
    public static final int POSITION_USE_INFO = 5;
    public static final int POSITION_ETC = 6;
    public static final int POSITION_SPONSOR = 8;

    TextView tvTitle = null;
    TextView tvAttr = null;
    TextView tvNoticeEx = null;

    ImageView ivLogout = null;
    ImageView ivArrow = null;

    /**
     * Fragment stack used to push the menu's target screens and, after logout, to reach the
     * current fragment.
     */
    BaseFragmentManager manager = null;

    MainActivity mMainActivity = null;

    private OtherMainHolder(MainActivity activity,  View itemView, BaseFragmentManager manager) {
        super(itemView);
        mMainActivity = activity;

        // Inflated with no parent, so the row size is fixed here at full width and 50 dp high.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                AndroidUtilities.dp(50)));

        this.manager = manager;
        tvTitle = itemView.findViewById(R.id.textView25);
        tvAttr = itemView.findViewById(R.id.textView26);

        ivArrow = itemView.findViewById(R.id.imageView7);

        tvNoticeEx = itemView.findViewById(R.id.textView64);

        ivLogout = itemView.findViewById(R.id.imageView24);

        // onClick is a field initializer, which runs before this constructor body, so it is
        // already set when attached here.
        itemView.setOnClickListener(onClick);

        ivLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutPopup();
            }
        });
    }

    /**
     * Reads getAdapterPosition, so it must be called while the holder is bound; a position with no
     * case, including -1 when the position is unknown, keeps the previous title. Holders are
     * recycled across positions, so every branch sets the visibility of all four optional views
     * instead of relying on earlier state.
     */
    public void bind() {

        if (getAdapterPosition() != POSITION_LOGIN) {
            ivLogout.setVisibility(View.GONE);
            tvAttr.setVisibility(View.GONE);
            ivArrow.setVisibility(View.VISIBLE);
            tvNoticeEx.setVisibility(View.GONE);

            switch (getAdapterPosition()) {
                case POSITION_ETC:
                    tvTitle.setText(AndroidUtilities.getString(R.string.txt_common_title_bar_etc));
                    break;
                case POSITION_USE_INFO:
                    tvTitle.setText(AndroidUtilities.getString(R.string.txt_common_title_bar_use_info));
                    break;
                case POSITION_SPONSOR:
                    tvTitle.setText(AndroidUtilities.getString(R.string.txt_common_title_bar_sponsor));
                    break;
                case POSITION_NOTICE:
                    tvTitle.setText(AndroidUtilities.getString(R.string.txt_common_title_bar_notice));
                    tvNoticeEx.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            // On the login row, the signed-in state decides between the nickname with the logout
            // icon and a login prompt with empty attribute text.
            if(AccountManager.getInstance().isLogin(mMainActivity)) {
                ivLogout.setVisibility(View.VISIBLE);
                tvTitle.setText(AndroidUtilities.getString(R.string.txt_holder_other_0));
                // An exception while reading the nickname is printed, and the attribute text keeps
                // whatever it held before.
                try {
                    tvAttr.setText(PreferenceExtend.getInstance().getNickname());
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            else {
                ivLogout.setVisibility(View.GONE);
                tvTitle.setText(AndroidUtilities.getString(R.string.txt_common_title_bar_login));
                tvAttr.setText("");
            }

            tvNoticeEx.setVisibility(View.GONE);
            tvAttr.setVisibility(View.VISIBLE);
            ivArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the notice preview text; a null model, as before the latest notice has loaded, leaves
     * the text unchanged.
     */
    public void bind(BoardModelNew bmn) {
        if(bmn != null) {
            tvNoticeEx.setText(bmn.title);
        }
    }

    public void showLogoutPopup() {
        new CommonDialog.Builder(mMainActivity)
                .setMessage(R.string.dialog_msg_logout)
                .setLeftButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setRightButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Signing out and then calling onUpdate on the top fragment lets
                        // OthersMainFragment rebind its rows, so the login row switches to its
                        // signed-out form.
                        dialog.dismiss();
                        AccountManager.getInstance().signOut();
                        manager.getCurrentElement().getFragment().onUpdate();
                    }
                })
                .show();
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Position 0 opens the login screen only while signed out; when signed in, a tap does
            // nothing and logout goes through the icon instead.
            if(getAdapterPosition() != POSITION_LOGIN) {
                switch(getAdapterPosition()) {
                    case POSITION_ETC:
                        manager.push(OtherETCFragment.class, false);
                        break;
                    case POSITION_NOTICE: {
                        // The pushed string is the board code that OtherBoardFragment uses to pick
                        // its title and request the posts.
                        manager.push(OtherBoardFragment.class, false, "NO");
                        break;
                    }
                    case POSITION_USE_INFO:
                        manager.push(OtherBoardFragment.class, false, "UI");
                        break;
                    case POSITION_SPONSOR:
                        manager.push(OtherSponsorFragment.class, false);
                        break;
                }
            }
            else {
                if(!AccountManager.getInstance().isLogin(mMainActivity))
                    mMainActivity.startLoginActivity();
            }

        }
    };

    /**
     * Inflates the shared row layout without a parent; the constructor then sets its size and
     * wires the click handlers.
     */
    public static OtherMainHolder newInstance(MainActivity activity, BaseFragmentManager manager) {
        return new OtherMainHolder(activity, LayoutInflater.from(activity).inflate(R.layout.holder_other_main_base, null), manager);
    }

}
