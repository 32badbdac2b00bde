/*
 * Loads a book's chapter list on a pool thread and marks a chapter as downloaded when a file named
 * by its chapter id is in the user's audio folder for that book. load stores the book id and
 * callback in fields that the worker reads when it runs. onLoaded is posted through the handler,
 * but onEmpty runs directly on the worker thread.
 */
package com.jaltelio.QDReader.bll.helper;

import android.support.v4.util.LongSparseArray;

import com.jaltelio.QDReader.component.bll.manager.ChapterListManager;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;

import java.io.File;
import java.util.ArrayList;

public class OfflineStateLoader {
    WeakCallbackHandler  handler;
    LoadCallback callback;
    long bookId;
    /**
     * Holds the file names from the book folder; the worker clears it at the start of each load.
     */
    ArrayList<String> downloadedFiles=new ArrayList<String>();

    public OfflineStateLoader(WeakCallbackHandler  handler) {
        this.handler=handler;
    }


    public void load(long bookId,LoadCallback callback){
        this.bookId=bookId;
        this.callback=callback;
        startLoad();
    }
    private void startLoad(){
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                downloadedFiles.clear();
                final ArrayList<ChapterInfo> temp=new ArrayList<ChapterInfo>();
                ArrayList<ChapterInfo> chapters= ChapterListManager.getInstance(bookId,false).getChapters();
                if(chapters==null||chapters.size()==0) {
                    callback.onEmpty();
                    return ;
                }

                int size = chapters.size();
                // The folder is audio path + user id + book id, e.g. user 42 and book 7 gives the
                // audio path followed by "42/7/", the layout AudioDownloadManager downloads into.
                File bookDownloadDir = new File(PathConfig.getAudioPath() + QDUserManager.getInstance().getUserId() + "/"   + bookId + "/");
                if (bookDownloadDir.exists()) {
                    String[] contents = bookDownloadDir.list();
                    if (contents != null) {
                        for (String name : contents) {
                            downloadedFiles.add(name);
                        }
                    }
                }

                for (int i = 0; i < size; i++) {
                    ChapterInfo chapterInfo = chapters.get(i);

                    // Only an exact name match counts, e.g. a file named "1203" for chapter 1203.
                    chapterInfo.isDownloaded = downloadedFiles.contains(String.valueOf(chapterInfo.chapterId));

                    // A VIP flag of 1 forces the lock on; other flags leave isLocked as the
                    // chapter list had it.
                    if (chapterInfo.vipFlag == 1) {
                        chapterInfo.isLocked = true;
                    }

                    // Chapters with id -10000 are still marked above but are left out of the
                    // returned list.
                    if (chapterInfo.chapterId != -10000) {
                        temp.add(chapterInfo);
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(temp);
                    }
                });
            }
        });




    }

    /**
     * Locks each chapter in allChapters and copies its price when offlineChapters has the same id,
     * and unlocks it otherwise; if offlineChapters repeats an id, the last entry wins.
     */
    public void mergeDownloadState(long bookId, ArrayList<ChapterInfo> offlineChapters, ArrayList<ChapterInfo> allChapters){
        LongSparseArray<ChapterInfo> chaptersresult = new LongSparseArray<ChapterInfo>();
        for (ChapterInfo c : offlineChapters){
            chaptersresult.put(c.chapterId, c);
        }
        if (chaptersresult != null && allChapters.size() > 0) {
            for (int i = 0; i < allChapters.size(); ++i) {
                ChapterInfo ci = allChapters.get(i);
                ChapterInfo cir = chaptersresult.get(ci.chapterId);
                if (cir != null) {
                    ci.isLocked = true;
                    ci.price = cir.price;
                } else {
                    ci.isLocked = false;
                }
            }
        }
    }
}
