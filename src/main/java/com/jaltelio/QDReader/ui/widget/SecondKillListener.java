/*
 * Countdown created with zero duration and interval that writes the remaining time into textView,
 * which must be assigned first. On finish it shows 0.
 */
package com.jaltelio.QDReader.ui.widget;

import com.jaltelio.QDReader.framework.core.timer.BaseCountDownTimer;

class SecondKillListener extends BaseCountDownTimer {
     SecondKillViewpagerItemView textView;

    protected SecondKillListener() {
        super(0,0);
    }

    @Override
    public void onTick(long millisUntilFinished)
    {
        textView.setLeftTime(millisUntilFinished);
    }
    @Override
    public void onFinish()
    {
        textView.setLeftTime(0);
    }
}
