/*
 * Lazily created singleton that runs network tasks on a fixed pool of four threads.
 */
package com.evrimex.base.util.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求线程池
 */
public final class ThreadPoolManager {

    private static final class SingleTon {
        private static final ThreadPoolManager instance = new ThreadPoolManager();
    }

    public static ThreadPoolManager getInstance() {
        return SingleTon.instance;
    }

    /**
     * The daemon threads, all named "zy-net", do not keep the process alive; a fifth task waits
     * until a thread is free.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
        Thread thread = new Thread(r, "zy-net");
        thread.setDaemon(true);
        return thread;
    });

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
