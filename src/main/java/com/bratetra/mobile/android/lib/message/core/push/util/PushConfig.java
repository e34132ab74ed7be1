/*
 * Process-wide in-memory copy of the same push settings that PrefsPushConfig stores, kept as plain
 * fields with getters and setters on one lazily created instance. Nothing here is persisted, so
 * the values go back to their initial -1, empty and false values whenever the process restarts.
 */
package com.bratetra.mobile.android.lib.message.core.push.util;

/**
 * @brief 推送配置类
 */
public class PushConfig {
    /**
     * -1 and "" mean "not set", the same defaults PrefsPushConfig returns.
     */
    private String pushIp = "";
    private int pushPort = -1;
    private long userId = -1;
    private long appId = -1;
    private String pwd = "";
    private boolean userkicked = false;
    private boolean isuserlogout = false;


    /**
     * Returns the single instance; the holder class is initialized, and the instance created, on
     * the first call.
     */
    public static PushConfig get() {
        return PushConfigHolder.INSTANCE;
    }

    public long getAppId() {
        return appId;
    }

    public String getPushIP() {
        return pushIp;
    }

    public int getPushPort() {
        return pushPort;
    }

    public String getPwd() {
        return pwd;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isUserkicked() {
        return userkicked;
    }

    public boolean isUserlogout() {
        return isuserlogout;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setPushIP(String pushIp) {
        this.pushIp = pushIp;
    }

    public void setPushPort(int pushPort) {
        this.pushPort = pushPort;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserkicked(boolean userkicked) {
        this.userkicked = userkicked;
    }

    public void setUserlogout(boolean isuserlogout) {
        this.isuserlogout = isuserlogout;
    }

    private PushConfig() {
    }

    /**
     * The JVM initializes this class once under its class-initialization lock, so concurrent first
     * calls to get still see a single instance.
     */
    private static class PushConfigHolder {
        private static final PushConfig INSTANCE = new PushConfig();
    }
}
