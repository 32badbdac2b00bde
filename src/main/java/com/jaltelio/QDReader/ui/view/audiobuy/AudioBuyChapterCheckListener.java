package com.jaltelio.QDReader.ui.view.audiobuy;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.framework.widget.checkbox.OnCheckChangeListener;
import com.jaltelio.QDReader.framework.widget.checkbox.QDCircleCheckBox;

class AudioBuyChapterCheckListener
  implements OnCheckChangeListener
{
  final AudioBuyChapterLayout panel;

  AudioBuyChapterCheckListener(AudioBuyChapterLayout paramAudioBuyChapterLayout)
  {
    this.panel = paramAudioBuyChapterLayout;
    if (Boolean.FALSE)
    {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void onCheckChanged(QDCircleCheckBox paramQDCircleCheckBox, boolean paramBoolean)
  {
    // Outside batch mode the box is flipped back, so a tap never changes the selection.
    if (!this.panel.canStartDownload())
    {
      paramQDCircleCheckBox.setCheck(!paramQDCircleCheckBox.isChecked());
    }
    else
    {
      // The tag must hold the chapter's index in panel.chapters.
      int i = (Integer) paramQDCircleCheckBox.getTag();
      ChapterInfo localChapterInfo = (ChapterInfo) this.panel.chapters.get(i);
      // Downloaded chapters are ignored, whatever the box shows.
      if (!localChapterInfo.isDownloaded)
      {
        // In whole-sale mode a priced chapter is toggled through applySelection with the new state
        // instead of adding its own id.
        if ((this.panel.downloadMode == 1) && (localChapterInfo.price > 0))
        {
          this.panel.applySelection(paramBoolean);
          this.panel.refreshState();
          this.panel.uiHandler.sendEmptyMessage(0);
        }
        else
        {
          // selectedIds holds chapter ids boxed as Long, so add and remove must box the same way.
          if (paramBoolean)
            this.panel.selectedIds.add(Long.valueOf(localChapterInfo.chapterId));
          else
            this.panel.selectedIds.remove(Long.valueOf(localChapterInfo.chapterId));
          this.panel.refreshState();
          this.panel.uiHandler.sendEmptyMessage(0);
        }
      }
    }
  }
}
