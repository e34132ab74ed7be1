/*
 * Turns the text body of the version query into a ResultCallback call. A body that contains
 * "result" is parsed as JSON. When result is true, the "data" string is parsed into a list of
 * AppInfo and only the first entry is forwarded. When result is false, the "error" string is
 * forwarded. Transport failures are forwarded as the exception's message.
 */
package com.bratetra.mobile.android.lib.common.appstore.e;

import android.text.TextUtils;

import com.bratetra.mobile.android.lib.common.appstore.d.AppInfo;
import com.bratetra.mobile.android.lib.core.dfparser.DataSerializer;
import com.bratetra.mobile.android.lib.core.netdriver.http.define.NetDriverException;
import com.bratetra.mobile.android.lib.core.netdriver.http.listener.common.HttpTextListener;

import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * <title>响应处理</title>
 */

public class UpdateResponseListener implements HttpTextListener {
    private ResultCallback callback;

    public UpdateResponseListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onHttpTextFailed(int id, Object src, NetDriverException exception) {
        if (callback != null) {
            callback.onError(exception.message);
        }
    }

    @Override
    public void onHttpTextSuccess(int id, Object src, ResponseBody response) {
        try {
            String result = response.string();
            // This is a substring test on the raw text, so any body mentioning "result" is parsed
            // as JSON, and a body without it produces no callback.
            if (result.contains("result")) { // 判断返回值是否包含result
                JSONObject obj = new JSONObject(result);
                boolean success = obj.getBoolean("result");
                if (success) {
                    String data = obj.getString("data");
                    if (TextUtils.isEmpty(data)) {
                        callback.onError("data数据为空");
                    } else {
                        List<AppInfo> list = DataSerializer.getInstance().parseList(data, AppInfo.class);
                        // A null or empty list ends handling with no callback, so
                        // AppStoreUpdater's listener is not called for that request.
                        if (list == null || list.size() <= 0) {
                            return;
                        }
                        AppInfo info = list.get(0);
                        if (info != null && callback != null) {
                            callback.onResult(info);
                        }
                    }
                } else {
                    // With result false, the server's "error" text is passed on; AppStoreUpdater
                    // substitutes a default message if it is empty.
                    String error = obj.getString("error");
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
            } else if (result.contains("code")) { // 判断返回值是否包含code
            }
        } catch (Exception e) {
            // Read, JSON or parse exceptions are printed and not forwarded, so the caller receives
            // neither a result nor an error.
            e.printStackTrace();
        }
    }
}
