/*
 * Count-down timer built on BaseCountDownTimer. It passes each tick's remaining milliseconds to a
 * FreeBookSectionHolder and passes 0 when it finishes, so the holder ends on zero. A null holder
 * makes ticks and finish do nothing. owner keeps the FreeAreaAdapter that created the timer.
 */
package com.jaltelio.QDReader.ui.adapter;

import com.jaltelio.QDReader.framework.core.timer.BaseCountDownTimer;
import com.jaltelio.QDReader.ui.freebook.FreeBookSectionHolder;

/**
 * 简单的计时器
 */
class ReadCountdownTimer extends BaseCountDownTimer
{
    final FreeAreaAdapter owner;
    private FreeBookSectionHolder listener;

    public ReadCountdownTimer(FreeAreaAdapter freeareaadapter, FreeBookSectionHolder freebooksectionholder, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        owner = freeareaadapter;
        listener = freebooksectionholder;
    }

    @Override
    public void onTick(long l) {
        if (listener != null)
            listener.updateCountdown(l);
    }

    @Override
    public void onFinish() {
        if (listener != null)
            listener.updateCountdown(0L);
    }

}
