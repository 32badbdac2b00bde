package com.jaltelio.QDReader.ui.widget;

import com.jaltelio.QDReader.framework.core.util.QDCountDownTimer;

/**
 * Forwards countdown ticks to textView. textView must be assigned before ticks arrive, or they
 * throw NullPointerException.
 */
class SecondKillListener extends QDCountDownTimer {
     SecondKillViewpagerItemView textView;

    protected SecondKillListener() {
        super(0,0);
    }

    @Override
    public void onTick(long l)
    {
        textView.setLeftTime(l);
    }
    @Override
    public void onFinish()
    {
        textView.setLeftTime(0);
    }
}
