/*
 * Serves WebView resource requests from locally stored copies held by CampoClient's resource
 * manager, leaving requests that CampoUtil.isLoadFromService accepts, and misses, to the default
 * Cordova handling. Both shouldInterceptRequest overloads follow the same steps; the first local
 * hit also records an http host URL on the client through setClientUrl.
 */
package com.bratetra.mobile.android.lib.common.campo.webview;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.bratetra.mobile.android.lib.common.campo.CampoClient;
import com.bratetra.mobile.android.lib.common.campo.util.CampoUtil;
import com.bratetra.mobile.android.lib.common.utils.log.Logger;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public class CampoWebViewClient extends SystemWebViewClient {

    private CampoClient client = null;

    public CampoWebViewClient(SystemWebViewEngine parentEngine,CampoClient client) {
        super(parentEngine);
        this.client = client;
    }

    /**
     * 页面加载开始的回调
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }


    /**
     * api>21
     * 前拦截设置
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

        String urlstring = request.getUrl().toString();
        //访问服务器接口不拦截
        if (CampoUtil.isLoadFromService(urlstring)) return super.shouldInterceptRequest(view, request);

        WebResourceResponse response = null;
        if (client != null){
            response = client.getResourceManager().getResourceBySDCard(urlstring);
        }

        if (response == null){
            return super.shouldInterceptRequest(view, request);
        }else {
            // Reached only with a non-null response, which requires a non-null client, so
            // setClientUrl can use client directly.
            setClientUrl(urlstring);
        }

        return response;
    }

    /**
     *  页面加载时拦截
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        //访问服务器接口不拦截
        if (CampoUtil.isLoadFromService(url)) return super.shouldInterceptRequest(view, url);

        // Older string-URL form, with the same lookup, plus a log entry for each miss.
        WebResourceResponse response = null;
        if (client != null){
            response = client.getResourceManager().getResourceBySDCard(url);
        }

        if (response == null){
            Logger.logField("未找到资源:%s", new Object[]{url});
            return super.shouldInterceptRequest(view, url);
        }else {
            setClientUrl(url);
        }

        return response;
    }

    private void setClientUrl(String url) {
        // Only the first hit sets the host; later hits leave an existing value unchanged.
        if (TextUtils.isEmpty(client.getHostUrl())){
            try {
                URL pageUrl = new URL(url);
                String hostUrl = String.format("%s%s", "http://", pageUrl.getAuthority());
                client.setHostUrl(hostUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }



}
