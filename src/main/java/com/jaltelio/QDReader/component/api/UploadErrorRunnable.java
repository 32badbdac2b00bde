/*
 * Runs on the upload handler's thread to report an HTTP failure from FileUploadTask. It converts
 * the status code to text with ErrorCode.getResultMessage before calling the task's listener, if
 * there is one.
 */
package com.jaltelio.QDReader.component.api;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.constant.ErrorCode;

class UploadErrorRunnable
    implements Runnable
{
    final FileUploadTask task;
    final int errorCode;

    UploadErrorRunnable(FileUploadTask task, int errorCode)
    {
        this.task = task;
        this.errorCode = errorCode;
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run()
    {
        if (task.listener != null)
        {
            task.listener.onError(ErrorCode.getResultMessage(errorCode));
        }
    }
}
