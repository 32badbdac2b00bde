/*
 * Receives upload outcomes delivered by UploadSuccessRunnable and UploadErrorRunnable.
 */
package com.jaltelio.QDReader.component.api;

public interface UploadListener
{

    public abstract void onError(String message);

    public abstract void onResult(int result, String message);
}
