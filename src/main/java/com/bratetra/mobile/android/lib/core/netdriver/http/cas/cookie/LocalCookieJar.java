/*
 * Keeps cookies in memory for OkHttp, keyed by host name only. saveFromResponse merges newly
 * received cookies into that host's list, and loadForRequest returns the whole list for any
 * request to the same host, regardless of path, expiry or secure flag.
 */
package com.bratetra.mobile.android.lib.core.netdriver.http.cas.cookie;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class LocalCookieJar implements CookieJar {

    //用来存cookie
    private final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        //加载cookie
        List<Cookie> cookies = cookieStore.get(url.host());
        // A host with no stored cookies gets a fresh empty list rather than null.
        return cookies != null ? cookies : new ArrayList<Cookie>();
    }


    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        //保存cookie：同名的换成新值，其余已存的保留
        List<Cookie> kept = new ArrayList<>(cookies);
        // e.g. stored a=1, b=2 plus a response setting a=3 leaves a=3, b=2, with the new cookies
        // first in the list.
        List<Cookie> stored = cookieStore.get(url.host());
        if (stored != null) {
            for (Cookie old : stored) {
                boolean replaced = false;
                for (Cookie c : cookies) {
                    replaced |= c.name().equals(old.name());
                }
                if (!replaced) {
                    kept.add(old);
                }
            }
        }
        cookieStore.put(url.host(), kept);

        String host = url.host();
        System.out.println("url:" + host);
        for (Cookie cookie : cookies) {
            //此处打印Cookie
            System.out.println("cookie Name:" + cookie.name());
        }

    }
}
