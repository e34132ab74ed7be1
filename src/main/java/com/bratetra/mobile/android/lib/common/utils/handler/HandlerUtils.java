/*
 * Hands out two lazily created, shared Handlers, one on the main looper and one on a single
 * background HandlerThread that is started once and kept running.
 */
package com.bratetra.mobile.android.lib.common.utils.handler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * description:主线程 / 后台线程的 Handler
 */
public class HandlerUtils {

  private static Handler mainHandler;
  private static Handler workHandler;

  /**
   * @param mainThread true：主线程的 Handler；false：共享后台线程的 Handler
   */
  public static synchronized Handler getHandler(boolean mainThread) {
    if (mainThread) {
      if (mainHandler == null) {
        mainHandler = new Handler(Looper.getMainLooper());
      }
      return mainHandler;
    }
    // getLooper waits until the new thread's looper exists; all background posts share this one
    // thread, so they run one after another in posting order.
    if (workHandler == null) {
      HandlerThread thread = new HandlerThread("HandlerUtils");
      thread.start();
      workHandler = new Handler(thread.getLooper());
    }
    return workHandler;
  }
}
