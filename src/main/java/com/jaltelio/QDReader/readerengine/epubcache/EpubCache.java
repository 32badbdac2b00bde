/*
 * Holds one parsed EPUB and its chapter ranges for a single book id at a time; getInstance
 * recycles and replaces the instance whenever a different id is requested. openBook parses the
 * file into epubData. buildChapters turns its table of contents into sorted ReadingRanges and
 * saves them through ChapterRangeDao, and getChapters falls back to that saved list when none is
 * in memory. A range whose start is not below its end counts as unavailable, so loadChapter and
 * preloadChapter start a BookDownloader for it. Available chapters are loaded through PageCache on
 * a pool thread, with results posted back through the handler. The load methods fail or return
 * early while the chapter list is empty.
 */
package com.jaltelio.QDReader.readerengine.epubcache;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.BookDownloader;
import com.jaltelio.QDReader.component.bll.callback.ProgressCallback;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.component.dao.ChapterRangeDao;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.range.ReadingRange;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.epubengine.book.EpubBookModel;
import com.jaltelio.QDReader.framework.epubengine.container.teb.TebFileUtil;
import com.jaltelio.QDReader.framework.epubengine.model.EpubUtil;
import com.jaltelio.QDReader.framework.epubengine.model.IBook;
import com.jaltelio.QDReader.readerengine.helper.paint.PaintChecker;

