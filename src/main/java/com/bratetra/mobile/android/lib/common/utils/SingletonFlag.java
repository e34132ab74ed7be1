/*
 * Holds one process-wide flag object, created lazily without locks, and exposes a read of its
 * enabled field.
 */
package com.bratetra.mobile.android.lib.common.utils;

import java.util.concurrent.atomic.AtomicReference;

public class SingletonFlag {

  private static final AtomicReference<SingletonFlag> instance = new AtomicReference<SingletonFlag>();

  private SingletonFlag() {
  }

  /**
   * If a thread loses the compareAndSet race, it drops its own object, loops, and returns the
   * winner's instance from get().
   */
  public static SingletonFlag getInstance() {
    for (;;) {
      SingletonFlag tmp = instance.get();
      if (tmp != null) {
        return tmp;
      } else {
        tmp = new SingletonFlag();
        if (instance.compareAndSet(null, tmp)) {
          return tmp;
        }
      }
    }
  }

  private boolean enabled;

  public boolean isEnabled() {
     return this.enabled;
  }

}
