package com.jaltelio.QDReader.readerengine.view;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.readerengine.image.ImageListener;

/**
 * Image loading callbacks for the reader.
 */
class ReadImageListener
  implements ImageListener
{
  final ReaderView reader;

  ReadImageListener(ReaderView readerView)
  {
    this.reader = readerView;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void onLoadFinished(boolean loadSucceed)
  {
    // Called when the image view has zoomed out: it is removed whether the image loaded or not.
    // Only a loaded image marks the book ready.
    this.reader.hideReadImage();
    if (loadSucceed) {
      this.reader.onBookReady();
    }
  }
  
  @Override
  public void onSaveRequested(String url)
  {
    this.reader.saveImageToFile(url);
  }
  
  @Override
  public void onStatusChanged(int resId)
  {
    this.reader.showToastResId(resId);
  }
}
