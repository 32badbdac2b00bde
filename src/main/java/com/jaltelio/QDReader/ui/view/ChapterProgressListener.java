/*
 * Forwards each splitter progress report to LocalDirectoryView's handler as message 625. The
 * percentage goes in arg1 and the reported string in obj, which ChapterHandler adds as a directory
 * row.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Message;

import com.jaltelio.QDReader.readerengine.split.ChapterSplitListener;

class ChapterProgressListener implements ChapterSplitListener {

    final LocalDirectoryView localDirectoryView;
    ChapterProgressListener(LocalDirectoryView localDirectoryView) {
        this.localDirectoryView = localDirectoryView;
    }

    @Override
    public void onProgress(String bookName, int progress) {
        Message msg = localDirectoryView.handler.obtainMessage();
        msg.what = 625;
        msg.obj = bookName;
        msg.arg1 = progress;
        localDirectoryView.handler.sendMessage(msg);

    }
}
