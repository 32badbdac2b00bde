/*
 * Runs on the upload handler's thread after a successful HTTP upload and splits on the server
 * Result. A Result of 0 calls onResult with the result and the message, and any other value calls
 * onError with the server message. Nothing happens when the task has no listener.
 */
package com.jaltelio.QDReader.component.api;

import com.android.internal.util.Predicate;

class UploadSuccessRunnable
    implements Runnable
{
    final FileUploadTask task;
    final int result;
    final String message;

    UploadSuccessRunnable(FileUploadTask task, int result, String message)
    {
        this.task = task;
        this.result = result;
        this.message = message;
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run()
    {
        if (result == 0)
        {
            if (task.listener != null)
            {
                task.listener.onResult(result, message);
            }
            return;
        }
        if (task.listener != null)
        {
            task.listener.onError(message);
        }
    }
}
