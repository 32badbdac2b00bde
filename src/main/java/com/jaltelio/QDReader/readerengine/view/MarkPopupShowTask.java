/*
 * Places the mark popup next to the current text selection. It picks the selection start or end as
 * the anchor, and it picks a vertical offset from where the touch fell and which line is being
 * dragged. It then sets the popup's arrow to match and either centres the popup or shows it at the
 * anchor. Nothing is shown while the pager view is null or animating.
 */
package com.jaltelio.QDReader.readerengine.view;

import android.view.Gravity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;

class MarkPopupShowTask
  implements Runnable
{
  final ReaderView reader;
  final float touchY;
  final boolean isLeftLine;
  final ChapterCommentPopView popView;

  MarkPopupShowTask(ReaderView readerView, float touchY, boolean isLeftLine, ChapterCommentPopView popView)
  {
    this.reader = readerView;
    this.touchY = touchY;
    this.isLeftLine = isLeftLine;
    this.popView = popView;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void run()
  {
    int x = this.reader.markLineController.getSelectionEnd().x;
    int y = this.reader.markLineController.getSelectionEnd().y;
    int offset;
    boolean centred;
    // A touch in the top third of offsetY places the popup 30dp below the anchor by default;
    // elsewhere the default is 65dp above.
    if (this.touchY < this.reader.offsetY / 3)
    {
      offset = this.reader.dpToPx(30.0F);
      if (this.isLeftLine)
      {
        // When the selection start is more than 65dp down, there is room above it. The popup then
        // goes 65dp above the start, with the arrow set to direction 0 and placed 10dp left of x.
        if (this.reader.markLineController.getSelectionStart().y > this.reader.dpToPx(65.0F))
        {
          x = this.reader.markLineController.getSelectionStart().x;
          y = this.reader.markLineController.getSelectionStart().y;
          offset = -this.reader.dpToPx(65.0F);
          this.popView.setArrowDirection(0, x - this.reader.dpToPx(10.0F));
          centred = false;
        }
        else
        {
          // Centring is chosen when the anchor lies within 80dp of offsetY. For example, with
          // offsetY 1800 and 80dp equal to 240px, any y from 1560 on centres the popup.
          centred = y >= this.reader.offsetY - this.reader.dpToPx(80.0F);
        }
      }
      else if ((!this.isLeftLine) && ((this.reader.markLineController.getCurrentLine() != null)))
      {
        x = this.reader.markLineController.getSelectionStart().x;
        y = this.reader.markLineController.getSelectionStart().y;
        if (this.reader.markLineController.getSelectionEnd().y > this.reader.dpToPx(65.0F))
        {
          x = this.reader.markLineController.getSelectionEnd().x;
          y = this.reader.markLineController.getSelectionEnd().y;
          offset = -this.reader.dpToPx(65.0F);
          this.popView.setArrowDirection(0, x - this.reader.dpToPx(10.0F));
          centred = false;
        }
        else
        {
          centred = y >= this.reader.offsetY - this.reader.dpToPx(80.0F);
        }
      }
      else
      {
        centred = false;
      }
    }
    else
    {
      offset = -this.reader.dpToPx(65.0F);
      if ((this.isLeftLine) || ((!this.isLeftLine) && (!(this.reader.markLineController.getCurrentLine() != null))))
      {
        x = this.reader.markLineController.getSelectionStart().x;
        y = this.reader.markLineController.getSelectionStart().y;
        if (y < this.reader.offsetY / 3)
        {
          // A start within 65dp of the top leaves no room above it. So the end is used instead,
          // with the popup 30dp below it and the arrow set to direction 1, placed 20dp left of x.
          if (y <= this.reader.dpToPx(65.0F))
          {
            x = this.reader.markLineController.getSelectionEnd().x;
            y = this.reader.markLineController.getSelectionEnd().y;
            offset = this.reader.dpToPx(30.0F);
            this.popView.setArrowDirection(1, x - this.reader.dpToPx(20.0F));
          }
          // On this path the centring bound also subtracts the navigation bar height.
          centred = y >= this.reader.offsetY - this.reader.dpToPx(80.0F) - ScreenUtil.getNavigationBarHeight();
        }
        else
        {
          centred = false;
        }
      }
      else
      {
        centred = false;
      }
    }
    if ((this.reader.pagerView != null) && (!this.reader.pagerView.isAnimating()))
    {
      if (centred)
      {
        this.popView.setArrowDirection(1, -1);
        // CENTER centres the popup and ignores the point. An arrow offset of -1 goes with the
        // centred layout.
        this.reader.markPopup.showAtLocation(this.reader.pagerView, Gravity.CENTER, 0, 0);
      }
      else
      {
        // When the full-screen setting is 0, scrollY is added to the offset.
        int popupOffset = this.reader.userSetting.getFullScreen() == 0 ? offset + this.reader.scrollY : offset;
        this.reader.markPopup.showAtLocation(this.reader.pagerView, Gravity.NO_GRAVITY, x, popupOffset + y);
      }
      this.reader.pagerView.setIsShowMarkPop(true);
    }
  }
}
