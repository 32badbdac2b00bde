/*
 * Receives the task-list result from TaskListCallback, either as an error message or as parsed
 * ProgressInfo entries.
 */
package com.jaltelio.QDReader.component.api;

import com.jaltelio.QDReader.component.entity.ProgressInfo;

import java.util.List;

public interface TaskListListener
{

    public abstract void onError(String message);

    public abstract void onSuccess(List<ProgressInfo> list);
}
