package com.jaltelio.QDReader.ui.activity;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;

class QDReaderSettingActivity$2
  implements DialogInterface.OnClickListener
{
  final QDReaderSettingActivity activity;

  QDReaderSettingActivity$2(QDReaderSettingActivity activity)
  {
    this.activity = activity;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i)
  {
    // List indexes map to stored wake-lock values 0, 2, 5, 10 and 1. This must mirror onAddAdmin
    // and the order of the array. An index outside 0 to 4 keeps the old saved value.
    this.activity.lockTimeIndex = i;
    if (i == 0) {
      QDReaderUserSetting.getInstance().setWakeLock(0);
    } else if (i == 1) {
      QDReaderUserSetting.getInstance().setWakeLock(2);
    } else if (i == 2) {
      QDReaderUserSetting.getInstance().setWakeLock(5);
    } else if (i == 3) {
      QDReaderUserSetting.getInstance().setWakeLock(10);
    } else if (i == 4) {
      QDReaderUserSetting.getInstance().setWakeLock(1);
    }
    this.activity.applyScreenLockTime(QDReaderUserSetting.getInstance().getWakeLock());
    this.activity.screenCloseTimeText.setText(this.activity.lockTimeNames[this.activity.lockTimeIndex]);
    // The reported time is in milliseconds, e.g. index 1 → 120000 (two minutes). Index 4, always
    // on, reports Long.MAX_VALUE.
    long time = 0L;
    if (i == 0) {
      time = 0L;
    } else if (i == 1) {
      time = 120000L;
    } else if (i == 2) {
      time = 300000L;
    } else if (i == 3) {
      time = 600000L;
    } else if (i == 4) {
      time = Long.MAX_VALUE;
    }
    StatsReporter.track("qd_D33", false, new ParamEntry(20161034, String.valueOf(time)));
    dialogInterface.dismiss();
    this.activity.resultIntent.putExtra("SettingLockTime", this.activity.lockTimeNames[this.activity.lockTimeIndex]);
    this.activity.setResult(1013, this.activity.resultIntent);
  }
}
