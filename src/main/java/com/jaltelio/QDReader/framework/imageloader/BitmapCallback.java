package com.jaltelio.QDReader.framework.imageloader;

import android.graphics.Bitmap;

/**
 * Called on the main thread once a picture has been loaded as a Bitmap, or has failed to load
 * (the exception may be null).
 */
public interface BitmapCallback {

    void onBitmapLoaded(Bitmap bitmap);

    void onLoadFailed(Exception e);
}
