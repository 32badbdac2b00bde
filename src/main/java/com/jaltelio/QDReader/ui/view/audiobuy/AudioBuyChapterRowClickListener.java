/*
 * Makes a tap on a chapter row's content toggle that row's check box with animation: a checked box
 * becomes unchecked and an unchecked box becomes checked.
 */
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

  AudioBuyChapterRowClickListener(AudioBuyChapterLayout panel)
  {
    this.panel = panel;
    if (Boolean.FALSE)
    {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void onClick(View view)
  {
    // Any other view id falls to default and is ignored.
    switch (view.getId())
    {
    case R.id.contentLayout:
      {
        // The row's tag must be an ItemWrapper whose entry is the row's BatchChapterHolder.
        ItemWrapper wrapper = (ItemWrapper) view.getTag();
        int position = wrapper.index;
        BatchChapterHolder holder = wrapper.entry;
        if (holder.checkBox.isChecked())
        {
          holder.checkBox.setCheckAnimation(false);
          break;
        }
        holder.checkBox.setCheckAnimation(true);
        break;
      }
    default:
      break;
    }
  }
}
