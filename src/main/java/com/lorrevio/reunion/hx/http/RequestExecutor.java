/*
 * Runs request tasks on one lazily created, process-wide pool of two threads whose queue has no
 * bound.
 */
package com.lorrevio.reunion.hx.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class RequestExecutor {

    private static volatile ExecutorService executor;

    private RequestExecutor() {
    }

    /**
     * Double-checked locking on the volatile field creates the pool once, even when several
     * threads call execute at the same time.
     */
    private static ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (RequestExecutor.class) {
                if (executor == null) {
                    // Core and maximum size are both 2, so extra tasks wait in the queue and no
                    // further threads are created.
                    executor = new ThreadPoolExecutor(2, 2, 0L, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("PUBLISH.HttpRequest"));
                }
            }
        }
        return executor;
    }

    static void execute(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    static class NamedThreadFactory implements ThreadFactory {

        private final String threadName;

        NamedThreadFactory(String threadName) {
            this.threadName = threadName;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Every thread in the pool gets the same fixed name.
            return new Thread(r, threadName);
        }
    }
}