import format.epub.EpubCallback;
import format.epub.common.book.BookEPub;
import format.epub.common.model.EpubData;
import format.epub.common.model.NavPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class EpubCache {
    /**
     * The single live instance; getInstance replaces it together with totalBookId.
     */
    private static EpubCache instance = null;
    private EpubBookModel bookModel;
    private EpubData epubData;
    private ArrayList<ReadingRange> chapters;
    private boolean prepared = false;
    /**
     * True after getChapters filled the list from the database, false after buildChapters rebuilt
     * it from the parsed book.
     */
    private boolean loadedFromDb = false;
    /**
     * Static id of the book the current instance serves. getInstance compares against it, and the
     * load and download methods pass it on.
     */
    private static long totalBookId = 0;

    private EpubCache(long bookId) {
        this.totalBookId = bookId;
        this.epubData = null;
        this.chapters = new ArrayList<>();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public static EpubCache getInstance(long bookId) {
        // Requesting another book id releases the old book model and chapters before a new
        // instance is made; callers still holding the old instance keep a recycled object.
        if (instance == null || totalBookId != bookId) {
            if (instance != null) {
                instance.recycle();
            }
            instance = new EpubCache(bookId);
        }
        return instance;
    }

    /**
     * Closes and releases the book model and clears the data and chapters. openBook has to run
     * again before chapters can be rebuilt from the book.
     */
    public void recycle() {
        Logger.d("回收Epub实体，这个很重要");
        this.epubData = null;
        if (this.bookModel != null) {
            this.bookModel.close();
            this.bookModel.release();
            this.bookModel = null;
        }
        if (this.chapters != null) {
            this.chapters.clear();
        }
    }

    public boolean isChapterComplete(long chapterId) {
        ReadingRange chapter = findChapterById(chapterId);
        // A chapter that is not found, or whose range is empty or reversed, counts as incomplete.
        return chapter != null && chapter.getStartPoint() < chapter.getEndPoint();
    }

    /**
     * Returns 0 on success, -20073 for a null book or any error while parsing, or the nonzero code
     * from PaintChecker. The book model is created once and reused on later calls.
     */
    public int openBook(ShelfBookItem bookInfo, EpubCallback epubCallback) {
        if (bookInfo == null) {
            return -20073;
        }
        String str = bookInfo.filePath;
        if (this.bookModel == null) {
            this.bookModel = new EpubBookModel(str, 0L);
        }
        if (this.bookModel == null) {
            return -20073;
        }
        BookEPub bookEPub = (BookEPub) this.bookModel.getBook();
        boolean z = false;
        try {
            // A nonzero check result is returned unchanged, before any decryption takes place.
            int i2 = new PaintChecker(AppHolder.getApplication(), bookEPub.getPath()).check();
            if (i2 != 0) {
                return i2;
            }
            // z records whether a file was decrypted, so the finally block writes it back only
            // then, whether parsing succeeded or failed.
            z = decryptIfNeeded();
            if (bookEPub != null) {
                bookEPub.prepare();
            }
            this.epubData = EpubData.parse(bookEPub, epubCallback);
            // A null parse result still returns 0 and leaves epubData null, so a later
            // buildChapters does nothing.
            if (this.epubData != null) {
                this.bookModel.setData(this.epubData);
                this.bookModel.setParsed(true);
            }
            return 0;
        } catch (Throwable th) {
            if (this.bookModel != null && this.bookModel.exists(bookEPub.getPath())) {
                this.bookModel.delete(bookEPub.getPath());
            }
            Logger.exception(th);
        } finally {
            // a file decrypted for parsing is written back afterwards
            if (z) {
                TebFileUtil.writeBuffer(bookEPub.getPath());
            }
        }
        return -20073;
    }

    private boolean decryptIfNeeded() {
        if (this.bookModel != null) {
            IBook book = this.bookModel.getBook();
            // Decrypts only a path that EpubUtil accepts and a book whose status is 0; the result
            // tells whether decryption succeeded.
            if (book != null && EpubUtil.isValid(book.getPath()) && book.getStatus() == 0) {
                return TebFileUtil.decryptFile(book.getPath());
            }
        }
        return false;
    }

    /**
     * Replaces the in-memory list with ranges from the parsed table of contents and overwrites the
     * saved list for this book and the current user. Does nothing while epubData is null. Errors
     * are logged and can leave the list rebuilt but not saved.
     */
    public void buildChapters() {
        try {
            if (this.epubData != null) {
                if (this.chapters == null) {
                    this.chapters = new ArrayList<>();
                }
                this.chapters.clear();
                this.chapters.addAll(createRanges(this.epubData));
                ChapterRangeDao chapterRangeDao = new ChapterRangeDao(totalBookId, QDUserManager.getInstance().getUserId());
                chapterRangeDao.deleteAll();
                chapterRangeDao.insertChapters(this.chapters);
                this.loadedFromDb = false;
            }
        } catch (Exception e2) {
            Logger.exception(e2);
        }
    }

    /**
     * Builds one range for each top-level table-of-contents entry that has content. Each start
     * point puts the entry's offset in the upper 32 bits; for example, offset 5 gives 5 << 32 =
     * 21474836480. Returns an empty list when the toc or the book is missing.
     */
    private ArrayList<ReadingRange> createRanges(EpubData epubData) {
        NavPoint navPoint = epubData.toc;
        BookEPub bookEPub = epubData.book;
        ArrayList<ReadingRange> arrayList = new ArrayList<>();
        if (!(navPoint == null || bookEPub == null)) {
            int i = 0;
            for (NavPoint next : navPoint.getChildren()) {
                if (next.content != null) {
                    ReadingRange readingRange = new ReadingRange();
                    readingRange.chapterName = next.getTitle();
                    readingRange.setStartPoint(((long) next.getRange().offset) << 32);
                    readingRange.setChapterIndex(next.index);
                    readingRange.setVolumeIndex(next.getVolumeIndex());
                    arrayList.add(readingRange);
                    i++;
                }
            }
            // Orders by volume index first, then by chapter index within a volume.
            Collections.sort(arrayList, new Comparator<ReadingRange>() {
                public int compare(ReadingRange readingRange, ReadingRange readingRange2) {
                    if (readingRange.getVolumeIndex() == readingRange2.getVolumeIndex()) {
                        return Integer.compare(readingRange.chapterIndex, readingRange2.chapterIndex);
                    }
                    if (readingRange.getVolumeIndex() - readingRange2.getVolumeIndex() <= 0) {
                        return readingRange.getVolumeIndex() - readingRange2.getVolumeIndex() < 0 ? -1 : 0;
                    }
                    return 1;
                }
            });
            int size = arrayList.size();
            // After sorting, ranges are renumbered by position, and each range ends where the next
            // one starts. Example: with three ranges starting at A, B and C, they end at B, C and
            // the book length, with ids and indexes 0, 1 and 2.
            for (int index = 0; index < size - 1; index++) {
                arrayList.get(index).chapterId = (long) index;
                arrayList.get(index).chapterIndex = index;
                arrayList.get(index).setEndPoint(arrayList.get(index + 1).getStartPoint());
            }
            if (size > 0) {
                // The last range ends at the total book length, shifted by 32 bits like the start
                // points.
                arrayList.get(size - 1).setEndPoint(((long) epubData.length.getLength()) << 32);
                arrayList.get(size - 1).chapterId = (long) (size - 1);
                arrayList.get(size - 1).chapterIndex = size - 1;
            }
        }
        return arrayList;
    }

    /**
     * An empty list, or an index past its end, clears the parsed flag and posts error -20000. A
     * negative index passes this check, but getChapter then returns null, which leads to the
     * download branch.
     */
    public void loadChapter(int chapterIndex, final ProgressCallback progressCallback, final WeakCallbackHandler weakCallbackHandler) {
        if (this.chapters == null || this.chapters.size() == 0 || chapterIndex > this.chapters.size() - 1) {
            if (this.bookModel != null) {
                this.bookModel.setParsed(false);
            }
            if (progressCallback != null) {
                // Whenever progressCallback is non-null, weakCallbackHandler must be non-null too,
                // because every result is posted through it.
                weakCallbackHandler.post(new Runnable() {
                    public void run() {
                        progressCallback.onFailed(ErrorCode.getResultMessage(-20000), -20000);
                    }
                });
            }
            return;
        }
        ReadingRange chapter = getChapter(chapterIndex);
        if (chapter == null || chapter.getStartPoint() >= chapter.getEndPoint()) {
            // Only one download runs per book. If one is already running, this call starts nothing
            // and the callback is not notified.
            if (!BookDownloader.isDownloading(totalBookId)) {
                new BookDownloader(totalBookId, chapterIndex, true, progressCallback).download(true, false, false);
            }
        } else {
            // On a pool thread, onFinish is posted before loadPages starts. Afterwards, onFailed
            // is posted for -20000 and onResult(true) for any other result, all on the handler's
            // thread.
            ThreadPool.getInstance(0).submit(new Runnable() {
                public void run() {
                    PageCache pageCache = PageCache.getInstance(totalBookId);
                    boolean isStop = pageCache.isStop();
                    if (progressCallback != null) {
                        weakCallbackHandler.post(new Runnable() {
                            public void run() {
                                progressCallback.onFinish();
                            }
                        });
                    }
                    int a2 = pageCache.loadPages(false, progressCallback, weakCallbackHandler, isStop);
                    if (progressCallback != null) {
                        if (a2 == -20000) {
                            weakCallbackHandler.post(new Runnable() {
                                public void run() {
                                    progressCallback.onFailed(ErrorCode.getResultMessage(-20000), -20000);
                                }
                            });
                        } else {
                            weakCallbackHandler.post(new Runnable() {
                                public void run() {
                                    progressCallback.onResult(true);
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Uses the same range check as loadChapter but stays silent: an out-of-range index returns
     * without any callback. An unavailable chapter starts a download with the second flag set to
     * true, and an available one waits on PageCache from a pool thread.
     */
    public void preloadChapter(int chapterIndex, final ProgressCallback progressCallback) {
        if (this.chapters == null || this.chapters.size() == 0 || chapterIndex > this.chapters.size() - 1) {
            return;
        }
        ReadingRange chapter = getChapter(chapterIndex);
        if (chapter == null || chapter.getStartPoint() >= chapter.getEndPoint()) {
            if (!BookDownloader.isDownloading(totalBookId)) {
                new BookDownloader(totalBookId, chapterIndex, true, progressCallback).download(true, true, false);
            }
        } else if (this.chapters != null && this.chapters.size() != 0 && chapterIndex <= this.chapters.size() - 1) {
            ThreadPool.getInstance(0).submit(new Runnable() {
                public void run() {
                    PageCache.getInstance(totalBookId).waitForLoad(progressCallback);
                }
            });
        }
    }

    /**
     * Starts a refresh download for the chapter unless a download is already running for this
     * book.
     */
    public void downloadChapter(int chapterIndex, final ProgressCallback progressCallback, final WeakCallbackHandler weakCallbackHandler) {
        if (!BookDownloader.isDownloading(totalBookId)) {
            new BookDownloader(totalBookId, chapterIndex, true, progressCallback).refresh(true);
        }
    }

    /**
     * Loads the saved list for this book and user only when the in-memory list is empty, and marks
     * the list as loaded from the database. An empty saved list leaves the list empty, so the
     * database is queried again on the next call.
     */
    public ArrayList<ReadingRange> getChapters() {
        if (this.chapters == null || this.chapters.size() == 0) {
            if (this.chapters == null) {
                this.chapters = new ArrayList<>();
            }
            this.loadedFromDb = true;
            this.chapters.addAll(new ChapterRangeDao(totalBookId, QDUserManager.getInstance().getUserId()).queryChapters());
        }
        return this.chapters;
    }

    /**
     * Looks up by position; returns null outside 0 to size-1.
     */
    public ReadingRange getChapter(int chapterIndex) {
        if (this.chapters == null || chapterIndex < 0 || chapterIndex >= this.chapters.size()) {
            return null;
        }
        return this.chapters.get(chapterIndex);
    }

    /**
     * Searches linearly by chapterId rather than by position; the first match wins.
     */
    public ReadingRange findChapterById(long chapterId) {
        if (this.chapters != null) {
            for (int i = 0; i < this.chapters.size(); i++) {
                if (this.chapters.get(i).chapterId == chapterId) {
                    return this.chapters.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Returns 0 when the id is absent, the same value as for the first chapter, so callers cannot
     * tell a miss from index 0.
     */
    public int indexOfChapter(long chapterId) {
        if (this.chapters != null) {
            for (int i = 0; i < this.chapters.size(); i++) {
                if (this.chapters.get(i).chapterId == chapterId) {
                    return i;
                }
            }
        }
        return 0;
    }

    public int getChapterCount() {
        if (this.chapters == null) {
            return 0;
        }
        return this.chapters.size();
    }

    public EpubBookModel getBookModel() {
        return this.bookModel;
    }

    public EpubData getEpubData() {
        return this.epubData;
    }
}
