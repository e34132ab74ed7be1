package com.bratetra.mobile.android.lib.common.campo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.bratetra.mobile.android.lib.common.campo.util.CampoSP;
import com.bratetra.mobile.android.lib.common.campo.util.CampoUtil;
import com.bratetra.mobile.android.lib.common.campo.webview.CampoWebViewClient;

import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/** The H5 packages: installed from the assets, served to the web view, updated from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CampoResourceTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CampoSP.init(app);
        CampoUtil.LOCALHOST = "127.0.0.1";
        CampoProcess.getCampoProcess(app);
        CampoProcess.BasePath = app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/campo/";
    }

    /** As LoginActivity does once storage may be written. */
    static void installFromAssets() throws InterruptedException {
        CampoProcess.getCampoProcess().setResouceFromAssetstoData();
        for (int i = 0; i < 100 && !("1.0".equals(CampoSP.get().getCampoZipVersion("1001"))
                && "1.0".equals(CampoSP.get().getCampoZipVersion("CordovaPlugins"))); i++) {
            Thread.sleep(50);
        }
    }

    static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    @Test
    public void localPackageIsInstalledAndServedToWebView() throws Exception {
        installFromAssets();
        assertTrue(new File(CampoProcess.BasePath, "1001/1.0/index.html").isFile());

        CampoClient client = CampoManager.findClient("1001");
        WebView webView = new SystemWebView(app);
        CampoWebViewClient viewClient = new CampoWebViewClient(new SystemWebViewEngine((SystemWebView) webView), client);
        WebResourceResponse page = viewClient.shouldInterceptRequest(webView, "http://127.0.0.1:9999/1001/index.html");
        assertEquals("text/html", page.getMimeType());
        assertTrue(read(page.getData()).contains("<script src=\"cordova.js\">"));
        assertEquals("http://127.0.0.1:9999", client.getHostUrl());
        // cordova.js 不在模块包里，取自 CordovaPlugins 包
        WebResourceResponse cordova = viewClient.shouldInterceptRequest(webView, "http://127.0.0.1:9999/1001/cordova.js");
        assertTrue(read(cordova.getData()).contains("PLATFORM_VERSION_BUILD_LABEL = '8.1.0'"));
    }
}
