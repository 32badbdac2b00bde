package com.jaltelio.QDReader.framework.core.util;

/**
 * The platform CountDownTimer: onTick every interval until the time is up, then onFinish.
 */
public abstract class CountdownTimer extends android.os.CountDownTimer {

    public CountdownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
