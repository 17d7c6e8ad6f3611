/*
 * Shows one board post in a full-screen web view. initView finds the title bar and web view and
 * enables JavaScript. initContent then takes the pushed BoardModelNew, shows its title and loads
 * its link. It uses both views that initView looks up, so it relies on initView having run first.
 */
package com.velsanex.sma2018androidthailand.view.others.board;

import android.content.Context;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.model.BoardModelNew;
import com.velsanex.sma2018androidthailand.view.base.BaseFragment;
import com.velsanex.sma2018androidthailand.view.common.TitleBar;

public class OtherBoardDetailFragment extends BaseFragment {

    /**
     * Shows a board post's link in a web view.
     */
    TitleBar titleBar = null;
    WebView webView = null;

    public OtherBoardDetailFragment(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_other_webbase;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A default WebChromeClient is attached so that the page's JavaScript dialogs and similar
        // browser UI events get handled.
        webView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void initContent() {
        titleBar.initBackButton(getActivity());
        // Expects the caller, BoardHolder, to have pushed the post as the first argument; any
        // other type there fails the cast.
        BoardModelNew bmn = (BoardModelNew)getPushObject()[0];
        titleBar.setTitleText(bmn.title);
        Log.d("JKTAG","url: "+bmn.link);
        webView.loadUrl(bmn.link);
    }
}
