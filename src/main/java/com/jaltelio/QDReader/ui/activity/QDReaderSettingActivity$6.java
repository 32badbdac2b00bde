package com.jaltelio.QDReader.ui.activity;

import android.widget.RadioGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;

class QDReaderSettingActivity$6
  implements RadioGroup.OnCheckedChangeListener
{
  final QDReaderSettingActivity activity;

  QDReaderSettingActivity$6(QDReaderSettingActivity activity)
  {
    this.activity = activity;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId)
  {
    if (!group.getTag().equals("noInit"))
    {
      // Only the traditional button stores "1". Any other id stores "0", which matches the check
      // in onAddAdmin.
      if (checkedId == R.id.rbn_fanti) {
        this.activity.userSetting.setBig5("1");
      } else {
        this.activity.userSetting.setBig5("0");
      }
      Logger.e("onCheckedChanged setBig5:" + this.activity.userSetting.getBig5());
      this.activity.resultIntent.putExtra("SettingBig5", this.activity.userSetting.getBig5());
      this.activity.setResult(1012, this.activity.resultIntent);
    }
  }
}
