package com.jaltelio.QDReader.ui.view.audiobuy;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.framework.widget.checkbox.OnCheckedChangeListener;
import com.jaltelio.QDReader.framework.widget.checkbox.QDCheckBox;

class BuyChapterCheckListener implements OnCheckedChangeListener
{
  final BuyChapterView buyView;

  BuyChapterCheckListener(BuyChapterView paramBuyChapterView)
  {
    this.buyView = paramBuyChapterView;
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  @Override
  public void onCheckedChanged(QDCheckBox paramQDCheckBox, boolean paramBoolean)
  {
    // When buying is not allowed, the box is flipped back and the selection is left unchanged.
    if (!this.buyView.canBuy())
    {
      paramQDCheckBox.setCheck(!paramQDCheckBox.isChecked());
      return;
    }
    // The checkbox tag holds the chapter's index in chapters.
    int i = ((Integer)paramQDCheckBox.getTag()).intValue();
    ChapterInfo localChapterInfo = (ChapterInfo)this.buyView.chapters.get(i);
    // For whole-sale books, a paid chapter passes the new state on as a whole instead of changing
    // selectedChapterIds.
    if ((this.buyView.payType == 1) && (localChapterInfo.price > 0))
    {
      this.buyView.setSelectAll(paramBoolean);
      this.buyView.refreshBuyState();
      this.buyView.handler.sendEmptyMessage(0);
      return;
    }
    if (paramBoolean)
      this.buyView.selectedChapterIds.add(Long.valueOf(localChapterInfo.chapterId));
    else
      this.buyView.selectedChapterIds.remove(Long.valueOf(localChapterInfo.chapterId));
    this.buyView.refreshBuyState();
    this.buyView.handler.sendEmptyMessage(0);
  }
}
