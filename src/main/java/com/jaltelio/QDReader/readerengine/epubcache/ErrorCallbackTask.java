/*
 * Reports failure code -10015, with the message ErrorCode gives for it, to the callback of the
 * LoadPageTask that posted this task.
 */
package com.jaltelio.QDReader.readerengine.epubcache;

import com.jaltelio.QDReader.core.constant.ErrorCode;

class ErrorCallbackTask implements Runnable {

    final LoadPageTask task;

    ErrorCallbackTask(LoadPageTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.onFailed(ErrorCode.getResultMessage(-10015), -10015);
    }

}
