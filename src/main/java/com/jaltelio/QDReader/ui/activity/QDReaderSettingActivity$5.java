package com.jaltelio.QDReader.ui.activity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.widget.toggbutton.OnToggleChanged;

class QDReaderSettingActivity$5
  implements OnToggleChanged
{
  final QDReaderSettingActivity activity;

  QDReaderSettingActivity$5(QDReaderSettingActivity activity)
  {
    this.activity = activity;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void onToggle(boolean on)
  {
    // Stored as 1 or 0. Full-screen changes report result code 1013, unlike the layout settings,
    // which use 1012.
    this.activity.userSetting.setFullScreen(on ? 1 : 0);
    this.activity.resultIntent.putExtra("SettingFullScreen", this.activity.userSetting.getFullScreen());
    this.activity.setResult(1013, this.activity.resultIntent);
  }
}
