/*
 * Turns home-page HTTP text replies into HomeCallBack objects. On success the body is parsed as
 * JSON into HomeBaseResponse and passed on with the request tag. Failures, parse errors and
 * non-success codes are passed on with an event class chosen from the tag instead.
 */
package cn.bratetra.hunan_peats.messaging;

import com.google.gson.Gson;
import com.bratetra.mobile.android.lib.business.netservice.HomeCallBack;
import com.bratetra.mobile.android.lib.business.netservice.event.BannerEvent;
import com.bratetra.mobile.android.lib.business.netservice.event.BaseEvent;
import com.bratetra.mobile.android.lib.business.netservice.event.GreenPlantEvent;
import com.bratetra.mobile.android.lib.business.netservice.event.HomeNoticeEvent;
import com.bratetra.mobile.android.lib.business.netservice.event.HomeWorkEvent;
import com.bratetra.mobile.android.lib.business.netservice.event.MyReportEvent;
import com.bratetra.mobile.android.lib.business.netservice.event.ProtectEvent;
import com.bratetra.mobile.android.lib.business.netservice.protocol.HomeBaseResponse;
import com.bratetra.mobile.android.lib.core.netdriver.http.define.NetDriverException;
import com.bratetra.mobile.android.lib.core.netdriver.http.listener.common.HttpTextListener;

import java.io.IOException;

import okhttp3.ResponseBody;

public class HomeTextListener implements HttpTextListener {

    /**
     * Maps a request tag to an event type; for example, tag 14 gives GreenPlantEvent. Any tag
     * other than 9, 10, 11, 14, 15 or 16 falls back to BaseEvent.
     */
    private Class<? extends BaseEvent> getEventClass(int tag) {
        Class<? extends BaseEvent> _class = BaseEvent.class;
        switch (tag) {
            case 9://首页banner
                _class = BannerEvent.class;
                break;
            case 10:
                _class = HomeNoticeEvent.class;
                break;
            case 11:
                _class = HomeWorkEvent.class;
                break;
            case 14:
                _class = GreenPlantEvent.class;
                break;
            case 15:
                _class = ProtectEvent.class;
                break;
            case 16:
                _class = MyReportEvent.class;
                break;
        }
        return _class;
    }

    @Override
    public void onHttpTextFailed(int tag, Object obj, NetDriverException exception) {
        new HomeCallBack(getEventClass(tag));
    }

    @Override
    public void onHttpTextSuccess(int tag, Object obj, ResponseBody body) {
        try {
            Gson gson = new Gson();
            // Reads the whole body at once, and an IOException here goes straight to the catch
            // below.
            String result = body.string();
            HomeBaseResponse tResponse = gson.fromJson(result, HomeBaseResponse.class);
            // Only resp_code 1 counts as success. A null parse result, such as from an empty body,
            // or any other code takes the event-class path, still carrying the response even when
            // it is null.
            if (tResponse != null && tResponse.resp_code == 1) {
                new HomeCallBack<>(tag, tResponse);
            } else {
                new HomeCallBack(tResponse, getEventClass(tag));
            }
        } catch (IOException | IllegalAccessException | InstantiationException exception) {
            new HomeCallBack(getEventClass(tag));
        }
    }
}
