/*
 * Runs one scroll step of a BarrageView through the view's handler. Each step moves the list 30 dp
 * over 1.5 s, reposts itself after 1.5 s and advances currentPosition. It stops once the view
 * holds one item or fewer, or once the position passes scrollLimit plus showItemNum.
 */
package com.jaltelio.QDReader.framework.widget.customerview;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;

class BarrageScrollTask
  implements Runnable
{
  final BarrageView barrageView;
  
  BarrageScrollTask(BarrageView view)
  {
    this.barrageView = view;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public void run()
  {
    if ((this.barrageView.currentPosition > 1) && (this.barrageView.data.size() <= 1))
    {
      this.barrageView.stopScroll();
      return;
    }
    if (this.barrageView.currentPosition <= this.barrageView.scrollLimit + this.barrageView.showItemNum)
    {
      this.barrageView.setSelection(this.barrageView.currentPosition);
      this.barrageView.smoothScrollBy(DensityUtil.dp2px(30.0F), 1500);
      this.barrageView.handler.postDelayed(this.barrageView.scrollTask, 1500L);
      int i = this.barrageView.currentPosition;
      this.barrageView.currentPosition = (i + 1);
      return;
    }
    this.barrageView.stopScroll();
  }
}
