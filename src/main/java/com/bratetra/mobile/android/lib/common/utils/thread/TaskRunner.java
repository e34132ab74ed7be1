/*
 * Sends Runnables to one static cached thread pool, which reuses idle threads and starts new ones
 * as needed, so submitted tasks may run at the same time and in any order.
 */
package com.bratetra.mobile.android.lib.common.utils.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * description:后台任务执行器，所有任务在一个共享线程池中运行
 */
public class TaskRunner {

  private static final TaskRunner INSTANCE = new TaskRunner();
  private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

  public static TaskRunner getInstance() {
    return INSTANCE;
  }

  public static void execute(Runnable task) {
    EXECUTOR.execute(task);
  }
}
