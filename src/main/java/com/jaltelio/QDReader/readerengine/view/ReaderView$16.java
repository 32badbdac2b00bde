package com.jaltelio.QDReader.readerengine.view;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.readerengine.image.ImageListener;

/**
 * Image loading callbacks for the reader.
 */
class ReaderView$16
  implements ImageListener
{
  final ReaderView reader;

  ReaderView$16(ReaderView paramReaderView)
  {
    this.reader = paramReaderView;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void onLoadFinished(boolean paramBoolean)
  {
    // Called when the image view has zoomed out: it is removed whether the image loaded or not.
    // Only a loaded image marks the book ready.
    this.reader.hideReadImage();
    if (paramBoolean) {
      this.reader.onBookReady();
    }
  }
  
  @Override
  public void onSaveRequested(String paramString)
  {
    this.reader.saveImageToFile(paramString);
  }
  
  @Override
  public void onStatusChanged(int paramInt)
  {
    this.reader.showToastResId(paramInt);
  }
}
