package com.jaltelio.QDReader.ui.activity;

import android.widget.RadioGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;

class QDReaderSettingActivity$4
  implements RadioGroup.OnCheckedChangeListener
{
  final QDReaderSettingActivity activity;

  QDReaderSettingActivity$4(QDReaderSettingActivity activity)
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
      int readPadding;
      // Buttons map to stored paddings 1, 3, 6 and 7. Button 3 or any unknown id saves 5. This
      // must stay the inverse of the mapping in onAddAdmin, which reads these same values back.
      switch (checkedId)
      {
      case R.id.rbn_page_padding_1:
        readPadding = 1;
        break;
      case R.id.rbn_page_padding_2:
        readPadding = 3;
        break;
      case R.id.rbn_page_padding_4:
        readPadding = 6;
        break;
      case R.id.rbn_page_padding_5:
        readPadding = 7;
        break;
      default:
        readPadding = 5;
        break;
      }
      Logger.e("onCheckedChanged pagePadding:" + readPadding);
      this.activity.userSetting.setReadPadding(readPadding);
      this.activity.resultIntent.putExtra("SettingReadPadding", this.activity.userSetting.getReadPadding());
      this.activity.setResult(1012, this.activity.resultIntent);
    }
  }
}
