/*
 * Splits a local book file into chapters on a background thread and reports the outcome to
 * LocalDirectoryView's handler. ChapterSplitter is built from the book's file path, the book id
 * and the view's progressListener. Success posts message 624 and failure posts 626, which
 * ChapterHandler handles. A thrown exception also counts as failure: it is logged, a toast is
 * shown, and 626 is sent.
 */
package com.jaltelio.QDReader.ui.view;

import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.split.ChapterSplitter;

class AutoChapterThread extends Thread {

    final LocalDirectoryView localDirectoryView;

    AutoChapterThread(LocalDirectoryView localDirectoryView) {
        this.localDirectoryView = localDirectoryView;
    }


    @Override
    public void run() {
        // While split runs on this thread, the splitter reports progress through progressListener,
        // which posts message 625 to the same handler.
        ChapterSplitter chapterLoader = new ChapterSplitter(localDirectoryView.bookItem.filePath, localDirectoryView.bookItem.bookId, localDirectoryView.progressListener);
        try {
            if (chapterLoader.split()) {
                BookShelfManager.getInstance().updateUnreadChapters(localDirectoryView.bookItem.qdBookId, 1);
                // Setting autoSplitState to 1 makes later showDirectory calls build the list from
                // directoryNames instead of splitting again.
                localDirectoryView.bookItem.autoSplitState = 1;
                localDirectoryView.handler.sendEmptyMessage(624);
            } else {
                localDirectoryView.handler.sendEmptyMessage(626);
            }
        } catch (Exception e) {
            Logger.exception(e);
            QDToast.show(localDirectoryView.context, R.string.caozuoshibai_qingjianchasdkahouchongshi, false);
            localDirectoryView.handler.sendEmptyMessage(626);
        }
    }
}
