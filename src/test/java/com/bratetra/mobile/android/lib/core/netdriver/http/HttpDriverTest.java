/*
 * Runs HttpDriver's request kinds against a JDK HttpServer bound to a free loopback port. The
 * server's single handler picks a reply by the end of the request path, and it echoes parts of the
 * request back: method, query, content type, body length and Accept header. Each test can then
 * check what the driver actually sent. Listener callbacks put results or exceptions on one shared
 * queue, which next() drains in order. setUp builds a fresh server and driver for each test, and
 * tearDown stops the server.
 */
package com.bratetra.mobile.android.lib.core.netdriver.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bratetra.mobile.android.lib.core.dfparser.DataSerializer;
import com.bratetra.mobile.android.lib.core.netdriver.http.cas.CasHttpLogin;
import com.bratetra.mobile.android.lib.core.netdriver.http.cas.CasLoginListener;
import com.bratetra.mobile.android.lib.core.netdriver.http.cas.cookie.LocalCookieJar;
import com.bratetra.mobile.android.lib.core.netdriver.http.define.GatewayRespInfo;
import com.bratetra.mobile.android.lib.core.netdriver.http.define.NetDriverException;
import com.bratetra.mobile.android.lib.core.netdriver.http.define.NewRespInfo;
import com.bratetra.mobile.android.lib.core.netdriver.http.listener.common.HttpTextListener;
import com.bratetra.mobile.android.lib.core.netdriver.http.listener.gateway.HttpGatewayListener;
import com.bratetra.mobile.android.lib.core.netdriver.http.listener.news.NewHttpFileUploadListener;
import com.bratetra.mobile.android.lib.core.netdriver.http.listener.news.NewTextListener;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** HttpDriver 的文本、新接口、网关、上传请求，对本机 127.0.0.1 上的服务器 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpDriverTest {

  private HttpServer server;
  private HttpDriver driver;
  /**
   * This queue passes results from listener callbacks to the test thread. Each callback adds one
   * result or Throwable, and next() takes them in arrival order.
   */
  private final BlockingQueue<Object> got = new LinkedBlockingQueue<>();

  /**
   * Target type for the JSON data of the new-interface and upload replies; the server fills name
   * and count with its echoes.
   */
  static class Item {
    String name;
    int count;
  }

  /**
   * Shape of the gateway test's request and of its parsed reply. The same field carries the module
   * list out and the server's echoed modules back.
   */
  static class Modules {
    List<HashMap<String, String>> modules;
  }

  @Before
  public void setUp() throws IOException {
    // Port 0 makes the OS choose a free port, which is read back through getAddress() when the
    // base URL is built.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", this::handle);
    server.start();
    driver = new HttpDriver();
    // handle matches only on the path suffix, so the /api/ prefix of this base URL does not affect
    // which branch answers.
    driver.init(new HttpConfig(), "http://127.0.0.1:" + server.getAddress().getPort() + "/api/");
  }

  @After
  public void tearDown() {
    server.stop(0);
  }

  private void handle(HttpExchange ex) throws IOException {
    String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
    String path = ex.getRequestURI().getPath();
    String type = ex.getRequestHeaders().getFirst("Content-Type");
    String query = ex.getRequestURI().getRawQuery();
    int status = 200;
    String reply;
    if (path.endsWith("/text")) {
      // Echo for the raw-text test. A GET gives the method plus the decoded query. A request with
      // no query gives the method, content type and body, e.g. "POST
      // application/json;charset=UTF-8 {"k":1}".
      reply = ex.getRequestMethod() + " " + (query == null ? type + " " + body : URLDecoder.decode(query, "UTF-8"));
    } else if (path.endsWith("/new/ok")) {
      // The request's Accept header is placed in data.name, so the test can see which Accept value
      // the driver sent.
      reply = "{\"code\":1,\"msg\":\"ok\",\"data\":{\"name\":\"" + ex.getRequestHeaders().getFirst("Accept") + "\",\"count\":2}}";
    } else if (path.endsWith("/new/denied")) {
      reply = "{\"code\":0,\"msg\":\"验证码错误\",\"data\":null}";
    } else if (path.endsWith("/get")) {
      // Echoes the raw query as moduleId and the body's character count as webappVer. The gateway
      // test compares that count with the JSON of its own request.
      reply = "{\"code\":0,\"data\":{\"modules\":[{\"moduleId\":\"" + query + "\",\"webappVer\":\""
          + body.length() + "\"}]}}";
    } else if (path.endsWith("/upload")) {
      // form is true only for a multipart request with a part named file and filename a.txt. count
      // is the length of the whole body, boundaries and part headers included, which is why the
      // test expects more than the 20000 file bytes.
      boolean form = type.startsWith("multipart/form-data") && body.contains("name=\"file\"; filename=\"a.txt\"");
      reply = "{\"code\":1,\"data\":[{\"name\":\"" + form + "\",\"count\":" + body.length() + "}]}";
    } else if (path.endsWith("/cas/login")) {
      // 登录被拒：错误状态，页面里仍是登录表单
      status = 401;
      reply = "<form id=\"fm1\" action=\"/cas/login\" method=\"post\">";
    } else {
      // Every other path, such as /api/missing, gets 500; the new-interface test expects that
      // status as the failure code.
      status = 500;
      reply = "error";
    }
    byte[] out = reply.getBytes(StandardCharsets.UTF_8);
    // The length comes from the UTF-8 bytes, not the string length, because some replies contain
    // Chinese text.
    ex.sendResponseHeaders(status, out.length);
    ex.getResponseBody().write(out);
    ex.close();
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    // Reads until read returns -1 at the end of the body.
    for (int n; (n = in.read(buf)) > 0; ) {
      out.write(buf, 0, n);
    }
    return out.toByteArray();
  }

  private Object next() throws InterruptedException {
    // Waits at most 10 seconds. On timeout poll gives null, which fails the caller's assertion
    // instead of hanging.
    Object o = got.poll(10, TimeUnit.SECONDS);
    if (o instanceof Throwable) {
      // An exception posted by a failure callback is rethrown on the test thread, so the test
      // fails with that cause.
      throw new AssertionError((Throwable) o);
    }
    return o;
  }

  @Test
  public void rawTextGetAndPost() throws Exception {
    driver.setTextListener(new HttpTextListener() {
      @Override
      public void onHttpTextSuccess(int requestType, Object inParam, ResponseBody responseBody) {
        try {
          got.add(requestType + ":" + responseBody.string());
        } catch (IOException e) {
          got.add(e);
        }
      }

      @Override
      public void onHttpTextFailed(int requestType, Object inParam, NetDriverException e) {
        got.add(e);
      }
    });
    // Base64 文本里的 + / = 和换行原样到达服务器
    HashMap<String, String> params = new HashMap<>();
    params.put("content", "a+b/c=\nd");
    driver.getData("text", params, 1);
    // The callback prefixes the request type, so 1 and 2 also show that each reply reached its own
    // request. The decoded echo keeps '+' as '+', not a space.
    assertEquals("1:GET content=a+b/c=\nd", next());

    driver.postData("text", "{\"k\":1}", 2);
    // postData sends the string as the body with Content-Type application/json;charset=UTF-8.
    assertEquals("2:POST application/json;charset=UTF-8 {\"k\":1}", next());
  }

  @Test
  public void newJsonSuccessAndFailure() throws Exception {
    driver.setNewTextListener(new NewTextListener() {
      @Override
      public void onHttpNewTextSuccess(int requestType, Object inParam, NewRespInfo respInfo) {
        got.add(respInfo);
      }

      @Override
      public void onHttpNewTextFailed(int requestType, Object inParam, NetDriverException e) {
        // Only the exception's code is recorded; for the 500 reply below the test expects 500.
        got.add(e.code);
      }
    });
    HashMap<String, String> request = new HashMap<>();
    request.put("phone", "13800000000");
    // The server ignores the phone parameter; data.name in the reply carries the Accept header the
    // driver sent.
    driver.postNewData("new/ok", request, 1);
    NewRespInfo ok = (NewRespInfo) next();
    assertEquals(1, ok.code);
    Item item = DataSerializer.getInstance().fromJson(ok.data, Item.class);
    assertEquals("application/json", item.name);
    assertEquals(2, item.count);

    driver.postNewData("new/denied", request, 2);
    // A refusal in the JSON (code 0) still arrives through the success callback, with msg holding
    // the server's text.
    NewRespInfo denied = (NewRespInfo) next();
    assertEquals(0, denied.code);
    assertEquals("验证码错误", denied.msg);

    // A non-2xx status is expected to end in onHttpNewTextFailed, with the HTTP status as the
    // exception code.
    driver.getNewData("missing", null, 3);
    assertEquals(500, next());
  }

  @Test
  public void gatewayRequest() throws Exception {
    driver.setGatewayListener(new HttpGatewayListener() {
      @Override
      public void onHttpGatewapSuccess(int requestType, Object inParam, GatewayRespInfo respInfo) {
        got.add(respInfo);
      }

      @Override
      public void onHttpGatewapFailed(int requestType, Object inParam, NetDriverException e) {
        got.add(e);
      }
    });
    Modules req = new Modules();
    HashMap<String, String> module = new HashMap<>();
    module.put("moduleId", "m1");
    req.modules = Collections.singletonList(module);
    // The query string after the relative path reaches the server unchanged and comes back as
    // moduleId.
    driver.postGatewayData("get?api=getH5Res", req, null, 0x100, req);
    GatewayRespInfo resp = (GatewayRespInfo) next();
    assertEquals(0, resp.code);
    Modules modules = DataSerializer.getInstance().parse(resp.data, Modules.class);
    assertEquals("api=getH5Res", modules.modules.get(0).get("moduleId"));
    // The compact JSON of req is 31 characters, so the gateway body the driver sent must be
    // exactly that long.
    assertEquals(String.valueOf("{\"modules\":[{\"moduleId\":\"m1\"}]}".length()), modules.modules.get(0).get("webappVer"));
  }

  @Test
  public void multipartUploadWithProgress() throws Exception {
    File file = new File(Files.createTempDirectory("up").toFile(), "a.txt");
    // 20000 zero bytes of content. The multipart body the server measures is longer, because
    // boundaries and part headers are added.
    Files.write(file.toPath(), new byte[20000]);
    // Holds the last progress values seen, [0] bytes written and [1] total; an array lets the
    // anonymous listener change them.
    final long[] progress = new long[2];
    driver.setNewFileUploadListener(new NewHttpFileUploadListener() {
      @Override
      public void onFileUploadStart(String url, Object inParam) {
      }

      @Override
      public void onFileUploadCompleted(String url, Object inParam) {
      }

      @Override
      public void onFileUploadFailed(String url, Object inParam, NetDriverException e) {
        got.add(e);
      }

      @Override
      public void onFileUploadSuccess(String url, Object inParam, NewRespInfo respInfo) {
        got.add(respInfo);
      }

      @Override
      public void onProgress(long bytesRead, long contentLength) {
        progress[0] = bytesRead;
        progress[1] = contentLength;
      }
    });
    driver.uploadNewFiles("upload?token=t", null, null, "file", Collections.singletonList(file.getPath()));
    NewRespInfo resp = (NewRespInfo) next();
    assertEquals(1, resp.code);
    // data is serialized again and parsed as a list, because the upload reply holds an array of
    // items.
    List<Item> list = DataSerializer.getInstance().parseList(DataSerializer.getInstance().toJson(resp.data), Item.class);
    assertEquals("true", list.get(0).name);
    assertTrue(list.get(0).count > 20000);
    // The last progress call must report the full length, and that length must equal the body size
    // the server counted.
    assertEquals(progress[1], progress[0]);
    assertEquals(list.get(0).count, progress[1]);
  }

  @Test
  public void casLoginRejected() throws Exception {
    // The local /cas/login answers 401 with a login form, and the listener must report error code
    // 1.
    new CasHttpLogin(new CasLoginListener() {
      @Override
      public void onCasLoginSuccess() {
        got.add("success");
      }

      @Override
      public void onCasLoginError(int code) {
        got.add("error " + code);
      }
    }).startLogin("http://127.0.0.1:" + server.getAddress().getPort() + "/cas/login", "u", "p", "t");
    assertEquals("error 1", next());
  }

  /** 同一主机后来的响应只设一个新 cookie：先前的会话 cookie 仍在 */
  @Test
  public void cookieJarKeepsEarlierCookies() {
    LocalCookieJar jar = new LocalCookieJar();
    HttpUrl url = HttpUrl.get("http://127.0.0.1/cas/login");
    jar.saveFromResponse(url, Collections.singletonList(Cookie.parse(url, "JSESSIONID=s1")));
    jar.saveFromResponse(url, Collections.singletonList(Cookie.parse(url, "lang=zh")));
    jar.saveFromResponse(url, Collections.singletonList(Cookie.parse(url, "lang=en")));
    // lang is set twice but listed once, with the later value, and the session cookie set first
    // remains. /cas is the default cookie path taken from the URL's directory. Comparing whole
    // strings also fixes the order.
    assertEquals("[lang=en; path=/cas, JSESSIONID=s1; path=/cas]", jar.loadForRequest(url).toString());
  }
}
