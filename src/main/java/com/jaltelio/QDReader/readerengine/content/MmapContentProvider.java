/*
 * Shows a plain-text book as one continuous stream by memory-mapping the whole file and paging it
 * with a MappedPaginator. setActive starts a single MappedFileLoadThread, which fills the mapping
 * fields and posts 3 on success or 1 on failure to loadHandler; dispatchMessage turns these into
 * notifyReady(0) or an error. Once the buffer is mapped, setActive and reset only rebuild the
 * current page through loadData. release drops the mapping, so the next setActive reads the file
 * again.
 */
package com.jaltelio.QDReader.readerengine.content;

import android.os.Handler;
import android.os.Message;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;
import com.jaltelio.QDReader.readerengine.pagination.MappedPaginator;

import java.nio.MappedByteBuffer;

public class MmapContentProvider extends BaseLoader implements Handler.Callback {
    /**
     * Null until the load thread maps the file; setActive uses null to decide whether a load is
     * still needed.
     */
    MappedByteBuffer mappedBuffer = null;
    int fileLength;
    /**
     * Holds the encoding found by EncodingDetector and is passed to the paginator as its charset.
     */
    String fileMd5;
    WeakCallbackHandler loadHandler;
    /**
     * Page built by the most recent loadData call, returned by getData.
     */
    private RichPage dataHolder;
    /**
     * Stops repeated setActive calls from starting a second load thread while one is running.
     */
    private boolean loadStarted;

    public MmapContentProvider(ShelfBookItem bookInfo) {
        super(bookInfo);
        loadHandler = new WeakCallbackHandler(this);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public boolean dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Clearing the flag lets the next setActive retry the load.
                loadStarted = false;
                if (listener != null) {
                    listener.notifyError(ErrorCode.getResultMessage(-20000), -20000, 0, null);
                }
                return true;
            case 3:
                notifyLoaded();
                return true;
        }
        return false;
    }

    @Override
    public void setPageSize(int width, int height) {
        renderer = new MappedPaginator(width, height);
    }


    @Override
    public void setActive(boolean rebuild) {
        if (listener != null) {
            // The whole file counts as chapter 0, named after the book.
            listener.notifyChapter(0, bookInfo.bookName);
        }
        if (mappedBuffer == null) {
            if (!loadStarted) {
                loadStarted = true;
                new MappedFileLoadThread(this).start();
            }
        } else {
            loadData(rebuild);
        }
    }

    @Override
    public void reset() {
        loadData(true);
        // Posted rather than called directly, so readiness is reported through loadHandler's message
        // queue.
        loadHandler.sendEmptyMessage(3);
    }


    public void notifyLoaded() {
        if (listener != null) {
            listener.notifyReady(0);
        }
    }

    /**
     * Does nothing while no renderer exists, so dataHolder keeps its previous page until
     * setPageSize has run.
     */
    final synchronized void loadData(boolean rebuild) {
        if (renderer != null) {
            dataHolder = renderer.createPage(rebuild);
        }
    }

    /**
     * This and the accessors below cast the renderer, so setPageSize must have installed a
     * MappedPaginator first.
     */
    public void setPageRange(int begin, int end) {
        ((MappedPaginator) renderer).setRange(begin, end);
    }

    /**
     * Offsets where chapters start; pages break there. Takes effect on the next rebuild.
     */
    public void setChapterStarts(int[] starts) {
        ((MappedPaginator) renderer).setChapterStarts(starts);
    }

    public int getPageCount() {
        return ((MappedPaginator) renderer).getPageCount();
    }

    public int getPageLength(int i) {
        return ((MappedPaginator) renderer).getPageLength(i);
    }

    @Override
    public void release() {
        if (loadHandler != null) {
            loadHandler.removeCallbacksAndMessages(null);
        }
        // With the buffer gone and the flag cleared, the next setActive maps the file again.
        mappedBuffer = null;
        loadStarted = false;
    }

    public RichPage getData() {
        return dataHolder;
    }

    public int getFileLength() {
        return fileLength;
    }
}
