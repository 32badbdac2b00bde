/*
 * Process-wide queue of per-book download tasks that runs one task at a time. The add methods
 * create a ChapterListDownloadTask or WholeBookDownloadTask, append it to tasks, index it in
 * taskById and call scheduleNext. scheduleNext submits the first task to the pool only when no
 * task reports state 2 or higher, and each task detaches itself on finishing and calls
 * scheduleNext again. Results reach the UI as broadcasts with one action, carrying the book id and
 * a state code. startBookDownloadThread runs a separate chapter-list refresh per book, tracked in
 * threadById under this object's lock.
 */
package com.jaltelio.QDReader.component.bll.manager;

import android.content.Intent;
import android.support.v4.util.LongSparseArray;

import com.jaltelio.QDReader.component.stats.ChannelMapper;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;

import java.util.ArrayList;
import java.util.Iterator;

public class QDBookDownloadManager
{
	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance.
	 */
	private static volatile QDBookDownloadManager instance = null;
	/**
	 * List order is scheduling order; scheduleNext always picks index 0.
	 */
	ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
	LongSparseArray<DownloadTask> taskById = new LongSparseArray<DownloadTask>();
	LongSparseArray<Thread> threadById = new LongSparseArray<Thread>();
	/**
	 * Every id added since the queues were last cleared; ids stay here when their task finishes,
	 * so the size is the batch total.
	 */
	private ArrayList<Long> queuedIds = new ArrayList<Long>();
	/**
	 * Ids of tasks that ended normally; getQueueCounts adds 1 to this for the running task.
	 */
	ArrayList<Long> completedIds = new ArrayList<Long>();

	public static QDBookDownloadManager getInstance()
	{
		if (instance == null)
		{
			synchronized (QDBookDownloadManager.class)
			{
				if (instance == null)
				{
					instance = new QDBookDownloadManager();
				}
			}
		}
		return instance;
	}

	public void addChapterListTask(long bookId, boolean forceDownload, boolean allowMobile)
	{
		int state = getTaskState(bookId);
		// A book is queued only when getTaskState reports 0: no task, or one left by another user.
		if (state == 0)
		{
			ChapterListDownloadTask task = new ChapterListDownloadTask(this, bookId, forceDownload, allowMobile);
			tasks.add(task);
			taskById.put(bookId, task);
			queuedIds.add(Long.valueOf(bookId));
			scheduleNext();
		}
	}

	public void addWholeBookTask(long bookId, boolean forceDownload, boolean allowMobile)
	{
		int state = getTaskState(bookId);
		if (state == 0)
		{
			WholeBookDownloadTask task = new WholeBookDownloadTask(this, bookId, forceDownload, allowMobile);
			tasks.add(task);
			taskById.put(bookId, task);
			queuedIds.add(Long.valueOf(bookId));
			scheduleNext();
		}
	}

	/**
	 * Skips any book that already has a task and queues the remaining ids in the array.
	 */
	public void addChapterListTasks(long[] bookIds, boolean forceDownload, boolean allowMobile)
	{
		for (long bookId : bookIds)
		{
			int state = getTaskState(bookId);
			if (state != 0)
			{
				continue;
			}
			ChapterListDownloadTask task = new ChapterListDownloadTask(this, bookId, forceDownload, allowMobile);
			tasks.add(task);
			taskById.put(bookId, task);
			queuedIds.add(Long.valueOf(bookId));
		}
		// Schedules once after the whole batch is queued.
		scheduleNext();
	}

	public boolean removeTask(long bookId)
	{
		try
		{
			DownloadTask task = taskById.get(bookId);
			if (task == null)
			{
				return false;
			}
			queuedIds.remove(Long.valueOf(bookId));
			completedIds.remove(Long.valueOf(bookId));
			// cancel(false) makes the task detach itself, which also starts the next waiting task.
			task.cancel(false);
		}
		finally
		{
			// Runs even on the early false return.
			clearQueueIfEmpty();
		}
		return true;
	}

	public void removeTasks(long[] bookIds)
	{
		ArrayList<DownloadTask> removedTasks = new ArrayList<DownloadTask>();
		for (long bookId : bookIds)
		{
			DownloadTask task = taskById.get(bookId);
			if (task != null)
			{
				queuedIds.remove(Long.valueOf(bookId));
				completedIds.remove(Long.valueOf(bookId));
				removedTasks.add(task);
				taskById.delete(bookId);
			}
		}
		// The tasks are already out of both lists, so each cancel(false) detach finds nothing to
		// remove but still clears queues and reschedules.
		tasks.removeAll(removedTasks);
		Iterator<DownloadTask> it = removedTasks.iterator();
		while (it.hasNext())
		{
			it.next().cancel(false);
		}
		clearQueueIfEmpty();
	}

	final void clearQueueIfEmpty()
	{
		if (tasks.size() == 0)
		{
			queuedIds.clear();
			completedIds.clear();
		}
	}

	public boolean hasTask(long[] bookIds)
	{
		for (long lId : bookIds)
		{
			DownloadTask task = taskById.get(lId);
			if (task != null)
			{
				return true;
			}
		}
		return false;
	}

