/*
 * Connects the app's earning features: it receives ValtalioAwards SDK callbacks, runs in-app
 * purchases through IabHelper, and checks each purchase with the server via NetworkController. One
 * shared instance holds the MainActivity and the helper, so init must run before any other method.
 * A coin purchase goes through the SDK callback, the server pre-check in startInAppPorc,
 * launchPurchaseFlow, the activity result forwarded to onActivityResult, purchaseFinishedListener,
 * verifyDeveloperPayload and then consume. After setup succeeds, consumeIntoInventory sends every
 * purchase still owned through the same verification, so purchases left unconsumed get another
 * pass.
 */
package com.velsanex.sma2018androidthailand.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.velsanex.sma2018androidthailand.GAManager;
import com.velsanex.sma2018androidthailand.JKUtil;
import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.controller.network.NetworkCallback;
import com.velsanex.sma2018androidthailand.controller.network.NetworkController;
import com.velsanex.sma2018androidthailand.model.SimpleResult;
import com.velsanex.sma2018androidthailand.model.ValidateResult;
import com.velsanex.sma2018androidthailand.view.charge.ChargeMissionAttendActivity;
import com.velsanex.sma2018androidthailand.view.common.CommonDialog;
import com.velsanex.sma2018androidthailand.view.common.MainActivity;
import com.renvenix.common.AndroidUtilities;
import com.renvenix.common.billing.IabBroadcastReceiver;
import com.renvenix.common.billing.IabHelper;
import com.renvenix.common.billing.IabResult;
import com.renvenix.common.billing.Inventory;
import com.renvenix.common.billing.Purchase;

import java.util.List;

import kr.valtalio.focusmsmalib.ValtalioAwards;

/**
 * 수익모델 관련 처리를 담당
 */
public class OfferwallController {

    /**
     * Read only when init builds the IabHelper, so it must be assigned before init runs.
     */
    public static String base64PublicKey = null;
    /**
     * Request code given to launchPurchaseFlow; onActivityResult forwards only results carrying
     * this code to the helper.
     */
    public static final int PURCHASE_REQUEST = 10001;
    private static OfferwallController instance = null;
    /**
     * Mission type values from the SDK callback; only TYPE_ATTEND is acted on in the MISSION
     * branch.
     */
    public static final int TYPE_ATTEND = 1 ;
    public static final int TYPE_RPS = 2 ;
    

    /**
     * Replaces the listener that init sets to the main activity; the listener is called when the
     * SDK reports CLOSE.
     */
    public void setOnRefreshUserInfoListener(OnRefreshUserInfoListener onRefreshUserInfoListener) {
        this.onRefreshUserInfoListener = onRefreshUserInfoListener;
    }

    /**
     * 인터페이스 선언
     */
    public interface OnRefreshUserInfoListener {
        void onRefreshUserInfo();
    }

    // 보유 캐쉬 정보를 갱신할수 있는 리스너
    OnRefreshUserInfoListener onRefreshUserInfoListener = null;
    // 결제관련 처리 Helper 클래스
    IabHelper mHelper = null;

    // 구글 인앱 상품 브로드 캐스트 리시버
    IabBroadcastReceiver mBroadcastReceiver;

    /**
     * 싱글톤으로 객체 생성
     */
    public static OfferwallController getInstance() {
        // Created lazily; every caller gets the same instance, so the activity and helper set by
        // init are shared state.
        if (instance == null) {
            instance = new OfferwallController();
        }
        return instance;
    }

    private MainActivity mMainActivity = null;

    /**
     * 초기화
     */
    public void init(final MainActivity mainActivity) {

        // The activity is kept for dialogs, progress display, starting activities and purchase
        // flows.
        mMainActivity = mainActivity;
        // The activity also becomes the refresh listener, which overrides any earlier
        // setOnRefreshUserInfoListener call.
        onRefreshUserInfoListener = mMainActivity;

        // valtalio 초기 설정
        ValtalioAwards.init(mainActivity);

        //google in app setup
        mHelper = new IabHelper(mainActivity, base64PublicKey);
        mHelper.enableDebugLogging(true, "IAB");

        // Setup runs asynchronously; the listener below decides whether pending purchases are
        // re-checked.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d("IAB", "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.d("IAB", "Problem setting up in-app billing: " + result);
                    return;
                }

                if (mHelper == null)
                    return;

