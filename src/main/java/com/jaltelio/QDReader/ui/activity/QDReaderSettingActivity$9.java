package com.jaltelio.QDReader.ui.activity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.widget.toggbutton.OnToggleChanged;

class QDReaderSettingActivity$9
  implements OnToggleChanged
{
  final QDReaderSettingActivity activity;

  QDReaderSettingActivity$9(QDReaderSettingActivity activity)
  {
    this.activity = activity;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void onToggle(boolean on)
  {
    if (on) {
      this.activity.userSetting.setShowChapterComment(1);
    } else {
      this.activity.userSetting.setShowChapterComment(0);
    }
    // Records that the user has switched the chapter comment setting at least once. The flag is
    // set whichever way the toggle goes.
    QDConfig.getInstance().SetSetting("SettingHasSwitchReview", "1");
    this.activity.resultIntent.putExtra("SettingShowChapterComment", this.activity.userSetting.getShowChapterComment());
    if (on) {
      StatsReporter.track("qd_D55", false);
    } else {
      StatsReporter.track("qd_D56", false);
    }
    this.activity.setResult(1012, this.activity.resultIntent);
  }
}
