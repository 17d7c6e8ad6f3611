/*
 * Shows the terms of use and the privacy policy in two WebViews in one layout. Each URL comes from
 * a NetworkController template formatted with the filtered language code. Both pages load in
 * initContent, which relies on the views that initView has found.
 */
package com.velsanex.sma2018androidthailand.view.others;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.webkit.WebView;

import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.controller.network.NetworkController;
import com.velsanex.sma2018androidthailand.view.base.BaseFragment;
import com.velsanex.sma2018androidthailand.view.common.TitleBar;
import com.renvenix.common.AndroidUtilities;

public class OtherTermsFragment extends BaseFragment {

    TitleBar titleBar = null;
    WebView webView0 = null;
    WebView webView1 = null;

    public OtherTermsFragment(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_other_terms;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleText(getResources().getString(R.string.txt_common_title_bar_info_terms));
        webView0 = findViewById(R.id.webView);
        webView1 = findViewById(R.id.webView2);
        // The setBackgroundResource call right after this replaces the color background; the same
        // pair of calls repeats for the second view.
        webView0.setBackgroundColor(Color.parseColor("#FFFFFF"));
        webView0.setBackgroundResource(R.color.key_color_white);
        webView1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        webView1.setBackgroundResource(R.color.key_color_white);
    }

    @Override
    public void initContent() {
        titleBar.initBackButton(getActivity());

        // String.format inserts the language into each template; a template without a placeholder
        // keeps its text and ignores the extra argument.
        String strURL1 = String.format(NetworkController.getInstance().urlUseterms(), AndroidUtilities.getFilterdLanguage());
        String strURL2 = String.format(NetworkController.getInstance().urlPrivacy(), AndroidUtilities.getFilterdLanguage());
        webView0.loadUrl(strURL1);
        // Logs each final URL at debug level under a fixed tag.
        Log.d("JKTAG", "strURL1 : " + strURL1);
        webView1.loadUrl(strURL2);
        Log.d("JKTAG", "strURL2 : " + strURL2);

    }
}
