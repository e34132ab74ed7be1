/*
 * Builds a TLS SSLContext and returns OkHttp's hostname verifier.
 */
package com.bratetra.mobile.android.lib.core.netdriver.http.ssl;

import java.security.GeneralSecurityException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * https 连接的 SSLContext 与主机名校验（使用系统信任的证书）
 */
public class SslContextBuilder {

    public static SSLContext localhost() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null arguments make the context use the platform's default key managers, trust
            // managers and random source.
            context.init(null, null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static HostnameVerifier createVerifier() {
        return OkHostnameVerifier.INSTANCE;
    }
}
