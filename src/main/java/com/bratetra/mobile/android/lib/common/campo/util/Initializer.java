/*
 * Applies settings from a KeyValuePair to a WebView: overscroll is turned off when
 * DisallowOverscroll is true, JavaScript is always enabled, and the text encoding comes from
 * DefaultTextEncodingName, defaulting to UTF-8.
 */
package com.bratetra.mobile.android.lib.common.campo.util;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 按 config.xml 的配置初始化 WebView
 */
public class Initializer {

    private KeyValuePair pairs;

    public Initializer(KeyValuePair pairs) {
        this.pairs = pairs;
    }

    public void initWebview(WebView webView) {
        // parseBoolean ignores case and treats anything other than true as false.
        if (Boolean.parseBoolean(pairs.get("DisallowOverscroll", "false"))) {
            webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    /**
     * 编码方式与脚本
     */
    public void initWebviewSetting(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName(pairs.get("DefaultTextEncodingName", "UTF-8"));
    }
}
