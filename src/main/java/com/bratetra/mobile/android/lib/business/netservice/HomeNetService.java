/*
 * Fetches home-screen lists from the server and delivers them as EventBus events instead of return
 * values. init builds an HttpDriver for a base URL and registers both a new-style callback and
 * mTextListener. getHomeData Base64-encodes a JSON parameter block and hands it to the driver with
 * a request id. mTextListener reads the reply, decodes it with Gson into a HomeBaseResponse, and,
 * through HomeCallBack, posts either a data event or an error event. The class of that event is
 * chosen from the id the callback receives.
 */
package com.bratetra.mobile.android.lib.business.netservice;

import android.util.Base64;

import com.google.gson.Gson;
import com.bratetra.mobile.android.lib.business.netservice.define.BusinessType;
import com.bratetra.mobile.android.lib.business.netservice.define.PieErrorCode;
import com.bratetra.mobile.android.lib.business.netservice.event.BannerEvent;
import com.bratetra.mobile.android.lib.business.netservice.event.BaseEvent;
import com.bratetra.mobile.android.lib.business.netservice.event.GreenPlantEvent;
import com.bratetra.mobile.android.lib.business.netservice.event.HomeNoticeEvent;
import com.bratetra.mobile.android.lib.business.netservice.event.HomeWorkEvent;
import com.bratetra.mobile.android.lib.business.netservice.event.MyReportEvent;
import com.bratetra.mobile.android.lib.business.netservice.event.ProtectEvent;
import com.bratetra.mobile.android.lib.business.netservice.listener.NetServiceListener;
import com.bratetra.mobile.android.lib.business.netservice.protocol.HomeBaseResponse;
import com.bratetra.mobile.android.lib.core.netdriver.http.HttpConfig;
import com.bratetra.mobile.android.lib.core.netdriver.http.HttpDriver;
import com.bratetra.mobile.android.lib.core.netdriver.http.define.NetDriverException;
import com.bratetra.mobile.android.lib.core.netdriver.http.listener.common.HttpTextListener;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class HomeNetService<T> {

  private HttpDriver mHttpDriver;
  private String     mServerBaseURL = "http://service.example:8079/AppBDService/";

  /**
   * Every failure path (network error, unreadable body, a non-1 code, reflection failure) posts an
   * error event of the id's own class. Subscribers of, for example, BannerEvent therefore see
   * errors as well as data.
   */
  private HttpTextListener mTextListener = new HttpTextListener() {
    @Override
    public void onHttpTextFailed(int id, Object tag, NetDriverException error) {
      new HomeCallBack<T>(initEvent(id));
    }

    @Override
    public void onHttpTextSuccess(int id, Object tag, ResponseBody result) {
      try {
        Gson g = new Gson();
        // string() reads the whole body at once; an IOException here falls to the catch below and
        // becomes an error event.
        String json = result.string();
        HomeBaseResponse response = g.fromJson(json, HomeBaseResponse.class);
        // A resp_code of 1 is the only success value. Gson returns null for an empty body, which
        // is treated as an error without data.
        if (response == null || response.resp_code != 1) {
          new HomeCallBack<T>(response, initEvent(id));
        } else {
          new HomeCallBack<T>(id, response);
        }
      } catch (IOException | IllegalAccessException | InstantiationException e) {
        new HomeCallBack<T>(initEvent(id));
      }
    }
  };

  /**
   * Maps a request id to the event class used for error events, matching the pairs in
   * HomeCallBack.initEvent; unknown ids map to BaseEvent.
   */
  private Class<? extends BaseEvent> initEvent(int id) {
    switch (id) {
      case BusinessType.GETHOMEBANNER:
        return BannerEvent.class;
      case BusinessType.GETHOMENOTICE:
        return HomeNoticeEvent.class;
      case BusinessType.GETHOMEWORK:
        return HomeWorkEvent.class;
      case BusinessType.GREENPLANT:
        return GreenPlantEvent.class;
      case BusinessType.PROTECT:
        return ProtectEvent.class;
      case BusinessType.MYREPORT:
        return MyReportEvent.class;
      default:
        return BaseEvent.class;
    }
  }

  /**
   * Mirrors CommonNetService.init but also registers mTextListener, which is what turns replies
   * into events. A null or empty URL leaves mHttpDriver null, so getHomeData then returns
   * EXCEPTION.
   */
  public void init(String serverBaseURL, NetServiceListener listener) {
    try {
      if (serverBaseURL != null && !serverBaseURL.isEmpty()) {
        mServerBaseURL = serverBaseURL;

        HttpRespCallback httpRespCallback = new HttpRespCallback(listener);

        mHttpDriver = new HttpDriver();

        HttpConfig httpConfig = new HttpConfig();

        mHttpDriver.init(httpConfig, mServerBaseURL);
        mHttpDriver.setNewTextListener(httpRespCallback);
        mHttpDriver.setTextListener(mTextListener);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Only url and channelId must be non-empty and count non-null; start is not checked. org.json's
   * put with a null value removes the key, so a null start is simply left out of the JSON.
   */
  public int getHomeData(String url, String channelId, String start, String count, int id) {
    try {
      if (url == null || url.isEmpty() || channelId == null || channelId.isEmpty()
          || count == null) {
        return PieErrorCode.INVALID_PARAM;
      }
      HashMap<String, String> params = new HashMap<>();
      HashMap<String, String> headers = new HashMap<>();
      // The user and site fields are fixed values, not parameters.
      JSONObject param = new JSONObject();
      param.put("channelId", channelId);
      param.put("start", start);
      param.put("count", count);
      param.put("grantUserName", "sample_user");
      param.put("userName", "sample_user");
      param.put("site", "sample_site");
      //参数进行Base64编码
      params.put("content", new String(Base64.encode(param.toString().getBytes(), Base64.DEFAULT)));
      // Base64.DEFAULT inserts line breaks every 76 output characters and a trailing newline, so
      // the encoded content carries those breaks.
      params.put("charset", "UTF-8");
      //设置请求头信息
      headers.put("Content-Type", "application/json");
      // id goes to the driver as the request id, and the listener's id argument selects the event
      // class. An id missing from the switch cases ends up as an unposted BaseEvent on success.
      mHttpDriver.getData(url, params, headers, id);
      // OK only reports that the request was handed to the driver; the outcome arrives later as an
      // event.
      return PieErrorCode.OK;
    } catch (Exception e) {
      e.printStackTrace();
      return PieErrorCode.EXCEPTION;
    }
  }
}
