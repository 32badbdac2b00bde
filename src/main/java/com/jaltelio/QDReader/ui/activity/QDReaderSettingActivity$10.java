package com.jaltelio.QDReader.ui.activity;

import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.framework.widget.toggbutton.OnToggleChanged;

class QDReaderSettingActivity$10
  implements OnToggleChanged
{
  final QDReaderSettingActivity activity;

  QDReaderSettingActivity$10(QDReaderSettingActivity activity)
  {
    this.activity = activity;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void onToggle(boolean on)
  {
    // Turning the mode on also shows the notice dialog. In both directions the NEW tip is hidden
    // and its flag is cleared.
    if (on)
    {
      this.activity.userSetting.setSingleHandMode(1);
      this.activity.registerSwipeListener();
    }
    else
    {
      this.activity.userSetting.setSingleHandMode(0);
    }
    this.activity.singleHandTip.setVisibility(View.GONE);
    this.activity.userSetting.setSingleHandModeTipShow(0);
    if (on) {
      StatsReporter.track("qd_D77", false);
    } else {
      StatsReporter.track("qd_D78", false);
    }
  }
}
