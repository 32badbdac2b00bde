package com.jaltelio.QDReader.component.api;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.constant.ErrorCode;

class UploadErrorRunnable
    implements Runnable
{
    final FileUploadTask task;
    final int errorCode;

    UploadErrorRunnable(FileUploadTask fileuploadtask, int i)
    {
        task = fileuploadtask;
        errorCode = i;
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
            // The code is turned into a message, and the listener never sees the number.
            task.listener.onError(ErrorCode.getResultMessage(errorCode));
        }
    }
}
