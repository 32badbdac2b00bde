/*
 * Single callback that AppUpdateHelper invokes once its download prompt is showing.
 */
package com.jaltelio.QDReader.other;

public abstract interface DownloadCallback
{
  public abstract void onDialogShown();
}
