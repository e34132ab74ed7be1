/*
 * Tests the H5 package flow end to end on Robolectric: copying the bundled packages out of the
 * assets, serving their files to a web view, updating module 1001 from a local update server, and
 * answering page requests sent through the JavaScript bridge. setUp points CampoProcess at a fresh
 * documents folder and the loopback host before each test. Background work is awaited by polling
 * shared state: the versions stored in CampoSP, the web view's last evaluated script, or events
 * collected by CopyEnds. A main-looper idle is needed inside those polls so that callbacks posted
 * to the UI thread actually run.
 */
package com.bratetra.mobile.android.lib.common.campo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.bratetra.mobile.android.lib.common.campo.event.CopyFileEndEvent;
import com.bratetra.mobile.android.lib.common.campo.util.CampoSP;
import com.bratetra.mobile.android.lib.common.campo.util.CampoUtil;
import com.bratetra.mobile.android.lib.common.campo.webview.CampoWebViewClient;

import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.bratetra.mobile.android.lib.common.campo.view.CampoActivity;
import com.bratetra.mobile.android.lib.common.campo.webview.NativeInterface;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import cn.bratetra.stubs.server.PeatsServer;

import android.os.Looper;

import org.junit.After;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** The H5 packages: installed from the assets, served to the web view, updated from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CampoResourceTest {
    /**
     * Robolectric application that provides the context and the external files directory.
     */
    private Application app;
    /**
     * Echo server started only by the bridge tests; tearDown stops it when it was started.
     */
    private HttpServer server;
    private String base;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // CampoSP must be initialised before CampoProcess or any test reads stored versions
        // through CampoSP.get().
        CampoSP.init(app);
        CampoUtil.LOCALHOST = "127.0.0.1";
        CampoProcess.getCampoProcess(app);
        // Every test installs under the app's external documents folder, and
        // failedAssetsCopyIsRedoneAtNextStart overrides this path.
        CampoProcess.BasePath = app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/campo/";
    }

    /** An API on loopback. */
    private void startServer() throws IOException {
        // Port 0 asks the system for a free port; the chosen port is read back into base once the
        // server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // Wraps the request body unchanged, so a body of {"id":1} comes back as
                // {"echo":{"id":1}}; the body must itself be JSON for the reply to be valid JSON.
                byte[] out = ("{\"echo\":" + read(ex.getRequestBody()) + "}").getBytes("UTF-8");
                ex.getResponseHeaders().set("Content-Type", "application/json");
                ex.sendResponseHeaders(200, out.length);
                ex.getResponseBody().write(out);
                ex.close();
            }
        });
        // A cached pool handles requests on separate threads, so a slow handler does not delay
        // other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Builds a zip archive in memory; the arguments alternate entry name and UTF-8 text, and an
     * odd count throws ArrayIndexOutOfBoundsException on the last name.
     */
    static byte[] zip(String... namesAndTexts) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
            zip.write(namesAndTexts[i + 1].getBytes("UTF-8"));
        }
        zip.close();
        return bytes.toByteArray();
    }

    /**
     * Asks CampoProcess to check module 1001 for updates, then polls the stored version every 50
     * ms for up to 200 tries (about 10 s); if the version never arrives, the assertion fails.
     */
    private void update(String version) throws InterruptedException {
        ArrayList<String> modules = new ArrayList<>();
        modules.add("1001");
        CampoProcess.getCampoProcess().getH5ResConfig(modules);
        for (int i = 0; i < 200 && !version.equals(CampoSP.get().getCampoZipVersion("1001")); i++) {
            Thread.sleep(50);
        }
        assertEquals(version, CampoSP.get().getCampoZipVersion("1001"));
    }

    /** As LoginActivity does once storage may be written. */
    static void installFromAssets() throws InterruptedException {
        CampoProcess.getCampoProcess().setResouceFromAssetstoData();
        // Waits until both module 1001 and the CordovaPlugins package report version 1.0, because
        // pages need files from both; unlike update, it does not assert, and callers check the
        // files afterwards.
        for (int i = 0; i < 200 && !("1.0".equals(CampoSP.get().getCampoZipVersion("1001"))
                && "1.0".equals(CampoSP.get().getCampoZipVersion("CordovaPlugins"))); i++) {
            Thread.sleep(50);
        }
    }

    /**
     * Reads the whole stream as UTF-8 and closes it; the loop ends when read returns 0 or -1.
     */
    static String read(InputStream in) throws IOException {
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
        // Port 9999 matches nothing the test started, so the response can only come from the
        // installed package files.
        WebResourceResponse page = viewClient.shouldInterceptRequest(webView, "http://127.0.0.1:9999/1001/index.html");
        assertEquals("text/html", page.getMimeType());
        assertTrue(read(page.getData()).contains("<script src=\"cordova.js\">"));
        // The client's host URL matches the scheme, host and port of the request it just
        // intercepted.
        assertEquals("http://127.0.0.1:9999", client.getHostUrl());
        // cordova.js 不在模块包里，取自 CordovaPlugins 包
        WebResourceResponse cordova = viewClient.shouldInterceptRequest(webView, "http://127.0.0.1:9999/1001/cordova.js");
        assertTrue(read(cordova.getData()).contains("PLATFORM_VERSION_BUILD_LABEL = '8.1.0'"));
    }

    /** 文件名里带模块 ID 的页面文件也取自本地包 */
    @Test
    public void fileNamedWithModuleIdIsServedFromPackage() throws Exception {
        installFromAssets();
        // The file name repeats the module ID; it is written into the installed 1.0 folder after
        // installation, so the served text must be exactly these bytes.
        File chunk = new File(CampoProcess.BasePath, "1001/1.0/js/chunk.1001.js");
        chunk.getParentFile().mkdirs();
        Files.write(chunk.toPath(), "var c = 1;".getBytes("UTF-8"));
        WebView webView = new SystemWebView(app);
        WebResourceResponse js = new CampoWebViewClient(new SystemWebViewEngine((SystemWebView) webView),
                CampoManager.findClient("1001")).shouldInterceptRequest(webView, "http://127.0.0.1:9999/1001/js/chunk.1001.js");
        assertEquals("var c = 1;", read(js.getData()));
    }

    /** 更新服务（替身）的目录里有从本地版本升级的增量包时先用它，没有时用全量包 */
    @Test
    public void updateTakesIncrementalThenFullPackage() throws Exception {
        installFromAssets();
        File h5 = Files.createTempDirectory("h5").toFile();
        // The full 1.1 package holds a different index.html from 1.0, so the index.html that ends
        // up in 1.1 shows which package was applied.
        Files.write(new File(h5, "1001-1.1.zip").toPath(), zip("1001/1.1/index.html", "<html>1.1</html>"));
        // The incremental package, named with the from and to versions, carries only app.js; its
        // entry paths start with module and version, just as the full package does.
        Files.write(new File(h5, "1001-1.0-1.1.zip").toPath(), zip("1001/1.1/app.js", "var v = '1.1';"));
        // The update server listens on a free port and serves the h5 folder; its configuration URL
        // is what getH5ResConfig asks.
        CampoProcess.setConfigUrl("http://127.0.0.1:" + PeatsServer.start(0, h5).port() + "/configuration/");

        // 本地 1.0：增量包
        update("1.1");
        // app.js comes only from the incremental package, so its presence shows that the
        // incremental package was used.
        assertTrue(new File(CampoProcess.BasePath, "1001/1.1/app.js").isFile());
        // 其余文件取自本地的 1.0
        assertEquals(read(new FileInputStream(new File(CampoProcess.BasePath, "1001/1.0/index.html"))),
                read(new FileInputStream(new File(CampoProcess.BasePath, "1001/1.1/index.html"))));

        // 本地 1.1：没有增量包，用全量包
        Files.write(new File(h5, "1001-1.2.zip").toPath(), zip("1001/1.2/index.html", "<html>1.2</html>"));
        // No 1001-1.1-1.2.zip exists, so the full 1.2 package is the only way to reach 1.2, and
        // its index.html text proves it was applied.
        update("1.2");
        assertEquals("<html>1.2</html>", read(new FileInputStream(new File(CampoProcess.BasePath, "1001/1.2/index.html"))));
    }

    @Test
    public void pagePostReachesServerAndAnswersSuccessCallback() throws Exception {
        startServer();
        CampoActivity activity = CampoContainerTest.open(CampoContainerTest.PAGE);
        // The reply must still reach the first page's web view, even though another page is open
        // on top of it.
        CampoContainerTest.open(CampoContainerTest.PAGE + "#/detail");  // a page opened after it
        // Robolectric's shadow returns the object the page sees under the name
        // AndroidNativeClient, so the test can call it as page script would.
        NativeInterface bridge = (NativeInterface) shadowOf(activity.getWebView()).getJavascriptInterface("AndroidNativeClient");
        // data and heads are JSON held in strings; the echo in the assertion below shows that data
        // is sent as the raw request body.
        bridge.post("{\"method\":\"POST\",\"url\":\"" + base + "/api/question\",\"data\":\"{\\\"id\\\":1}\","
                + "\"success\":\"onOk\",\"error\":\"onFail\",\"heads\":\"{\\\"token\\\":\\\"t\\\"}\"}");
        // The callback is evaluated on the main thread, so each pass idles the main looper to let
        // the posted script run.
        for (int i = 0; i < 200 && shadowOf(activity.getWebView()).getLastEvaluatedJavascript() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("javascript:onOk({\"echo\":{\"id\":1}})", shadowOf(activity.getWebView()).getLastEvaluatedJavascript());
    }

    /** 页面的请求交给原生：等到页面收到含 part 的回调 */
    private static String answer(CampoActivity activity, String part) throws InterruptedException {
        // Polls until the last evaluated script contains part; after about 10 s it returns
        // whatever script it last saw, so the caller's assertion shows the mismatch.
        String js = null;
        for (int i = 0; i < 200 && (js == null || !js.contains(part)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            js = shadowOf(activity.getWebView()).getLastEvaluatedJavascript();
        }
        return js;
    }

    /** GET 带上地址里的查询参数；地址不对时回失败回调；同时的两个请求各回各的回调 */
    @Test
    public void pageRequestsAnswerTheirOwnCallbacks() throws Exception {
        startServer();
        final CountDownLatch slowArrived = new CountDownLatch(1);
        server.createContext("/q", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // The slow path signals its arrival, then holds its reply for one second, so a
                // request sent after it gets its answer first.
                if (ex.getRequestURI().getPath().equals("/q/slow")) {
                    slowArrived.countDown();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                }
                // Echoes only the query string; a request without a query would echo null.
                byte[] out = ("{\"query\":\"" + ex.getRequestURI().getQuery() + "\"}").getBytes("UTF-8");
                ex.getResponseHeaders().set("Content-Type", "application/json");
                ex.sendResponseHeaders(200, out.length);
                ex.getResponseBody().write(out);
                ex.close();
            }
        });
        CampoActivity activity = CampoContainerTest.open(CampoContainerTest.PAGE);
        NativeInterface bridge = (NativeInterface) shadowOf(activity.getWebView()).getJavascriptInterface("AndroidNativeClient");
        bridge.post("{\"method\":\"GET\",\"url\":\"" + base + "/q/list?page=2\",\"success\":\"onList\",\"error\":\"onFail\"}");
        assertEquals("javascript:onList({\"query\":\"page=2\"})", answer(activity, "onList"));

        // A URL with no scheme or host cannot be sent; the page gets its error callback with
        // status -1 instead.
        bridge.post("{\"method\":\"GET\",\"url\":\"/q/list\",\"success\":\"onRel\",\"error\":\"onRelFail\"}");
        assertEquals("javascript:onRelFail({\"status\":-1})", answer(activity, "onRel"));

        bridge.post("{\"method\":\"GET\",\"url\":\"" + base + "/q/slow?n=1\",\"success\":\"onSlow\",\"error\":\"onFail\"}");
        // The fast request goes out only once the slow request is known to be in flight, so the
        // two overlap.
        assertTrue(slowArrived.await(10, TimeUnit.SECONDS));
        bridge.post("{\"method\":\"GET\",\"url\":\"" + base + "/q/fast?n=2\",\"success\":\"onFast\",\"error\":\"onFail\"}");
        // The fast reply is evaluated first; the test then waits for the n=1 reply and checks that
        // it went to onSlow, not to the callback of the request that finished in between.
        assertEquals("javascript:onSlow({\"query\":\"n=1\"})", answer(activity, "n=1"));
    }

    /**
     * EventBus subscriber that records, for each CopyFileEndEvent, the stored versions of 1001 and
     * CordovaPlugins as "module/plugins", so the list size counts events.
     */
    public static class CopyEnds {
        public final List<String> versions = new ArrayList<>();

        @Subscribe
        public void onCopyEnd(CopyFileEndEvent event) {
            versions.add(CampoSP.get().getCampoZipVersion("1001") + "/" + CampoSP.get().getCampoZipVersion("CordovaPlugins"));
        }
    }

    /** 拷贝未完时仍记着待拷贝；全部装好后才发一次拷贝结束 */
    @Test
    public void assetsCopyEndsOnceAllAreInstalled() throws Exception {
        CopyEnds ends = new CopyEnds();
        EventBus.getDefault().register(ends);
        try {
            // While this lock is held the copy task cannot get past findClient, so the copy is
            // still pending when the flag is checked.
            synchronized (CampoManager.class) {     // 拷贝任务在 findClient 上等着
                CampoProcess.getCampoProcess().setResouceFromAssetstoData();
                // The pending-copy flag is set as soon as the copy starts, before anything is
                // installed.
                assertTrue(CampoSP.get().isCampoCheck());
            }
            for (int i = 0; i < 200 && ends.versions.isEmpty(); i++) {
                Thread.sleep(50);
            }
            // Exactly one end event, sent only after both packages were stored at 1.0.
            assertEquals("[1.0/1.0]", ends.versions.toString());
            assertFalse(CampoSP.get().isCampoCheck());
        } finally {
            EventBus.getDefault().unregister(ends);
        }
    }

    /** 拷贝失败（资源目录写不进）时不记下已拷贝，下次启动重拷 */
    @Test
    public void failedAssetsCopyIsRedoneAtNextStart() throws Exception {
        // A plain file named blocked sits where a folder would be needed, so no directory can be
        // created beneath it and the copy fails.
        File blocked = new File(app.getFilesDir(), "blocked");
        assertTrue(blocked.createNewFile());
        CampoProcess.BasePath = blocked + "/campo/";
        CopyEnds ends = new CopyEnds();
        EventBus.getDefault().register(ends);
        try {
            CampoProcess.getCampoProcess().setResouceFromAssetstoData();
            for (int i = 0; i < 200 && ends.versions.isEmpty(); i++) {
                Thread.sleep(50);
            }
            // The end event still fires once, but with no versions recorded, so both sides read
            // empty.
            assertEquals("[/]", ends.versions.toString());
            // The flag stays set, so the next start copies the assets again.
            assertTrue(CampoSP.get().isCampoCheck());
        } finally {
            EventBus.getDefault().unregister(ends);
        }
    }
}
