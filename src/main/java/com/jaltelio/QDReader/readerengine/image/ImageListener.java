/*
 * Callbacks a host gets from ReadImageFragment about status, saving and loading.
 */
package com.jaltelio.QDReader.readerengine.image;

public interface ImageListener {
      void onStatusChanged(int resId);
      void onSaveRequested(String url);
      void onLoadFinished(boolean loadSucceed);
 }
