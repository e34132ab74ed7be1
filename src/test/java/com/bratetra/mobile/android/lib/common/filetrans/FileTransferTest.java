package com.bratetra.mobile.android.lib.common.filetrans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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

/** FileTransfer 分块下载，从磁盘上已有的部分续传 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileTransferTest {

  @Test
  public void resumesFromPartOnDisk() throws Exception {
    final byte[] data = new byte[20000];
    for (int i = 0; i < data.length; i++) {
      data[i] = (byte) (i * 31 + i / 256);
    }
    final List<String> ranges = new CopyOnWriteArrayList<>();
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/files/demo.bin", ex -> {
      String range = ex.getRequestHeaders().getFirst("Range");
      int from = 0;
      int to = data.length - 1;
      if (range != null) {
        ranges.add(range);
        String[] r = range.substring(6).split("-", -1);
        from = Integer.parseInt(r[0]);
        to = r[1].isEmpty() ? to : Integer.parseInt(r[1]);
        ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
      }
      ex.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
      try {
        ex.getResponseBody().write(data, from, to - from + 1);
      } catch (java.io.IOException ignored) {
        // 只取长度的请求不读响应体
      }
      ex.close();
    });
    server.start();
    try {
      File dir = Files.createTempDirectory("ft").toFile();
      File part = new File(dir, "pietmp/demo.bin");
      part.getParentFile().mkdirs();
      Files.write(part.toPath(), Arrays.copyOf(data, 7000));

      final CountDownLatch done = new CountDownLatch(1);
      final NetDriverException[] error = new NetDriverException[1];
      FileTransfer transfer = new FileTransfer();
      transfer.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
      transfer.setListener(new DownloadListener() {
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
      });
      transfer.download("files/demo.bin", dir.getPath(), "demo.bin", 5125);

      assertEquals(true, done.await(20, TimeUnit.SECONDS));
      assertEquals(null, error[0]);
      assertEquals(Arrays.asList("bytes=7000-12124", "bytes=12125-17249", "bytes=17250-"), ranges);
      assertArrayEquals(data, Files.readAllBytes(new File(dir, "demo.bin").toPath()));
      assertFalse(part.exists());
    } finally {
      server.stop(0);
    }
  }
}
