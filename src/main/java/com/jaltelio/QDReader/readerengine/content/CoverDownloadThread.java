/*
 * Runs the background step of opening an EPUB for a ChapterLoader. It checks that the book file
 * exists, opens it, registers it with PageCache and posts message 2 with the chapter index so the
 * loader's handler starts the page load; a missing file posts message 1 instead. After that post,
 * it fills in a missing book name from the file name. When the recorded cover file does not exist,
 * it copies the cover entry from the EPUB into a new file in the cover folder and saves the name,
 * author and cover path through BookShelfManager. It writes loader.epubFile and loader.bookInfo
 * from this thread.
 */
package com.jaltelio.QDReader.readerengine.content;

import android.os.Message;
import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.entity.epub.EpubFile;
import com.jaltelio.QDReader.readerengine.epubcache.PageCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class CoverDownloadThread extends Thread {
    final ChapterLoader loader;
    private int chapterIndex;

    public CoverDownloadThread(ChapterLoader chapterLoader, int i) {
        this.loader = chapterLoader;
        this.chapterIndex = i;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        // Needs loader.bookInfo, so the loader must have been built from a ShelfBookItem.
        String filePath = this.loader.bookInfo.filePath;
        if (!new File(filePath).exists()) {
            this.loader.handler.sendEmptyMessage(1);
            return;
        }
        this.loader.epubFile = new EpubFile(filePath);
        if (this.loader.epubFile == null) {
            this.loader.handler.sendEmptyMessage(1);
            return;
        }
        PageCache.getInstance(this.loader.bookId).setEpubFile(this.loader.epubFile);
        // Posted before the cover is copied, so the chapter load does not wait for the copy.
        Message message = this.loader.handler.obtainMessage();
        message.what = 2;
        message.arg1 = this.chapterIndex;
        this.loader.handler.sendMessage(message);
        if (TextUtils.isEmpty(this.loader.bookInfo.bookName)) {
            // Example: a path ending in /books/Tale.epub gives the name Tale.
            this.loader.bookInfo.bookName = filePath.substring(filePath.lastIndexOf("/") + 1).replace(".epub", "");
        }
        if (!new File(this.loader.bookInfo.coverPath).exists()) {
            // The current time in milliseconds names the new cover file inside the cover folder.
            this.loader.bookInfo.coverPath = PathConfig.getCoverDir() + System.currentTimeMillis() + ".jpg";
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                inputStream = this.loader.epubFile.openEntry(this.loader.epubFile.coverEntry);
                if (inputStream != null) {
                    File file = new File(this.loader.bookInfo.coverPath);
                    fileOutputStream = new FileOutputStream(file);
                    // Copies in 4096-byte chunks. read returns -1 at the end of the entry, and
                    // only the bytes actually read are written each time.
                    byte[] bArr = new byte[4096];
                    while (true) {
                        int read = inputStream.read(bArr);
                        if (read == -1) {
                            break;
                        }
                        fileOutputStream.write(bArr, 0, read);
                    }
                    fileOutputStream.flush();
                } else {
                    // When the EPUB has no cover entry, an empty path is stored instead of the new
                    // file name.
                    this.loader.bookInfo.coverPath = "";
                }
            } catch (IOException e) {
                Logger.exception(e);
                // A failed copy also clears the path, so the shelf record does not point at the
                // new file.
                this.loader.bookInfo.coverPath = "";
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e2) {
                    Logger.exception(e2);
                }
            }
            // Runs only when the cover had to be extracted, whether or not the copy worked.
            BookShelfManager.getInstance().updateBookInfo(this.loader.bookInfo.bookId, this.loader.bookInfo.bookName, this.loader.bookInfo.author, this.loader.bookInfo.coverPath);
        }
    }
}
