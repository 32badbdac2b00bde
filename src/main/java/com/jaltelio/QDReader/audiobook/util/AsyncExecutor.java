/*
 * Shares one thread pool that keeps a core thread per CPU and grows to 64 threads; the
 * SynchronousQueue buffers no tasks.
 */
package com.jaltelio.QDReader.audiobook.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class AsyncExecutor {
    static ExecutorService executor = new ThreadPoolExecutor(Runtime.getRuntime().availableProcessors(), 64, 2L, TimeUnit.SECONDS, new SynchronousQueue());
}
