/*
 * A BroadcastReceiver that decodes download-manager broadcasts and routes each one to one of five
 * abstract hooks that subclasses implement. The "state" extra chooses the hook, and the extras
 * each hook needs are read only for that state. Call register with a Context before broadcasts can
 * arrive, and unregister with the same Context when done. Both methods log failures instead of
 * throwing.
 */
package com.jaltelio.QDReader.component.bll.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

public abstract class QDBookDownloadCallback extends BroadcastReceiver
{
	public QDBookDownloadCallback()
	{
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if ("com.jaltelio.QDReader.components.ACTION_DOWNLOAD_MANAGER".equals(intent.getAction()))
		{
			// A broadcast without "qdbookid" reports book id -1. A missing "state" gives 0, which
			// matches no case, so the broadcast is ignored.
			long qdBookId = intent.getLongExtra("qdbookid", -1);
			int state = intent.getIntExtra("state", 0);
			// The states map as 2 started, 3 chapter updated, 4 progress, 5 finished and 6 error.
			// For example, state 4 with progress 50 calls onDownloadProgress(id, 50); unknown
			// states fall to default and are dropped.
			switch (state)
			{
			case 2:
				onDownloadStarted(qdBookId);
				break;
			case 4:
				int progress = intent.getIntExtra("progress", 0);
				onDownloadProgress(qdBookId, progress);
				break;
			case 3:
				int updateChapterReturn = intent.getIntExtra("updateChapterReturn", 0);
				onChapterUpdated(qdBookId, updateChapterReturn);
				break;
			case 5:
				onDownloadFinished(qdBookId);
				break;
			case 6:
				int code = intent.getIntExtra("code", 0);
				String msg = intent.getStringExtra("msg");
				onDownloadError(qdBookId, code, msg);
				break;
			default:
				break;
			}
		}
	}

	public void register(Context context)
	{
		try
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.jaltelio.QDReader.components.ACTION_DOWNLOAD_MANAGER");
			context.registerReceiver(this, filter);
		} catch (Exception e)
		{
			Logger.exception(e);
		}
	}

	public void unregister(Context context)
	{
		try
		{
			// Android throws if this receiver is not currently registered, for example after a
			// second unregister; that exception is logged here instead.
			context.unregisterReceiver(this);
		} catch (Exception e)
		{
			Logger.exception(e);
		}
	}

	protected abstract void onDownloadFinished(long bookId);

	protected abstract void onDownloadError(long bookId, int code, String msg);

	protected abstract void onDownloadProgress(long bookId, int progress);

	protected abstract void onDownloadStarted(long bookId);

	protected abstract void onChapterUpdated(long bookId, int updateChapterReturn);
}
