/*
 * Rewrites hard-coded server addresses from a system property that is read once when the class
 * loads, so setting the property later has no effect.
 */
package com.bratetra.mobile.android.lib.common.utils;

/**
 * description:服务器地址设置。系统属性 peats.server（host:port）设置时，代码里写定的每个地址都指向它，
 * 路径不变；未设置时用代码自己的地址。
 */
public class ServerSetting {

  private static final String SERVER = System.getProperty("peats.server");

  /** http(s)://host[:port]/path 换成 http://peats.server/path */
  public static String address(String fixed) {
    if (SERVER == null || fixed == null) {
      return fixed;
    }
    int start = fixed.indexOf("://") + 3;
    int end = fixed.indexOf('/', start);
    return "http://" + SERVER + (end < 0 ? "" : fixed.substring(end));
  }

  /** 推送等非 http 地址的主机名 */
  public static String host(String fixed) {
    // Drops the text from the last ':' on, so "s:9000" yields "s".
    return SERVER == null ? fixed : SERVER.substring(0, SERVER.lastIndexOf(':'));
  }
}
