package com.jaltelio.QDReader.framework.core.timer;

/**
 * The platform CountDownTimer: onTick every interval until the time is up, then onFinish.
 */
public abstract class BaseCountDownTimer extends android.os.CountDownTimer {

    public BaseCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
