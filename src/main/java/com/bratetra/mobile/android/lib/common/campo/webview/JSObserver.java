/*
 * Carries JS network requests out to HTTP and carries the replies back into one WebView. An
 * EventBus subscriber receives JSPostMsg events on a background thread, keeps only those whose
 * WebView is its own, and issues a GET or POST through the HttpDriver shared by all pages. The
 * PostMsg rides along as the request's tag, so the listener callbacks can read the success or
 * error callback IDs from it; results are posted to the Handler and delivered on its thread by
 * LoadUrlOnUiTHread. WebView and Handler are held weakly, so once either is collected replies are
 * dropped.
 */
package com.bratetra.mobile.android.lib.common.campo.webview;

import android.os.Build;
import android.os.Handler;
import android.webkit.WebView;

import com.bratetra.mobile.android.lib.common.campo.CampoProcess;
import com.bratetra.mobile.android.lib.common.campo.event.RefreshPrePageEvent;
import com.bratetra.mobile.android.lib.common.campo.jsonobject.JSPostMsg;
import com.bratetra.mobile.android.lib.common.campo.jsonobject.PostMsg;
import com.bratetra.mobile.android.lib.common.campo.util.NativToJs;
import com.bratetra.mobile.android.lib.common.campo.view.CampoFragment;
import com.bratetra.mobile.android.lib.common.utils.log.Logger;
import com.bratetra.mobile.android.lib.core.netdriver.http.HttpConfig;
import com.bratetra.mobile.android.lib.core.netdriver.http.define.NetDriverException;
import com.bratetra.mobile.android.lib.core.netdriver.http.listener.common.HttpTextListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  这个对象是实现Fragment 与 JS调用的关键
 * */
public class JSObserver implements HttpTextListener {

    WeakReference<WebView> webViewWeakReference;


    WeakReference<Handler> mHandlerWeakReference;

    public JSObserver(WebView webView, Handler handler) {
        webViewWeakReference = new WeakReference<WebView>(webView);
        mHandlerWeakReference = new WeakReference<>(handler);
    }

    /**
     * 检测Handler是否可用
     */
    private boolean checkHandler() {
        return mHandlerWeakReference.get() != null;
    }

    /**
     * 检测webView是否可用
     */
    private boolean checkWebView() {
        return webViewWeakReference.get() != null;
    }

    /**
     * 将网络请求结果数据交付给JS
     */
    private void sendData(String data, String callbackID) {
        if (checkWebView() && checkHandler()) {
            // WebView calls must happen on the thread it was created on, so delivery is posted to
            // the Handler rather than run on the HTTP callback thread.
            mHandlerWeakReference.get().post(new LoadUrlOnUiTHread(callbackID, data, webViewWeakReference.get()));
        }
    }

    /**
     * 告知网络请求失败或者其他请求的失败原因
     */
    private void sendError(int status, String callbackID) {
        if (checkWebView() && checkHandler()) {
            // Errors reach JS as a small JSON object, e.g. status 404 gives {"status":404}.
            String json = String.format(Locale.getDefault(), "{\"status\":%d}", status);
            mHandlerWeakReference.get().post(new LoadUrlOnUiTHread(callbackID, json, webViewWeakReference.get()));
        }
    }

    /**
     * Overwritten by each accepted request, so it holds only the latest one; replies are routed by
     * the tag instead.
     */
    PostMsg mPostMsg = null;

    /**
     * 当接收到JS post消息时 做出具体的相应处理 进行相应网络请求的处理
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventHandlerPostMsg(JSPostMsg postMsg) {
        if (!checkWebView()) {
            return;
        }
        Logger.logMessage("is one webview:" + String.valueOf(postMsg.getWb().equals(webViewWeakReference.get())));

        // Events reach every subscribed observer, so each one checks the WebView identity to
        // handle only its own page's requests.
        if (postMsg.getWb().equals(webViewWeakReference.get())) {
            mPostMsg = postMsg.getPostMsg();
            HashMap<String, String> heads = new HashMap<>();
            heads.put("contentType", "application/json;charset=utf-8");
            heads.put("test", "test123");
            URL url = null;
            try {
                url = new URL(postMsg.getPostMsg().getUrl());
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // 地址不完整：告知页面请求失败
                sendError(-1, postMsg.getPostMsg().getError());
                return;
            }
            String baseUrl = String.format("%s%s%s", url.getProtocol(), "://", url.getAuthority());
            // 各页面共用一个 HttpDriver：结果交给发出请求的页面，回调名随请求带着
            synchronized (CampoProcess.getCampoProcess().getHttpDriver()) {
                // init and setTextListener change shared driver state, so the lock keeps another
                // page from re-targeting the driver between setup and sending.
                CampoProcess.getCampoProcess().getHttpDriver().init(new HttpConfig(), baseUrl);
                CampoProcess.getCampoProcess().getHttpDriver().setTextListener(this);
                // Any method other than "post", in any case, including null, is sent as a GET.
                if ("post".equalsIgnoreCase(postMsg.getPostMsg().getMethod())) {
                    CampoProcess.getCampoProcess().getHttpDriver().postData(url.getFile(), null, heads, postMsg.getPostMsg().getData(), 0, postMsg.getPostMsg());
                } else {
                    CampoProcess.getCampoProcess().getHttpDriver().getData(url.getFile(), null, heads, 0, postMsg.getPostMsg());
                }
            }
        }
    }

    /**
     * 指定主线程刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReloadAction(RefreshPrePageEvent refreshPrePageEvent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // evaluateJavascript exists from API 19; older versions run the script through
            // loadUrl.
            webViewWeakReference.get().evaluateJavascript(CampoFragment.JSRELOADACTION, null);
        } else {
            webViewWeakReference.get().loadUrl(CampoFragment.JSRELOADACTION);
        }
    }

    /** HttpText Listener HTTP网络请求的失败结果回调 */
    @Override
    public void onHttpTextFailed(int requestId, Object object, NetDriverException e) {
        // Only requests tagged with a PostMsg came from here; other results on the shared driver
        // are ignored.
        if (!(object instanceof PostMsg)) {
            return;
        }
        sendError(e.code, ((PostMsg) object).getError());
    }


    /** HttpText Listener HTTP网络请求的成功结果回调 */
    @Override
    public void onHttpTextSuccess(int requestId, Object object, ResponseBody response) {

        try {
            if (!(object instanceof PostMsg)){
                return;
            }
            PostMsg msg = (PostMsg) object;
            String type = response.contentType().toString().toLowerCase();
            // Only JSON bodies are passed to the page; any other content type is reported as
            // status -1.
            if (type.contains("json")) {
                sendData(response.string(), msg.getSuccess());
            }else{
                sendError(-1, msg.getError());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    class LoadUrlOnUiTHread implements Runnable {
        String callbackID;
        String data;
        WeakReference<WebView> webViewWeakReference;

        LoadUrlOnUiTHread(String callbackID, String data, WebView webView) {
            this.callbackID = callbackID;
            this.data = data;
            webViewWeakReference = new WeakReference<WebView>(webView);
        }

        @Override
        public void run() {
            // Checked again at run time because the WebView may be collected between posting and
            // running.
            WebView wb = webViewWeakReference.get();
            if (wb == null){
                return;
            }
            NativToJs.nativToJSSuccess(wb, callbackID, data);
        }
    }

    public void sendJSUpdateData(){
        NativToJs.sendJSUpdateJS(webViewWeakReference.get());
    }


}
