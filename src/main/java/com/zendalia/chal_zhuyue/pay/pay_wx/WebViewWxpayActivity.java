package com.zendalia.chal_zhuyue.pay.pay_wx;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zendalia.chal_zhuyue.base.ZYBaseActivity;
import com.zendalia.chal_zhuyue.utils.ZYCodeUtils;
import com.zendalia.chal_zhuyue.utils.ZYLogUtils;
import com.zendalia.utils.ZYToastUtils;

import zyzhuyue.gamesdk.R;

public class WebViewWxpayActivity extends ZYBaseActivity {

    /**
     * Set once the first payment link has been handled; while it is true, later links with that
     * scheme fall through to the default WebView handling.
     */
    private boolean hasWx;
    private WebView mWebView;
    private String loadUrl;

    @Override
    protected void setContentView() {
        setContentView(R.layout.zendalia_wxpay_activity);
    }

    @Override
    protected void initView() {
        mWebView = findViewById(com.unity3d.player.R.id.webView_wxpay);
        WebSettings webSettings = this.mWebView.getSettings();
        //设置支持JS的交互方式
        webSettings.setJavaScriptEnabled(true);
        //防止中文乱码
        webSettings.setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        if (getIntent() != null) {
            loadUrl = getIntent().getStringExtra("payUrl");
        }
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A matching link is sent out as an ACTION_VIEW intent. If no app can take it, the
                // ActivityNotFoundException is caught and a toast says the app is missing or too
                // old. The activity finishes in both cases.
                if (url.startsWith("weixin://wap/pay?") && !hasWx) {
                    ZYLogUtils.i("拉起微信支付");
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ZYToastUtils.showToast(WebViewWxpayActivity.this, "未安装微信或者微信版本过低");
                    }
                    hasWx = true;
                    // The activity closes once the external app is started or found missing, so the
                    // WebView is not left on screen.
                    finish();
                    return true;
                }

                // Every URL that is not a payment deep link keeps the default loading behavior
                // inside the WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }
        };
        mWebView.setWebViewClient(webViewClient);
        if (loadUrl.contains("https://wx.tenpay.com")) {
            String snapUrl = "https://payment.paysite.example/sdk_h5_snap.html" + "?a=" + ZYCodeUtils.encode(loadUrl);
            ZYLogUtils.i("当前打开的地址：" + snapUrl);
            mWebView.loadUrl(snapUrl);
        }
    }
}
