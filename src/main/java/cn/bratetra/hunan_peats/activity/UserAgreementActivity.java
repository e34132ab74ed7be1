/*
 * Shows the service agreement, a local HTML file from the app assets, in a WebView with scripting,
 * zooming and password saving turned off.
 */
package cn.bratetra.hunan_peats.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.bratetra.hunan_peats.R;
import cn.bratetra.hunan_peats.base.BaseActivity;
import cn.bratetra.hunan_peats.utils.StatusBarUtil;

public class UserAgreementActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        StatusBarUtil.setBarsStyle(this, R.color.titleColor, true);
        return R.layout.activity_useragreement;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        WebView webView = findViewById(R.id.wv_xieyi);
        WebSettings webSettings = webView.getSettings();

        //禁用javascript
        webSettings.setJavaScriptEnabled(false);
        // 不支持缩放
        webSettings.setSupportZoom(false);

        // The WebView will not offer to store passwords typed into forms on the page.
        webSettings.setSavePassword(false);
        webView.loadUrl("file:///android_asset/服务协议.html");
        // With a WebViewClient set, links followed in the page load inside this WebView and are
        // not passed to another app.
        webView.setWebViewClient(new WebViewClient());
    }

}
