package com.jaltelio.QDReader.component.api;

import android.graphics.Bitmap;

/** A picture file decoded to fit a view (null when it cannot be read). */
public interface BitmapLoadListener {
    void onBitmapLoaded(Bitmap bitmap, String picturePath);
}
