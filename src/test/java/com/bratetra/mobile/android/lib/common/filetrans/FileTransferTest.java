/*
 * Tests FileTransfer's chunked download against a loopback server that serves DATA and honours
 * Range headers. Each test starts the server, points a FileTransfer at it, and waits on the done
 * latch, which either listener callback releases. The files written, the recorded Range headers
 * and any reported error are then compared with the expected chunk arithmetic. Partial data lives
 * under "pietmp" in the target folder until the download completes.
 */
package com.bratetra.mobile.android.lib.common.filetrans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.bratetra.mobile.android.lib.common.filetrans.download.DownloadTask;
import com.bratetra.mobile.android.lib.common.filetrans.listener.DownloadListener;
import com.bratetra.mobile.android.lib.core.netdriver.http.define.NetDriverException;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** FileTransfer 分块下载：从磁盘上已有的部分续传、整个下载、出错时报错 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileTransferTest {

  /**
   * 20000 bytes whose values change from byte to byte, so a chunk written at the wrong offset
   * makes the final comparison fail.
   */
  private static final byte[] DATA = new byte[20000];

  static {
    for (int i = 0; i < DATA.length; i++) {
      DATA[i] = (byte) (i * 31 + i / 256);
    }
  }

  /**
   * Range headers in arrival order; the list is thread-safe because the server handler adds to it
   * on its own threads while the test reads it.
   */
  private final List<String> ranges = new CopyOnWriteArrayList<>();
  /**
   * Released once by either onFDFinish or onFDError, so await returns whichever way the download
   * ends.
   */
  private final CountDownLatch done = new CountDownLatch(1);
  /**
   * One-element array so the anonymous listener can store the error for the test thread to read.
   */
  private final NetDriverException[] error = new NetDriverException[1];
  private final DownloadListener listener = new DownloadListener() {
    @Override
    public void onFDProgress(long downloadSize, long totalSize) {
    }

    @Override
    public void onFDError(DownloadTask task, NetDriverException e) {
      error[0] = e;
      done.countDown();
    }

    @Override
    public void onFDFinish(DownloadTask task) {
      done.countDown();
    }
  };

  /** 按 Range 回应 DATA 的服务器；cut 大于 0 时每个分块只发出 cut 字节就断开 */
  private HttpServer serve(final int cut) throws java.io.IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/files/demo.bin", ex -> {
      String range = ex.getRequestHeaders().getFirst("Range");
      int from = 0;
      int to = DATA.length - 1;
      if (range != null) {
        ranges.add(range);
        // Drops "bytes=" and splits on "-" keeping empty parts, so "bytes=17250-" gives ["17250",
        // ""] and to stays 19999.
        String[] r = range.substring(6).split("-", -1);
        from = Integer.parseInt(r[0]);
        to = r[1].isEmpty() ? to : Integer.parseInt(r[1]);
        ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + DATA.length);
      }
      // A request with a Range gets 206 and the full length of the range; a request without one
      // gets 200 and the whole of DATA.
      ex.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
      try {
        // With cut set, only cut bytes follow a header that promised the whole range, so the
        // client sees the stream end early.
        ex.getResponseBody().write(DATA, from, range != null && cut > 0 ? cut : to - from + 1);
      } catch (java.io.IOException ignored) {
        // 只取长度的请求不读响应体
      }
      ex.close();
    });
    server.start();
    return server;
  }

  @Test
  public void resumesFromPartOnDisk() throws Exception {
    HttpServer server = serve(0);
    try {
      File dir = Files.createTempDirectory("ft").toFile();
      File part = new File(dir, "pietmp/demo.bin");
      part.getParentFile().mkdirs();
      Files.write(part.toPath(), Arrays.copyOf(DATA, 7000));

      FileTransfer transfer = new FileTransfer();
      transfer.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
      transfer.setListener(listener);
      // With 7000 bytes already on disk and chunk size 5125, the requests are 7000-12124 and
      // 12125-17249; the last 2750 bytes are fewer than a chunk, so the final request is
      // open-ended.
      transfer.download("files/demo.bin", dir.getPath(), "demo.bin", 5125);

      assertEquals(true, done.await(20, TimeUnit.SECONDS));
      assertEquals(null, error[0]);
      // Only requests with a Range are recorded; a request without a Range header does not appear
      // here.
      assertEquals(Arrays.asList("bytes=7000-12124", "bytes=12125-17249", "bytes=17250-"), ranges);
      assertArrayEquals(DATA, Files.readAllBytes(new File(dir, "demo.bin").toPath()));
      // After success the data has moved to demo.bin and the partial file is gone.
      assertFalse(part.exists());
    } finally {
      server.stop(0);
    }
  }

  /** 未调用 setBaseUrl、不分块（chunkSize 0）：一次请求余下的全部 */
  @Test
  public void resumesWithoutChunksOrBaseUrl() throws Exception {
    HttpServer server = serve(0);
    try {
      File dir = Files.createTempDirectory("ft").toFile();
      File part = new File(dir, "pietmp/demo.bin");
      part.getParentFile().mkdirs();
      Files.write(part.toPath(), Arrays.copyOf(DATA, 7000));

      FileTransfer transfer = new FileTransfer();
      transfer.setListener(listener);
      // A full URL works without a base URL, and chunk size 0 fetches the rest in one open-ended
      // range.
      transfer.download("http://127.0.0.1:" + server.getAddress().getPort() + "/files/demo.bin", dir.getPath(), "demo.bin", 0);

      assertEquals(true, done.await(20, TimeUnit.SECONDS));
      assertEquals(null, error[0]);
      assertEquals(Arrays.asList("bytes=7000-"), ranges);
      assertArrayEquals(DATA, Files.readAllBytes(new File(dir, "demo.bin").toPath()));
    } finally {
      server.stop(0);
    }
  }

  /** 分块中途断开：报错，不当作完成，磁盘上只留已收到的部分 */
  @Test
  public void brokenChunkIsReported() throws Exception {
    // Each ranged reply stops after 1000 bytes, so the first chunk (0-5124) breaks.
    HttpServer server = serve(1000);
    try {
      File dir = Files.createTempDirectory("ft").toFile();
      FileTransfer transfer = new FileTransfer();
      transfer.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
      transfer.setListener(listener);
      transfer.download("files/demo.bin", dir.getPath(), "demo.bin", 5125);

      assertEquals(true, done.await(10, TimeUnit.SECONDS));
      assertNotNull(error[0]);
      assertFalse(new File(dir, "demo.bin").exists());
      // Only the 1000 bytes that actually arrived were kept as the partial file, and no finished
      // file was created.
      assertEquals(1000, new File(dir, "pietmp/demo.bin").length());
    } finally {
      server.stop(0);
    }
  }

  /** 取文件长度时连不上：报错 */
  @Test
  public void unreachableHostIsReported() throws Exception {
    HttpServer server = serve(0);
    // Takes a free port and then closes the server, so every connection to that port is refused.
    int port = server.getAddress().getPort();
    server.stop(0);
    FileTransfer transfer = new FileTransfer();
    transfer.setBaseUrl("http://127.0.0.1:" + port);
    transfer.setListener(listener);
    transfer.download("files/demo.bin", Files.createTempDirectory("ft").toFile().getPath(), "demo.bin", 5125);

    assertEquals(true, done.await(10, TimeUnit.SECONDS));
    assertNotNull(error[0]);
  }
}
