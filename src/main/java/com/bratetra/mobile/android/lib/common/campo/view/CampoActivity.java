/*
 * Hosts one H5 module page in a Cordova web view, with a native title bar above it. onCreate reads
 * the module id, URL, title, hide-title flag and caller's callback ID from the launching Intent,
 * then builds the title bar and web view and registers with CampoProcess for bus events. Pages
 * chain through redirect, which starts another instance of this activity and keeps the caller's
 * CallbackContext under its callback ID. When the child finishes with return data it posts a
 * PageReturnCallBack, and the parent whose map holds that ID answers the stored context. The
 * weak-reference handler sends contact data back to page callbacks.
 */
package com.bratetra.mobile.android.lib.common.campo.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.bratetra.pieuilibs.titles.CommonTitle;

import com.bratetra.mobile.android.lib.common.campo.CampoClient;
import com.bratetra.mobile.android.lib.common.campo.CampoManager;
import com.bratetra.mobile.android.lib.common.campo.CampoProcess;
import com.bratetra.mobile.android.lib.common.campo.R;
import com.bratetra.mobile.android.lib.common.campo.jsonobject.HybirtInfo;
import com.bratetra.mobile.android.lib.common.campo.jsonobject.PageReturnCallBack;
import com.bratetra.mobile.android.lib.common.campo.jsonobject.PreviousPageReturnData;
import com.bratetra.mobile.android.lib.common.campo.jsonobject.TelContactInfo;
import com.bratetra.mobile.android.lib.common.campo.util.CampoSP;
import com.bratetra.mobile.android.lib.common.campo.util.CampoUtil;
import com.bratetra.mobile.android.lib.common.campo.util.Initializer;
import com.bratetra.mobile.android.lib.common.campo.util.KeyValuePair;
import com.bratetra.mobile.android.lib.common.campo.util.SoftKeyboardFixerForFullscreen;
import com.bratetra.mobile.android.lib.common.campo.webview.CampoChromeClient;
import com.bratetra.mobile.android.lib.common.campo.webview.CampoWebViewClient;
import com.bratetra.mobile.android.lib.common.campo.webview.JSObserver;
import com.bratetra.mobile.android.lib.common.campo.webview.NativeInterface;
import com.bratetra.mobile.android.lib.common.campo.webview.plugin.NavigationbarPlugin;
import com.bratetra.mobile.android.lib.common.campo.webview.plugin.ToNativePagePlugin;
import com.bratetra.mobile.android.lib.common.campo.webview.plugin.UtilsPlugin;
import com.bratetra.mobile.android.lib.common.utils.ServerSetting;
import com.bratetra.mobile.android.lib.common.utils.log.Logger;
import com.bratetra.mobile.android.lib.core.dfparser.DataSerializer;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CampoActivity
 *
 * @用途说明: H5容器activity
 *
 */
