package com.jaltelio.QDReader.ui.view.audiobuy;

import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.adapter.BatchChapterHolder;
import com.jaltelio.QDReader.ui.adapter.ItemWrapper;

class AudioBuyChapterRowClickListener
  implements View.OnClickListener
{
  final AudioBuyChapterLayout panel;

  AudioBuyChapterRowClickListener(AudioBuyChapterLayout paramAudioBuyChapterLayout)
  {
    this.panel = paramAudioBuyChapterLayout;
    if (Boolean.FALSE)
    {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void onClick(View paramView)
  {
    // Only contentLayout is handled, and its tag must be an ItemWrapper.
    switch (paramView.getId())
    {
    case R.id.contentLayout:
      {
        ItemWrapper localItemWrapper = (ItemWrapper) paramView.getTag();
        int i = localItemWrapper.index;
        BatchChapterHolder localBatchChapterHolder = localItemWrapper.entry;
        // Tapping anywhere on a row flips its checkbox with animation: checked becomes unchecked
        // and unchecked becomes checked.
        if (localBatchChapterHolder.checkBox.isChecked())
        {
          localBatchChapterHolder.checkBox.setCheckAnimation(false);
          break;
        }
        localBatchChapterHolder.checkBox.setCheckAnimation(true);
        break;
      }
    default:
      break;
    }
  }
}
