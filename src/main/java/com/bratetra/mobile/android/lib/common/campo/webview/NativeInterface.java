/*
 * Exposes a JavaScript bridge method that takes a request as JSON from the page, parses it into a
 * PostMsg and publishes it with the page's WebView as a JSPostMsg through CampoProcess. JSObserver
 * subscribes to JSPostMsg events and handles those whose WebView matches its own.
 */
package com.bratetra.mobile.android.lib.common.campo.webview;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bratetra.mobile.android.lib.common.campo.CampoProcess;
import com.bratetra.mobile.android.lib.common.campo.jsonobject.JSPostMsg;
import com.bratetra.mobile.android.lib.common.campo.jsonobject.PostMsg;
import com.bratetra.mobile.android.lib.common.utils.log.Logger;
import com.bratetra.mobile.android.lib.core.dfparser.DataSerializer;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 这个对象是实现Fragment 与 JS调用的关键
 * */
public class NativeInterface {
    private static final String TAG = "NativeInterface";

    /**
     * Held weakly so the bridge object does not keep a destroyed WebView alive.
     */
    WeakReference<WebView> webviewReference = null;

    public NativeInterface(WebView webview) {
        this.webviewReference = new WeakReference<WebView>(webview);
    }

    /**
     * 将post包装成为一个时间并将事件传递出去
     */
    private void sendDataToServer(WebView wb, PostMsg postMsg) {
        JSPostMsg msg = new JSPostMsg(wb, postMsg);
        // Pairing the message with its WebView lets each observer recognise requests from its own
        // page.
        CampoProcess.getCampoProcess().post(msg);
    }

    /**
     * 所有的API调用都调用此方法
     * json是第一级的json字符串 包含
     * "url"
     * "data"
     * "success"
     *
     * @param json
     */
    @JavascriptInterface
    public void post(String json) {
        Logger.logMessage(json);
        PostMsg postMsg = DataSerializer.getInstance().parse(json, PostMsg.class);
        WebView wb = webviewReference.get();
        // If the page's WebView is already gone, the request is dropped without publishing.
        if (wb == null) return;
        //分发-
        if (!TextUtils.isEmpty(postMsg.getHeads())) {
            try {
                // A heads string that fails to parse is only logged; the request is still sent.
                HashMap<String, Object> hashMap = DataSerializer.getInstance().parse(postMsg.getHeads(), HashMap.class);

            } catch (Exception e) {
                Logger.logMessage(e.getLocalizedMessage());
            }
        }
        sendDataToServer(wb, postMsg);


    }
}
