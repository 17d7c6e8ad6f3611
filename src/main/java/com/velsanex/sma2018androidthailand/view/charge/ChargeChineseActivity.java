/*
 * Lists charge methods in a RecyclerView and, when a row is tapped, dispatches on its
 * ChargeVaration to a Tapjoy content placement, a Tapjoy offerwall placement or an in-app purchase
 * choice dialog. The activity registers itself as the placement listener, so both placements drive
 * one callback chain: onRequestSuccess shows a progress HUD, onContentReady shows the content,
 * onContentShow hides the HUD, and onContentDismiss queries the currency balance. Purchases end in
 * onActivityResult, which flags MainActivity and closes this screen. Tapjoy is told of onStart and
 * onStop.
 */
package com.velsanex.sma2018androidthailand.view.charge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsanex.sma2018androidthailand.GlobalManager;
import com.velsanex.sma2018androidthailand.JKUtil;
import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.controller.OfferwallController;
import com.velsanex.sma2018androidthailand.view.base.BaseActivity;
import com.velsanex.sma2018androidthailand.view.common.ListDecoration;
import com.velsanex.sma2018androidthailand.view.common.MainActivity;
import com.renvenix.common.AndroidUtilities;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;
import com.tapjoy.TapjoyLog;
import com.yarolegovich.lovelydialog.LovelyChoiceDialog;

import java.util.ArrayList;
import java.util.List;

