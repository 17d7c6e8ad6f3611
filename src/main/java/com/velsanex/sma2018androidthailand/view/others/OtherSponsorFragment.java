/*
 * Shows the sponsor page in a WebView pointed at NetworkController's sponsorLink, with JavaScript
 * enabled and caching turned off. The title bar gets its back button in initContent.
 */
package com.velsanex.sma2018androidthailand.view.others;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.controller.network.NetworkController;
import com.velsanex.sma2018androidthailand.view.base.BaseFragment;
import com.velsanex.sma2018androidthailand.view.common.TitleBar;

public class OtherSponsorFragment extends BaseFragment {

    TitleBar titleBar = null;
    WebView webView = null;

    public OtherSponsorFragment(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_other_webbase;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleText(getResources().getString(R.string.txt_common_title_bar_sponsor));
        webView = findViewById(R.id.webView);
        webView.loadUrl(NetworkController.getInstance().sponsorLink);
        WebSettings webSettings = webView.getSettings();
        webSettings.setAppCacheEnabled(false);
        // LOAD_NO_CACHE makes every load come from the network rather than from a stored copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setJavaScriptEnabled(true);
        // Setting a client keeps link navigation inside this WebView. The two overrides only log
        // page start and finish at verbose level and change nothing else.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.v("WebView", "onPageFinished : " + url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.v("WebView", "onPageStarted : " + url);
            }
        });
    }

    @Override
    public void initContent() {
        titleBar.initBackButton(getActivity());
    }
}
