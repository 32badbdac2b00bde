/*
 * Hands out lazily created, process-wide executors chosen by an integer type. Each getter creates
 * its pool under one shared lock and re-creates it when the field is null or the pool was shut
 * down, so a caller may shut a pool down and the next request gets a fresh one. Type 0 gives an
 * unbounded cached pool; 1, 3 and 4 give separate three-thread fixed pools; 5 gives a two-thread
 * pool; any other value, including 2 and negatives, gives a single-thread executor.
 */
package com.jaltelio.QDReader.framework.core.thread;

import com.android.internal.util.Predicate;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {

    private static ExecutorService fixedPool;
    private static ExecutorService cachedPool;
    private static ExecutorService singleThreadPool;
    private static ExecutorService secondFixedPool;
    private static ExecutorService thirdFixedPool;
    private static ExecutorService smallFixedPool;

    /**
     * One lock guards all six fields, so creating any pool briefly blocks requests for the others.
     */
    private static Object lock = new Object();

    public ThreadPool() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private static ExecutorService getFixedPool() {
        synchronized (lock) {
            // isShutdown turns true as soon as shutdown is called, even while tasks still finish;
            // the field is then replaced and the old pool drains on its own.
            if (fixedPool == null || fixedPool.isShutdown()) {
                fixedPool = Executors.newFixedThreadPool(3);
            }
            return fixedPool;
        }
    }

    private static ExecutorService getCachedPool() {
        synchronized (lock) {
            if (cachedPool == null || cachedPool.isShutdown()) {
                cachedPool = Executors.newCachedThreadPool();
            }
            return cachedPool;
        }
    }

    private static ExecutorService getSinglePool() {
        synchronized (lock) {
            if (singleThreadPool == null || singleThreadPool.isShutdown()) {
                singleThreadPool = Executors.newSingleThreadExecutor();
            }
            return singleThreadPool;
        }
    }

    private static ExecutorService getSecondFixedPool() {
        synchronized (lock) {
            if (secondFixedPool == null || secondFixedPool.isShutdown()) {
                secondFixedPool = Executors.newFixedThreadPool(3);
            }
            return secondFixedPool;
        }
    }

    private static ExecutorService getThirdFixedPool() {
        synchronized (lock) {
            if (thirdFixedPool == null || thirdFixedPool.isShutdown()) {
                thirdFixedPool = Executors.newFixedThreadPool(3);
            }
            return thirdFixedPool;
        }
    }

    private static ExecutorService getSmallFixedPool() {
        synchronized (lock) {
            if (smallFixedPool == null || smallFixedPool.isShutdown()) {
                smallFixedPool = Executors.newFixedThreadPool(2);
            }
            return smallFixedPool;
        }
    }

    /**
     * Example: getInstance(4), as Logger calls it, returns thirdFixedPool, while getInstance(2)
     * falls through to the single-thread executor.
     */
    public static ExecutorService getInstance(int type) {
        return type == 0 ? getCachedPool() :
               type == 1 ? getFixedPool() :
               type == 3 ? getSecondFixedPool() :
               type == 4 ? getThirdFixedPool() :
               type == 5 ? getSmallFixedPool() : getSinglePool();
    }
}
