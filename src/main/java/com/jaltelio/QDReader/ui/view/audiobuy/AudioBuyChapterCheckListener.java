/*
 * Keeps the panel's chapter selection in step with each row's check box. A change is undone when
 * the panel cannot start a download and ignored for chapters already downloaded. Otherwise it goes
 * into selectedIds, or, for priced chapters in whole-sale mode, into the whole selection through
 * applySelection. Either way the panel then recomputes its state and posts message 0.
 */
package com.jaltelio.QDReader.ui.view.audiobuy;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.framework.widget.checkbox.OnCheckChangeListener;
import com.jaltelio.QDReader.framework.widget.checkbox.QDCircleCheckBox;

class AudioBuyChapterCheckListener
  implements OnCheckChangeListener
{
  final AudioBuyChapterLayout panel;

  AudioBuyChapterCheckListener(AudioBuyChapterLayout panel)
  {
    this.panel = panel;
    if (Boolean.FALSE)
    {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void onCheckChanged(QDCircleCheckBox checkBox, boolean isChecked)
  {
    if (!this.panel.canStartDownload())
    {
      // Flips the box back, so the refused tap leaves no visible change.
      checkBox.setCheck(!checkBox.isChecked());
    }
    else
    {
      // The tag must be the row's Integer index into panel.chapters.
      int position = (Integer) checkBox.getTag();
      ChapterInfo chapter = this.panel.chapters.get(position);
      if (!chapter.isDownloaded)
      {
        // In whole-sale mode a priced chapter is toggled through applySelection with the new state
        // instead of adding its own id.
        if ((this.panel.downloadMode == 1) && (chapter.price > 0))
        {
          this.panel.applySelection(isChecked);
          this.panel.refreshState();
          this.panel.uiHandler.sendEmptyMessage(0);
        }
        else
        {
          if (isChecked)
            this.panel.selectedIds.add(Long.valueOf(chapter.chapterId));
          else
            this.panel.selectedIds.remove(Long.valueOf(chapter.chapterId));
          this.panel.refreshState();
          this.panel.uiHandler.sendEmptyMessage(0);
        }
      }
    }
  }
}
