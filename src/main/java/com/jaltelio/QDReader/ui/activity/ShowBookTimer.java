/*
 * Counts down and writes the remaining time, formatted as days, hours, minutes and seconds, into
 * the book screen's description text on each tick. On finish it sets the activity's
 * countdownFinished flag and replaces the text with a fixed string resource.
 */
package com.jaltelio.QDReader.ui.activity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.cps.R;

class ShowBookTimer
  extends com.jaltelio.QDReader.framework.core.timer.BaseCountDownTimer
{
  final ShowBookActivity activity;
  
  public ShowBookTimer(ShowBookActivity activity, long millisInFuture, long countDownInterval)
  {
    super(millisInFuture, countDownInterval);
    this.activity = activity;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public void onFinish()
  {
    // This class only ever sets the flag; nothing here clears it again.
    this.activity.countdownFinished = true;
    this.activity.specialDesc.setText(this.activity.getString(R.string.yijieshu));
  }
  
  public void onTick(long millisUntilFinished)
  {
    String timeLeft = FormatUtils.formatDaysHoursMinutesSeconds(millisUntilFinished);
    this.activity.specialDesc.setText(timeLeft);
  }
}
