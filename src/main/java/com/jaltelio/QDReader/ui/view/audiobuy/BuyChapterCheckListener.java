/*
 * Reacts to a chapter checkbox toggle in the purchase list. It updates the view's set of selected
 * chapter ids, then refreshes the buy state and posts message 0 to the view's handler. The
 * checkbox tag must hold the chapter's Integer position in buyView.chapters.
 */
package com.jaltelio.QDReader.ui.view.audiobuy;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.framework.widget.checkbox.OnCheckedChangeListener;
import com.jaltelio.QDReader.framework.widget.checkbox.QDCheckBox;

class BuyChapterCheckListener implements OnCheckedChangeListener
{
  final BuyChapterView buyView;

  BuyChapterCheckListener(BuyChapterView buyView)
  {
    this.buyView = buyView;
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  @Override
  public void onCheckedChanged(QDCheckBox checkBox, boolean isChecked)
  {
    if (!this.buyView.canBuy())
    {
      // When buying is not allowed, the toggle is undone by putting the box back to the opposite
      // state, and nothing else changes.
      checkBox.setCheck(!checkBox.isChecked());
      return;
    }
    int position = ((Integer)checkBox.getTag()).intValue();
    ChapterInfo chapter = this.buyView.chapters.get(position);
    // With payType 1, a priced chapter cannot be picked alone: checking or unchecking it selects
    // or clears all chapters instead.
    if ((this.buyView.payType == 1) && (chapter.price > 0))
    {
      this.buyView.setSelectAll(isChecked);
      this.buyView.refreshBuyState();
      this.buyView.handler.sendEmptyMessage(0);
      return;
    }
    // The id is boxed to Long for both add and remove, so both look it up by value.
    if (isChecked)
      this.buyView.selectedChapterIds.add(Long.valueOf(chapter.chapterId));
    else
      this.buyView.selectedChapterIds.remove(Long.valueOf(chapter.chapterId));
    this.buyView.refreshBuyState();
    this.buyView.handler.sendEmptyMessage(0);
  }
}
