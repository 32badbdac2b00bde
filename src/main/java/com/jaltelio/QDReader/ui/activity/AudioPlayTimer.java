/*
 * Counts down and mirrors the remaining time into the audio player screen by writing straight into
 * the activity's time label and icon. Each tick shows the formatted remaining time with the red
 * color and red icon, and finishing puts the label text, grey color and plain icon back.
 */
package com.jaltelio.QDReader.ui.activity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.audiobook.util.AudioUtils;
import com.jaltelio.QDReader.cps.R;

class AudioPlayTimer
  extends com.jaltelio.QDReader.framework.core.timer.BaseCountDownTimer
{
  final AudioPlayActivity activity;
  
  public AudioPlayTimer(AudioPlayActivity activity, long millisInFuture, long countDownInterval)
  {
    super(millisInFuture, countDownInterval);
    this.activity = activity;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  /**
   * Only restores the label, color and icon; it does not change playback or any other activity
   * state.
   */
  public void onFinish()
  {
    this.activity.timeText.setText("定时");
    this.activity.timeText.setTextColor(this.activity.getResources().getColor(R.color.color_4a4a4a));
    this.activity.timeIcon.setImageResource(R.drawable.v680_ic_time);
  }
  
  public void onTick(long millisUntilFinished)
  {
    String timeLeft = AudioUtils.formatPlayTime(millisUntilFinished);
    this.activity.timeText.setText(timeLeft);
    this.activity.timeText.setTextColor(this.activity.getResources().getColor(R.color.color_d43c33));
    this.activity.timeIcon.setImageResource(R.drawable.v680_ic_time_red);
  }
}
