package cn.bratetra.stubs.server;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Before any test runs, starts the stand-in server on a free loopback port and points the one setting
 * (peats.server, read by ServerSetting) at it, so no test ever calls a fixed address of the code.
 */
public class PeatsServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        if (System.getProperty("peats.server") == null) {
            System.setProperty("peats.server", "127.0.0.1:" + PeatsServer.start(0).port());
        }
    }

    /**
     * Calls the stand-in's test routes: GET /stub/sms?phone= (the SMS code sent), /stub/points?id=;
     * POST (json != null) /stub/app (publish an app version), /stub/message (add a message).
     */
    public static String stub(String pathAndQuery, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("peats.server")
                + pathAndQuery).openConnection();
        if (json != null) {
            c.setDoOutput(true);
            try (OutputStream os = c.getOutputStream()) {
                os.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
