package com.jaltelio.QDReader.ui.activity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.voice.TtsListener;
import com.jaltelio.QDReader.readerengine.view.menu.ReaderMenuManager;

/**
 * Only an unavailable engine is handled here. The reader menu is built once, anchored to the root
 * view, and reused to offer the TTS download.
 */
class QDReaderSettingActivity$3
  implements TtsListener
{
  final QDReaderSettingActivity activity;

  QDReaderSettingActivity$3(QDReaderSettingActivity activity)
  {
    this.activity = activity;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void onStatusChanged(int status) {}

  @Override
  public void onServiceUnavailable()
  {
    if (this.activity.readerMenu == null)
    {
      this.activity.readerMenu = new ReaderMenuManager(this.activity);
      this.activity.readerMenu.setAnchorView(this.activity.ttsSettingLayout.getRootView());
    }
    this.activity.readerMenu.showTTSDownloadMenu(0, 0);
  }

  @Override
  public void onReady() {}

  @Override
  public void onFinished() {}
}
