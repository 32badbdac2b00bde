/*
 * A runnable download job that also reports progress and state and can be cancelled.
 */
package com.jaltelio.QDReader.component.bll.manager;

interface DownloadTask extends Runnable
{
	public int getProgress();

	public void cancel(boolean userInvoke);

	public int getState();
}
