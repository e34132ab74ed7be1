/*
 * Hosts a Cordova web page for one module inside a fragment and links it to native pages.
 * onCreateView runs a fixed order. It reads the arguments, then loads the config.xml preferences
 * and plugin entries, builds and initializes the Cordova web view, and only then wires the
 * clients, plugins and observers that need its plugin manager. Each lifecycle callback is
 * forwarded to appView. Pages return data through callback ids. redirect opens a new CampoActivity
 * and files the id in currCallbackIDs. The child stores its result with setStringData and posts it
 * from finish(). The parent's onEventReciveCallBackID matches the id and answers the waiting
 * plugin callback.
 */
package com.bratetra.mobile.android.lib.common.campo.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import cn.bratetra.pieuilibs.titles.CommonTitle;

import com.bratetra.mobile.android.lib.common.campo.CampoClient;
import com.bratetra.mobile.android.lib.common.campo.CampoManager;
import com.bratetra.mobile.android.lib.common.campo.CampoProcess;
import com.bratetra.mobile.android.lib.common.campo.R;
import com.bratetra.mobile.android.lib.common.campo.jsonobject.PageReturnCallBack;
import com.bratetra.mobile.android.lib.common.campo.jsonobject.PreviousPageReturnData;
import com.bratetra.mobile.android.lib.common.campo.jsonobject.TelContactInfo;
import com.bratetra.mobile.android.lib.common.campo.util.CampoSP;
import com.bratetra.mobile.android.lib.common.campo.util.CampoUtil;
import com.bratetra.mobile.android.lib.common.campo.util.Initializer;
import com.bratetra.mobile.android.lib.common.campo.util.KeyValuePair;
import com.bratetra.mobile.android.lib.common.campo.webview.CampoChromeClient;
import com.bratetra.mobile.android.lib.common.campo.webview.CampoWebViewClient;
import com.bratetra.mobile.android.lib.common.campo.webview.CordovaContext;
import com.bratetra.mobile.android.lib.common.campo.webview.JSObserver;
import com.bratetra.mobile.android.lib.common.campo.webview.NativeInterface;
import com.bratetra.mobile.android.lib.common.campo.webview.plugin.NavigationbarPlugin;
import com.bratetra.mobile.android.lib.common.campo.webview.plugin.ToNativePagePlugin;
import com.bratetra.mobile.android.lib.common.campo.webview.plugin.UtilsPlugin;
import com.bratetra.mobile.android.lib.common.utils.log.Logger;
import com.bratetra.mobile.android.lib.core.dfparser.DataSerializer;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The redirect, setPreviousPageReturnStringData and setTitleBackground overrides below are the
 * navigation bar plugin's callbacks into this page.
 */
public class CampoFragment extends Fragment implements NavigationbarPlugin.NavigationListener {
    private String moduleId = null;
    private String url = null;
    private String titleStr = null;
    private boolean isHideTitle = false;
    private boolean isReloadUrl = false;
    private CommonTitle mCommonTitle;
    private WebView mWebView;
    private JSObserver jsObserver = null;
    // 需要刷新界面时，掉刷新界面的方法的js语句。定义为常量。
    public static String JSRELOADACTION = "javascript:reloadAction()";
    /**
     * Created with the fragment and shared with UtilsPlugin and JSObserver, so messages they post
     * end up in WeakRefHandler.handleMessage.
     */
    Handler mHandler = new WeakRefHandler(this);
    protected CordovaInterfaceImpl cordovaInterface;
    protected ArrayList<PluginEntry> pluginEntries;
    protected CordovaPreferences preferences;
    private CampoClient mCampoClient;
    private CordovaWebView appView;
    private CampoChromeClient mCampoChromeClient;
    UtilsPlugin plugin;
    /**
     * Read by onPause and onResume; while true, the web view is told to keep running when the
     * fragment pauses.
     */
    boolean keepRunning = true;
    private String mType;
    /**
     * Stored by setFileData and handed back to the chrome client together with mType when a result
     * arrives in onActivityResult.
     */
    private ValueCallback<Uri[]> mFilePathsCallback;
    private PreviousPageReturnData previousPageData = null;
    private String preCallbackID = null;// 前一页面的callbackID
    /**
     * Keyed by the callback id passed to redirect; an entry lives until the matching page return
     * is delivered in onEventReciveCallBackID.
     */
    private HashMap<String, PageReturnCallBack> currCallbackIDs = null;// 当前页面调用其他页面，等待页面返回时需要的calllbackID

