package com.jaltelio.QDReader.ui.widget;

import android.graphics.Bitmap;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.BitmapLoadListener;

/**
 * Sets a bitmap that loadBitmap delivers later instead of returning it directly.
 */
class ClipImageView$1
  implements BitmapLoadListener
{
  final ClipImageView clipImageView;

  ClipImageView$1(ClipImageView clipImageView)
  {
    this.clipImageView = clipImageView;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void onBitmapLoaded(Bitmap bitmap, String picturePath)
  {
    this.clipImageView.clipImageLayout.setImage(bitmap);
  }
}
