/*
 * Keeps one process-wide list of LocalNotifyManager tasks and sends actions to it. handleAction
 * ignores null or empty actions. The cloud-config load action first cancels the alarms of the
 * current tasks, then rebuilds the list with one manager and one LocalNotifyScheduler per entry of
 * CloudConfig's local notify list. For every non-empty action, including the load action itself, a
 * TaskRunnable carrying the action and the current list is then submitted to the thread pool, but
 * only if the list has entries.
 */
package com.jaltelio.QDReader.bll;

import android.app.AlarmManager;
import android.content.Context;
import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.bll.helper.TaskAlarmHelper;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 *  定义需要操作的任务
 *
 */

public class TaskScheduler {
	private static TaskScheduler instance;
	private ArrayList<LocalNotifyManager> taskList;

	public TaskScheduler() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	/**
	 * Creates the single instance lazily on the first call.
	 */
	public static TaskScheduler getInstance() {
		if (instance == null) {
			instance = new TaskScheduler();
		}
		return instance;
	}

	public void handleAction(Context context, String action) {
		if (!TextUtils.isEmpty(action)) {
			if ("com.jaltelio.QDReader.TaskSystem.LOAD_TASK_FORM_CLOUDCONFIG".equals(action)) {
				if (taskList == null) {
					taskList = new ArrayList<LocalNotifyManager>();
				}

				int len = taskList.size();
				// Alarms of the previous tasks are cancelled before the list is replaced, otherwise
				// they would keep firing with no matching task.
				for(int i = 0; i < len; i++) {
					AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					TaskAlarmHelper.getInstance().cancelTask(context, am, taskList.get(i).getAction());
				}

				taskList = new ArrayList<LocalNotifyManager>();


				JSONArray list = CloudConfig.getInstance().getLocalNotifyList2();
				if (list != null) {
					for (int i = 0; i < list.length(); i++) {
						LocalNotifyManager localNotifyManager = new LocalNotifyManager();

						LocalNotifyScheduler scheduler = new LocalNotifyScheduler();
						// The task count comes from the length of getLocalNotifyList2, while both
						// the scheduler and the manager read index i of getRawData.
						scheduler.load(context, CloudConfig.getInstance().getRawData(), i);

						localNotifyManager.setup(context, CloudConfig.getInstance().getRawData(), i).setScheduler(scheduler);
						taskList.add(localNotifyManager);
					}
				}
			}
			Logger.e("taskList.size()", String.valueOf(taskList != null ? taskList.size() : 0));
			// An action that arrives before any load finds taskList null, so nothing is submitted;
			// a null notify list leaves an empty list with the same result.
			if (taskList != null && taskList.size() > 0) {
				ThreadPool.getInstance(1).submit(new TaskRunnable(this, action, taskList));
			}
		}
	}
}
