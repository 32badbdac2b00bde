/*
 * Delivers onResult(false) to the callback of the LoadPageTask that posted it.
 */
package com.jaltelio.QDReader.readerengine.epubcache;

class ResultCallbackTask implements Runnable {

    final LoadPageTask task;

    ResultCallbackTask(LoadPageTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.onResult(false);
    }

}