public class CampoActivity extends CordovaActivity implements View.OnClickListener
        , NavigationbarPlugin.NavigationListener {
    // WebView相关
    private SystemWebView mWebView = null;

    /**
     * Filled from the CommonTitle in initView, so they stay null until that runs after
     * setContentView.
     */
    private Button mLeftButton = null;
    private Button mRightButton = null;
    private TextView mTitle = null;
    //h5 moduleId
    private String moduleId = null;

    /**
     * Comes from the CAMPOURL extra; when that is empty, onCreate builds a default from the module
     * id through ServerSetting.address.
     */
    private String url = null;

    /**
     * Bound to the web view and handler and registered with CampoProcess in initWebView; onDestroy
     * unregisters only when this is non-null.
     */
    private JSObserver jsObserver = null;

    /**
     * Looked up by module id in onCreate; its host URL is the prefix of every page URL built in
     * redirect.
     */
    private CampoClient mCampoClient;
    private String titleStr = null;

    /**
     * Set from the ISHIDETITLE extra; when true, initView hides the whole title bar.
     */
    private boolean isHideTitle = false;
    /**
     * Callback ID handed down by the page that opened this one; finish tags this page's return
     * data with it so the opener can match the reply.
     */
    private String preCallbackID = null;

    private CommonTitle mCommonTitle;

    protected UtilsPlugin plugin;

    /**
     * Holds the activity only through a weak reference; given to the CPUtils plugin and to
     * JSObserver so they can post messages that run on the main thread.
     */
    Handler mHandler = new WeakRefHandler(this);
    /**
     * Return data for the opener, set through setStringData and posted by finish only when
     * non-null.
     */
    private PreviousPageReturnData previousPageData = null;

    /**
     * Contexts this page keeps for pages it opened, keyed by callback ID; created lazily by
     * getCurrCallbackIDs and removed once a reply arrives.
     */
    private HashMap<String, PageReturnCallBack> currCallbackIDs = null;

    /**
     * 初始化标题
     */
    private void sethidTitle() {
        //隐藏标题栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Stable fullscreen layout lets content draw under the status bar, which the next line
            // makes transparent; setStatusBarColor needs API 21, hence the check.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void initListener() {
        // Plugins are found by their registered name; when the name is not configured the result
        // is null and the wiring is skipped.
        ToNativePagePlugin toNativePagePlugin = (ToNativePagePlugin) this.getAppView().getPluginManager().getPlugin("CPToNativePageUtils");
        if (toNativePagePlugin != null) {
            toNativePagePlugin.setGetPagesCallback(CampoProcess.getCampoProcess(this).getGetPagesCallback());
        }
    }

    /**
     * 初始化标题
     */
    private void initView() {
        // findViewById works here only because onCreate calls setContentView before initView.
        mCommonTitle = (CommonTitle) findViewById(R.id.campo_title);
        if (isHideTitle) {
            mCommonTitle.setVisibility(View.GONE);
        }
        mLeftButton = mCommonTitle.getmBtnLeft();
        mRightButton = mCommonTitle.getmBtnRight();
        mTitle = mCommonTitle.getmTvTitle();
        // An empty title extra leaves the title text the layout already shows.
        if (!TextUtils.isEmpty(titleStr)) {
            mTitle.setText(titleStr);
        }
        mCommonTitle.setOnTitleBtnClickListener(new CommonTitle.OnTitleBtnClickListener() {
            @Override
            public void onTitleBtnClick(CommonTitle.CommonTitleBtn btn, View v) {
                switch (btn) {
                    default:
                        return;
                }
            }
        });
    }


    /**
     * 初始化webView
     */
    private void initWebView() {

        // Both clients take the SystemWebViewEngine from appView, so this must run after
        // super.init() has built appView through makeWebView.
        mWebView.setWebViewClient(new CampoWebViewClient((SystemWebViewEngine) this.appView.getEngine(), mCampoClient));
        mWebView.setWebChromeClient(new CampoChromeClient((SystemWebViewEngine) appView.getEngine(), this));
        // Page JavaScript reaches NativeInterface under the global name AndroidNativeClient.
        mWebView.addJavascriptInterface(new NativeInterface(mWebView), "AndroidNativeClient");

        //config webview 禁止缩小
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setDisplayZoomControls(false);
        //localstorage storage
        mWebView.getSettings().setDomStorageEnabled(true);
        //打开地理定位
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setSavePassword(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources, such as images;
            // the setter exists only from API 21.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // All Cordova preferences are wrapped as key-value pairs; the next two calls apply them to
        // the web view and then to its settings.
        Initializer initializer = new Initializer(new KeyValuePair(this.preferences.getAll()));
        //设置
        initializer.initWebview(mWebView);

        //编码方式
        initializer.initWebviewSetting(mWebView.getSettings());

        //javascript
        plugin = (UtilsPlugin) this.appView.getPluginManager().getPlugin("CPUtils");
        // When CPUtils is not registered nothing receives the handler, so contact messages from
        // that plugin never arrive.
        if (plugin != null) {
            plugin.setHandler(mHandler);
        }

        //导航的状态回调
        NavigationbarPlugin navigation = (NavigationbarPlugin) this.appView.getPluginManager().getPlugin("CPNavigationBar");
        // Registered so the plugin can call redirect, setTitleBackground and
        // setPreviousPageReturnStringData on this activity.
        if (navigation != null) {
            navigation.setNavigationListener(this);
        }

        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }

        // The observer shares mHandler; registering both it and this activity with CampoProcess
        // lets the @Subscribe methods below receive posted events.
        jsObserver = new JSObserver(this.mWebView,mHandler);
        CampoProcess.getCampoProcess(this).register(jsObserver);
        CampoProcess.getCampoProcess(this).register(this);
        CampoProcess.getCampoProcess(this).getHttpDriver().setTextListener(jsObserver);

    }


    /**
     * 创建webview
     *
     * @return
     */
    @Override
    protected CordovaWebView makeWebView() {
        // Cordova calls this during init(); the view comes from the inflated layout, so
        // setContentView must precede super.init().
        mWebView = (SystemWebView) findViewById(R.id.campo_cordova_webView);

        return new CordovaWebViewImpl(new SystemWebViewEngine(mWebView));
    }

    /**
     * 设置webView背景并获取焦点
     */
    @Override
    protected void createViews() {
        // The background is set only when the preference exists; the black default is then just
        // the fallback for a malformed value.
        if (this.preferences.contains("BackgroundColor")) {
            int bgColor = preferences.getInteger("BackgroundColor", Color.BLACK);
            appView.getView().setBackgroundColor(bgColor);
        }
        // Gives the web view focus so keyboard input goes to the page.
        this.appView.getView().requestFocusFromTouch();
    }

    /**
     * 手机的返回键
     */
    @Override
    public void onBackPressed() {
        // finish here is the override below, so any stored return data is posted to the opener.
        super.onBackPressed();
        this.finish();
    }

    @Override
    public void redirect(final String url, String title, boolean isHideTitle, boolean isFinish, final String callbackID, CallbackContext context) {
        //处理需要传递的callback
        // 使用本身使用的callbackcontext
        String preCallbackID;
        if (!"-1".equals(callbackID)) {
            getCurrCallbackIDs().put(callbackID, new PageReturnCallBack(callbackID, context));
        }
        preCallbackID = "-1".equals(callbackID) ? this.getPreCallbackID() : callbackID;
        final String pageUrl = String.format("%s%s%s%s", mCampoClient.getHostUrl(), "/", moduleId, url);
        Intent intent = new Intent(CampoActivity.this, CampoActivity.class);
        intent.putExtra("MODULEID", moduleId);
        intent.putExtra("CAMPOURL", pageUrl);
        intent.putExtra("CAMPOTITLE", title);
        intent.putExtra("ISHIDETITLE", isHideTitle);
        intent.putExtra("CALLBACKID", preCallbackID);
        startActivity(intent);
        // With isFinish set, the new page starts before this one closes, and finish still posts
        // any return data.
        if (isFinish) {
            this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: setContentView before super.init() so makeWebView finds its view, and
        // init before initWebView so appView and its plugins exist.
        super.onCreate(savedInstanceState);
        //设置标题隐藏
        sethidTitle();
        setContentView(R.layout.campo_activity_layout);

        //处理全屏下软键盘的兼容
        SoftKeyboardFixerForFullscreen.assistActivity(this);

        super.init();

        moduleId = getIntent().getStringExtra("MODULEID");
        url = getIntent().getStringExtra("CAMPOURL");
        titleStr = getIntent().getStringExtra("CAMPOTITLE");
        isHideTitle = getIntent().getBooleanExtra("ISHIDETITLE", false);

        preCallbackID = getIntent().getStringExtra("CALLBACKID");

        // This is a static field shared by all instances, so the most recently created page's
        // limit, 10 when the extra is absent, applies to every page.
        CampoChromeClient.videoDurationLimit = getIntent().getIntExtra("DURATION_LIMIT", 10);

        if (TextUtils.isEmpty(url)) {
            url = ServerSetting.address("http://203.0.113.10:8079/" + moduleId + "/index.html");
        }
        //拿到需要判断的url
        if (TextUtils.isEmpty(CampoUtil.LOCALHOST)) {
            try {
                CampoUtil.LOCALHOST = new URL(url).getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        mCampoClient = CampoManager.findClient(moduleId);
        // The module's client takes the zip version stored for this module id.
        mCampoClient.setVersion(CampoSP.get().getCampoZipVersion(moduleId));
        // When no base path is set, it defaults to a campo folder on external storage.
        if (CampoProcess.BasePath == null || CampoProcess.BasePath.equals("")) {
            CampoProcess.BasePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/campo/";
        }

        initView();
        initWebView();

        initListener();
    }

    @Override
    public void onDestroy() {
        // A non-null jsObserver means initWebView registered both objects, so both are
        // unregistered together.
        super.onDestroy();
        if (jsObserver != null) {
            CampoProcess.getCampoProcess(this).unregister(jsObserver);
            CampoProcess.getCampoProcess(this).unregister(this);
        }

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The left image closes the page; the right one starts a download with fixed module id
        // "1000" and version "2.0".
        if (id == R.id.title_left_img) {
            this.finish();
        } else if (id == R.id.title_right_img) {
            HybirtInfo info = new HybirtInfo();
            info.setMoudleID("1000");
            info.setWebappVer("2.0");
            //下载文件
            CampoProcess.getCampoProcess(this).downFile(info, "1", "2");
            Toast.makeText(this, "title_right_img is click", Toast.LENGTH_LONG);
        }
    }

    public SystemWebView getWebView() {
        return mWebView;
    }

    public CordovaWebView getAppView() {
        return appView;
    }

    public CordovaInterface getCordovaInterface() {
        return cordovaInterface;
    }

    /**
     * Posting a PageReturnCallBack reaches every registered page; only the opener, which holds
     * preCallbackID in its map, answers it.
     */
    @Override
    public void finish() {
        //在结束之前把返回数据发送给上一个页面
        if (this.previousPageData != null) {
            PageReturnCallBack page = new PageReturnCallBack(preCallbackID, previousPageData.returnData);
            //call back 侦听
            CampoProcess.getCampoProcess().post(page);
        }
        super.finish();
    }

    @Override
    public void setTitleBackground(String background) {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on anything it cannot parse.
        mCommonTitle.setBackgroundColor(Color.parseColor(background));
    }

    public CampoClient getmCampoClient() {
        return mCampoClient;
    }

    /**
     * Stored only on this page; nothing is posted until finish.
     */
    @Override
    public void setPreviousPageReturnStringData(PreviousPageReturnData data) {
        // 只交给设置它的本页面，不广播给其他页面
        setStringData(data);
    }

    public String getModuleId() {
        return moduleId;
    }

    /**
     * A PreviousPageReturnData posted to the bus reaches every registered page, and each stores it
     * as its own return data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCallH5ReturnData(PreviousPageReturnData pageData) {
        this.setStringData(pageData);
    }


    /**
     * success() answers the JavaScript call at once; the data itself goes back only when finish
     * posts it. Passing null clears it, so finish then posts nothing.
     */
    public void setStringData(PreviousPageReturnData stringData) {
        this.previousPageData = stringData;
        //直接执行返回
        if (this.previousPageData != null && this.previousPageData.callbackContext != null) {
            this.previousPageData.callbackContext.success();
        }
    }

    /**
     * 描述：给前一个页面传递值的时候传入的值是什么
     */
    public String getPreCallbackID() {
        return preCallbackID;
    }

    /**
     * 设置
     */
    public void setPreCallbackID(String preCallbackID) {
        this.preCallbackID = preCallbackID;
    }


    public HashMap<String, PageReturnCallBack> getCurrCallbackIDs() {
        if (currCallbackIDs == null) {
            currCallbackIDs = new HashMap<>();
        }
        return currCallbackIDs;
    }

    /**
     * 接收下一个页面回传的数据，并回调本页面保留的callback
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReciveCallBackID(PageReturnCallBack pageCallBack) {
        // Each registered page gets every PageReturnCallBack; only the one holding this ID acts,
        // and only when data is non-null.
        final PageReturnCallBack currPageCallback = this.getCurrCallbackIDs().get(pageCallBack.callbackID);
        Logger.logField("进入onEventReciveCallBackID方法");
        if (currPageCallback != null && pageCallBack.data != null) {
            Logger.logField("pageCallBack不为null，开始处理逻辑");
            //开始回调机制
            PluginResult result = getPluginResult(pageCallBack.callbackID);
            // The reply is a multipart OK result with two parts, the callback ID first and then
            // the data string, each marked keep-callback.
            PluginResult pageResult = getPluginResult(pageCallBack.data);
            final ArrayList<PluginResult> results = new ArrayList<PluginResult>();
            results.add(result);
            results.add(pageResult);
            currPageCallback.context.sendPluginResult(new PluginResult(PluginResult.Status.OK, results));
            // Removing the entry means a later reply with the same ID is ignored.
            this.getCurrCallbackIDs().remove(pageCallBack.callbackID);
            Logger.logField("pageCallBack不为null，逻辑处理完毕");

        }
    }

    public PluginResult getPluginResult(String texts){
        PluginResult result = new PluginResult(PluginResult.Status.OK, texts);
        // keepCallback leaves the JavaScript callback registered so it can receive more results.
        result.setKeepCallback(true);
        return result;
    }

    /**
     * Static and holding only a weak reference, so messages waiting in the queue do not keep a
     * finished activity alive.
     */
    private static class WeakRefHandler extends Handler {
        private WeakReference<CampoActivity> mReference;

        public WeakRefHandler(CampoActivity activity) {
            mReference = new WeakReference<CampoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // For this message type obj must be a TelContactInfo. Its send data is serialized
                // to JSON and returned under the key "rel"; on a JSONException the error is only
                // printed and the callback gets no answer.
                case HanlderType.getContactInfo:
                    TelContactInfo contactInfo = (TelContactInfo) msg.obj;
                    String contactJson = DataSerializer.getInstance().toJson(contactInfo.getSendData());
                    JSONObject jo = new JSONObject();
                    try {
                        JSONObject contactJO = new JSONObject(contactJson);
                        jo.put("rel", contactJO);
                        contactInfo.getCallbackContext().success(jo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Other message types are ignored.
                default:
                    break;
            }
        }
    }
}
