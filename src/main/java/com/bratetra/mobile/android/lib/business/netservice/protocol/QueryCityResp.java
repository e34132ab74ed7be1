/*
 * One province, city or county dictionary entry with public code, name and id fields.
 */
package com.bratetra.mobile.android.lib.business.netservice.protocol;

/**
 * 省市县字典的一项
 */
public class QueryCityResp {
    public String code;
    public String name;
    public long id;
}
