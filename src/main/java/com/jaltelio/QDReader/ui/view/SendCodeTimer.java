/*
 * Drives a resend-code countdown on a TextView: on each tick the view is made unclickable and
 * shows the remaining seconds, and at the end it becomes clickable with a send-again text and the
 * listener is notified. Callers must call setDuration then createTimer, and setTextView, before
 * start; createTimer captures the durations at that moment, and start without it throws
 * NullPointerException. finished is true until start and again after the countdown ends.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.util.StringUtil;

public class SendCodeTimer
{
    public boolean finished = true;
    CountDownListener listener;
    private CountDownTimer timer;
    private int totalSeconds;
    private int intervalSeconds;
    TextView textView;
    /**
     * Only the exact value SMSValidateInputDialog selects the newer texts and colours; null or any
     * other value uses the older strings.
     */
    String tag;

    public void setDuration(int totalSeconds, int intervalSeconds) {
        this.totalSeconds = totalSeconds;
        this.intervalSeconds = intervalSeconds;
    }

    public void createTimer() {
        // Seconds become milliseconds in int arithmetic, so totalSeconds above 2,147,483 overflows
        // before widening to long.
        timer = new CountDownTimer(totalSeconds * 1000, intervalSeconds * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                textView.setClickable(false);

                if (!StringUtil.isEmpty(tag) && tag.equals("SMSValidateInputDialog")){
                    // Remaining whole seconds by integer division, e.g. 59,400 ms left shows 59.
                    textView.setText(String.format(AppHolder.getApplication().getString(R.string.hongbao_sms_chongshi), String.valueOf(millisUntilFinished / 1000)));
                    textView.setTextColor(AppHolder.getApplication().getResources().getColor(R.color.color_9b9b9b));
                }else {
                    textView.setText(String.format(AppHolder.getApplication().getString(R.string.hongbao_sms_chongshi_old), String.valueOf(millisUntilFinished / 1000)));
                }
            }

            @Override
            public void onFinish() {
                finished = true;
                if (!StringUtil.isEmpty(tag) && tag.equals("SMSValidateInputDialog")){
                    textView.setText(AppHolder.getApplication().getString(R.string.hongbao_sms_send_again));
                    textView.setTextColor(AppHolder.getApplication().getResources().getColor(R.color.color_6194d1));
                }else {
                    textView.setText(AppHolder.getApplication().getString(R.string.hongbao_sms_send_again_old));
                }

                textView.setClickable(true);
                if (listener != null) {
                    listener.onCountDownFinished();
                }
            }
        };
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void start() {
        finished=false;
        timer.start();
    }

    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }
}
