package com.bratetra.android.imagepicker.util;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Named background handler threads, cached by name.
 */
public class BackgroundThread {

    /**
     * Instances are held strongly, so each name keeps one running thread. (A collected instance
     * would leave its looper running, and obtain would start another thread.)
     */
    private static final ConcurrentHashMap<String, BackgroundThread> instances = new ConcurrentHashMap<>(4);

    private HandlerThread thread;
    private Handler handler;

    private BackgroundThread(String threadName) {
        thread = new HandlerThread(threadName);
        // Daemon thread, so it never keeps the JVM alive on its own.
        thread.setDaemon(true);
        thread.start();
        // The thread must be started first; getLooper waits until the looper exists.
        handler = new Handler(thread.getLooper());
    }

    public static BackgroundThread obtain(String threadName) {
        BackgroundThread instance;

        if (instances.containsKey(threadName)) {
            instance = instances.get(threadName);
            // A dead or interrupted instance is dropped and a new thread is created
            // under the same name.
            if (instance != null && instance.thread.isAlive() && !instance.thread.isInterrupted()) {
                return instance;
            } else {
                instances.remove(threadName);
            }
        }

        instance = new BackgroundThread(threadName);
        instances.put(threadName, instance);
        return instance;
    }

    /**
     * Posts the runnable to the shared "FallbackCameraThread" thread.
     */
    public static void runOnFallbackThread(Runnable runnable) {
        // All runnables posted here run one after another on the same thread.
        BackgroundThread thread = BackgroundThread.obtain("FallbackCameraThread");
        thread.post(runnable);
    }


    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