    private boolean hasSdcard() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Needs the arguments Bundle that newInstance sets; a fragment built without arguments would
     * fail on the first getString.
     */
    private void initBundleData() {
        Bundle bundle = getArguments();
        url = bundle.getString("CAMPOURL");
        // LOCALHOST is static and set only while empty, so the host of the first page URL opened
        // wins; a malformed URL leaves it empty for a later fragment to fill.
        if (TextUtils.isEmpty(CampoUtil.LOCALHOST)) {
            try {
                CampoUtil.LOCALHOST = new URL(url).getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        moduleId = bundle.getString("MODULEID");
        titleStr = bundle.getString("CAMPOURL");
        isHideTitle = bundle.getBoolean("ISHIDETITLE", false);
        isReloadUrl = bundle.getBoolean("ISRELOADURL", false);
        preCallbackID = bundle.getString("CALLBACKID");
        // This is a static field, so the last fragment created sets the video limit for every
        // chrome client; it is 10 when the argument is absent.
        CampoChromeClient.videoDurationLimit = bundle.getInt("DURATION_LIMIT", 10);
    }

    private void initListener() {
        // The plugin is looked up by its service name, so this must run after appView.init has
        // created the plugin manager.
        ToNativePagePlugin toNativePagePlugin = (ToNativePagePlugin) getAppView().getPluginManager().getPlugin("CPToNativePageUtils");
        if (null != toNativePagePlugin) {
            toNativePagePlugin.setGetPagesCallback(CampoProcess.getCampoProcess(getContext())
                    .getGetPagesCallback());
        }
    }

    private void initView(View view) {
        mCommonTitle = (CommonTitle) view.findViewById(R.id.campo_title);
        if (isHideTitle) {
            mCommonTitle.setVisibility(View.GONE);
        }
    }

    private void initWebView() {
        CampoWebViewClient webViewClient = new CampoWebViewClient((SystemWebViewEngine) appView.getEngine(), mCampoClient);
        this.mWebView.setWebViewClient(webViewClient);
        mCampoChromeClient = new CampoChromeClient((SystemWebViewEngine) appView.getEngine(), this.getActivity(), this);
        this.mWebView.setWebChromeClient(mCampoChromeClient);
        // Exposes NativeInterface to page scripts under the global name AndroidNativeClient.
        this.mWebView.addJavascriptInterface(new NativeInterface(mWebView), "AndroidNativeClient");
        this.mWebView.getSettings().setDisplayZoomControls(false);
        this.mWebView.getSettings().setDomStorageEnabled(true);
        this.mWebView.getSettings().setGeolocationEnabled(true);
        this.mWebView.getSettings().setAllowContentAccess(false);
        this.mWebView.getSettings().setSavePassword(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.mWebView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The config.xml preferences are applied after the explicit settings above, so any setting
        // the Initializer also makes takes its value.
        Initializer init = new Initializer(new KeyValuePair(preferences.getAll()));
        init.initWebview(mWebView);
        init.initWebviewSetting(mWebView.getSettings());

        plugin = (UtilsPlugin) appView.getPluginManager().getPlugin("CPUtils");
        if (null != plugin) {
            // Lets the utils plugin post to mHandler, whose getContactInfo case answers the
            // plugin's JS callback.
            plugin.setHandler(mHandler);
        }

        NavigationbarPlugin nbp = (NavigationbarPlugin) appView.getPluginManager().getPlugin("CPNavigationBar");
        if (null != nbp) {
            nbp.setNavigationListener(this);
        }

        mWebView.loadUrl(url);

        jsObserver = new JSObserver(mWebView, mHandler);
        // Subscribes the observer and this fragment to CampoProcess events, which drives the
        // @Subscribe methods; onDestroy undoes both registrations.
        CampoProcess.getCampoProcess(getActivity()).register(jsObserver);
        CampoProcess.getCampoProcess(getActivity()).register(this);
        // The no-argument getCampoProcess relies on the instance already created by the calls
        // above.
        CampoProcess.getCampoProcess().getHttpDriver().setTextListener(jsObserver);
    }

    public static CampoFragment newInstance(Bundle bundle) {
        CampoFragment fragment = new CampoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    // 页面重新显示时，调用js刷新页面。
    private void reloadAction() {
        // evaluateJavascript exists from KitKat on; older systems run the same script by loading
        // it as a javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(JSRELOADACTION, null);
        } else {
            mWebView.loadUrl(JSRELOADACTION);
        }
    }

    /**
     * Data is posted only if setStringData stored some; the parent page receives it under
     * preCallbackID before this activity closes.
     */
    public void finish() {
        if (previousPageData != null) {
            PageReturnCallBack pageData = new PageReturnCallBack(preCallbackID, previousPageData.returnData);
            CampoProcess.getCampoProcess().post(pageData);
        }
        getActivity().finish();
    }

    public CordovaWebView getAppView() {
        return appView;
    }

    public HashMap<String, PageReturnCallBack> getCurrCallbackIDs() {
        if (currCallbackIDs == null) currCallbackIDs = new HashMap<>();
        return currCallbackIDs;
    }

    public String getModuleId() {
        return this.moduleId;
    }

    /**
     * keepCallback stays true so the JS side's callback remains registered and can receive later
     * results.
     */
    public PluginResult getPluginResult(String result) {
        PluginResult pluginR = new PluginResult(PluginResult.Status.OK, result);
        pluginR.setKeepCallback(true);
        return pluginR;
    }

    public String getPreCallbackID() {
        return preCallbackID;
    }

    public CampoClient getmCampoClient() {
        return mCampoClient;
    }

    /**
     * Must run after initBundleData because the client is looked up by moduleId, and before the
     * engine is created because that reads preferences.
     */
    protected void loadConfig() {
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(getActivity());
        preferences = parser.getPreferences();
        // Extras from the launching intent are layered over the config.xml preferences.
        preferences.setPreferencesBundle(getActivity().getIntent().getExtras());
        pluginEntries = parser.getPluginEntries();
        mCampoClient = CampoManager.findClient(moduleId);
        mCampoClient.setVersion(CampoSP.get().getCampoZipVersion(moduleId));
        String path = CampoProcess.BasePath;
        // BasePath falls back to a "campo/" folder on external storage only when nothing has set
        // it yet.
        if (path == null || path.equals("")) {
            CampoProcess.BasePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/campo/";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A plugin that started an activity through cordovaInterface consumes its own result;
        // anything else is treated as a file chooser result for the chrome client.
        if (cordovaInterface.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (null != mCampoChromeClient) {
            mCampoChromeClient.activityResult(requestCode, resultCode, data, mType, mFilePathsCallback);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initBundleData();
        // Inflating through a CordovaContext gives the layout's views that context instead of the
        // bare activity.
        View view = inflater.cloneInContext(new CordovaContext(getActivity())).inflate(R.layout.campo_fragment_layout, container, false);
        // Let's initialize ourselves
        cordovaInterface = new CampoCordovaInterface(getActivity());

        // Restoring saved state before appView.init lets a pending plugin result survive a process
        // restart.
        if (savedInstanceState != null) {
            cordovaInterface.restoreInstanceState(savedInstanceState);
        }
        loadConfig();
        appView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(getActivity(), preferences));
        mWebView = (WebView) appView.getView();
        RelativeLayout.LayoutParams webViewLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
        );
        // Places the web view under the title bar; if the title is hidden with GONE, the web view
        // moves up to the top.
        webViewLayout.addRule(RelativeLayout.BELOW, R.id.campo_title);
        appView.getView().setLayoutParams(webViewLayout);

        // Initialize webview and client objects first
        if (!appView.isInitialized()) {
            appView.init(cordovaInterface, pluginEntries, preferences);
        }
        cordovaInterface.onCordovaInit(appView.getPluginManager());

        ((RelativeLayout) view).addView(mWebView);

        initView(view);
        initWebView();
        initListener();
        return view;
    }

    /**
     * 调用原生自带的WebView的onDestroy释放WebView
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appView != null) {
            appView.handleDestroy();
        }
        // Pairs with the register calls in initWebView so a destroyed page no longer receives
        // events.
        CampoProcess.getCampoProcess(getActivity()).unregister(jsObserver);
        CampoProcess.getCampoProcess(getActivity()).unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCallH5ReturnData(PreviousPageReturnData data) {
        setStringData(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReciveCallBackID(PageReturnCallBack pageCallBack) {
        // Only ids this page filed in redirect match. Example: redirect filed "abc", and the child
        // posts PageReturnCallBack("abc", data). The plugin then gets the list [result "abc",
        // result data], and the entry is removed, so a second return with "abc" is ignored.
        PageReturnCallBack currPageCallback = getCurrCallbackIDs().get(pageCallBack.callbackID);
        Logger.logField("进入onEventReciveCallBackID方法");
        if (null != currPageCallback) {
            if (null != pageCallBack.data) {
                Logger.logField("pageCallBack不为null，开始处理逻辑");
                PluginResult idResult = getPluginResult(pageCallBack.callbackID);
                PluginResult dataResult = getPluginResult(pageCallBack.data);

                ArrayList<PluginResult> list = new ArrayList<>();
                list.add(idResult);
                list.add(dataResult);

                // Both wrapped results keep their callbacks, but the outer list result is sent as
                // a plain OK.
                currPageCallback.context.sendPluginResult(new PluginResult(PluginResult.Status.OK, list));
                getCurrCallbackIDs().remove(pageCallBack.callbackID);
                Logger.logField("pageCallBack不为null，逻辑处理完毕");
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-runs the page's reloadAction() script only when the fragment becomes visible again
        // and ISRELOADURL was set.
        if (!hidden && isReloadUrl) {
            reloadAction();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (appView != null) {
            // This local shadows the field; a plugin waiting for an activity result also keeps the
            // page running while the other activity is in front.
            boolean keepRunning = this.keepRunning || ((CampoCordovaInterface) cordovaInterface).hasActivityResultCallback();
            appView.handlePause(keepRunning);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (appView != null) {
            // Focus is requested on the window's decor view before the web view resumes.
            getActivity().getWindow().getDecorView().requestFocus();
            appView.handleResume(keepRunning);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (appView != null) {
            appView.handleStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (appView != null) {
            appView.handleStop();
        }
    }

    @Override
    public void redirect(String url, String titleStr, boolean isHideTitle, boolean isFinishFlag, String callbackId, CallbackContext context) {
        // "-1" means the caller expects no result, so nothing is filed.
        if (!"-1".equals(callbackId))// 如果需要返回，此时保存需要返回的callbackID
            getCurrCallbackIDs().put(callbackId, new PageReturnCallBack(callbackId, context));

        // With "-1" this page's own return id is passed on. Example: A opens B with "abc", and B
        // redirects to C with "-1" and the finish flag. C then receives "abc", and its finish
        // returns to A.
        callbackId = "-1".equals(callbackId) ? getPreCallbackID() : callbackId;
        // The URL is built as host + "/" + moduleId + url; for host "H", module "m" and url
        // "/a.html" this gives "H/m/a.html".
        String realUrl = String.format("%s%s%s%s", mCampoClient.getHostUrl(), "/", moduleId, url);
        Intent intent = new Intent(getActivity(), CampoActivity.class);
        intent.putExtra("MODULEID", moduleId);
        intent.putExtra("CAMPOURL", realUrl);
        intent.putExtra("CAMPOTITLE", titleStr);
        intent.putExtra("ISHIDETITLE", isHideTitle);
        intent.putExtra("CALLBACKID", callbackId);
        getActivity().startActivity(intent);
        // The new page is started before this activity finishes, so the back stack goes straight
        // to the new page.
        if (isFinishFlag) {
            getActivity().finish();
        }
    }

    public void sendJSUpdateData() {
        jsObserver.sendJSUpdateData();
    }

    /**
     * Called before the file chooser starts, so onActivityResult knows the intent type and where
     * to send the picked URIs.
     */
    public void setFileData(String intentType, ValueCallback<Uri[]> filePathsCallback) {
        mType = intentType;
        mFilePathsCallback = filePathsCallback;
    }

    public void setPreCallbackID(String preCallbackID) {
        this.preCallbackID = preCallbackID;
    }

    /**
     * 发送前一个页面需要返回的数据
     *
     * @param data 包含数据
     */
    @Override
    public void setPreviousPageReturnStringData(PreviousPageReturnData data) {
        // 只交给设置它的本页面，不广播给其他页面
        setStringData(data);
    }

    /**
     * The JS caller is acknowledged at once, while the data waits until finish() posts it to the
     * previous page.
     */
    public void setStringData(PreviousPageReturnData data) {
        previousPageData = data;
        if (previousPageData != null) {
            if (null != previousPageData.callbackContext) {
                previousPageData.callbackContext.success();
            }
        }
    }

    @Override
    public void setTitleBackground(String color) {
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, such as a
        // color without the leading '#'.
        mCommonTitle.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * 可判断是否有等待返回结果的插件；插件经本页签启动页面，结果由 onActivityResult 交回插件
     */
    class CampoCordovaInterface extends CordovaInterfaceImpl {
        CampoCordovaInterface(Activity activity) {
            super(activity);
        }

        @Override
        public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
            // Records the plugin before launching through the fragment, so the result comes to
            // this fragment's onActivityResult and from there back to the plugin.
            setActivityResultCallback(command);
            CampoFragment.this.startActivityForResult(intent, requestCode);
        }

        boolean hasActivityResultCallback() {
            // activityResultCallback is the base class field set in startActivityForResult;
            // onPause reads it to keep a waiting page running.
            return activityResultCallback != null;
        }
    }

    /**
     * <p>Description: </>(使用弱引用避免Handler泄露)
     */
    public static class WeakRefHandler extends Handler {
        /**
         * A weak reference, so pending messages do not keep a destroyed fragment in memory.
         */
        private WeakReference<CampoFragment> mReference;

        public WeakRefHandler(CampoFragment fragment) {
            mReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes come from HanlderType; initFragmentData is accepted but does nothing.
            switch (msg.what) {
                case HanlderType.initFragmentData:
                    break;
                case HanlderType.getContactInfo:
                    // A getContactInfo message must carry a TelContactInfo in obj.
                    TelContactInfo telContactInfo = (TelContactInfo) msg.obj;
                    String contactData = DataSerializer.getInstance().toJson(telContactInfo.getSendData());
                    JSONObject json = new JSONObject();
                    try {
                        // The page receives {"rel": contact data}; if the JSON cannot be built,
                        // the error is only printed and the JS callback is never answered.
                        json.put("rel", new JSONObject(contactData));
                        telContactInfo.getCallbackContext().success(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

}
