/*
 * Delivers onResult(false) to the callback of the LoadChapterTask that posted it.
 */
package com.jaltelio.QDReader.readerengine.epubcache;

class ResultPostTask implements Runnable {

    final LoadChapterTask owner;

    ResultPostTask(LoadChapterTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.callback.onResult(false);
    }

}
