/*
 * Runs the first LocalNotifyManager in the given list whose action equals the stored action and
 * whose shouldRun returns true, on whichever thread executes it; the list is kept by reference,
 * not copied.
 */
package com.jaltelio.QDReader.bll;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

class TaskRunnable implements Runnable {
    final TaskScheduler taskScheduler;

    private ArrayList<LocalNotifyManager> tasks;

    private String action;

    public TaskRunnable(TaskScheduler taskScheduler, String action, ArrayList tasks) {
        this.taskScheduler = taskScheduler;
        this.action = action;
        this.tasks = tasks;

        Logger.e("this.action in Run", this.action);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        for(int i = 0;i < tasks.size(); i++) {
            // A matching task that fails shouldRun is skipped and the scan goes on; once one task
            // runs, break ends the scan.
            if (action.equals(tasks.get(i).getAction())) {
                if (tasks.get(i).shouldRun()) {
                    tasks.get(i).run();
                    break;
                }
            }
        }
    }
}
