/*
 * Wraps subclass work so that an Exception from runInTryCatch goes to Logger.logException instead
 * of leaving run; Errors are not caught, and run is final so subclasses cannot skip the wrapper.
 */
package com.bratetra.mobile.android.lib.common.utils.thread;

import com.bratetra.mobile.android.lib.common.utils.log.Logger;

/**
 * description:捕获异常的 Runnable，子类实现 runInTryCatch
 */
public abstract class SafeRunnable implements Runnable {

  public abstract void runInTryCatch();

  @Override
  public final void run() {
    try {
      runInTryCatch();
    } catch (Exception e) {
      Logger.logException(e);
    }
  }
}
