/*
 * Opens an EPUB book on a background thread for EpubContentProvider and reports each outcome by
 * posting messages to the provider's handler, so the follow-up work runs on the handler's thread.
 * It posts 5 first, then 1 when the file path is empty or missing, 7 with the chapter and result
 * code when openBook fails, or 2 with the chapter after building the chapter list.
 */
package com.jaltelio.QDReader.readerengine.content;

import android.os.Message;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.file.FileUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.readerengine.epubcache.EpubCache;
import com.jaltelio.QDReader.readerengine.util.paint.CachePathUtil;

import java.io.File;

class EpubParseThread extends Thread {
    /**
     * Chapter to load once parsing succeeds; it travels back in arg1.
     */
    private int chapterIndex;
    final EpubContentProvider owner;

    public EpubParseThread(EpubContentProvider provider, int chapterIndex) {
        owner = provider;
        this.chapterIndex = chapterIndex;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        // Posted before any file check, so the listener hears the chapter name before the outcome.
        owner.handler.sendEmptyMessage(5);
        String filePath = owner.bookInfo.filePath;
        if (StringUtil.isEmpty(filePath)) {
            owner.handler.sendEmptyMessage(1);
        } else {
            File file = new File(filePath);
            if(!file.exists()){
                owner.handler.sendEmptyMessage(1);
            }else {
                // The provider itself is passed as the EpubCallback, so open progress goes to its
                // onProgress.
                int res = EpubCache.getInstance(owner.bookId).openBook(owner.bookInfo, owner);
                if (res != 0) {
                    // A book that fails to open is deleted together with its cache path, so the
                    // next attempt finds no file and takes the download route of message 1.
                    if (new File(filePath).exists()) {
                        FileUtil.deleteFile(filePath);
                        FileUtil.deleteFile(CachePathUtil.getCachePath(filePath));
                    }
                    Message msg = owner.handler.obtainMessage();
                    msg.what = 7;
                    msg.arg1 = chapterIndex;
                    msg.arg2 = res;
                    owner.handler.sendMessage(msg);
                } else {
                    // Chapters are built on this thread before message 2 is posted, so loadChapter
                    // on the handler finds them.
                    EpubCache.getInstance(owner.bookId).buildChapters();
                    Message msg = owner.handler.obtainMessage();
                    msg.what = 2;
                    msg.arg1 = chapterIndex;
                    owner.handler.sendMessage(msg);
                }
            }
        }
    }
}
