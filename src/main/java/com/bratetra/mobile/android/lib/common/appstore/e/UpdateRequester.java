package com.bratetra.mobile.android.lib.common.appstore.e;

import com.bratetra.mobile.android.lib.core.netdriver.http.HttpConfig;
import com.bratetra.mobile.android.lib.core.netdriver.http.HttpDriver;

import java.util.HashMap;
import java.util.Map;

/**
 * <title>实现网络请求</title>
 */
public class UpdateRequester {
    private String baseUrl;
    private HttpDriver driver;
    private UpdateResponseListener listener;
    private ResultCallback callback;

    public UpdateRequester(String baseUrl, ResultCallback listener) {
        this.baseUrl = baseUrl;
        if(!this.baseUrl.startsWith("http://") && !this.baseUrl.startsWith("https://")) {
            this.baseUrl = "http://" + this.baseUrl;
        }
        if (!this.baseUrl.endsWith("/")) {
            this.baseUrl = this.baseUrl + "/";
        }

        this.callback = listener;
        initDriver();
    }

    private void initDriver() {
        driver = new HttpDriver();
        HttpConfig config = new HttpConfig();
        listener = new UpdateResponseListener(this.callback);
        driver.init(config, this.baseUrl);
        driver.setTextListener(listener);
    }

    public int request(String uri, int id) {
        int result = 0;
        try {
            // Returns 1 without a network call for an empty URI or id 0. Otherwise it returns 0,
            // even if sending throws, because the exception is only printed.
            if(uri == null || uri.isEmpty() || id == 0) {
                return 1;
            }
            HashMap<String, String> params = new HashMap<>();
            // The numeric id is sent as the string parameter "sid".
            params.put("sid", id + "");
            driver.getData(uri, params, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
