/*
 * Downloads one book chapter by chapter. run starts the work, downloadBook refreshes the chapter
 * list, fetchChapterList asks the server which VIP chapters may be downloaded, and
 * downloadPendingChapters starts a load for each chapter still missing. Every load callback goes
 * to onChapterDone, which shrinks pendingIds and updates progress. When nothing is left, it marks
 * the task finished (state 5) and detaches it from QDBookDownloadManager's shared lists so the
 * next queued task starts. State moves 1 waiting, 2 started, 3 list ready, 4 downloading, 5 done,
 * and each step first checks that the logged-in user is unchanged and the network is up.
 */
package com.jaltelio.QDReader.component.bll.manager;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.bll.callback.ActionCallback;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.entity.ReviewPage;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 获取章节目录并逐章下载
 * 
 */
class ChapterListDownloadTask implements DownloadTask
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
	/**
	 * Chapter ids whose load is still outstanding; totalCount keeps the starting size as the
	 * denominator for progress.
	 */
	private ArrayList<Long> pendingIds;
	/**
	 * Bound to the main looper, so the progress ticker runs on the main thread.
	 */
	Handler handler;
	private int progress;
	private int totalCount;
	Runnable progressRunnable;

	public ChapterListDownloadTask(QDBookDownloadManager manager, long bookId, boolean forceDownload, boolean allowMobile)
	{
		this.manager = manager;
		state = 1;
		pendingIds = new ArrayList<Long>();
		handler = new Handler(Looper.getMainLooper());
		progress = 0;
		totalCount = 0;
		// Rebroadcasts progress every second by reposting itself; it stops only when detach, stop
		// or cancel removes it from handler.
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
				downloadBook();
			}
		}
	}

	public void stop()
	{
		// Calls shutdownNow on the same pool (key 3) that scheduleNext submits tasks to, then
		// halts the progress ticker.
		ThreadPool.getInstance(3).shutdownNow();
		handler.removeCallbacks(progressRunnable);
	}

	@Override
	public void cancel(boolean userInvoke)
	{
		cancelled = true;
		// cancelAll calls this with true while iterating the manager's tasks, so only the ticker
		// is stopped; detaching here would remove from that list mid-iteration.
		if (userInvoke)
		{
			handler.removeCallbacks(progressRunnable);
		}
		else
		{
			// States 2 to 4 mean the task is running on the pool, so the pool is stopped before
			// detaching.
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
		// A task created under another user reports 0, which the manager treats as no task, so a
		// new one can be added for the book.
		if (userId != QDUserManager.getInstance().getUserId())
		{
			return 0;
		}
		return state;
	}

	private void downloadBook()
	{
		// Start time for the elapsed value passed to reportChapterList.
		long start = System.currentTimeMillis();
		if (isSameUser())
		{
			if (!checkConnected())
			{
				manager.reportChapterList(false, System.currentTimeMillis() - start, -1, String.valueOf(-10004));
				return;
			}
			int ret = ChapterListManager.getInstance(bookId, true).fetchChapterList(forceDownload, true, true);
			// On -20020 the task waits for any refresh thread that startBookDownloadThread has
			// running for this book, read under the manager lock that guards threadById; any other
			// result is broadcast as a chapter update (state 3) unless cancelled.
			if (ret == -20020)
			{
				Thread thread;
				synchronized (manager)
				{
					thread = manager.threadById.get(bookId);
				}
				if (thread != null)
				{
					try
					{
						// Blocks this pool thread until that thread ends. An interrupt is
						// logged, kept on the thread and ends the task.
						thread.join();
					}
					catch (InterruptedException e)
					{
						Logger.exception(e);
						Thread.currentThread().interrupt();
						return;
					}
				}
			}
			else if (!cancelled)
			{
				manager.sendChapterUpdateBroadcast(ret, bookId);
			}
			// Progress 10 marks the list stage as done; the chapter downloads fill the remaining
			// 90.
			state = 3;
			progress = 10;
			broadcastProgress();
			fetchChapterList();
		}
	}

	private void fetchChapterList()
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
			ContentValues bodyParams = new ContentValues();
			bodyParams.put("bookid", String.valueOf(bookId));
			// Asks the server for the ids of VIP chapters this user may download; a failed request
			// or a non-zero Result leaves the list empty, so only free chapters are queued.
			QDHttpResp httpResp = new HttpClientBuilder().build().post(Urls.getVipChapterListUrl(), bodyParams);
			ArrayList<Long> privlegeChapterIds = new ArrayList<Long>();
			if (httpResp.isSuccess())
			{
				JSONObject jsonObject = httpResp.getJson();
				if (jsonObject.optInt("Result", -1) == 0)
				{
					JSONArray jsonArray = httpResp.getJson().optJSONArray("Data");
					if (jsonArray != null)
					{
						int length = jsonArray.length();
						for (int i = 0; i < length; ++i)
						{
							privlegeChapterIds.add(jsonArray.optLong(i));
						}
					}
				}
			}
			ArrayList<ChapterInfo> chapterList = ChapterListManager.getInstance(bookId, true).getChapters();
			boolean isFreeLimit = ChapterListManager.getInstance(bookId, true).isFreeLimit();
			// Queues each chapter not yet downloaded that is free (vipFlag 0) or listed by the
			// server; listed chapters are skipped while the book is in free-limit mode.
			for (ChapterInfo chapterItem : chapterList)
			{
				if (!ChapterListManager.getInstance(bookId, true).isChapterDownloaded(chapterItem.chapterId))
				{
					if (chapterItem.vipFlag == 0 || (privlegeChapterIds.contains(chapterItem.chapterId) && !isFreeLimit))
					{
						pendingIds.add(Long.valueOf(chapterItem.chapterId));
					}
				}
			}
			// With nothing to download, onChapterDone(-1) removes nothing, sees an empty list and
			// finishes the task as state 5.
			if (pendingIds.size() == 0)
			{
				onChapterDone(-1);
			}
			else
			{
				totalCount = pendingIds.size();
				state = 4;
				downloadPendingChapters();
			}
		}
	}

	private void downloadPendingChapters()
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
			// Iterates a copy because the callbacks remove ids from pendingIds, possibly before
			// this loop ends.
			ArrayList<Long> readyToDownload = new ArrayList<Long>();
			readyToDownload.addAll(pendingIds);
			for (Iterator<Long> ite = readyToDownload.iterator(); ite.hasNext();)
			{
				final long chapterId = ite.next();
				ActionCallback onDownload = new ActionCallback()
				{
					@Override
					public void onItemReady(ReviewPage item, long id)
					{
					}

					@Override
					public void onResult(boolean success)
					{
						onChapterDone(chapterId);
					}

					@Override
					public void onFinish()
					{
					}

					@Override
					public void onFailed(String errorCode, int nResult)
					{
						onChapterDone(chapterId);
					}

					@Override
					public void onSucceeded(String data, long id)
					{
						// Uses the id handed back by the loader rather than the captured
						// chapterId.
						onChapterDone(id);
					}
				};
				ChapterListManager.getInstance(bookId, true).startChapterLoad(3, chapterId, false, onDownload);
			}
			// Starts the ticker only if some loads are still outstanding after the loop.
			if (pendingIds.size() > 0)
			{
				handler.postDelayed(progressRunnable, 1000);
			}
		}
	}

	private void onChapterDone(long chapterId)
	{
		// Long.valueOf selects remove(Object) rather than remove(int index); an id not in the
		// list, such as -1, is ignored.
		pendingIds.remove(Long.valueOf(chapterId));
		if (pendingIds.size() == 0)
		{
			state = 5;
			detach(true);
			broadcastState(state);
		}
		else
		{
			// Maps finished chapters onto 10..100, e.g. 3 of 4 done gives 3*90/4 = 67, plus 10 =
			// 77.
			int currentProgress = (totalCount - pendingIds.size()) * 90 / totalCount + 10;
			progress = currentProgress;
			// Called for their side effects: a changed user detaches the task, and a lost
			// connection broadcasts -10004 and cancels every task.
			isSameUser();
			checkConnected();
		}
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
		// Proceeds only on Wi-Fi unless mobile data is allowed, and only if the book allows
		// downloading everything; otherwise the task ends as finished and counts as completed.
		if ((allowMobile || NetworkUtils.isWifi()) && ChapterListManager.getInstance(bookId, true).isEnableDownloadAll())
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
			// An outage stops the whole manager, not just this book.
			manager.cancelAll();

		}
		return connected;
	}

	/**
	 * Unhooks this book from the manager and optionally records it in completedIds for
	 * getQueueCounts. It must run before another task can start, because scheduleNext waits while
	 * any listed task reports state 2 or higher.
	 */
	private void detach(boolean removeFromWaitingQueue)
	{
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
			// Progress travels as a state 4 intent with a progress extra.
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