public class ChargeChineseActivity extends BaseActivity implements TJGetCurrencyBalanceListener, TJPlacementVideoListener, TJPlacementListener,
        OfferwallController.OnRefreshUserInfoListener {

    /**
     * Rows in display order; the adapter reads positions straight from this list, and onCreate
     * fills it before the adapter is attached.
     */
    List<ChargeMethod> listChargeMethods= new ArrayList<>();
    private RecyclerView recyclerView;
    ListAdapter listAdapter;
    View viewBack;

    public enum ChargeVaration {
        TAPJOY_CONTENT, TAPJOY_OFFERWALL, PAID_GOOGLE_INAPP
    }

    /**
     * One list row: icon drawable resource, title text, and the variant that the click handler in
     * onBindViewHolder switches on.
     */
    public class ChargeMethod{
        int iconResource;
        String title;
        ChargeVaration chargeVaration;

        public ChargeMethod(int iconResource, String title, ChargeVaration chargeVaration) {
            this.iconResource = iconResource;
            this.title = title;
            this.chargeVaration = chargeVaration;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);

        // The two Tapjoy rows always come first; the paid row is appended third only when
        // GlobalManager reports in-app active, so with it off the list has two rows.
        listChargeMethods.add(new ChargeMethod(R.drawable.charge_quick, "TAPJOY Content เติม", ChargeVaration.TAPJOY_CONTENT));
        listChargeMethods.add(new ChargeMethod(R.drawable.charge_quick, "TAPJOY OfferWall เติม", ChargeVaration.TAPJOY_OFFERWALL));

        if(GlobalManager.INSTANCE.isInAppActive){
            listChargeMethods.add(new ChargeMethod(R.drawable.charge_paid, getResources().getString(R.string.Pay_Charge), ChargeVaration.PAID_GOOGLE_INAPP));
        }

        recyclerView = (RecyclerView) findViewById(R.id.viewRecyler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new ListDecoration(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        listAdapter = new ListAdapter();
        recyclerView.setAdapter(listAdapter);

        viewBack = findViewById(R.id.imageViewBack);
        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void goPayGoogleInApp(){
        // Dialog position i is passed as PurchaseEnum.values()[i], so this array's order must
        // match the enum's declaration order; e.g. picking the third item (THB 175) selects
        // values()[2].
        String[] items={"THB 35 (ตั๋วโหวต 10)", "THB 105 (ตั๋วโหวต 30)", "THB 175 (ตั๋วโหวต 50)", "THB 350 (ตั๋วโหวต 110)"};

        new LovelyChoiceDialog(this)
                .setTopColorRes(R.color.key_color_pink)
                .setTitle(R.string.Pay_Charge)
                .setIcon(R.drawable.charge_paid)
                .setMessage("เติมตั๋วโหวตง่ายๆ คุณสามารถเติมเงินได้คนละ 1750THB วอนต่อเดือน")
                .setItems(items, new LovelyChoiceDialog.OnItemSelectedListener<String>() {
                    @Override
                    public void onItemSelected(int position, String item) {
                        OfferwallController.getInstance().startInAppPorc(OfferwallController.PurchaseEnum.values()[position]);
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MainActivity.shouldGoPollTickets = true;
        finish();
    }

    /**
     * Requests the offerwall placement with this activity as placement and video listener; the
     * content is shown later from onContentReady, not here.
     */
    private void goTapjoyOfferWall(){
        // this is a member variable
        offerwallPlacement = Tapjoy.getPlacement("Charge Center", this);
        offerwallPlacement.setVideoListener(this);
        offerwallPlacement.requestContent();
    }

    /**
     * Unlike the offerwall, this placement gets an anonymous video listener that only logs, so
     * finishing this video does not reach the balance query in onVideoComplete below. The
     * earned-currency listener is set on Tapjoy globally and is replaced each time this method
     * runs.
     */
    public void goTapJoyContent(){
        contentPalcement = Tapjoy.getPlacement("Charge Center Video", this);

        contentPalcement.setVideoListener(new TJPlacementVideoListener() {

            @Override
            public void onVideoStart(TJPlacement placement) {
                Log.i(TAG, "Video has started has started for: " + placement.getName());
            }

            @Override
            public void onVideoError(TJPlacement placement, String error) {
                Log.i(TAG, "Video error: " + error + " for " + placement.getName());
            }

            @Override
            public void onVideoComplete(TJPlacement placement) {
                Log.i(TAG, "Video has completed for: " + placement.getName());
            }
        });
        contentPalcement.requestContent();

        Tapjoy.setEarnedCurrencyListener(new TJEarnedCurrencyListener() {

            @Override
            public void onEarnedCurrency(String currencyName, int amount) {
                Log.i(TAG, "You've just earned " + amount + " " + currencyName);
                AndroidUtilities.toast("You've just earned " + amount + " " + currencyName);
            }
        });
    }

    @Override
    public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
        Log.i(TAG, "currencyName: " + currencyName);
        Log.i(TAG, "balance: " + balance);
    }

    @Override
    public void onGetCurrencyBalanceResponseFailure(String error) {
        Log.i(TAG, "getCurrencyBalance error: " + error);
    }

    @Override
    public void onVideoStart(TJPlacement tjPlacement) {
        Log.i(TAG, "Video has started has started for: " + tjPlacement.getName());
    }

    @Override
    public void onVideoError(TJPlacement tjPlacement, String error) {
        Log.i(TAG, "Video error: " + error + " for " + tjPlacement.getName());
    }

    @Override
    public void onVideoComplete(TJPlacement tjPlacement) {
        Log.i(TAG, "Video has completed for: " + tjPlacement.getName());
        Tapjoy.getCurrencyBalance(this);
    }

    @Override
    public void onRequestSuccess(TJPlacement tjPlacement) {
        JKUtil.showProgressHUD(this);
        TapjoyLog.i(TAG, "onRequestSuccess for placement " + tjPlacement.getName());

        if (!tjPlacement.isContentAvailable()) {
            JKUtil.dismissProgressHUD();
            JKUtil.showDialog(this, "No content. Try again");
        }
    }

    @Override
    public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
        JKUtil.dismissProgressHUD();
        AndroidUtilities.toastLong("error: " + tjError.message);
        TapjoyLog.i(TAG, "onRequestFailure for placement " + tjPlacement.getName() + " " + tjError.message);
    }

    @Override
    public void onContentReady(TJPlacement tjPlacement) {
        tjPlacement.showContent();
    }

    @Override
    public void onContentShow(TJPlacement tjPlacement) {
        JKUtil.dismissProgressHUD();
        TapjoyLog.i(TAG, "onContentShow for placement " + tjPlacement.getName());
    }

    @Override
    public void onContentDismiss(TJPlacement tjPlacement) {
        TapjoyLog.i(TAG, "onContentDismiss for placement " + tjPlacement.getName());
        Tapjoy.getCurrencyBalance(this);
        contentPalcement = Tapjoy.getPlacement("video_unit", this);
    }

    @Override
    public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {

    }

    @Override
    public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {

    }

    @Override
    protected void onStart() {
        super.onStart();

        // this method reports an onStart event with the specified Context to Tapjoy Connect.
        Tapjoy.onActivityStart(this);
    }

    @Override
    protected void onStop() {
        // this method reports an onStop event with the specified Context to Tapjoy Connect.
        Tapjoy.onActivityStop(this);

        // The base onStop runs after Tapjoy is notified, the reverse of onStart, where the base
        // call comes first.
        super.onStop();
    }

    /**
     * This and the tab callbacks below are overridden with empty bodies, so these calls do nothing
     * on this screen.
     */
    @Override
    public void onRefreshUserInfo() {

    }

    @Override
    public void hideTab() {

    }


    @Override
    public void showTab() {

    }

    @Override
    public void hideTabFaster() {

    }

    @Override
    public void showTabFaster() {

    }

    class ChargeMethodHolder extends RecyclerView.ViewHolder {
        ImageView imageViewIcon=null;
        TextView texViewTitle=null;
        View view=null;

        public ChargeMethodHolder(View itemView) {
            super(itemView);
            view = itemView;

            imageViewIcon = (ImageView) itemView.findViewById(R.id.imageViewIcon);
            texViewTitle = (TextView) itemView.findViewById(R.id.textViewTitle);
            // Rows are inflated without a parent (see onCreateViewHolder), so the holder sets the
            // layout params itself: full width and a fixed height of 100dp converted by
            // AndroidUtilities.dp.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(100)));
        }

        public void bind(ChargeMethod chargeMethod){
            texViewTitle.setText(chargeMethod.title);
            // The icon is set as the view's background rather than its image source.
            imageViewIcon.setBackgroundResource(chargeMethod.iconResource);
        }
    }

    class ListAdapter extends RecyclerView.Adapter<ChargeMethodHolder> {

        @Override
        public ChargeMethodHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // With a null root the layout's own root layout params are dropped, which is why
            // ChargeMethodHolder assigns them.
            View view = getLayoutInflater().inflate(R.layout.holder_charge_method, null);
            return new ChargeMethodHolder(view);
        }

        @Override
        public void onBindViewHolder(final ChargeMethodHolder holder, final int position) {
            // An empty list leaves the holder unbound and without a click listener.
            if(listChargeMethods!=null && listChargeMethods.size()==0)
                return;

            // The listener reads the row by the position captured at bind time and starts the flow
            // for that row's variant.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChargeMethod chargeMethod = listChargeMethods.get(position);

                    if(chargeMethod.chargeVaration==ChargeVaration.TAPJOY_CONTENT){
                        goTapJoyContent();
                    }else if(chargeMethod.chargeVaration==ChargeVaration.TAPJOY_OFFERWALL){
                        goTapjoyOfferWall();
                    }else if(chargeMethod.chargeVaration==ChargeVaration.PAID_GOOGLE_INAPP){
                        goPayGoogleInApp();
                    }
                }
            });
            holder.bind(listChargeMethods.get(position));
        }

        @Override
        public int getItemCount() {
            return listChargeMethods.size();
        }
    }

    /**
     * Log tag shared by the Log and TapjoyLog calls above.
     */
    private String TAG = "ChargeActivity";

    /**
     * Set by goTapjoyOfferWall and goTapJoyContent; contentPalcement is also reassigned in
     * onContentDismiss.
     */
    private TJPlacement offerwallPlacement;
    private TJPlacement contentPalcement;

}