	public void cancelAll()
	{
		Iterator<DownloadTask> it = tasks.iterator();
		while (it.hasNext())
		{
			// cancel(true) only silences each task, since a detach would change tasks during this
			// iteration; the lists are cleared below instead.
			it.next().cancel(true);
		}
		queuedIds.clear();
		completedIds.clear();
		tasks.clear();
		taskById.clear();
		ThreadPool.getInstance(3).shutdownNow();
	}

	public boolean hasTasks()
	{
		return tasks.size() != 0;
	}

	public int[] getQueueCounts()
	{
		// E.g. 5 books queued and 2 finished gives {3, 5}: the running book's position and the
		// batch size.
		return new int[] { completedIds.size() + 1, queuedIds.size() };
	}

	public synchronized void startBookDownloadThread(final long bookId, final boolean overwrite)
	{
		// At most one refresh thread per book; a call while one is running is ignored.
		if (threadById.get(bookId) == null)
		{
			Thread thread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					int ret = ChapterListManager.getInstance(bookId, true).requestChapterList(overwrite, true);
					// Offline or -10018 is reported as error -10016, -10000 as itself, and
					// anything else as a chapter update carrying ret.
					if (ChapterListManager.getInstance(bookId, true).isOffline() || ret == -10018)
					{
						sendErrorBroadcast(-10016, ErrorCode.getResultMessage(-10016), bookId);
					}
					else if (ret == -10000)
					{
						sendErrorBroadcast(-10000, ErrorCode.getResultMessage(-10000), bookId);
					}
					else
					{
						sendChapterUpdateBroadcast(ret, bookId);
					}
					// Removing the entry under the lock lets ChapterListDownloadTask and later
					// calls see that the refresh has ended.
					synchronized (QDBookDownloadManager.this)
					{
						threadById.delete(bookId);
					}
				}
			});
			threadById.put(bookId, thread);
			thread.start();
		}
	}

	public void downloadBook(long bookId){
        // Fetches on the calling thread and broadcasts the returned code as a state 3 update.
        ChapterListManager chapterManager = ChapterListManager.getInstance(bookId, true);
        int ret = chapterManager.fetchChapterList(true, false, false);
        sendChapterUpdateBroadcast(ret,bookId);
    }

    public Status getStatus(long bookId)
	{
		Status status = Status.NONE;
		int state = getTaskState(bookId);
		// 0 无任务, 1 等待中, 2~4 下载中, 5~6 已结束
		switch (state)
		{
		case 0:
		case 5:
		case 6:
			status = Status.NONE;
			break;
		case 1:
			status = Status.WAITING;
			break;
		case 2:
		case 3:
		case 4:
			status = Status.DOWNLOADING;
			break;
		}
		return status;
	}

	public boolean isDownloading(long bookId)
	{
		Status status = getStatus(bookId);
		return status != null && status != Status.NONE;
	}

	public int getProgress(long bookId)
	{
		// -1 when the book has no task.
		int ret = -1;
		DownloadTask task = taskById.get(bookId);
		if (task != null)
		{
			ret = task.getProgress();
		}
		return ret;
	}

	private int getTaskState(long bookId)
	{
		DownloadTask task = taskById.get(bookId);
		if (task != null)
		{
			return task.getState();
		}
		return 0;
	}

	final void scheduleNext()
	{
		for (DownloadTask task : tasks)
		{
			int state = task.getState();
			// A task at state 2 or higher is running, since finished tasks have already detached,
			// so nothing new starts until it detaches.
			if (state >= 2)
			{
				return;
			}
		}
		if (tasks.size() != 0)
		{
			ThreadPool.getInstance(3).submit(tasks.get(0));
		}
	}

	void sendChapterUpdateBroadcast(int updateChapterReturn, long bookId)
	{
		Intent intent = buildStateIntent(bookId, 3);
		intent.putExtra("updateChapterReturn", updateChapterReturn);
		AppHolder.getApplication().sendBroadcast(intent);
	}

	void sendErrorBroadcast(int code, String message, long bookId)
	{
		Intent intent = buildStateIntent(bookId, 6);
		intent.putExtra("code", code);
		intent.putExtra("msg", message);
		AppHolder.getApplication().sendBroadcast(intent);
	}

	Intent buildStateIntent(long bookId, int state)
	{
		// Every broadcast shares this action with extras qdbookid and state; state 3 adds
		// updateChapterReturn, 4 adds progress, and 6 adds code and msg.
		Intent intent = new Intent();
		intent.setAction("com.jaltelio.QDReader.components.ACTION_DOWNLOAD_MANAGER");
		intent.putExtra("qdbookid", bookId);
		intent.putExtra("state", state);
		return intent;
	}

	final void reportChapterList(boolean success, long spendTime, long bookId, String message)
	{
		ChannelMapper.reportAction(success, spendTime, bookId, message, "DEV_GETCHAPTERLIST");
	}

	public enum Status
	{
		WAITING, DOWNLOADING, PAUSED, NONE;
	}
}
