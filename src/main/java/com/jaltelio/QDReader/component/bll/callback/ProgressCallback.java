/*
 * ActionCallback plus notifications for progress lengths and cancellation.
 */
package com.jaltelio.QDReader.component.bll.callback;

public interface ProgressCallback extends ActionCallback
{
	public void onProgress(long fileLength, long totalLength);

	public void onCancel();
}
