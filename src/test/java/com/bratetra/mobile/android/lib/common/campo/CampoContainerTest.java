/*
 * Opens CampoActivity and CampoFragment as the app does, with the page URL and module id in extras
 * or arguments. It checks what the web container does with them: the page loaded, the Cordova
 * plugins registered, the whitelist, the title layout and the file chooser. Several tests use the
 * navigation plugin. A redirect on one page starts a new CampoActivity, and returnFromChild builds
 * that child, sets return data and finishes it. The data is then expected back on the opener's
 * Answer. Params supplies the accept types a page's file input would.
 */
package com.bratetra.mobile.android.lib.common.campo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;

import com.bratetra.mobile.android.lib.common.campo.event.RefreshPrePageEvent;
import com.bratetra.mobile.android.lib.common.campo.util.CampoSP;
import com.bratetra.mobile.android.lib.common.campo.util.CampoUtil;
import com.bratetra.mobile.android.lib.common.campo.view.CampoActivity;
import com.bratetra.mobile.android.lib.common.campo.view.CampoFragment;
import com.bratetra.mobile.android.lib.common.campo.webview.plugin.NavigationbarPlugin;

import org.apache.cordova.PluginManager;
import org.greenrobot.eventbus.EventBus;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The containers as the app's tabs and screens open them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CampoContainerTest {
    /**
     * Module 1001's page on the loopback host; tests append a route after #.
     */
    static final String PAGE = "http://127.0.0.1:9999/1001/index.html";

    @Before
    public void setUp() {
        CampoSP.init(RuntimeEnvironment.getApplication());
        // Set before any container is built, so PAGE's loopback host is the one the containers
        // treat as local.
        CampoUtil.LOCALHOST = "127.0.0.1";
    }

    /** As MainActivity's issue tab starts it. */
    static CampoActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CampoActivity.class);
        intent.putExtra("CAMPOURL", url);
        intent.putExtra("MODULEID", "1001");
        intent.putExtra("ISHIDETITLE", true);
        // setup runs the activity through create, start and resume, so its web view has already
        // been given the URL.
        return Robolectric.buildActivity(CampoActivity.class, intent).setup().get();
    }

    @Test
    public void activityOpensModulePageWithConfiguredPlugins() {
        CampoActivity activity = open(PAGE + "#/putQuestion/PutQuestionHome");
        assertEquals(PAGE + "#/putQuestion/PutQuestionHome", shadowOf(activity.getWebView()).getLastLoadedUrl());
        PluginManager plugins = activity.getAppView().getPluginManager();
        for (String name : new String[]{"CPUtils", "CPNavigationBar", "CPToNativePageUtils", "DialogPlugin",
                "CalendarEventPlugin", "MediaPickerPlugin", "GeolocationPlugin", "IMUtilsPlugin",
                "SmsCodeUtilsPlugin", "GetContactsUtilsPlugin", "Whitelist"}) {
            assertTrue(name, plugins.getPlugin(name) != null);
        }
        // 白名单放行应用自己的 H5 主机
        assertTrue(plugins.shouldAllowRequest(PAGE));
        assertTrue(plugins.shouldAllowNavigation(PAGE));
    }

    @Test
    public void fragmentOpensModulePageInsideScreen() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bundle bd = new Bundle();
        bd.putString("CAMPOURL", PAGE + "#/pestDiagnosis/PestDiagnosisHome");
        bd.putString("MODULEID", "1001");
        bd.putBoolean("ISHIDETITLE", true);
        bd.putBoolean("ISRELOADURL", false);
        CampoFragment fragment = CampoFragment.newInstance(bd);
        // commitNow attaches the fragment synchronously, so its web view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        WebView webView = (WebView) fragment.getAppView().getView();
        assertEquals(PAGE + "#/pestDiagnosis/PestDiagnosisHome", shadowOf(webView).getLastLoadedUrl());
        assertTrue(fragment.getAppView().getPluginManager().getPlugin("CPNavigationBar") instanceof NavigationbarPlugin);
    }

    @Test
    public void pageReturnsDataToItsOpener() throws Exception {
        CampoActivity opener = open(PAGE);
        opener.getmCampoClient().setHostUrl("http://127.0.0.1:9999");
        Answer openerPage = new Answer();
        // The arguments are path, title, params and a callback id. Id 7 comes back as the first
        // part of the opener's answer and the child's data as the second.
        nav(opener).execute("redirect", new JSONArray("[\"/index.html#/detail\",\"详情\",{},\"7\"]"), openerPage);

        Intent next = shadowOf(opener).getNextStartedActivity();
        assertEquals("http://127.0.0.1:9999/1001/index.html#/detail", next.getStringExtra("CAMPOURL"));
        returnFromChild(next);
        PluginResult back = openerPage.last();
        assertEquals("7", back.getMultipartMessage(0).getStrMessage());
        assertEquals("{\"id\":3}", back.getMultipartMessage(1).getStrMessage());
    }

    /** A page opened with its title: a 45dp bar, the web view below it. */
    @Test
    public void titledPageShowsWebViewBelowTitle() throws Exception {
        CampoActivity opener = open(PAGE);
        opener.getmCampoClient().setHostUrl("http://127.0.0.1:9999");
        nav(opener).execute("redirect", new JSONArray("[\"/index.html#/report\",\"虫情上报\",{},\"-1\"]"), new Answer());
        // visible() attaches the window so layout runs and the measured heights are real.
        CampoActivity page = Robolectric.buildActivity(CampoActivity.class, shadowOf(opener).getNextStartedActivity()).setup().visible().get();
        int title = page.findViewById(R.id.campo_title).getHeight();
        // The title bar is 45dp in pixels, e.g. 90 at density 2, and the web view takes the rest
        // of the decor height.
        assertEquals(Math.round(45 * page.getResources().getDisplayMetrics().density), title);
        assertEquals(page.getWindow().getDecorView().getHeight() - title, page.getWebView().getMeasuredHeight());
    }

    /** A tab page (CampoFragment) gets the data back too. */
    @Test
    public void pageReturnsDataToTabThatOpenedIt() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bundle bd = new Bundle();
        bd.putString("CAMPOURL", PAGE);
        bd.putString("MODULEID", "1001");
        CampoFragment tab = CampoFragment.newInstance(bd);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        Answer tabPage = new Answer();
        tab.getAppView().getPluginManager().getPlugin("CPNavigationBar")
                .execute("redirect", new JSONArray("[\"/index.html#/detail\",\"详情\",{},\"8\"]"), tabPage);

        // The fragment's host activity starts the child, so the intent is read from the host.
        returnFromChild(shadowOf(host).getNextStartedActivity());
        assertEquals("8", tabPage.last().getMultipartMessage(0).getStrMessage());
    }

    /** The opened page sets its return data and closes. */
    static void returnFromChild(Intent next) throws Exception {
        // Built from the redirect intent, as the system would launch it.
        CampoActivity child = Robolectric.buildActivity(CampoActivity.class, next).setup().get();
        Answer childPage = new Answer();
        // The data is a JSON string inside the argument array, and the plugin acknowledges with
        // status OK.
        nav(child).execute("setPreviousPageReturnStringData", new JSONArray("[\"{\\\"id\\\":3}\"]"), childPage);
        assertEquals(PluginResult.Status.OK.ordinal(), childPage.last().getStatus());
        // Finishing delivers the stored data back to the page that opened this one.
        child.finish();
    }

    @Test
    public void fileChooserOffersFourSourcesAndHandsBackPickedFile() {
        CampoActivity activity = open(PAGE);
        // A one-slot array lets the callback hand its value out to the test.
        final Uri[][] picked = new Uri[1][];
        WebChromeClient chrome = shadowOf(activity.getWebView()).getWebChromeClient();
        chrome.onShowFileChooser(activity.getWebView(), new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        }, new Params(new String[]{"image/*", "video/*", "file/*"}));

        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.campo_select_list);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("拍照", list.getAdapter().getItem(0));
        assertEquals("文件", list.getAdapter().getItem(3));
        // Item 1 is the album, which starts an ACTION_PICK for a result.
        shadowOf(list).performItemClick(1);

        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        Uri file = Uri.fromFile(new File(activity.getCacheDir(), "a.png"));
        // The picked file's URI is handed to the page's callback unchanged.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, picked[0][0]);
    }

    /** 没有 accept 的文件框给出全部来源；云相册的图片没有文件路径，交回它的 Uri */
    @Test
    public void fileChooserWithoutAcceptTakesCloudGalleryImage() {
        CampoActivity activity = open(PAGE);
        final Uri[][] picked = new Uri[1][];
        shadowOf(activity.getWebView()).getWebChromeClient().onShowFileChooser(activity.getWebView(),
                value -> picked[0] = value, new Params(new String[]{""}));
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.campo_select_list);
        assertEquals(4, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);

        // Registered after the click but before the result arrives, so the picked URI resolves to
        // a row with a name and no file path.
        Robolectric.setupContentProvider(CloudGallery.class, "cloud.gallery");
        Uri image = Uri.parse("content://cloud.gallery/photo/1");
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, picked[0][0]);
    }

    /** 点对话框外关闭文件框：网页收到取消，下次还能再选 */
    @Test
    public void fileChooserClosedOutsideAnswersThePage() {
        CampoActivity activity = open(PAGE);
        final int[] answers = new int[1];
        shadowOf(activity.getWebView()).getWebChromeClient().onShowFileChooser(activity.getWebView(),
                value -> answers[0]++, new Params(new String[]{"image/*"}));
        // Cancelling is what a tap outside the dialog does. The looper is idled so the cancel
        // handling runs before the count is read.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one answer: the page must hear back so its next file input works.
        assertEquals(1, answers[0]);
    }

    /** A cloud gallery: its rows carry a name but no file path. */
    public static class CloudGallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_display_name"});
            cursor.addRow(new Object[]{"a.jpg"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** 下层页面没有设置返回数据：关闭时不把上层页面的数据回给自己的打开者 */
    @Test
    public void returnDataStaysWithThePageThatSetIt() throws Exception {
        CampoActivity opener = open(PAGE);
        opener.getmCampoClient().setHostUrl("http://127.0.0.1:9999");
        Answer openerPage = new Answer();
        // Three pages: the opener redirects to list with id 5, then list redirects to detail with
        // id 6.
        nav(opener).execute("redirect", new JSONArray("[\"/index.html#/list\",\"列表\",{},\"5\"]"), openerPage);
        CampoActivity list = Robolectric.buildActivity(CampoActivity.class, shadowOf(opener).getNextStartedActivity()).setup().get();
        nav(list).execute("redirect", new JSONArray("[\"/index.html#/detail\",\"详情\",{},\"6\"]"), new Answer());
        // Detail sets its data and closes, then list closes without setting any.
        returnFromChild(shadowOf(list).getNextStartedActivity());
        list.finish();
        // Detail's data went to list, so the opener received no answer at all.
        assertTrue(openerPage.results.isEmpty());
    }

    /** 关闭的页签不再接收页面事件 */
    @Test
    public void closedTabTakesNoMorePageEvents() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bundle bd = new Bundle();
        bd.putString("CAMPOURL", PAGE);
        bd.putString("MODULEID", "1001");
        CampoFragment tab = CampoFragment.newInstance(bd);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        WebView webView = (WebView) tab.getAppView().getView();
        // Removing the fragment ends the tab before the event is posted.
        host.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        EventBus.getDefault().post(new RefreshPrePageEvent());
        // No JavaScript ran on the removed tab's web view.
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
    }

    static NavigationbarPlugin nav(CampoActivity activity) {
        // CPNavigationBar is the name under which the container registers NavigationbarPlugin.
        return (NavigationbarPlugin) activity.getAppView().getPluginManager().getPlugin("CPNavigationBar");
    }

    /**
     * Minimal file chooser parameters: single-file open mode and the given accept types, with the
     * other values null or false.
     */
    static class Params extends WebChromeClient.FileChooserParams {
        private final String[] types;

        Params(String[] types) {
            this.types = types;
        }

        @Override
        public int getMode() {
            return MODE_OPEN;
        }

        @Override
        public String[] getAcceptTypes() {
            return types;
        }

        @Override
        public boolean isCaptureEnabled() {
            return false;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public String getFilenameHint() {
            return null;
        }

        @Override
        public Intent createIntent() {
            return null;
        }
    }
}
