/*
 * Holds a city-query outcome: an integer result code, an error message, a typed list of city
 * responses in place of an untyped payload, and an untyped input-parameter object, all set once by
 * the constructor.
 */
package cn.bratetra.hunan_peats.event;

import com.bratetra.mobile.android.lib.business.netservice.protocol.QueryCityResp;

import java.util.List;

public class QueryCityEvent {
    public int result;
    public String errorMsg;
    public List<QueryCityResp> entity;
    public Object inParam;
    public QueryCityEvent(int result, String errorMsg, List<QueryCityResp> entity,Object inParam) {
        this.result = result;
        this.errorMsg = errorMsg;
        this.entity = entity;
        this.inParam=inParam;
    }
}
