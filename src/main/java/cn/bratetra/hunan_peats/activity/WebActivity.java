/*
 * Shows a web page in a WebView, taking its address from the launching intent's "WebUrl" extra.
 * Every link the page follows stays inside the same view. The progress bar is hidden once a page
 * finishes loading, and script in the page can close the screen. onCreate inflates the layout
 * before initView looks up the views, and the back key walks the WebView history before it leaves
 * the activity.
 */
package cn.bratetra.hunan_peats.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.bratetra.hunan_peats.R;

public class WebActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;

    protected void initView() {
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        // No check is made for a missing extra; the value goes straight to loadUrl below.
        String url = getIntent().getStringExtra("WebUrl");
        String mTitle = getIntent().getStringExtra("WebTitle");
        //声明WebSettings子类
        WebSettings webSettings = webView.getSettings();

        //如果访问的页面中要与Javascript   交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);

        // 设置可以访问本地文件
        webSettings.setAllowFileAccess(true);

        // 是否保存密码
        webSettings.setSavePassword(false);
        // 启用内置缩放装置
        webSettings.setBuiltInZoomControls(true);
        // File URLs may use local files, but their script may not read other file URLs or any
        // other origin.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // 加载需要显示的网页
        webView.loadUrl(url);
        // 设置Web视图
        webView.setWebViewClient(new PageClient());
        // Page script sees the bridge as the global object finishMethod, so calling
        // finishMethod.setValue() closes this activity. Only methods annotated with
        // JavascriptInterface are exposed to it.
        webView.addJavascriptInterface(new JsBridge(), "finishMethod");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, back goes one page back, and returning true consumes the
        // key so the activity stays. Once the history is empty, the default handling runs instead.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class JsBridge {
        @JavascriptInterface
        public  void setValue(){
            // WebView calls bridge methods on a background thread, not the main thread; nothing
            // from the page is read before finishing.
            finish();
        }
    }

    class PageClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hidden when the first page finishes and not shown again, since onPageStarted does
            // not make it visible.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in the same view and returning true keeps every link inside this
            // WebView rather than handing it to another app.
            view.loadUrl(url);
            return true;

        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }
    }
}
