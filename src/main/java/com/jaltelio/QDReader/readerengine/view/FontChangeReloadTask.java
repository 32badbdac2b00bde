/*
 * Reloads the current page after a font change. It saves the read position, jumps back to the same
 * offset, invalidates the draw state and redraws from the current char position.
 */
package com.jaltelio.QDReader.readerengine.view;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.epubcache.DrawStateManager;

class FontChangeReloadTask
  implements Runnable
{
  final ReaderView reader;

  FontChangeReloadTask(ReaderView readerView)
  {
    this.reader = readerView;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void run()
  {
    this.reader.saveReadPosition();
    int[] position = this.reader.pageController.getPosition();
    if (position != null)
    {
      try
      {
        // isPending is set before the jump and is not cleared here.
        this.reader.isPending = true;
        if (position.length > 2) {
          // When there is a third slot, it is overwritten with 2 for a volume page and 1
          // otherwise. With only two slots, the jump gets 0.
          position[2] = this.reader.pageController.getCurrentPage().getPageType() == QDRichPageType.PAGE_TYPE_VOLUME ? 2 : 1;
        }
        this.reader.pageController.jumpToOffset(position[0], position[1], position.length > 2 ? position[2] : 0);
        DrawStateManager.invalidate();
        this.reader.pageController.refresh(this.reader.pageController.getCharPosition(), true);
      }
      catch (Exception e)
      {
        Logger.exception(e);
      }
    }
  }
}
