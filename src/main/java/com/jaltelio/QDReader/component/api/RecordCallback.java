/*
 * Reports a task result and TaskItem, an error code and text, or cancellation.
 */
package com.jaltelio.QDReader.component.api;

import com.jaltelio.QDReader.component.entity.TaskItem;

public interface RecordCallback {
    void onCancel();

    void onSuccess(int result, String message, TaskItem item);

    void onError(int argCode, String argMessage);
}
