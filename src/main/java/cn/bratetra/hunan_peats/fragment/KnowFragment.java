/*
 * Shows a fixed web page inside a WebView, with a progress bar that is hidden once a page finishes
 * loading. initData pads the view below the status bar, sets JavaScript and file-access options,
 * loads the page and installs a client that keeps link navigation inside the same view. onKeyDown
 * lets a caller route the back key into the page history.
 */
package cn.bratetra.hunan_peats.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;

import cn.bratetra.hunan_peats.R;
import cn.bratetra.hunan_peats.base.BaseFragment;
import cn.bratetra.hunan_peats.utils.ScreenUtils;

public class KnowFragment extends BaseFragment{
    @BindView(R.id.webView)
    WebView mWebView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    public static KnowFragment newInstance() {
        Bundle bundle = new Bundle();
        KnowFragment fragment = new KnowFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_know;
    }

    @Override
    protected void initData() {
        // Top padding equal to the status-bar height keeps the page content below the status bar.
        mWebView.setPadding(0, ScreenUtils.getStatusHeight(getActivity()),0,0);
        WebSettings webSettings = mWebView.getSettings();
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        //允许使用 file:// 形式的链接读取本地文件
        webSettings.setAllowFileAccess(true);
        //设置support zoom
        webSettings.setBuiltInZoomControls(true);
        //设置是否保存密码，默认是保存
        webSettings.setSavePassword(false);
        //禁止 file 协议的页面读取其他本地文件
        webSettings.setAllowFileAccessFromFileURLs(false);
        //关闭允许跨域请求属性
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        //加载页面
        mWebView.loadUrl("http://www.portal.example/webapp/zhibao/app/index.jsp");
        // The client installed here keeps tapped links inside this WebView and hides the progress
        // bar once a page finishes.
        mWebView.setWebViewClient(new PageWebViewClient());
    }

    @Override
    protected void initViews() {

    }
    /**
     * 当返回按钮按下的时候调用
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when the page history has an earlier entry; any other key, or back
        // at the first page, is left alone.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        // false tells the caller the key was not handled here, so it can apply its own back
        // handling.
        return false;
    }


    /**
     * Inner non-static class, so it can reach the fragment's progressBar field directly.
     */
    class PageWebViewClient extends WebViewClient {

        //在网页加载开始时调用。
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Nothing in the shown code makes the bar visible again, so after the first finished
            // page it stays hidden for later navigations.
            progressBar.setVisibility(View.GONE);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
            view.loadUrl(url);
            //View当前的页面，所以返回true
            return true;
        }
        //资源请求交由默认处理
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Returning the default response leaves every resource request to the WebView's normal
            // loading.
            return super.shouldInterceptRequest(view, url);
        }
    }
}
