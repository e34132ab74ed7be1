/*
 * Read-only lookup over a string map whose keys are stored in lowercase.
 */
package com.bratetra.mobile.android.lib.common.campo.util;

import java.util.Map;

/**
 * config.xml 中的配置项（键为小写）
 */
public class KeyValuePair {

    private Map<String, String> values;

    public KeyValuePair(Map<String, String> values) {
        this.values = values;
    }

    public String get(String key, String defaultValue) {
        // Lowercasing the key makes lookups case-insensitive; a null map or a missing key yields
        // the default.
        String value = values == null ? null : values.get(key.toLowerCase());
        return value == null ? defaultValue : value;
    }
}
