/*
 * Shows a web page in a WebView, with a back button and back-key history. ZYBaseActivity's
 * onCreate calls setContentView and then initView, so the layout exists before the views are
 * looked up. initView then enables JavaScript and loads the webUrl extra.
 */
package com.zendalia.chal_zhuyue.webview;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.zendalia.chal_zhuyue.base.ZYBaseActivity;
import com.zendalia.chal_zhuyue.utils.ZYLogUtils;

import zyzhuyue.gamesdk.R;

/**
 * Shows the page named by the "webUrl" extra (agreements, privacy, customer service).
 */
public class ZYWebViewAct extends ZYBaseActivity {

    private WebView mWebView;

    @Override
    protected void setContentView() {
        setContentView(R.layout.zendalia_webview_activity);
    }

    @Override
    protected void initView() {
        ImageView ivBack = findViewById(R.id.iv_web_back);
        mWebView = findViewById(R.id.wv_content);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links the page follows load in this WebView instead of leaving
        // for another app.
        mWebView.setWebViewClient(new WebViewClient());
        ivBack.setOnClickListener(v -> finish());

        String url = getIntent().getStringExtra("webUrl");
        ZYLogUtils.i("webUrl:" + url);
        // A missing extra leaves the WebView blank.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Back walks the page history first and leaves the screen when there is none.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // mWebView is set here because initView ran during onCreate.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
