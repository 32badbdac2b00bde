/*
 * Hides the reader's bookmark icon by setting it to GONE once the animation it listens to ends;
 * start and repeat events are ignored.
 */
package com.jaltelio.QDReader.readerengine.view;

import android.view.View;
import android.view.animation.Animation;

import com.android.internal.util.Predicate;

class BookMarkIconHideListener
  implements Animation.AnimationListener
{
  final ReaderView reader;

  BookMarkIconHideListener(ReaderView readerView)
  {
    this.reader = readerView;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void onAnimationEnd(Animation animation)
  {
    // The icon may be absent, so a null one is skipped.
    if (this.reader.bookMarkIcon != null) {
      this.reader.bookMarkIcon.setVisibility(View.GONE);
    }
  }
  
  @Override
  public void onAnimationRepeat(Animation animation) {}
  
  @Override
  public void onAnimationStart(Animation animation) {}
}
