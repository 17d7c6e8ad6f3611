/*
 * Shows a 40-cell attendance stamp board for one advertised app and lets the user check in through
 * a button. onCreate reads the ad's intent extras, wires the grid and the button, then calls
 * initContent, which fetches user info and, only after that succeeds, the checkout info. On
 * success animateView stores nothing new but refreshes the grid and subtitle, enables or disables
 * the button from the last check-in date, and on its first run swaps the progress bar for the main
 * frame. A check-in runs through setRequestCheckout, reports the mission, shows a launch dialog
 * and reloads through initContent. The grid holders read the shared info field at bind time, so
 * stamps appear only after info is set and the adapter is notified.
 */
package com.velsanex.sma2018androidthailand.view.charge;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.controller.OfferwallController;
import com.velsanex.sma2018androidthailand.controller.PreferenceExtend;
import com.velsanex.sma2018androidthailand.controller.network.NetworkCallback;
import com.velsanex.sma2018androidthailand.controller.network.NetworkController;
import com.velsanex.sma2018androidthailand.model.CheckoutInfoNew;
import com.velsanex.sma2018androidthailand.model.CheckoutResultNew;
import com.velsanex.sma2018androidthailand.model.UserInfoNew;
import com.velsanex.sma2018androidthailand.view.base.BaseActivity;
import com.velsanex.sma2018androidthailand.view.common.CommonDialog;
import com.velsanex.sma2018androidthailand.view.common.TitleBar;
import com.renvenix.common.AndroidUtilities;
import com.tapjoy.Tapjoy;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChargeMissionAttendActivity extends BaseActivity {

    /**
     * Cell size in pixels, fixed when the activity is constructed; every holder uses it for its
     * LayoutParams.
     */
    int rowWidth = AndroidUtilities.dp(47.5f);
    int rowHeight = AndroidUtilities.dp(73.5f);
    /**
     * Used both as the grid's span count and as the period of the bonus cells, so days 7, 14, 21,
     * 28 and 35 get bonus cells.
     */
    final int ROW_COUNT = 7;
    int count = 0;
    /**
     * The grid always has this many cells, whatever info holds; the last cell is also drawn as a
     * bonus cell.
     */
    final int TOTAL_COUNT = 40;
    int[] bonus = null;

    TitleBar titleBar = null;

    TextView tvMainTitle = null;
    TextView tvSubTitle = null;

    View vBtnCheckout = null;

    RecyclerView recyclerView = null;
    GridLayoutManager manager = null;
    GridAdapter adapter = null;

    View vMainFrame = null;
    ProgressBar progress = null;
    CheckoutInfoNew info = null;
    String packageName = null;
    String appName = null;
    String adCode = null;
    String adName = null;
    String mediaId = null;
    UserInfoNew userInfo = null;

    /**
     * Lets the entrance animation run once per activity; later reloads only refresh the grid,
     * button and subtitle.
     */
    private boolean isFirstAnimated = false;
    /**
     * Blocks repeat check-in requests while one is pending; setRequestCheckout sets it, and a
     * failure or the next initContent clears it.
     */
    private boolean isProc = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_attend);

        titleBar = (TitleBar) findViewById(R.id.title_bar);

        tvMainTitle = (TextView) findViewById(R.id.textView46);
        tvSubTitle = (TextView) findViewById(R.id.textView56);

        vBtnCheckout = findViewById(R.id.vBtnCheckout);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        manager = new GridLayoutManager(this, ROW_COUNT);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter = new GridAdapter());

        vMainFrame = findViewById(R.id.frame_main);
        // The frame starts hidden and fully transparent, so the fade in animateView runs from 0 to
        // 1.
        vMainFrame.setAlpha(0f);
        vMainFrame.setVisibility(View.GONE);

        progress = (ProgressBar) findViewById(R.id.progressBar);

        bonus = getResources().getIntArray(R.array.mission_bonus_value);

        Log.v("JKTAG","ChargeMission");

        vBtnCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRequestCheckout();
            }
        });

        // Requires the launching intent to carry an extras bundle; without one, getString is
        // called on null here.
        packageName = getIntent().getExtras().getString("package_name");
        appName = getIntent().getExtras().getString("app_name");
        adCode = getIntent().getExtras().getString("ad_code");
        adName = getIntent().getExtras().getString("ad_name");
        mediaId = getIntent().getExtras().getString("media_id");

        ((TextView) findViewById(R.id.textView47)).setText(Html.fromHtml(getString(R.string.mission_subtitle_1)));
        titleBar.setTitleText(getResources().getString(R.string.mission_title, appName));
        tvMainTitle.setText(adName);

        initContent();
    }

    /**
     * Chains two requests: checkout info is asked for only inside the user-info success callback,
     * using the same ad_code extra that filled adCode.
     */
    public void initContent() {
        // Clearing the guard here means a check-in is accepted again as soon as a reload starts,
        // not when it finishes.
        isProc = false;

        NetworkController.getInstance().requestUserInfoNew(PreferenceExtend.getInstance().getUserKey(), new NetworkCallback<UserInfoNew>() {
            @Override
            public void onSuccess(String message, UserInfoNew contentResponse) {
                userInfo = contentResponse;

                NetworkController.getInstance().requestCheckoutInfoNew(PreferenceExtend.getInstance().getUserKey(), getIntent().getExtras().getString("ad_code"), new NetworkCallback<CheckoutInfoNew>() {
                    @Override
                    public void onSuccess(String message, CheckoutInfoNew contentResponse) {
                        info = contentResponse;

                        // animateView changes views, so it is posted to the UI thread.
                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                animateView();
                            }
                        });
                    }

                    @Override
                    public void onFail(NetworkController.NetworkError error, Throwable t) {
                        // A server-reported error only shows a toast; no retry is offered.
                        if (error != null) {
                            AndroidUtilities.toast(error.message);
                            t.printStackTrace();
                        } else {
                            // A NullPointerException with no error leaves info as it was and still
                            // runs animateView, so a null info shows no stamps and a rest count of
                            // 0.
                            if (t instanceof NullPointerException) {
                                animateView();
                            } else {
                                // Any other failure offers a popup whose action repeats the whole
                                // chain from the user-info request.
                                showErrorPopup(new Runnable() {
                                    @Override
                                    public void run() {
                                        initContent();
                                    }
                                });
                                t.printStackTrace();
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(NetworkController.NetworkError error, Throwable t) {
                showErrorPopup(new Runnable() {
                    @Override
                    public void run() {
                        initContent();
                    }
                });
            }
        });
    }

    public void setRequestCheckout() {
        if (isProc) return;

        isProc = true;
        showProgress();

        Log.d("JKTAG","CheckOut");

        NetworkController.getInstance().requestCheckOutNew(PreferenceExtend.getInstance().getUserKey(), adCode, new NetworkCallback<CheckoutResultNew>() {
            @Override
            public void onSuccess(String message, final CheckoutResultNew contentResponse) {
                Log.d("JKTAG","CheckOut SUccess");

                hideProgress();
                // The mission is reported with the coin value from the response before the dialog
                // and reload are posted.
                OfferwallController.getInstance().sendMission(OfferwallController.TYPE_ATTEND, adCode, mediaId, contentResponse.coinValue);

                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        showLaunchAppPopup(contentResponse);

                        // Clearing info and notifying the adapter removes all stamps until the
                        // reload brings fresh data; initContent then clears isProc.
                        info = null;
                        count = 0;
                        adapter.notifyDataSetChanged();
                        initContent();
                    }
                });
            }

            @Override
            public void onFail(NetworkController.NetworkError error, Throwable t) {
                isProc = false;
                hideProgress();

                // An already-done check-in gets a plain message with no retry; any other failure
                // offers a retry, which works because isProc was cleared above.
                if (error != null && error == NetworkController.NetworkError.ALREADY_CHECKOUT) {
                    Log.d("JKTAG","Already Checkout");
                    showSimplePopup(getString(R.string.txt_common_network_error_msg_16));
                } else {
                    Log.d("JKTAG","Checkout Error : "+error);
                    showErrorPopup(new Runnable() {
                        @Override
                        public void run() {
                            setRequestCheckout();
                        }
                    });

                }
                t.printStackTrace();
            }
        });
    }

    public void showLaunchAppPopup(CheckoutResultNew data) {
        // The dialog cannot be cancelled, so the user leaves it only through its button, which
        // hands packageName to AndroidUtilities.setCheckAppAndMoveStore.
        new CommonDialog.Builder(this)
                .setCancelable(false)
                .setMessage(getString(R.string.dialog_msg_coin, appName, data.coinValue))
                .setRightButton(R.string.dialog_btn_launch, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        AndroidUtilities.setCheckAppAndMoveStore(packageName);
                    }
                })
                .show();
    }

    public void animateView() {
        // Stays 0 when info is null, so the subtitle then shows 0.
        int restDay = 0;
        if (info != null) {
            count = TOTAL_COUNT;
            adapter.notifyDataSetChanged();
            restDay = info.ckCount;
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                Date lastDate = sdf.parse(info.lastCkDate);
                // lastCkDate is parsed as midnight of its yyyyMMdd day and info.current is used as
                // epoch milliseconds; the difference is cut to whole days. Example: current 30
                // hours past that midnight gives 108,000,000 / 86,400,000 = 1, so the button is
                // enabled; 10 hours past gives 0, so it is disabled.
                int diffDay = (int) ((info.current - lastDate.getTime()) / 1000 / 60 / 60 / 24);

                // already checked in today: disable the button
                if (diffDay == 0) {
                    vBtnCheckout.setEnabled(false);
                    vBtnCheckout.setBackgroundColor(0xffe3d1ff);
                } else {
                    vBtnCheckout.setEnabled(true);
                    vBtnCheckout.setBackgroundColor(0xff8152cc);
                }
            } catch (Exception e) {
                // A parse failure leaves the button in whatever state it already had.
                e.printStackTrace();
            }
        }

        tvSubTitle.setText(Html.fromHtml(getResources().getString(R.string.mission_subtitle, PreferenceExtend.getInstance().getNickname(), restDay)));

        // Everything above runs on every call; only the entrance animation below is limited to the
        // first.
        if (isFirstAnimated) return;
        isFirstAnimated = true;

        // The progress bar slides up to y = -150dp over 500 ms and is hidden when it ends; only
        // then does the frame become visible and fade in over another 500 ms.
        ViewCompat.animate(progress)
                .y(-AndroidUtilities.dp(150))
                .setDuration(500)
                .setInterpolator(interpolator)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        progress.setVisibility(View.GONE);

                        ViewCompat.animate(vMainFrame)
                                .alpha(1f)
                                .setDuration(500)
                                .setInterpolator(interpolator)
                                .withStartAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        vMainFrame.setVisibility(View.VISIBLE);
                                    }
                                });
                    }
                });
    }

    public void animateError() {

    }

    /**
     * Shared by both entrance animations; as a field initializer it is set before onCreate runs.
     */
    Interpolator interpolator = new DecelerateInterpolator();

    class GridAdapter extends RecyclerView.Adapter<CheckoutHolder> {

        @Override
        public CheckoutHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with no parent drops the layout's root size, so initFrame gives each cell
            // the fixed rowWidth by rowHeight.
            View view = getLayoutInflater().inflate(R.layout.holder_mission_checkout, null);
            CheckoutHolder holder = new CheckoutHolder(view);
            holder.initFrame();
            return holder;
        }

        @Override
        public void onBindViewHolder(CheckoutHolder holder, int position) {
            holder.bind();
        }

        @Override
        public int getItemCount() {
            return TOTAL_COUNT;
        }
    }

    class CheckoutHolder extends RecyclerView.ViewHolder {

        TextView tvCount = null;
        TextView tvPoint0 = null;

        ImageView ivBack = null;
        ImageView ivStamp = null;

        View vBonus = null;
        TextView tvBonus = null;

        View vBenefit = null;

        /**
         * Each holder gets its own LayoutParams instance.
         */
        private RecyclerView.LayoutParams lp = new GridLayoutManager.LayoutParams(rowWidth, rowHeight);

        public CheckoutHolder(View view) {
            super(view);

            tvCount = (TextView) view.findViewById(R.id.textView57);
            tvPoint0 = (TextView) view.findViewById(R.id.textView58);

            ivStamp = (ImageView) view.findViewById(R.id.imageView22);
            vBenefit =  view.findViewById(R.id.textView60);

            vBonus =  view.findViewById(R.id.linearLayout9);
            tvBonus = (TextView) view.findViewById(R.id.textView59);
            ivBack = (ImageView) view.findViewById(R.id.imageView21);
        }

        public void initFrame() {
            CheckoutHolder.this.itemView.setLayoutParams(lp);
        }

        public void bind() {
            // Positions are zero-based, days one-based: position 0 shows day 1.
            int pos = CheckoutHolder.this.getAdapterPosition();
            int day = pos + 1;

            tvCount.setText("" + day);

            // Days up to ckCount are stamped. Example: ckCount 9 stamps days 1 to 9, and day 7
            // gets the second stamp image because 7 % 7 == 0.
            if (info != null && info.ckCount >= day) {
                if (day % ROW_COUNT == 0) {
                    ivStamp.setImageResource(R.drawable.game_stamp2);
                } else {
                    ivStamp.setImageResource(R.drawable.game_stamp1);
                }
            } else {
                ivStamp.setImageDrawable(null);
            }
            // Bonus cells swap the background, hide the benefit view and show the bonus view with
            // the text "100c"; others show the reverse, so a recycled holder is always fully
            // reset.
            if (day % ROW_COUNT == 0 || day == TOTAL_COUNT) {

                ivBack.setImageResource(R.drawable.game_stamp_bg_2);
                vBenefit.setVisibility(View.GONE);
                vBonus.setVisibility(View.VISIBLE);
                int bonusPoint = 100;
                tvBonus.setText(bonusPoint+"c");
            } else {
                ivBack.setImageResource(R.drawable.game_stamp_bg_1);
                vBenefit.setVisibility(View.VISIBLE);
                vBonus.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with Tapjoy.onActivityStop in onStop, which runs before super.onStop.
        Tapjoy.onActivityStart(this);
    }

    @Override
    protected void onStop() {
        Tapjoy.onActivityStop(this);
        super.onStop();
    }

    @Override
    public void showTab() {

    }

    @Override
    public void hideTab() {

    }

    @Override
    public void showTabFaster() {

    }

    @Override
    public void hideTabFaster() {

    }
}
