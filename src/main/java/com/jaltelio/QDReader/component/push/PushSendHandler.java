/*
 * Sends chat messages for a book through SendTask on pool 0, holding tasks that cannot go out yet
 * in pendingTasks while reconnecting is set. redo ends the reconnect, empties the list and
 * resubmits only the tasks whose book id matches.
 */
package com.jaltelio.QDReader.component.push;

import android.os.Handler;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.RedPacketInfo;
import com.jaltelio.QDReader.component.msg.MsgServiceComponents;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;

import java.util.ArrayList;
import java.util.Vector;

public class PushSendHandler
{

	MsgServiceComponents service;

	Vector<SendTask> pendingTasks = new Vector<SendTask>();

	/**
	 * The no-argument Handler binds to the looper of the constructing thread; SendTask schedules
	 * its timeout checks here.
	 */
	Handler handler = new Handler();

	boolean reconnecting = false;


	public PushSendHandler(MsgServiceComponents service)
	{
		this.service = service;
		// never runs; only keeps a reference to Predicate
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}

	public void send(RedPacketInfo info)
	{
        ThreadPool.getInstance(0).submit(new SendTask(this,info));
	}

	public void redo(long bookId)
	{
		Logger.d("QDMSG", "MDSHandler:redo" + bookId);
		reconnecting = false;
		ArrayList<SendTask> list = new ArrayList<SendTask>();
		list.addAll(pendingTasks);
		pendingTasks.clear();
		for (SendTask task : list)
		{
			if (task.matchesBookId(bookId))
			{
                ThreadPool.getInstance(0).submit(task);
			}
		}
	}
}
