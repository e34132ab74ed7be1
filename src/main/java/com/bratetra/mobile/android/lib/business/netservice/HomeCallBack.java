/*
 * Turns a home-screen server reply into a typed event and posts it on the default EventBus. All
 * the work happens inside the constructors, so creating an instance is the whole call. The (id,
 * response) constructor handles successful replies: the id picks both the event class and the
 * element type used to parse the response data into a list, which becomes the event's result. The
 * other two constructors report failures: they instantiate the given event class, attach the error
 * response or a synthetic one, and post it.
 */
package com.bratetra.mobile.android.lib.business.netservice;

import com.bratetra.mobile.android.lib.business.netservice.define.BusinessType;
import com.bratetra.mobile.android.lib.business.netservice.event.BannerEvent;
import com.bratetra.mobile.android.lib.business.netservice.event.BaseEvent;
import com.bratetra.mobile.android.lib.business.netservice.event.GreenPlantEvent;
import com.bratetra.mobile.android.lib.business.netservice.event.HomeNoticeEvent;
import com.bratetra.mobile.android.lib.business.netservice.event.HomeWorkEvent;
import com.bratetra.mobile.android.lib.business.netservice.event.MyReportEvent;
import com.bratetra.mobile.android.lib.business.netservice.event.ProtectEvent;
import com.bratetra.mobile.android.lib.business.netservice.protocol.BannerResp;
import com.bratetra.mobile.android.lib.business.netservice.protocol.GreenPlantResp;
import com.bratetra.mobile.android.lib.business.netservice.protocol.HomeBaseResponse;
import com.bratetra.mobile.android.lib.business.netservice.protocol.HomeNoticeResp;
import com.bratetra.mobile.android.lib.business.netservice.protocol.HomeWorkResp;
import com.bratetra.mobile.android.lib.business.netservice.protocol.ProtectResp;
import com.bratetra.mobile.android.lib.core.dfparser.DataSerializer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeCallBack<T> {
  /**
   * Holds the event the constructor built; for an id that initEvent does not handle, it is a plain
   * BaseEvent that is never posted.
   */
  protected BaseEvent<T> event;

  /**
   * The checked exceptions come from newInstance on the event classes; HomeNetService catches them
   * and posts a failure event for the same id instead.
   */
  public HomeCallBack(int id, HomeBaseResponse response)
      throws IllegalAccessException, InstantiationException {

    initEvent(id, response);
  }

  public HomeCallBack(HomeBaseResponse baseResp, Class<? extends BaseEvent> cls) {
    dealError(baseResp, cls);
  }

  /**
   * Used when there is no response at all, so dealError synthesizes the error object itself.
   */
  public HomeCallBack(Class<? extends BaseEvent> cls) {
    dealError(null, cls);
  }

  /**
   * If cls cannot be instantiated, it falls back to a plain BaseEvent so an error is still posted.
   * EventBus delivers by event class, however, so subscribers of the specific subclass will not
   * receive it.
   */
  private void dealError(HomeBaseResponse baseResp, Class<? extends BaseEvent> cls) {
    try {
      event = cls.newInstance();
    } catch (IllegalAccessException | InstantiationException e1) {
      e1.printStackTrace();
      event = new BaseEvent<>();
    }
    // A null response means no usable body arrived. A fixed code of -9999 plus a fixed description
    // is substituted, so subscribers always receive a non-null error object.
    if (baseResp == null) {
      baseResp = new HomeBaseResponse();
      baseResp.resp_code = -9999;
      baseResp.resp_desc = "服务器异常";
    }

    event.setEr(baseResp);
    EventBus.getDefault().post(event);
  }

  // Parses the response data for the given request id and posts the matching event.
  @SuppressWarnings("unchecked")
  private void initEvent(int id, HomeBaseResponse baseResp)
      throws InstantiationException, IllegalAccessException {
    // A raw List is used because the element type differs per case. The unchecked cast to T at
    // setResult relies on the caller's T matching; erasure means nothing is checked at runtime.
    List list;
    switch (id) {
      case BusinessType.GETHOMEBANNER:
        event = (BaseEvent) BannerEvent.class.newInstance();
        // Each case pairs one event class with one response class, and parseList turns the data
        // into a list of that class.
        list = DataSerializer.getInstance().parseList(baseResp.data, BannerResp.class);
        event.setResult((T) list);
        EventBus.getDefault().post(event);
        break;
      case BusinessType.GETHOMENOTICE:
        event = (BaseEvent) HomeNoticeEvent.class.newInstance();
        list = DataSerializer.getInstance().parseList(baseResp.data, HomeNoticeResp.class);
        event.setResult((T) list);
        EventBus.getDefault().post(event);
        break;
      case BusinessType.GETHOMEWORK:
        event = (BaseEvent) HomeWorkEvent.class.newInstance();
        list = DataSerializer.getInstance().parseList(baseResp.data, HomeWorkResp.class);
        event.setResult((T) list);
        EventBus.getDefault().post(event);
        break;
      case BusinessType.GREENPLANT:
        event = (BaseEvent) GreenPlantEvent.class.newInstance();
        list = DataSerializer.getInstance().parseList(baseResp.data, GreenPlantResp.class);
        event.setResult((T) list);
        EventBus.getDefault().post(event);
        break;
      case BusinessType.PROTECT:
        event = (BaseEvent) ProtectEvent.class.newInstance();
        list = DataSerializer.getInstance().parseList(baseResp.data, ProtectResp.class);
        event.setResult((T) list);
        EventBus.getDefault().post(event);
        break;
      case BusinessType.MYREPORT:
        event = (BaseEvent) MyReportEvent.class.newInstance();
        list = DataSerializer.getInstance().parseList(baseResp.data, ProtectResp.class);
        event.setResult((T) list);
        EventBus.getDefault().post(event);
        break;
      // Unknown ids create an event but post nothing, so no subscriber hears about the reply.
      default:
        event = new BaseEvent<>();
    }
  }
}