                // Only a successful setup reaches this call, so the inventory is queried with a
                // ready helper.
                consumeIntoInventory();
            }
        });
        // google in app setup end
    }

    /**
     * get Focus M Callback 이벤트 처리
     */
    private ValtalioAwards.ResultCallback resultCallback = new ValtalioAwards.ResultCallback() {
        /**
         * ValtaLio SDK 콜백 처리
         * @param code
         * ValtalioAwards.AlertCode.AD_VIDEO : AdVideo
         * ValtalioAwards.AlertCode.COIN     : InApp Buy
         * ValtalioAwards.AlertCode.MISSION  : MissionAttend
         * ValtalioAwards.AlertCode.FAIL     : 실패
         * ValtalioAwards.AlertCode.CLOSE    : 닫기
         * @param type
         * ValtalioAwards.AlertCode.COIN일경우 - 1부터 시작하는 구매 상품 순번
         * ValtalioAwards.AlertCode.MISSION일경우 - 미션 type값
         * @param params
         * ValtalioAwards.AlertCode.MISSION일때 미션 정보
         */
        @Override
        public void onCallback(ValtalioAwards.AlertCode code, int type, String[] params, Context context) {
            switch (code) {
                case AD_VIDEO:
                    Log.d("ValtaLio", "AD_VIDEO : " + type);
                    mMainActivity.adVideoCharge();
                    break;
                case COIN:
                    GAManager.INSTANCE.sendEvent("Charge", "ValtaLio", "인앱결제 요청", 0);

                    // type is 1-based and indexes PurchaseEnum by declaration order: type 2 gives
                    // values()[1], which is KW3000 with product id sma2018thailand_vote_30. There
                    // are four constants, so a type outside 1..4 throws
                    // ArrayIndexOutOfBoundsException.
                    startInAppPorc(PurchaseEnum.values()[type-1]);

                    break;
                case MISSION:
                    // Other mission types fall to default and are ignored.
                    switch (type) {
                        case TYPE_ATTEND:
                            startMissionAttend(type, params);
                            GAManager.INSTANCE.sendEvent("Charge", "ValtaLio", "출석미션 요청", 0);
                            break;
                        default:
                            break;
                    }
                    break;
                case FAIL:
                    // The failure type is sent as the event value.
                    GAManager.INSTANCE.sendEvent("Charge", "ValtaLio", "FaiL ", type);
                    break;
                case CLOSE:
                    GAManager.INSTANCE.sendEvent("Charge", "ValtaLio", "Close", 0);
                    // Lets the holder reload the user's cash after the SDK screen closes.
                    if (onRefreshUserInfoListener != null) {
                        onRefreshUserInfoListener.onRefreshUserInfo();
                    }
                    break;
            }
        }
    };

    /**
     * Returns the single callback object so it can be handed to the SDK; its branches use
     * mMainActivity, so init must have run first.
     */
    public ValtalioAwards.ResultCallback getResultCallback() {
        return resultCallback;
    }

    /**
     * 출석 미션 액티비티로 이동
     */
    public void startMissionAttend(int type, String[] params) {
        // The mission fields travel as extras, which getBundle builds from the SDK parameters.
        Intent intent = new Intent(mMainActivity, ChargeMissionAttendActivity.class);
        intent.putExtras(getBundle(type, params));
        mMainActivity.startActivity(intent);
    }

    /**
     * 번들객체 생성
     */
    private Bundle getBundle(int type, String[] params) {
        // params must hold at least six entries in this fixed order, or the indexing below throws
        // ArrayIndexOutOfBoundsException. The mission type is stored alongside them so the attend
        // screen can read it back.
        Bundle bundle = new Bundle();
        bundle.putInt("mission_type", type);
        bundle.putString("package_name", params[0]);
        bundle.putString("app_name", params[1]);
        bundle.putString("ad_code", params[2]);
        bundle.putString("ad_name", params[3]);
        bundle.putString("media_id", params[4]);
        bundle.putString("mission_icon_url", params[5]);

        return bundle;
    }

    /**
     * 인앱 구매 단위
     */
    public static enum PurchaseEnum {
        /**
         * The COIN branch relies on declaration order, mapping SDK type n to the n-th constant, so
         * reordering changes which product is bought. title is a price label; code is the product
         * id sent to the server and to launchPurchaseFlow.
         */
        KW1000("0.99$", "sma2018thailand_vote_10"),
        KW3000("2.99$", "sma2018thailand_vote_30"),
        KW5000("4.99$", "sma2018thailand_vote_50"),
        KW10000("9.99$", "sma2018thailand_vote_100");

        String title;
        String code;

        PurchaseEnum(String title, String code) {
            this.title = title;
            this.code = code;
        }

        /**
         * Linear search by product id over the constants. It returns null when no id matches, and
         * also for a null argument, because equals on a non-null id returns false for null.
         */
        public static PurchaseEnum getValue(String code) {
            for (PurchaseEnum item : PurchaseEnum.values()) {
                if (item.code.equals(code)) {
                    return item;
                }
            }
            return null;
        }
    }

    /**
     * 인앱 프로세스 서버 검증을 위한 처리
     */
    public void startInAppPorc(final PurchaseEnum purchaseEnum) {
        // Asks the server whether this user may buy the product before any store screen opens; the
        // billing flow starts only when the server answers with result true.
        Log.v("IAB", "startInAppProc");
        // 서버 통신
        String userKey = PreferenceExtend.getInstance().getUserKey();
        
        // The progress indicator stays up until one of the two callbacks hides it.
        mMainActivity.showProgress();
        NetworkController.getInstance().requestValidatePaymentNew(userKey, purchaseEnum.code, new NetworkCallback<ValidateResult>() {
            @Override
            public void onSuccess(String message, final ValidateResult contentResponse) {
                mMainActivity.hideProgress();
                Log.v("IAB", "requestValidatePayment onSuccess");
                // Dialogs and the purchase flow are posted to the UI thread.
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (contentResponse.result) {
                            try {
                                // The outcome arrives later through onActivityResult and
                                // purchaseFinishedListener, not here; errors thrown while
                                // launching are shown in the common fail popup.
                                mHelper.launchPurchaseFlow(mMainActivity, purchaseEnum.code, PURCHASE_REQUEST, purchaseFinishedListener);
                            } catch (Exception ex) {
                                Log.e("IAB", "launchPurchaseFlow " + ex.toString());
                                showCommonFailPopup(ex.toString());
                            }
                        } else {
                            // When the server refuses, the popup shows myAmount against maxAmount
                            // from the same response.
                            showPurchaseLimitPopup(contentResponse);
                        }
                    }
                });
            }

            @Override
            public void onFail(NetworkController.NetworkError networkError, Throwable throwable) {
                Log.v("IAB", "requestValidatePayment onFail");
                mMainActivity.hideProgress();
                // The error popup's action re-runs the whole pre-check for the same product, so a
                // retry starts again from the server call.
                mMainActivity.showErrorPopup(new Runnable() {
                    @Override
                    public void run() {
                        startInAppPorc(purchaseEnum);
                    }
                });
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Receives the purchase result that handleActivityResult passes on. Failures and null
     * purchases end in the common fail popup and never reach server verification.
     */
    IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d("IAB", "Purchase finished: " + result + ", purchase: " + purchase);

            if (mHelper == null)
                return;

            if (result.isFailure()) {
                showCommonFailPopup("Error purchasing:" + result);
                return;
            }
            if (purchase == null) {
                showCommonFailPopup("Null purchase");
                return;
            }

            //구매 완료후 서버 검증
            verifyDeveloperPayload(purchase);
        }
    };


    /**
     * 서버 통신 검증
     */
    void verifyDeveloperPayload(final Purchase purchase) {
        // Sends the purchase JSON and its signature to the server with the stored user key; the
        // purchase is consumed only when the reply carries no error text.
        Log.v("IAB", "verifyDeveloperPayload");
        String signedData = purchase.getSignature();

        String userKey = PreferenceExtend.getInstance().getUserKey();
        mMainActivity.showProgress();

        NetworkController.getInstance().requestVerifyPayloadNew(userKey, purchase.getOriginalJson(), signedData,
                new NetworkCallback<SimpleResult>() {
                    @Override
                    public void onSuccess(String message, final SimpleResult contentResponse) {
                        mMainActivity.hideProgress();

                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // A non-empty error shows the server's message and leaves the
                                // purchase unconsumed; a null response only shows the
                                // unknown-error toast.
                                if (contentResponse != null) {
                                    if (contentResponse.error != null && contentResponse.error.length() > 0) {
                                        showFailVerifyPayload(contentResponse.error);
                                    } else {
                                        GAManager.INSTANCE.sendEvent("Charge", "InAppPurchase", "", 0);
                                        showCompleteProcPopup();
                                        // Consumption follows the success popup. A purchase the
                                        // server rejected stays owned, and consumeIntoInventory
                                        // sends it again after the next successful setup.
                                        consume(purchase);
                                    }
                                } else
                                    AndroidUtilities.toast(NetworkController.NetworkError.UNKNOWN.message);
                            }
                        });

                    }

                    @Override
                    public void onFail(NetworkController.NetworkError networkError, Throwable throwable) {
                        mMainActivity.hideProgress();
                        // On network failure the purchase is not consumed. The dialog uses the
                        // network error message when there is one, otherwise the throwable's
                        // message, and the toasts below make the same choice.
                        JKUtil.showDialog(mMainActivity, "requestVerifyPayload: NetworkError " + (networkError != null ? networkError.message : throwable.getMessage()));
                        AndroidUtilities.toast(NetworkController.NetworkError.UNKNOWN.message);
                        if (networkError != null) {
                            AndroidUtilities.toast(networkError.message);
                        } else {
                            AndroidUtilities.toast(throwable.getMessage());
                        }

                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 결제 메모리에 남아 있을 경우 Consume 검증
     */
    public void consumeIntoInventory() {
        Log.v("IAB", "consumeIntoInventory");
        // Skipped when the user is not logged in, because verification sends the stored user key.
        if (!AccountManager.getInstance().isLogin(mMainActivity)) {
            Log.v("IAB", "Not Logged In");
            return;
        }
        try {
            Log.v("IAB", "queryInventoryAsync");
            mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                    Log.d("IAB", "Query inventory finished.");
                    if (result.isFailure()) {
                        //인벤토리 조회 실패.
                        JKUtil.showDialog(mMainActivity, "Failed to query inventory: " + result);
                        return;
                    }
                    Log.d("IAB", "Query inventory was successful.");

                    //사전 결제 된거를 다시 조회
                    List<Purchase> results = inv.getAllPurchases();
                    // Each owned purchase gets its own verification call and server request;
                    // nothing is batched.
                    if (results.size() == 0) {
                        return;
                    }
                    Log.v("IAB", "found to be cosumed " + results.size());
                    AndroidUtilities.toast("consuming " + results.size());
                    for (Purchase p : results) {
                        verifyDeveloperPayload(p);
                    }
                }
            });
        } catch (IabHelper.IabAsyncInProgressException ex) {
            // Thrown when the helper is busy with another async call; the query is not retried
            // here.
            JKUtil.showDialog(mMainActivity, "Error querying inventory. Another async operation in progress.");
            Log.e("IAB", ex.toString());
        }
    }

    public void showCompleteProcPopup() {
        new CommonDialog.Builder(mMainActivity).setMessage(R.string.dialog_msg_iab_complete)
                .setRightButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    public void showFailVerifyPayload() {
        new CommonDialog.Builder(mMainActivity).setMessage(R.string.dialog_msg_iab_fail_verify_payload)
                .setRightButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    public void showFailVerifyPayload(String errorMessage) {
        new CommonDialog.Builder(mMainActivity).setMessage(errorMessage)
                .setRightButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    public void showCommonFailPopup(String message) {
        // The message is appended to the resource text after a space.
        new CommonDialog.Builder(mMainActivity).setMessage(R.string.dialog_msg_iab_error, " " + message)
                .setRightButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }


    public void showPurchaseLimitPopup(ValidateResult result) {
        // The limit text is formatted from the resource with myAmount and maxAmount filled in.
        new CommonDialog.Builder(mMainActivity).setMessage(mMainActivity.getString(R.string.dialog_msg_iab_purchase_limit, result.myAmount, result.maxAmount))
                .setRightButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Consumes one purchase on the UI thread with no completion listener. Only a busy helper is
     * reported, through the log.
     */
    public void consume(final Purchase purchase) {

        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mHelper.consumeAsync(purchase, null);
                } catch (IabHelper.IabAsyncInProgressException ex) {
                    Log.e("IAB", "Consume Failed: " + ex.toString());
                }
            }
        });
    }

    /**
     * List form of consume, following the same rules.
     */
    public void consume(final List<Purchase> purchases) {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mHelper.consumeAsync(purchases, null);
                } catch (IabHelper.IabAsyncInProgressException ex) {
                    Log.e("IAB", "Consume Multiple List Failed: " + ex.toString());
                }
            }
        });

    }

    /**
     * Must be called from the activity's result handler. Results with other request codes, and
     * results that arrive before init has created the helper, are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("IAB", "onActivityResult :requstCode: " + requestCode + " resultCode: " + resultCode);
        // 인앱 처리
        if (mHelper != null)
            if (requestCode == PURCHASE_REQUEST) {
                mHelper.handleActivityResult(requestCode, resultCode, data);
            }
    }

    public void sendMission(int missionType, String title, String missionCode
            , int sheduleMin) {

    }
}
