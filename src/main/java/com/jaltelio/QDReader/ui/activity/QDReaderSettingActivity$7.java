package com.jaltelio.QDReader.ui.activity;

import android.widget.RadioGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;

class QDReaderSettingActivity$7
  implements RadioGroup.OnCheckedChangeListener
{
  final QDReaderSettingActivity activity;

  QDReaderSettingActivity$7(QDReaderSettingActivity activity)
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
      int pageSwitch;
      String pageSwitchName;
      // The stored codes are 1, 2, 4, 6, and 0 for no effect; 3 and 5 are never used. An unknown
      // id falls to 0. Code 6 can only be chosen when the scroll button is visible. The name is
      // sent alongside the code as SettingPageSwitchName.
      switch (checkedId)
      {
      case R.id.rbn_filp_real:
        pageSwitch = 1;
        pageSwitchName = "仿真翻页";
        break;
      case R.id.rbn_filp_drag:
        pageSwitch = 2;
        pageSwitchName = "左右拖动";
        break;
      case R.id.rbn_filp_drag_vertical:
        pageSwitch = 4;
        pageSwitchName = "上下拖动";
        break;
      case R.id.rbn_filp_scroll:
        pageSwitch = 6;
        pageSwitchName = "滚屏翻页";
        break;
      default:
        pageSwitch = 0;
        pageSwitchName = "无翻页效果";
        break;
      }
      Logger.e("onCheckedChanged pageSwitch:" + pageSwitch);
      this.activity.userSetting.setPageSwitch(pageSwitch);
      this.activity.resultIntent.putExtra("SettingPageSwitch", this.activity.userSetting.getPageSwitch());
      this.activity.resultIntent.putExtra("SettingPageSwitchName", pageSwitchName);
      this.activity.setResult(1012, this.activity.resultIntent);
    }
  }
}
