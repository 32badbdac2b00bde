/*
 * Limits an action to at most one success per interval milliseconds, counted from the last
 * success, or from construction before the first one. tryAcquire is synchronized, so two threads
 * cannot both succeed in the same window.
 */
package com.jaltelio.QDReader.helper;

import com.android.internal.util.Predicate;

public class Throttle {

    private long interval;
    private long lastTime;

    public Throttle(long interval) {
        this.lastTime = System.currentTimeMillis();
        this.interval = interval;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public synchronized boolean tryAcquire() {
        long currentMillis = System.currentTimeMillis();
        // With interval 1000 and construction at t=0: t=500 gives false, t=1000 gives true and
        // moves lastTime to 1000, and t=1500 gives false.
        if((currentMillis - lastTime) < interval){
            return false;
        }else{
            lastTime = currentMillis;
            return true;
        }
    }


}
