package com.jaltelio.QDReader.ui.activity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.widget.toggbutton.OnToggleChanged;

class QDReaderSettingActivity$8
  implements OnToggleChanged
{
  final QDReaderSettingActivity activity;

  QDReaderSettingActivity$8(QDReaderSettingActivity activity)
  {
    this.activity = activity;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void onToggle(boolean on)
  {
    // Stored as 1 or 0 and returned under SettingVolumeKey with result code 1013, the same code
    // full screen uses.
    if (on) {
      this.activity.userSetting.setVolumeKeyPage(1);
    } else {
      this.activity.userSetting.setVolumeKeyPage(0);
    }
    this.activity.resultIntent.putExtra("SettingVolumeKey", this.activity.userSetting.getVolumeKeyPage());
    this.activity.setResult(1013, this.activity.resultIntent);
  }
}
