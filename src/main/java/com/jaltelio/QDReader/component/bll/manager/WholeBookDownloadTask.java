/*
 * Downloads a whole book through one BookDownloader call rather than chapter by chapter. run moves
 * the task from waiting (1) to started (2) and straight to downloading (4). downloadChapters then
 * checks the user, the network policy and connectivity before starting the download and a
 * one-second progress ticker. The loader's callback maps progress into 10..100, and any result,
 * success or failure, finishes the task as state 5 and detaches it from QDBookDownloadManager so
 * the next queued task runs.
 */
package com.jaltelio.QDReader.component.bll.manager;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.jaltelio.QDReader.component.bll.BookDownloader;
import com.jaltelio.QDReader.component.bll.callback.ProgressCallback;
import com.jaltelio.QDReader.component.entity.ReviewPage;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;

/**
 * 
 * 整本下载
 * 
 */
class WholeBookDownloadTask implements DownloadTask
{
	/**
	 * Set by cancel; once true, every broadcast from this task is suppressed.
	 */
	private boolean cancelled;
	final QDBookDownloadManager manager;
	private int state;
	private long bookId;
	private long userId;
	private boolean forceDownload;
	private boolean allowMobile;
	Handler handler;
	int progress;
	/**
	 * Previous progress value, so onProgress broadcasts only when the integer percentage changes.
	 */
	int lastProgress;
	Runnable progressRunnable;

	public WholeBookDownloadTask(QDBookDownloadManager manager, long bookId, boolean forceDownload, boolean allowMobile)
	{
		this.manager = manager;
		state = 1;
		handler = new Handler(Looper.getMainLooper());
		progress = 0;
		lastProgress = 0;
		progressRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				broadcastProgress();
				handler.postDelayed(this, 1000);
			}
		};
		this.bookId = bookId;
		// Captures the user at creation; getState and isSameUser compare against this later.
		userId = QDUserManager.getInstance().getUserId();
		this.forceDownload = forceDownload;
		this.allowMobile = allowMobile;
	}

	@Override
	public void run()
	{
		if (isSameUser())
		{
			state = 2;
			broadcastState(state);
			if (checkConnected())
			{
				state = 4;
				downloadChapters();
			}
		}
	}

	public void stop()
	{
		ThreadPool.getInstance(3).shutdownNow();
		handler.removeCallbacks(progressRunnable);
	}

	@Override
	public void cancel(boolean userInvoke)
	{
		cancelled = true;
		// true comes from cancelAll while it iterates tasks, so only the ticker stops; false stops
		// running work (states 2 to 4) and detaches.
		if (userInvoke)
		{
			handler.removeCallbacks(progressRunnable);
		}
		else
		{
			if (state > 1 && state < 5)
			{
				stop();
			}
			detach(false);
		}
	}

	@Override
	public int getProgress()
	{
		return progress;
	}

	@Override
	public int getState()
	{
		// A task from another user reports 0, so the manager can queue a new one for the book.
		if (userId != QDUserManager.getInstance().getUserId())
		{
			return 0;
		}
		return state;
	}

	private void downloadChapters()
	{
		if (isSameUser())
		{
			if (!checkNetworkAllowed())
			{
				return;
			}
			if (!checkConnected())
			{
				return;
			}
			ProgressCallback onBookDownlad = new ProgressCallback()
			{
				@Override
				public void onCancel()
				{
					// A cancel from the loader resets progress to the 10 starting point.
					progress = 10;
					broadcastProgress();
				}

				@Override
				public void onProgress(long total, long current)
				{
					lastProgress = progress;
					// E.g. current 50 of total 200 gives 50*90/200 = 22, plus 10 = 32.
					progress = (int) (current * 90 / total) + 10;
					if (lastProgress != progress)
					{
						broadcastProgress();
					}
				}

				@Override
				public void onFinish()
				{
				}

				@Override
				public void onItemReady(ReviewPage item, long id)
				{
				}

				@Override
				public void onResult(boolean success)
				{
					// Success and failure end the same way: the task finishes as state 5.
					finishTask(0);
				}

				@Override
				public void onFailed(String errorCode, int nResult)
				{
					finishTask(0);
				}

				@Override
				public void onSucceeded(String data, long id)
				{
					finishTask(id);
				}
			};
			// The ticker starts after download returns and runs until detach removes it.
			new BookDownloader(bookId, 0, false, onBookDownlad).download(false, false, allowMobile);
			handler.postDelayed(progressRunnable, 1000);
		}
	}

	private void finishTask(long chapterId)
	{
		// detach runs before the broadcast; cancelled is untouched, so the state 5 broadcast still
		// goes out.
		state = 5;
		detach(true);
		broadcastState(state);
	}

	private boolean isSameUser()
	{
		if (QDUserManager.getInstance().getUserId() != userId)
		{
			detach(false);
			return false;
		}
		return true;
	}

	private boolean checkNetworkAllowed()
	{
		// This check uses forceDownload rather than allowMobile; allowMobile is passed to the
		// loader instead.
		if (forceDownload || NetworkUtils.isWifi())
			return true;
		state = 5;
		broadcastState(state);
		detach(true);
		return false;
	}

	private boolean checkConnected()
	{
		boolean connected = NetworkUtils.isNetworkAvailable();
		if (!connected)
		{
			broadcastError(-10004, ErrorCode.getResultMessage(-10004));
			// Losing the connection cancels every queued task, not just this one.
			manager.cancelAll();
		}
		return connected;
	}

	private void detach(boolean removeFromWaitingQueue)
	{
		// Same bookkeeping as the chapter-list task: unhook the book, optionally count it as
		// completed, stop the ticker and start the next task.
		DownloadTask task = manager.taskById.get(bookId);
		manager.tasks.remove(task);
		manager.taskById.delete(bookId);
		if (removeFromWaitingQueue)
		{
			manager.completedIds.add(Long.valueOf(bookId));
		}
		manager.clearQueueIfEmpty();
		handler.removeCallbacks(progressRunnable);
		manager.scheduleNext();
	}

	final void broadcastProgress()
	{
		if (!cancelled)
		{
			Intent intent = manager.buildStateIntent(bookId, 4);
			intent.putExtra("progress", progress);
			AppHolder.getApplication().sendBroadcast(intent);
		}
	}

	private void broadcastState(int state)
	{
		if (!cancelled)
		{
			Intent intent = manager.buildStateIntent(bookId, state);
			AppHolder.getApplication().sendBroadcast(intent);
		}
	}

	private void broadcastError(int code, String message)
	{
		if (!cancelled)
		{
			manager.sendErrorBroadcast(code, message, bookId);
		}
	}
}
