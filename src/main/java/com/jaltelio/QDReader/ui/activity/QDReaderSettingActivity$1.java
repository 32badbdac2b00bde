package com.jaltelio.QDReader.ui.activity;

import android.widget.RadioGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;

class QDReaderSettingActivity$1
  implements RadioGroup.OnCheckedChangeListener
{
  final QDReaderSettingActivity activity;

  QDReaderSettingActivity$1(QDReaderSettingActivity activity)
  {
    this.activity = activity;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId)
  {
    // This runs for any tag other than "noInit". Buttons 1, 2, 4 and 5 map to their own height.
    // Button 3 or an unknown id saves 3, which mirrors onAddAdmin.
    if (!group.getTag().equals("noInit"))
    {
      int lineHeight;
      switch (checkedId)
      {
      case R.id.rbn_line_padding_1:
        lineHeight = 1;
        break;
      case R.id.rbn_line_padding_2:
        lineHeight = 2;
        break;
      case R.id.rbn_line_padding_4:
        lineHeight = 4;
        break;
      case R.id.rbn_line_padding_5:
        lineHeight = 5;
        break;
      default:
        lineHeight = 3;
        break;
      }
      // The extra is read back from the setting, so the caller gets the value as stored.
      this.activity.userSetting.setLineHeight(lineHeight);
      this.activity.resultIntent.putExtra("SettingLineHeight", this.activity.userSetting.getLineHeight());
      this.activity.setResult(1012, this.activity.resultIntent);
    }
  }
}
