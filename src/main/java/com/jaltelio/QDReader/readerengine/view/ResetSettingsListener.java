/*
 * Dialog button handler that wipes the stored config, reloads the user settings, shows a
 * completion toast and then ends the process with System.exit(0).
 */
package com.jaltelio.QDReader.readerengine.view;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.ReaderStrings;

class ResetSettingsListener
  implements DialogInterface.OnClickListener
{
  final ReaderView reader;

  ResetSettingsListener(ReaderView readerView)
  {
    this.reader = readerView;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    try
    {
      QDConfig.getInstance().clear();
    }
    catch (Exception e)
    {
      Logger.exception(e);
      // If clearing fails, the error is logged and nothing else happens, so the settings stay as
      // they were and the app keeps running.
      return;
    }
    this.reader.userSetting.loadSettings();
    this.reader.showToastResId(ReaderStrings.chongzhi_finish);
    System.exit(0);
  }
}
