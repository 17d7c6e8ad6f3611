/*
 * Shows a full-screen dialog whose WebView hosts the offerwall page. The page URL is built from
 * the user's ids. The page talks back through a JavaScript bridge named "sharelink", which can
 * open landing pages, check whether packages are installed, record clicks for the install check
 * and start AppCheckScheduler. The bridge also reports close, mission, coin and video events to
 * ValtalioAwards.__callback, so that callback must be set before the dialog opens, as
 * ValtalioAwards.showAd does. The back key walks the WebView history and closes the dialog once
 * the offer list is showing.
 */
package kr.valtalio.focusmsmalib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class ValtalioAdDialog extends Dialog {

    private static final String TAG = ValtalioAdDialog.class.getSimpleName();
    /**
     * Base list URL. getUrl appends the user parameters to it, and its part up to the slash after
     * the host decides which links stay inside the WebView.
     */
    private static final String OFFER_WALL_URL = "https://offerwall.example/offerWall/list.fmi?chargeType=1";
    private static final String PREFS_NAME = "valtalio_awards_prefs";
    /**
     * Preference flag that is true until the first dialog opens; isFirst then stores false.
     */
    private static final String PRFS_KEY = "valtalio_awards_first";
    private static final String VERSION = "sma28";

    private WebView webView;
    private ProgressBar progressBar;
    private RelativeLayout layoutLoading;

    private String uid;
    private String googleId;
    private String deviceId;
    private String version;
    /**
     * Static, so the index written by the page through setsub outlives this dialog instance.
     */
    public static int __subGoto = 0;


    public ValtalioAdDialog(Context context, String uid, String googleId, String deviceId, String version) {
        super(context, android.R.style.Theme_Black_NoTitleBar);

        // White window background, so the page area is not black while it loads.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        this.uid = uid;
        this.googleId = googleId;
        this.deviceId = deviceId;
        this.version = version;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.fmi_awards_layout_dialog);

        layoutLoading = (RelativeLayout) findViewById(R.id.loading);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.webView);



        // The WebView cache is cleared only on the first dialog opened with this app's data.
        if(isFirst()) {
            webView.clearCache(true);
        }

        webView.setWebViewClient(new WebViewClientClass());

        // Registered before loadUrl, so the first page can already call window.sharelink methods.
        webView.addJavascriptInterface(new AndroidBridge(), "sharelink");

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        webView.getSettings().setAppCacheEnabled(false);
        // With no cache, each opening fetches the offer list fresh.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                // Every console message is logged at error level, whatever its own level.
                Log.e(TAG, cm.message() + "\n" + cm.messageLevel() + "\n" + cm.sourceId());
                return super.onConsoleMessage(cm);
            }
        });

        Animation ani = AnimationUtils.loadAnimation(getContext(), R.anim.fmi_awards_anim_rotator);
        // The spinner turns endlessly until onPageFinished takes the loading layout out of the
        // view tree.
        ani.setRepeatCount(Animation.INFINITE);
        progressBar.startAnimation(ani);

        webView.loadUrl(getUrl());


        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // A null URL, or one containing "list.fmi", counts as the top of the list:
                    // CLOSE is reported with an empty six-element array and the dialog closes.
                    // Away from the list, the back key walks history. With no history left it
                    // returns false, so the dialog's default back handling runs without the CLOSE
                    // callback.
                    if(webView.getUrl() == null || webView.getUrl().contains("list.fmi")){
                        ValtalioAwards.__callback.onCallback(ValtalioAwards.AlertCode.CLOSE, 0, new String[6], getContext());
                        dismiss();
                        return false;
                    }else {
                        if (webView.canGoBack()) {
                            webView.goBack();
                            return true;
                        }
                    }
                }
               return false;
            }
        });
    }


    /**
     * 처음 리스트에 진입했는지 확인한다 (처음이면 캐시를 지운다)
     */
    private boolean isFirst(){
        // Returns true only while the stored flag is absent or true. The stored value is set to
        // false at the same time, so later calls return false.
        SharedPreferences pref = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Boolean isFirst = pref.getBoolean(PRFS_KEY, true);
        if(isFirst){
            SharedPreferences.Editor editor = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
            editor.putBoolean(PRFS_KEY, false);
            editor.apply();
        }
        return isFirst;
    }


    private String getUrl() {
        // Values are appended without URL encoding, and a null becomes the text "null". For
        // example, uid "u1" yields ...list.fmi?chargeType=1&uid=u1&adid=... followed by puid2 and
        // version.
        StringBuffer sb = new StringBuffer();
        sb.append(OFFER_WALL_URL);
        sb.append("&uid=").append(uid);
        sb.append("&adid=").append(googleId);
        sb.append("&puid2=").append(deviceId);
        sb.append("&version=").append(version);
        return sb.toString();
    }




    private class WebViewClientClass extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // When user clicks a hyperlink of the offerwall, load in the existing WebView; others open outside it

            if(url.startsWith("mailto:")){
                Intent mIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                // mailto links go to an external mail app through ACTION_SENDTO.
                getContext().startActivity(mIntent);
                return true;
            }

            if(!url.startsWith(OFFER_WALL_URL.substring(0, OFFER_WALL_URL.indexOf("/offerWall/") + 1))){
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }

            // Same-site links are loaded explicitly, and returning true marks the URL as handled.
            view.loadUrl(url);
            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            //리스트 로딩 될 경우 프로그레스바를 제거한다
            if(layoutLoading != null){
                ((RelativeLayout) layoutLoading.getParent()).removeView(layoutLoading);
                layoutLoading = null;
            }
        }
    }

    private class AndroidBridge {


        @JavascriptInterface
        public void closebox(){
            ValtalioAwards.__callback.onCallback(ValtalioAwards.AlertCode.CLOSE, 0, new String[6], getContext());
            dismiss();
        }

        @JavascriptInterface
        public boolean checkpkg(String pgk) {

            // Lets the page ask whether a package is present on the device.
            return isPackageInstalled(pgk, getContext());

        }

        @JavascriptInterface
        public void dialogshow(String str) {
            // Uses the application context, so the toast does not depend on the dialog's window.
            Toast.makeText(getContext().getApplicationContext(),str, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void setsub(int idx) {
            __subGoto = idx;
        }

        @JavascriptInterface
        public void landing(String cType, String cid, String installFlag, String pgk, String mid, String landing, String cNm, String cPay, String gType ) {

            // Types "1" and "4" open the landing URL. When installFlag is "1" they also store the
            // click and, on Android O+, start the install-check scheduler.
            if("1".equals(cType)){
                Uri mLandingURL = Uri.parse(landing);
                Intent mIntent = new Intent(Intent.ACTION_VIEW ,mLandingURL);
                getContext().startActivity(mIntent);

                if(installFlag.equals("1")) { //앱 설치 여부 확인
                  ValtalioAwards.installCheck(installFlag, cid, pgk, mid);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        AppCheckScheduler.startScheduler(ValtalioAwards.__context);
                    }
                }

            }else if("4".equals(cType)){
                Uri mLandingURL = Uri.parse(landing);
                Intent mIntent = new Intent(Intent.ACTION_VIEW ,mLandingURL);
                getContext().startActivity(mIntent);

                if("1".equals(installFlag)) { //앱 설치 여부 확인
                    ValtalioAwards.installCheck(installFlag, cid, pgk, mid);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        AppCheckScheduler.startScheduler(ValtalioAwards.__context);
                    }
                }


            }else if("3".equals(cType)) {
                // Type "3" checks the device first. If the app is present, a mission is reported
                // instead of opening a link; if not, the landing or store page is opened.
                Boolean isAppInstalled = isPackageInstalled(pgk, getContext());
                if(isAppInstalled){
                    // Six entries in this order: package, pay, campaign id, name, mid, game type.
                    // Other callbacks use an empty array of the same length.
                    String mCallBackData[] = {pgk, cPay, cid, cNm, mid, gType};
                    // A name containing either of the first two keywords reports MISSION with
                    // value 1, and one containing the third keyword reports value 2. A name
                    // matching both sets fires both callbacks, and a name matching neither fires
                    // nothing.
                    if(( cNm.indexOf("출첵") > -1 ) || ( cNm.indexOf("출석체크") > -1 ) ){
                        ValtalioAwards.__callback.onCallback(ValtalioAwards.AlertCode.MISSION, 1, mCallBackData, getContext());
                    }
                    if( cNm.indexOf("순발력") > -1 ){
                        ValtalioAwards.__callback.onCallback(ValtalioAwards.AlertCode.MISSION, 2, mCallBackData, getContext());
                    }
                    return;
                }else {

                    String mLanding;
                    if(landing.equals("")){
                        mLanding = "market://details?id=" + pgk;
                    }else{
                        mLanding = landing;
                    }

                    Uri mLandingURL = Uri.parse(mLanding);
                    Log.d(TAG, "landing url : " + mLanding);
                    Intent mIntent = new Intent(Intent.ACTION_VIEW ,mLandingURL);
                    getContext().startActivity(mIntent);

                    // On the store fallback no click is stored and no scheduler starts, because
                    // landing is empty.
                    if(installFlag.equals("1") && !landing.equals("")) { //앱 설치 여부 확인
                        ValtalioAwards.installCheck(installFlag, cid, pgk, mid);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            AppCheckScheduler.startScheduler(ValtalioAwards.__context);
                        }
                    }

                }
            }else if("6".equals(cType)) {
                Uri mLandingURL = Uri.parse(landing);
                Intent mIntent = new Intent(Intent.ACTION_VIEW ,mLandingURL);
                getContext().startActivity(mIntent);

                // Type "6" stores the click but does not start the scheduler.
                if("1".equals(installFlag)) { //앱 설치 여부 확인
                    ValtalioAwards.installCheck(installFlag, cid, pgk, mid);
                }
            }else{
                Log.w(TAG, "type : " + cType);
            }
        }

        @JavascriptInterface
        public void showAdVideo() {
            // The fixed value 1 travels in the callback's coin parameter.
            ValtalioAwards.__callback.onCallback(ValtalioAwards.AlertCode.AD_VIDEO, 1, new String[6], getContext());
        }


        @JavascriptInterface
        public void coin(int coin) {
            // The page's coin amount is passed straight through as the callback's coin value.
            ValtalioAwards.__callback.onCallback(ValtalioAwards.AlertCode.COIN, coin, new String[6], getContext());
        }

    }


    //패키지 존재 유무 리턴
    private boolean isPackageInstalled(String pkgName, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // A NameNotFoundException means the package is treated as not installed.
            pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }



}
