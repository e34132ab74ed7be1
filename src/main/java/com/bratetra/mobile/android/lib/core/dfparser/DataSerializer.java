/*
 * Singleton wrapper around one Gson instance; serialize, parse, deserialize and parseList are
 * aliases of toJson, fromJson and fromJsonList.
 */
package com.bratetra.mobile.android.lib.core.dfparser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON 序列化/反序列化。传入的数据可以是 JSON 字符串，也可以是 Gson 解析出的 Map/List，
 * 后者先转回 JSON 再解析。
 */
public class DataSerializer {

    private static final DataSerializer INSTANCE = new DataSerializer();
    private final Gson gson = new Gson();

    public static DataSerializer getInstance() {
        return INSTANCE;
    }

    public String toJson(Object obj) {
        return gson.toJson(obj);
    }

    public String serialize(Object obj) {
        return toJson(obj);
    }

    /**
     * A null source gives null; anything else goes through asJson, so a Map that Gson parsed
     * earlier is written back to JSON and then read as cls.
     */
    public <T> T fromJson(Object src, Class<T> cls) {
        if (src == null) return null;
        return gson.fromJson(asJson(src), cls);
    }

    public <T> T parse(Object src, Class<T> cls) {
        return fromJson(src, cls);
    }

    public <T> T deserialize(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    public <T> List<T> fromJsonList(Object src, Class<T> cls) {
        if (src == null) return null;
        // The parameterized List<cls> type makes Gson build cls elements; with a raw List it would
        // produce maps.
        return gson.fromJson(asJson(src), TypeToken.getParameterized(List.class, cls).getType());
    }

    public <T> List<T> parseList(Object src, Class<T> cls) {
        return fromJsonList(src, cls);
    }

    private String asJson(Object src) {
        return src instanceof String ? (String) src : gson.toJson(src);
    }
}
