/*
 * Runs JavaScript in a WebView from native code, either calling a named page function with a JSON
 * argument or running CampoFragment's reload script.
 */
package com.bratetra.mobile.android.lib.common.campo.util;

import android.os.Build;
import android.webkit.WebView;

import com.bratetra.mobile.android.lib.common.campo.view.CampoFragment;

/**
 * 原生调用页面的JS函数
 */
public class NativToJs {

    /**
     * 调用页面的回调函数 name(jsonData)，jsonData 是 JSON 字面量
     */
    public static void nativToJSSuccess(WebView wb, String jsFunctionName, String jsonData) {
        // jsonData is inserted verbatim, so it must already be a valid JavaScript expression.
        callJs(wb, String.format("javascript:%s(%s)", jsFunctionName, jsonData));
    }

    /**
     * 通知页面刷新数据
     */
    public static void sendJSUpdateJS(WebView wb) {
        callJs(wb, CampoFragment.JSRELOADACTION);
    }

    private static void callJs(WebView wb, String js) {
        if (wb == null) {
            return;
        }
        // evaluateJavascript exists from KitKat on; older versions run the javascript: URL through
        // loadUrl.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            wb.evaluateJavascript(js, null);
        } else {
            wb.loadUrl(js);
        }
    }
}
