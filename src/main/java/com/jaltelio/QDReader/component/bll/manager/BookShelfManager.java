/*
 * Keeps an in-memory cache of the current user's shelf books and writes changes both to that cache
 * and, through BookDao and batched QDOperation statements, to the reader database. One list and
 * two sparse maps hold the same ShelfBookItem objects. One map is keyed by qdBookId and the other
 * by the local int bookId. loadBooks rebuilds all three, and the add, update and remove paths edit
 * them in step with the rows. Per-book values such as flags and offline state live in the
 * book-extra store behind getBookSetting/setBookSetting, and several add, remove and category
 * paths end by asking BookshelfSyncManager to sync.
 */
package com.jaltelio.QDReader.component.bll.manager;

import android.content.ContentValues;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.SparseArray;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.dao.BookDao;
import com.jaltelio.QDReader.component.dao.CategoryDao;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.entity.VolumeInfo;
import com.jaltelio.QDReader.component.parser.NewChapterItem;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.db.BookDatabase;
import com.jaltelio.QDReader.core.db.QDOperation;
import com.jaltelio.QDReader.core.db.QDOperation.QDOperationType;
import com.jaltelio.QDReader.core.db.ReadTimeDatabase;
import com.jaltelio.QDReader.core.db.ReaderDatabase;
import com.jaltelio.QDReader.framework.core.file.FileUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookShelfManager {
    /**
     * Created lazily by getInstance; building it also loads the cache from the database.
     */
    private static BookShelfManager instance;

    /**
     * Split again from the FreeBook setting on every isFreeBook call, so it only holds the last
     * value read.
     */
    private String[] freeBookIds;

    /**
     * Split from SettingPreViewBookIds on first need and kept until reloadPreviewBookIds or
     * removePreviewBook refreshes it; null or empty means not loaded yet.
     */
    private String[] previewBookIds;

    /**
     * Keyed by qdBookId; holds the same objects as books and booksByBookId.
     */
    private LongSparseArray<ShelfBookItem> bookMapById;
    /**
     * Keyed by the local int bookId; the lookups, updates and removals that take an int id go
     * through this map.
     */
    private SparseArray<ShelfBookItem> booksByBookId;

    /**
     * Plain holder, read and written only through getCurrentBook and setCurrentBook.
     */
    private ShelfBookItem currentBook = null;

    /**
     * Master list in load or insert order; path lookup and the category and shelf filters scan it
     * linearly.
     */
    private ArrayList<ShelfBookItem> books = new ArrayList<>();

    private BookShelfManager() {
        bookMapById = new LongSparseArray<>();
        booksByBookId = new SparseArray<>();
        loadBooks();
        // never runs; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Synchronized so two threads cannot build two instances and run two cache loads.
     */
    public static synchronized BookShelfManager getInstance() {
        if (instance == null) {
            instance = new BookShelfManager();
        }
        return instance;
    }

    /**
     * Fills the cache for the current user from BookDao and indexes each book under both of its
     * ids.
     */
    private synchronized void loadBooks() {
        // Replaces the list and both maps with new objects. ShelfBookItem references held elsewhere no
        // longer belong to the cache after a reload.
        books = BookDao.queryBooks(QDUserManager.getInstance().getUserId(), -1, 0, 10000, true);
        bookMapById = new LongSparseArray<ShelfBookItem>();
        booksByBookId = new SparseArray<ShelfBookItem>();

        ShelfBookItem book;
        for (int i = 0; i < books.size(); i++) {
            book = books.get(i);
            // The player keeps an audio book's text book in its "AudioReleId" setting.
            if ("audio".equalsIgnoreCase(book.bookType))
                book.linkedBookId = Long.parseLong(getBookSettingOrDefault(book.qdBookId, "AudioReleId", "0"));
            // A later book with the same id replaces an earlier one in a map, while both stay in
            // the list.
            bookMapById.put(book.qdBookId, book);
            booksByBookId.put(book.bookId, book);
        }
    }

    /**
     * Key for sort-time ordering: the latest of sortTime, lastChapterTime and lastReadTime. For
     * example 100, 300 and 200 give 300, so a new chapter lifts a book even if it was never read.
     */
    long getSortTime(ShelfBookItem book) {
        return Math.max(Math.max(book.sortTime, book.lastChapterTime), book.lastReadTime);
    }

    /**
     * Key for read-time ordering, used by the read-time comparators.
     */
    long getLastReadTime(ShelfBookItem book) {
        return book.lastReadTime;
    }

    /**
     * Removes each book's files for the current user and its rows in buyedchapterlist and
     * bookextra. Null or empty input returns true at once. Any exception is logged and gives
     * false, and files deleted before it stay deleted. The cache is not changed here, but it must
     * still hold the books so that their bookextra rows can be found.
     */
    private boolean deleteBookFiles(ArrayList<Long> qBookIds) {
        boolean result = false;
        if (qBookIds == null) {
            return true;
        }

        if (qBookIds.size() == 0) {
            return true;
        }

        try {
            long userId = QDUserManager.getInstance().getUserId();
            ArrayList<QDOperation> operations = new ArrayList<>();
            for (Long qBookId : qBookIds) {
                // The book's database is closed before any of its files are removed.
                BookDatabase.close(qBookId, userId);

                // The .qd file may sit in the root folder or in the user's folder, so both places
                // are tried.
                String filePath = PathConfig.getRootPath() + qBookId + ".qd";
                File file = new File(filePath);
                if (file.exists())
                    file.delete();

                filePath = PathConfig.getRootPath() + userId + "/" + qBookId + ".qd";
                file = new File(filePath);
                if (file.exists())
                    file.delete();

                filePath = PathConfig.getRootPath() + userId + "/" + qBookId + ".qd-journal";
                file = new File(filePath);
                if (file.exists())
                    file.delete();

                filePath = PathConfig.getBookPath(qBookId, userId);
                file = new File(filePath);
                if (file.exists())
                    FileUtil.deleteRecursively(file);

                filePath = PathConfig.getBookCachePath(qBookId, userId);
                file = new File(filePath);
                if (file.exists())
                    FileUtil.deleteRecursively(file);

                operations.add(new QDOperation("buyedchapterlist", QDOperationType.Delete, null, "qdbookid = " + qBookId + " and qduserId=" + userId));
                // bookextra rows are keyed by the local bookId, which only the cache can supply; a
                // book missing from the cache keeps its extra rows.
                ShelfBookItem b = bookMapById.get(qBookId);
                if (b != null)
                    operations.add(new QDOperation("bookextra", QDOperationType.Delete, null, "BookId=" + b.bookId));
            }

            // Every row deletion runs as one batch, after the files of every book are gone.
            QDOperation.executeBatch(operations);

            result = true;
        } catch (Exception ex) {
            Logger.exception(ex);
        }

        return result;
    }

    /**
     * Deletes books permanently by qdBookId: files first, then the book rows and the cache
     * entries. Null or empty input returns true.
     */
    private boolean deleteBooks(ArrayList<Long> qBookIds) {
        boolean result = false;
        if (qBookIds == null) {
            return true;
        }

        if (qBookIds.size() == 0) {
            return true;
        }
        // Runs while the books are still cached, because deleteBookFiles reads bookMapById to find
        // the bookextra keys; its result is not checked.
        deleteBookFiles(qBookIds);
        try {
            long userId = QDUserManager.getInstance().getUserId();
            ArrayList<QDOperation> operations = new ArrayList<>();
            for (Long qBookId : qBookIds) {
                // The row is matched by qdBookId together with the current user.
                operations.add(new QDOperation("book", QDOperationType.Delete, null, "QDBookId=" + qBookId + " and qduserId=" + userId));
                ShelfBookItem b = bookMapById.get(qBookId);
                if (b != null) {
                    // All three cache structures are cleared together so that lookups by either id
                    // agree with the list.
                    bookMapById.delete(b.qdBookId);
                    booksByBookId.remove(b.bookId);
                    books.remove(b);
                }
            }

            // The cache is already changed when this batch runs; if the batch throws, the method
            // returns false with the entries already gone.
            QDOperation.executeBatch(operations);

            result = true;
        } catch (Exception ex) {
            Logger.exception(ex);
        }

        return result;
    }

    /**
     * Saves a new book and adds it to the list and both maps only after the save succeeds.
     */
    private boolean insertBook(ShelfBookItem book) {
        boolean result = false;

        try {
            // A nonzero qdBookId that is already cached is refused with false; qdBookId 0 is never
            // treated as a duplicate.
            if (book.qdBookId != 0 && bookMapById.indexOfKey(book.qdBookId) > -1)
                return false;

            result = BookDao.saveBook(book);
            if (result) {
                books.add(book);
                booksByBookId.put(book.bookId, book);
                bookMapById.put(book.qdBookId, book);
            }
        } catch (Exception ex) {
            Logger.exception(ex);
        }

        return result;
    }

    /**
     * Moves one book to a category, marks it changed (status -2) and stamps opTime. A pinned book
     * (isTop 1) loses its pin as isTop 2 and gets a fresh sortTime. The passed object is changed
     * first, and the cached object with the same bookId gets the same values, because the two may
     * be different instances.
     */
    private boolean updateCategory(ShelfBookItem bookInfo, int categoryId) {
        if (bookInfo == null)
            return false;
        ContentValues values = new ContentValues();
        if (bookInfo.isTop == 1) {
            bookInfo.isTop = 2;// 取消置顶
            bookInfo.sortTime = System.currentTimeMillis();

            values.put("IsTop", bookInfo.isTop);
            values.put("SortTime", bookInfo.sortTime);
        }
        bookInfo.categoryId = categoryId;
        bookInfo.status = -2;
        bookInfo.opTime = System.currentTimeMillis();

        values.put("CategoryId", bookInfo.categoryId);
        values.put("Status", bookInfo.status);
        values.put("OpTime", bookInfo.opTime);
        // The passed object is already changed at this point; the cached copy is updated only if
        // this write succeeds.
        boolean result = BookDao.updateBookById(bookInfo.bookId, values);
        if (result) {
            ShelfBookItem b = booksByBookId.get(bookInfo.bookId);
            if (b != null) {
                b.isTop = bookInfo.isTop;
                b.categoryId = bookInfo.categoryId;
                b.status = bookInfo.status;
                b.opTime = bookInfo.opTime;
            }
            return true;
        }
        return false;
    }

    /**
     * Writes a status by qdBookId through updateBookForUser and copies it into the cached item; a
     * failed write or an exception gives false.
     */
    private boolean updateStatus(long bookId, int status) {
        try {
            ContentValues values = new ContentValues();
            values.put("Status", status);
            values.put("OpTime", System.currentTimeMillis());

            boolean result = BookDao.updateBookForUser(bookId, values);
            if (result) {
                ShelfBookItem book = bookMapById.get(bookId);
                if (book != null) {
                    book.status = status;
                    book.opTime = System.currentTimeMillis();
                }
                return true;
            }
        } catch (Exception ex) {
            Logger.exception(ex);
        }

        return false;
    }

    /**
     * Pins (top 1) or unpins a book by local id, and also moves it to category 0 and marks it
     * changed (status -2). A pin is refused when ten qd or audio books are already pinned and the
     * new one is qd or audio; other types have no limit. For example, with ten pinned qd books,
     * pinning an epub succeeds and pinning another qd book returns false.
     */
    public boolean setTop(int bookId, int top, String type) {
        try {
            if (top == 1) {
                int count = 0;

                ShelfBookItem book;
                // Counts pinned qd and audio books across the cache and stops at ten, since a
                // higher count cannot change the outcome.
                for (int i = 0; i < booksByBookId.size(); i++) {
                    book = booksByBookId.valueAt(i);
                    if (book.isTop == 1 && (book.bookType.equalsIgnoreCase("qd") || book.bookType.equalsIgnoreCase("audio"))) {
                        count++;
                        if (count >= 10)
                            break;
                    }
                }

                // 10个置顶上限
                if (count >= 10 && (type.equalsIgnoreCase("qd") || type.equalsIgnoreCase("audio")))
                    return false;
            }

            ContentValues values = new ContentValues();
            values.put("IsTop", top);
            values.put("SortTime", System.currentTimeMillis());
            values.put("OpTime", System.currentTimeMillis());
            values.put("CategoryId", 0);
            values.put("Status", -2);
            boolean result = BookDao.updateBookById(bookId, values);
            if (result) {
                // The cache is updated only after the row write succeeds; an uncached book still
                // has its row changed and true is returned.
                ShelfBookItem book = findBookById(bookId);
                if (book != null) {
                    book.isTop = top;
                    book.categoryId = 0;
                    book.sortTime = System.currentTimeMillis();
                    book.opTime = System.currentTimeMillis();
                    book.status = -2;
                }
                return true;
            }
        } catch (Exception ex) {
            Logger.exception(ex);
        }

        return false;
    }

    /**
     * 排序
     */
    public void sortShelf(List<BookShelfItem> items) {
        // A SettingSortType of 0 orders by sort time and any other number by read time; both keep
        // pinned items first. A sort error is only logged.
        int type = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSortType", "0"));
        if (items == null || items.size() <= 0) {
            return;
        }
        if (type == 0) {
            try {
                sortByTopAndSortTime(items);
            } catch (Exception ex) {
                Logger.exception(ex);
            }
        } else {
            try {
                sortByTopAndReadTime(items);
            } catch (Exception ex) {
                Logger.exception(ex);
            }
        }
    }

    /**
     * Sorts each group's books first, because the shelf comparator takes a group's first book as
     * its key; sorting the groups before their contents would rank them by outdated first books.
     */
    private void sortByTopAndSortTime(List<BookShelfItem> items) {
        if (items.size() == 0)
            return;

        SortTimeComparator bc = new SortTimeComparator(this);
        for (int i = 0; i < items.size(); i++) {
            BookShelfItem item = items.get(i);
            if (!item.hasBookItem()) {
                Collections.sort(item.getBookItems(), bc);
            }
        }

        Collections.sort(items, new ShelfItemSortTimeComparator(this));
    }

    /**
     * 通过时间排序
     */
    public void sortByTopAndReadTime(List<BookShelfItem> items) {
        // Makes the same two passes as sortByTopAndSortTime, keyed on lastReadTime: group contents
        // first, then the shelf items, so each group ranks by its most recently read book.
        ReadTimeComparator bc = new ReadTimeComparator(this);
        for (int i = 0; i < items.size(); i++) {
            BookShelfItem item = items.get(i);
            if (!item.hasBookItem()) {
                Collections.sort(item.getBookItems(), bc);
            }
        }

        Collections.sort(items, new ShelfItemReadTimeComparator(this));
    }

    /**
     * 更新书籍分组
     */
    public void updateCategoryForBooks(List<ShelfBookItem> bookInfos, int categoryId) {
        // Moves every given book to categoryId inside one database transaction, then starts a
        // shelf sync. Null or empty input returns before any transaction or sync; a failed
        // transaction is only logged and the sync still starts.
        if (bookInfos == null || bookInfos.size() == 0) {
            return;
        }

        try {
            ReaderDatabase.getInstance().beginTransaction();
            for (int i = 0; i < bookInfos.size(); i++) {
                updateCategory(bookInfos.get(i), categoryId);
            }
            ReaderDatabase.getInstance().setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.exception(ex);
        } finally {
            try {
                // endTransaction runs in finally so the transaction is closed on both paths; it
                // commits only if setTransactionSuccessful was reached.
                ReaderDatabase.getInstance().endTransaction();
            } catch (Exception e) {
                Logger.exception(e);
            }
        }

        BookshelfSyncManager.getInstance().startSync(null);
    }

    /**
     * Works only through the DAOs; this call does not reload the cached books.
     */
    public void resetCachedData() {
        BookDao.resetBooksUserId();
        CategoryDao.fixUserId();
    }

    public void reloadBooks() {
        loadBooks();
    }

    /**
     * Looks up by qdBookId. A book counts as on the shelf only when its status is above -3, so
     * books marked -3 by removeBooks and books given -4 by saveBook for an add from the shelf are
     * both excluded.
     */
    public boolean isOnShelf(long bookId) {
        if (bookMapById != null) {
            ShelfBookItem book = bookMapById.get(bookId);
            if (book != null && book.status > -3)
                return true;
        }

        return false;
    }


    /**
     * Takes a qdBookId but reads the flag stored under the book's local bookId, so only a cached
     * book can report true.
     */
    public boolean isPublication(long bookId) {
        if (bookMapById != null) {
            ShelfBookItem book = bookMapById.get(bookId);
            if (book != null)
                return readPublicationFlag(book.bookId);
        }

        return false;
    }

    /**
     * True only when the stored IsPublication value parses to 1. A missing or empty value gives
     * false, and a non-numeric one is logged and gives false.
     */
    private boolean readPublicationFlag(long bookId) {
        boolean result = false;
        try {
            String value = BookShelfManager.getInstance().getBookSetting(bookId, "IsPublication");
            if (!TextUtils.isEmpty(value) && Integer.valueOf(value) == 1)
                result = true;

        } catch (Exception ex) {
            Logger.exception(ex);
        }

        return result;
    }

    /**
     * Same lookup as isPublication, for the IsJingPai flag.
     */
    public boolean isJingPai(long bookId) {
        if (bookMapById != null) {
            ShelfBookItem book = bookMapById.get(bookId);
            if (book != null)
                return readJingPaiFlag(book.bookId);
        }

        return false;
    }

    /**
     * True only for a stored value of 1; a missing value gives false, and a parse error is logged
     * and gives false.
     */
    private boolean readJingPaiFlag(long bookId) {
        boolean result = false;
        try {
            String value = BookShelfManager.getInstance().getBookSetting(bookId, "IsJingPai");
            if (!TextUtils.isEmpty(value) && Integer.valueOf(value) == 1)
                result = true;

        } catch (Exception ex) {
            Logger.exception(ex);
        }

        return result;
    }

    /**
     * Same lookup as isPublication, for the WholeSale flag.
     */
    public boolean isWholeSale(long bookId) {
        if (bookMapById != null) {
            ShelfBookItem book = bookMapById.get(bookId);
            if (book != null)
                return readWholeSaleFlag(book.bookId);
        }

        return false;
    }

    /**
     * True only for a stored value of 1; a missing value gives false, and a parse error is logged
     * and gives false.
     */
    private boolean readWholeSaleFlag(long bookId) {
        boolean result = false;
        try {
            String value = BookShelfManager.getInstance().getBookSetting(bookId, "WholeSale");
            if (!TextUtils.isEmpty(value) && Integer.valueOf(value) == 1)
                result = true;

        } catch (Exception ex) {
            Logger.exception(ex);
        }

        return result;
    }

    /**
     * Scans the list, comparing paths without regard to case and skipping books that have no file
     * path. Returns the first match, or null.
     */
    public ShelfBookItem findBookByPath(String path) {
        if (books != null) {
            String filePath;
            ShelfBookItem book;
            for (int i = 0; i < books.size(); i++) {
                book = books.get(i);
                filePath = book.filePath;
                if (!TextUtils.isEmpty(filePath) && filePath.equalsIgnoreCase(path))
                    return book;
            }
        }

        return null;
    }


    /**
     * Looks up by the local int bookId.
     */
    public ShelfBookItem findBookById(int bookId) {
        if (booksByBookId != null)
            return booksByBookId.get(bookId);
        return null;
    }

    /**
     * Despite its name, this looks up by qdBookId through bookMapById; findBookById is the lookup
     * keyed by the local bookId.
     */
    public ShelfBookItem findBookByBookId(long bookId) {
        if (bookMapById != null)
            return bookMapById.get(bookId);
        return null;
    }

    /**
     * Books in one category whose status is -2 or higher, in list order, so books at status -3 or
     * -4 are left out.
     */
    public ArrayList<ShelfBookItem> getBooksByCategory(int categoryId) {
        ArrayList<ShelfBookItem> result = new ArrayList<>();
        ShelfBookItem book;
        for (int i = 0; i < books.size(); i++) {
            book = books.get(i);
            if (book.categoryId == categoryId && book.status >= -2)
                result.add(book);
        }

        return result;
    }


    /**
     * Every cached book with status -2 or higher, whatever its category.
     */
    public ArrayList<ShelfBookItem> getOnShelfBooks() {
        ArrayList<ShelfBookItem> result = new ArrayList<>();
        ShelfBookItem book;
        for (int i = 0; i < books.size(); i++) {
            book = books.get(i);
            if (book.status >= -2)
                result.add(book);
        }

        return result;
    }

    /**
     * 添加本地书籍
     */
    public ShelfBookItem addLocalBook(String path, int categoryId) {
        // step1: 根据path查找数据库有类似书籍，存在，直接返回； 不存在，继续
        ShelfBookItem bookInfo = findBookByPath(path);
        // A book already cached under the same path (compared without case) is returned as it is,
        // and categoryId is ignored.
        if (bookInfo == null) {
            // step2: 添加数据库。为不同的文件类型添加相应的BookInfo
            boolean result = false;
            // 2: txt, 3: umd, 4: epub
            int bookType = 2;
            // Any extension other than .umd or .epub is handled as txt.
            if (path.toLowerCase().endsWith(".umd")) {
                bookType = 3;
            }
            if (path.toLowerCase().endsWith(".epub")) {
                bookType = 4;
            }

            long time = System.currentTimeMillis();
            // txt is the only type whose file size is read here; umd and epub books are saved with
            // size 0.
            if (bookType == 2) {
                bookInfo = new ShelfBookItem();
                String fileName = path.substring(path.lastIndexOf("/") + 1);
                // The name is the file name without its last extension: /sd/a.b.txt gives a.b.
                bookInfo.bookName = fileName.substring(0, fileName.lastIndexOf("."));
                bookInfo.author = "";
                // The id is the current millisecond time cast to int plus 100000000, so two books
                // added in the same millisecond get the same id and insertBook refuses the second.
                bookInfo.qdBookId = (int) time + 100000000;
                bookInfo.filePath = path;
                bookInfo.fileSize = new File(bookInfo.filePath).length();
                bookInfo.position = 0;
                bookInfo.position2 = 0;
                bookInfo.position3 = 0;
                bookInfo.bookType = "txt";
                bookInfo.categoryId = categoryId;
                bookInfo.sortTime = System.currentTimeMillis();
                bookInfo.lastReadTime = System.currentTimeMillis();
                bookInfo.coverPath = "";
                insertBook(bookInfo);

                result = true;
            } else if (bookType == 3) {
                bookInfo = new ShelfBookItem();
                String fileName = path.substring(path.lastIndexOf("/") + 1);
                bookInfo.bookName = fileName.substring(0, fileName.lastIndexOf("."));
                bookInfo.author = "";
                bookInfo.qdBookId = (int) time + 100000000;
                bookInfo.filePath = path;
                bookInfo.fileSize = 0;
                bookInfo.position = 0;
                bookInfo.position2 = 0;
                bookInfo.categoryId = categoryId;
                bookInfo.bookType = "umd";
                bookInfo.coverPath = "";
                bookInfo.sortTime = System.currentTimeMillis();
                bookInfo.lastReadTime = System.currentTimeMillis();


                insertBook(bookInfo);
                result = true;
            } else if (bookType == 4) {
                bookInfo = new ShelfBookItem();
                String fileName = path.substring(path.lastIndexOf("/") + 1);
                bookInfo.bookName = fileName.substring(0, fileName.lastIndexOf("."));
                bookInfo.author = "";
                bookInfo.filePath = path;
                bookInfo.fileSize = 0;
                bookInfo.qdBookId = (int) time + 100000000;
                bookInfo.position = 0;
                bookInfo.position2 = 0;
                bookInfo.position3 = 0;
                bookInfo.categoryId = categoryId;
                bookInfo.bookType = "epub";
                bookInfo.coverPath = "";
                bookInfo.sortTime = System.currentTimeMillis();
                bookInfo.lastReadTime = System.currentTimeMillis();

                insertBook(bookInfo);
                result = true;
            }

            // Looks the book up again by path, so a refused or failed insert returns null rather
            // than the unsaved object.
            if (result)
                bookInfo = findBookByPath(path);

        }
        return bookInfo;
    }

    /**
     * 创建本地书
     */
    public boolean createLocalBook(long bookId, String bookName, String author) {
        // Saves a local record with network notify off, then runs a sync in place and reads its
        // first result code; codes 0 and -20029 count as success. After that, a cached book whose
        // status is now 0 makes the result true whatever the save or the sync returned.
        boolean result = false;
        ShelfBookItem book = new ShelfBookItem();
        book.qdBookId = bookId;
        book.bookName = bookName;
        book.author = author;
        result = getInstance().saveBook(book, false, true, false);
        int updateResult = -1;
        if (result) {
            String[] syncResult = BookshelfSyncManager.getInstance().performSync();
            updateResult = Integer.valueOf(syncResult[0]);
            if (updateResult == 0 || updateResult == -20029) {
                result = true;
            } else {
                result = false;
            }
        }

        ShelfBookItem bookInfo = getInstance().findBookByBookId(book.qdBookId);
        if (bookInfo != null) {
            if (bookInfo.status == 0) {
                result = true;
            }
        }
        return result;
    }


    /**
     * 从Json中添加书籍
     */
    public boolean addBookFromJson(JSONObject json, boolean isFromShelf) {
        // Also stores the JSON CategoryId as the QDCategoryId setting, then saves with isFromBook
        // and network sync both on.
        ShelfBookItem book = new ShelfBookItem(json);
        saveCategoryId(json);
        return saveBook(book, isFromShelf, true, true);
    }

    /**
     * Like addBookFromJson without the category setting; updateNetwork is passed on as isFromBook,
     * and network sync is always on.
     */
    public boolean addBookFromJsonInfo(JSONObject json, boolean isFromShelf, boolean updateNetwork) {
        ShelfBookItem book = new ShelfBookItem(json);
        return saveBook(book, isFromShelf, updateNetwork, true);
    }

    /**
     * Stores the publication, JingPai and WholeSale flags as strings under the given id; a null
     * book writes nothing. Callers in this class pass the local bookId.
     */
    public void updateBookFlags(long qdBookId, ShelfBookItem book) {

        if (book != null) {
            int isPublication = book.getPublicationFlag();
            int isJingPai = book.getJingPaiFlag();
            int wholeSale = book.getWholeSaleFlag();
            setBookSetting(qdBookId, "IsPublication", String.valueOf(isPublication));
            setBookSetting(qdBookId, "IsJingPai", String.valueOf(isJingPai));
            setBookSetting(qdBookId, "WholeSale", String.valueOf(wholeSale));
        }
    }

    /**
     * 保存categoryId
     */

    public void saveCategoryId(JSONObject json) {
        // Keys the setting by the JSON BookId; when BookId is absent, optLong gives 0 and the
        // value is stored under id 0.
        if (json != null) {
            long qdBookId = json.optLong("BookId");
            String categoryId = json.optString("CategoryId");
            setBookSetting(qdBookId, "QDCategoryId", categoryId);
        }
    }

    /**
     * 保存缓存章节
     */
    public boolean saveChapters(JSONObject json, long qdbookid) {
        // Parses Chapters and, only when there are chapters, Volumes. It then merges them into the
        // book's ChapterListManager even if both lists are empty. True only when mergeChapters
        // returns 0.
        if (json == null)
            return false;

        boolean result = false;
        ArrayList<ChapterInfo> listChapters = new ArrayList<>();
        ArrayList<VolumeInfo> mlistVolumes = new ArrayList<>();
        JSONArray array = json.optJSONArray("Chapters");
        if (array == null || array.length() <= 0 || "null".equals(array)) {
        } else {
            for (int i = 0; i < array.length(); i++) {
                listChapters.add(new ChapterInfo((JSONObject) array.opt(i)));
            }
            array = json.optJSONArray("Volumes");
            if (array == null || array.length() <= 0 || "null".equals(array)) {
            } else {
                for (int i = 0; i < array.length(); i++) {
                    mlistVolumes.add(new VolumeInfo(array.optJSONObject(i)));
                }
            }
        }
        int ret = ChapterListManager.getInstance(qdbookid, true).mergeChapters(listChapters, mlistVolumes);
        if (ret == 0) {
            result = true;
        }
        return result;
    }

    /**
     * Starts a shelf sync only when updateToNetwork is true; the other two arguments do not change
     * what happens.
     */
    private void notifyShelfIfNeeded(boolean isFromShelf, long qdBookId, boolean updateToNetwork) {
        if (!updateToNetwork) {
            return;
        }

        BookshelfSyncManager.getInstance().startSync(null);
    }

    /**
     * 更新书本信息
     */
    public boolean updateBookInfo(long bookId, String bookName, String bookAuthor, String cover) {
        // Takes a local id as a long and casts it to int for both the lookup and the write. The
        // cached item is changed before the write and keeps the new values if the write fails; an
        // uncached book gives false with no write.
        boolean result = false;
        ShelfBookItem book = findBookById((int) bookId);
        if (book == null)
            return false;

        book.bookName = bookName;
        book.author = bookAuthor;
        book.coverPath = cover;
        ContentValues values = new ContentValues();
        values.put("BookName", book.bookName);
        values.put("Author", book.author);
        values.put("Cover", book.coverPath);

        result = BookDao.updateBookById((int) bookId, values);
        return result;
    }

    /**
     * 保存阅读进度
     */
    public boolean saveReadPosition(int bookid, int position, int position2, int position3, float readPercent, int unReadChapters, String type, int startScrollY, boolean resetDrawLine) {
        // Stores the reading position by local bookId in both cache and row. startScrollY is
        // always kept in the cache but written to the row only when resetDrawLine is true.
        // lastReadTime and sortTime are not touched, so read-time order stays as it was;
        // saveReadProgress is the variant that stamps the read time.
        boolean result = false;
        ShelfBookItem book = findBookById(bookid);
        if (book == null)
            return false;


        book.position = position;
        book.position2 = position2;
        book.position3 = position3;
        book.startScrollY = startScrollY;
        book.readPercent = readPercent;
        book.unreadChapter = unReadChapters;
        book.opTime = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("Position", position);
        values.put("Position2", position2);
        values.put("Position3", position3);

        if (resetDrawLine) {
            values.put("StartScrollY", startScrollY);
        }
        values.put("ReadPercent", readPercent);
        values.put("UnReadChapter", unReadChapters);
        values.put("OpTime", System.currentTimeMillis());

        result = BookDao.updateBookById(bookid, values);

        return result;
    }

    /**
     * Cache first, then the row; false when the book is not cached.
     */
    public boolean updateGeneratedFlag(int bookId, int isGenerated) {
        boolean result = false;

        ShelfBookItem book = findBookById(bookId);
        if (book == null)
            return false;

        book.isGeneratedChapter = isGenerated;
        final ContentValues values = new ContentValues();
        values.put("IsGeneratedChapter", isGenerated);

        result = BookDao.updateBookById(bookId, values);
        return result;
    }

    /**
     * 更新未读章节数
     */
    public boolean updateUnreadChapters(long bookId, int unreadChapters) {
        // Takes a qdBookId and writes through the book's local bookId.
        ShelfBookItem book = findBookByBookId(bookId);
        if (book == null)
            return false;
        book.unreadChapter = unreadChapters;
        ContentValues values = new ContentValues();
        values.put("UnReadChapter", book.unreadChapter);
        return BookDao.updateBookById(book.bookId, values);
    }

    /**
     * Sets lastReadTime and makes it the new sortTime as well, so the book also moves in sort-time
     * order. Returns true with nothing written when the book is not cached.
     */
    public boolean updateLastReadTime(int bookId, long lastReadTime) {
        ShelfBookItem book = findBookById(bookId);
        if (book != null) {
            book.lastReadTime = lastReadTime;

            book.sortTime = book.lastReadTime;
            ContentValues values = new ContentValues();
            values.put("LastReadTime", book.lastReadTime);
            values.put("SortTime", book.sortTime);
            values.put("OpTime", book.sortTime);
            boolean result = BookDao.updateBookById(bookId, values);
            if (!result)
                return false;

        }
        return true;
    }

    /**
     * Merges books into the cache and database. Books not cached under their qdBookId are inserted
     * in one DAO call. Cached ones get the incoming fields copied onto the cached object and are
     * written back in one update call. Null or empty input returns true.
     */
    public boolean saveBooks(ArrayList<ShelfBookItem> bookList) {
        boolean result = true;
        if (bookList == null || bookList.size() == 0)
            return true;

        ShelfBookItem book;
        ShelfBookItem b;
        LongSparseArray<ShelfBookItem> insertList = new LongSparseArray<ShelfBookItem>();
        ArrayList<ShelfBookItem> updateList = new ArrayList<ShelfBookItem>();
        for (int i = 0; i < bookList.size(); i++) {
            book = bookList.get(i);
            b = BookShelfManager.getInstance().findBookByBookId(book.qdBookId);
            if (b == null) {
                // Keyed by qdBookId, so when the input repeats an id only the last copy is
                // inserted.
                insertList.put(book.qdBookId, book);
            } else {
                b.bookName = book.bookName;
                b.author = book.author;

                b.status = book.status;
                b.bookStatus = book.bookStatus;
                b.shelfFlag = book.shelfFlag;
                b.chapterFlag = book.chapterFlag;
                b.syncFlag = book.syncFlag;

                b.categoryId = book.categoryId;
                b.isTop = book.isTop;

                b.lastChapterId = book.lastChapterId;
                b.lastChapterName = book.lastChapterName;
                b.lastChapterTime = book.lastChapterTime;

                // sortTime only moves forward: sortTime 500 with lastChapterTime 700 becomes 700,
                // while with 400 it stays 500.
                if (b.lastChapterTime > b.sortTime) {
                    b.sortTime = b.lastChapterTime;
                }
                b.opTime = System.currentTimeMillis();
                b.extraFlag = book.extraFlag;
                updateList.add(b);
            }
        }

        if (insertList != null && insertList.size() > 0) {
            // If the insert fails, the method returns false at once and the update list is never
            // written, although those cached objects were already changed above.
            result = BookDao.insertBooks(insertList);
            if (result) {
                for (int j = 0; j < insertList.size(); j++) {
                    b = insertList.valueAt(j);
                    if (b != null) {
                        // Flags are written only for books whose publication flag is nonzero,
                        // under the local bookId.
                        if (b.getPublicationFlag() != 0)
                            updateBookFlags(b.bookId, b);
                        // Books are cached only after the insert reports success.
                        books.add(b);
                        bookMapById.put(b.qdBookId, b);
                        booksByBookId.put(b.bookId, b);
                    }
                }
            } else
                return result;
        }

        if (updateList != null && updateList.size() > 0) {
            for (int i = 0; i < updateList.size(); i++) {
                book = updateList.get(i);
                if (book != null) {
                    if (book.getPublicationFlag() != 0)
                        updateBookFlags(book.bookId, book);
                }
            }

            // The result of this update replaces the insert result.
            result = BookDao.updateBooks(updateList);
        }

        return result;
    }

    /**
     * 更新书籍的基本信息
     */
    public boolean updateBookBasicInfo(ShelfBookItem book) {
        // Copies only the name, author and book status values that differ onto the cached book and
        // writes just those columns by qdBookId. With no differences it returns true without a
        // write; an uncached book gives false.
        boolean result = false;
        ShelfBookItem b = findBookByBookId(book.qdBookId);
        if (b == null)
            return false;

        ContentValues values = new ContentValues();
        if (!StringUtil.isEqual(b.bookName, book.bookName)) {
            b.bookName = book.bookName;
            values.put("BookName", b.bookName);
        }

        if (!StringUtil.isEqual(b.author, book.author)) {
            b.author = book.author;
            values.put("Author", b.author);
        }

        if (!StringUtil.isEqual(b.bookStatus, book.bookStatus)) {
            b.bookStatus = book.bookStatus;
            values.put("BookStatus", b.bookStatus);
        }

        if (values.size() > 0) {
            result = BookDao.updateBookForUser(b.qdBookId, values);
        } else {
            result = true;
        }

        return result;
    }

    /**
     * 记录最新章节
     */

    public boolean updateLatestChapter(long bookId, long lastChapterId, String lastChapterName, long lastChapterTime) {
        // Needs a nonzero chapter id, a non-empty name and a positive time, or it returns false.
        // The row is written by qdBookId even when the book is not cached; SortTime is included
        // only for a cached book, whose sortTime only moves forward.
        boolean result = false;
        if (lastChapterId == 0 || lastChapterName == null || lastChapterName.length() <= 0 || lastChapterTime <= 0)
            return result;

        ShelfBookItem book = findBookByBookId(bookId);

        if (book != null) {
            book.lastChapterId = lastChapterId;
            book.lastChapterName = lastChapterName;
            book.lastChapterTime = lastChapterTime;

            if (book.sortTime < book.lastChapterTime) {
                book.sortTime = book.lastChapterTime;
            }
        }

        ContentValues values = new ContentValues();
        values.put("LastChapterId", lastChapterId);
        values.put("LastChapterName", lastChapterName);
        values.put("LastChapterTime", lastChapterTime);

        if (book != null) {
            values.put("SortTime", book.sortTime);
        }

        result = BookDao.updateBookForUser(bookId, values);

        return result;
    }

    /**
     * Removes books by local id. A qd or audio book with a positive qdBookId keeps its row at
     * status -3, with position, pin, category and read time reset, and its files are deleted. Any
     * other book is dropped from the cache, and its book, txtchapter and bookextra rows are
     * deleted. Ids not in the cache are skipped, and a shelf sync starts afterwards.
     */
    public boolean removeBooks(ArrayList<Integer> bookIds) {
        boolean result = false;
        try {
            ShelfBookItem book;
            ArrayList<QDOperation> operations = new ArrayList<>();
            ArrayList<Long> qdBookIds = new ArrayList<>();
            for (int i = 0; i < bookIds.size(); i++) {
                book = findBookById(bookIds.get(i));
                if (book == null)
                    continue;

                // Books marked -3 here stay in the cache, so isOnShelf and the shelf lists filter
                // them out by status.
                if (book.qdBookId > 0 && (book.bookType.equalsIgnoreCase("qd") || book.bookType.equalsIgnoreCase("audio"))) {
                    book.status = -3;
                    book.opTime = System.currentTimeMillis();
                    book.categoryId = 0;
                    book.isTop = 0;
                    book.position = 0;
                    book.position2 = 0;
                    book.position3 = 0;
                    book.lastReadTime = 0;

                    ContentValues values = new ContentValues();
                    values.put("Status", book.status);
                    values.put("OpTime", book.opTime);
                    values.put("CategoryId", book.categoryId);
                    values.put("IsTop", book.isTop);
                    values.put("Position", book.position);
                    values.put("Position2", book.position2);
                    values.put("Position3", book.position3);
                    values.put("LastReadTime", book.lastReadTime);
                    operations.add(new QDOperation("book", QDOperationType.Update, values, "BookId=" + book.bookId));
                    qdBookIds.add(book.qdBookId);
                } else {
                    removeFromCache(book.bookId);
                    operations.add(new QDOperation("book", QDOperationType.Delete, null, "BookId=" + book.bookId));
                    operations.add(new QDOperation("txtchapter", QDOperationType.Delete, null, "BookId=" + book.bookId));
                    operations.add(new QDOperation("bookextra", QDOperationType.Delete, null, "BookId=" + book.bookId));
                }
            }

            QDOperation.executeBatch(operations);

            // Files go after the batch, while the books marked -3 are still cached, so their
            // bookextra rows can be found.
            if (qdBookIds.size() > 0)
                deleteBookFiles(qdBookIds);

            BookshelfSyncManager.getInstance().startSync(null);
            result = true;
        } catch (Exception e) {
            Logger.exception(e);
        }

        return result;
    }

    /**
     * Like removeBooks, but keyed by qdBookId and only for type qd; audio and local books are not
     * marked here, and uncached ids are skipped. deleteBookFiles still runs for every id passed,
     * whatever its type and whether or not it was found.
     */
    public boolean removeQdBooks(ArrayList<Long> qdBookIds) {
        boolean result = false;
        try {
            ShelfBookItem book;
            ArrayList<QDOperation> operations = new ArrayList<>();
            for (int i = 0; i < qdBookIds.size(); i++) {
                book = findBookByBookId(qdBookIds.get(i));
                if (book == null)
                    continue;

                if (book.qdBookId > 0 && book.bookType.equalsIgnoreCase("qd")) {
                    book.status = -3;
                    book.opTime = System.currentTimeMillis();
                    book.categoryId = 0;
                    book.isTop = 0;
                    book.position = 0;
                    book.position2 = 0;
                    book.position3 = 0;
                    book.lastReadTime = 0;

                    ContentValues values = new ContentValues();
                    values.put("Status", book.status);
                    values.put("OpTime", book.opTime);
                    values.put("CategoryId", book.categoryId);
                    values.put("IsTop", book.isTop);
                    values.put("Position", book.position);
                    values.put("Position2", book.position2);
                    values.put("Position3", book.position3);
                    values.put("LastReadTime", book.lastReadTime);
                    operations.add(new QDOperation("book", QDOperationType.Update, values, "BookId=" + book.bookId));
                }
            }

            QDOperation.executeBatch(operations);

            deleteBookFiles(qdBookIds);

            BookshelfSyncManager.getInstance().startSync(null);
            result = true;
        } catch (Exception e) {
            Logger.exception(e);
        }

        return result;
    }

    /**
     * Removes by local bookId from the int map and the list; for an absent id b stays null, and
     * removing null from the list removes no book.
     */
    private void removeFromCache(int bookId) {
        ShelfBookItem b = null;
        if (booksByBookId != null) {
            b = booksByBookId.get(bookId);
            booksByBookId.remove(bookId);
        }

        if (books != null)
            books.remove(b);
    }

    /**
     * Permanent delete by qdBookId through deleteBooks, with no sync.
     */
    public boolean removeBooksByIds(ArrayList<Long> bookIds) {
        return deleteBooks(bookIds);
    }

    /**
     * qd and audio books whose status is -3, -2 or -1, across all categories.
     */
    public ArrayList<ShelfBookItem> getUnfinishedQdBooks() {
        ShelfBookItem b;
        ArrayList<ShelfBookItem> result = new ArrayList<>();
        for (int i = 0; i < books.size(); i++) {
            b = books.get(i);
            if (b.status > -4 && b.status < 0
                    && (b.bookType.equalsIgnoreCase("qd") || b.bookType.equalsIgnoreCase("audio"))) {
                result.add(b);
            }
        }

        return result;
    }

    /**
     * Writes the new last chapters through the DAO first; only on success are the cached books
     * updated and the user's last-chapter time advanced. That time only moves forward: a stored
     * 1000 with item times 900 and 1500 becomes 1500, while items all at or below 1000 leave it as
     * it is. Items whose book is not cached change neither the cache nor the stored time.
     */
    public boolean updateChapterInfo(ArrayList<NewChapterItem> items) {
        boolean result = BookDao.updateLastChapters(items);
        if (result) {
            NewChapterItem item;
            ShelfBookItem book;
            long lastUpdateTime = QDUserManager.getInstance().getLastChapterUpdateTime();
            long latestChapterTime = lastUpdateTime;
            for (int i = 0; i < items.size(); i++) {
                item = items.get(i);
                book = findBookByBookId(item.bookId);
                if (book != null && item != null) {
                    book.lastChapterId = item.chapterId;
                    book.lastChapterName = item.chapterName;
                    book.lastChapterTime = item.chapterTime;

                    if (item.chapterTime > latestChapterTime)
                        latestChapterTime = item.chapterTime;
                }
            }

            if (latestChapterTime > lastUpdateTime)
                QDUserManager.getInstance().setLastChapterUpdateTime(latestChapterTime);
        }
        return result;
    }

    /**
     * 获取本机书籍列表
     */
    public ArrayList<ShelfBookItem> getNonQdBooks() {
        // Every cached book whose type is not qd, audio books included, at any status.
        ArrayList<ShelfBookItem> result = new ArrayList<>();
        ShelfBookItem book;
        for (int i = 0; i < books.size(); i++) {
            book = books.get(i);
            if (!book.bookType.equalsIgnoreCase("qd"))
                result.add(book);
        }

        return result;
    }

    /**
     * Per-book key/value settings kept by BookDao as book extras; the id passed is used as the key
     * as given.
     */
    public boolean setBookSetting(long bookId, String key, String text) {
        return BookDao.saveBookExtra(bookId, key, text);
    }

    public String getBookSetting(long bookId, String key) {
        return BookDao.getBookExtra(bookId, key);
    }

    /**
     * Only a null value is replaced by def.
     */
    public String getBookSettingOrDefault(long bookId, String key, String def) {
        String ret = BookDao.getBookExtra(bookId, key);
        return ret != null ? ret : def;
    }

    /**
     * Takes the category's ids from BookDao and keeps only books that are cached and on the shelf
     * (status above -3); ids missing from the cache are dropped.
     */
    public ArrayList<ShelfBookItem> getBooksInCategory(int categoryId) {
        ArrayList<Integer> bookIds = BookDao.getUpdatedBookIds(categoryId);
        // This local list named books hides the field of the same name within the method.
        ArrayList<ShelfBookItem> books = new ArrayList<>();
        ShelfBookItem book;
        for (int i = 0; i < bookIds.size(); i++) {
            book = findBookById(bookIds.get(i));
            if (book != null && getInstance().isOnShelf(book.qdBookId))
                books.add(book);
        }

        return books;
    }

    /**
     * Runs only while SettingUpgradBookShelf is 0 or absent, and all the SQL steps share one
     * transaction. Afterwards the cache and tags are reloaded, a sync check is made, and the flag
     * is set to 1 whether or not the transaction committed, so the upgrade does not run a second
     * time.
     */
    public void upgradeShelfData() {
        String value = QDConfig.getInstance().GetSetting("SettingUpgradBookShelf", "0");
        if (value == null || value.equalsIgnoreCase("0")) {
            try {
                ReaderDatabase.getInstance().beginTransaction();
                // 删除CategoryId为-100的书籍
                ReaderDatabase.getInstance().delete("book", "CategoryId=-100", null);
                // CategoryId小于0的书籍改为0
                ReaderDatabase.getInstance().execSQL("update book set CategoryId=0 where CategoryId < 0");

                // 本地阅读的书籍QDUserId设置为当前用户
                ReaderDatabase.getInstance().execSQL("update book set QDUserId=" + QDUserManager.getInstance().getUserId()
                        + " where type<>'qd'");

                // SettingNewShelf defaults to 1, so the CategoryType branch runs unless it has
                // been set to something else.
                if (QDConfig.getInstance().GetSetting("SettingNewShelf", "1").equalsIgnoreCase("1")) {
                    // qd书籍的分组清0，CategoryType不为0的书籍改用CategoryType
                    ReaderDatabase.getInstance().execSQL("update book set CategoryId=0 and Status=-2 where type='qd'");
                    ReaderDatabase.getInstance().execSQL("update book set CategoryId=CategoryType where type='qd' and CategoryType <> 0");
                } else {
                    // qd书籍的分组清0
                    ReaderDatabase.getInstance().execSQL("update book set CategoryId=0 and Status=-2 where type='qd'");
                }

                // Every category gets Status -1, and those with no owner (QDUserId 0) are given to
                // the current user.
                ReaderDatabase.getInstance().execSQL("update category set Status=-1");
                ReaderDatabase.getInstance().execSQL("update category set QDUserId=" + QDUserManager.getInstance().getUserId()
                        + " where QDUserId=0");

                ReaderDatabase.getInstance().setTransactionSuccessful();
            } catch (Exception ex) {
                Logger.exception(ex);
            } finally {
                try {
                    ReaderDatabase.getInstance().endTransaction();
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }

            // The cache is reloaded after the rows change, so it matches the migrated data.
            loadBooks();
            TagManager.getInstance().reload();
            QDUserManager.getInstance().isSyncRequired();
            QDConfig.getInstance().SetSetting("SettingUpgradBookShelf", "1");
        }
    }

    /**
     * Moves everything under the root's 0/ folder into the current user's folder, then deletes 0/.
     * Nothing happens when the cache holds no books. All book and read-time databases are closed
     * before any file moves.
     */
    public void migrateCacheFolder() {
        if (books == null || books.size() <= 0)
            return;

        BookDatabase.closeAll();
        ReadTimeDatabase.closeAll();
        String basePath = PathConfig.getRootPath();
        long userId = QDUserManager.getInstance().getUserId();
        FileUtil.moveFiles(basePath + "0/", basePath + userId + "/");
        FileUtil.deleteRecursively(new File(basePath + "0/"));
    }

    /**
     * Exact, case-sensitive match against the comma-separated SettingPreViewBookIds. Entries are
     * not trimmed, so a setting of "1, 2" holds " 2", not "2". The split array is cached after the
     * first read.
     */
    public boolean isPreviewBook(String bookId) {
        // 判断是否是预览书籍
        String ids;
        if (bookId != null && bookId.length() > 0) {
            if (previewBookIds == null || previewBookIds.length <= 0) {
                ids = QDConfig.getInstance().GetSetting("SettingPreViewBookIds", "");
                if (!TextUtils.isEmpty(ids)) {
                    previewBookIds = ids.split(",");
                } else {
                    return false;
                }
            }
            for (int i = 0; i < previewBookIds.length; i++) {
                if (bookId.equals(previewBookIds[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same test against the FreeBook setting, but the setting is read and split again on every
     * call, so a change shows at once.
     */
    public boolean isFreeBook(String bookId) {
        // 判断是否是免费书籍
        String ids;
        if (bookId != null && bookId.length() > 0) {
            ids = QDConfig.getInstance().GetSetting("FreeBook", "");
            if (!TextUtils.isEmpty(ids)) {
                freeBookIds = ids.split(",");
                if (freeBookIds != null) {
                    for (int i = 0; i < freeBookIds.length; i++) {
                        if (bookId.equals(freeBookIds[i])) {
                            return true;
                        }
                    }
                }
            } else {
                return false;
            }

        }
        return false;
    }

    /**
     * Refreshes the cached preview ids; an empty setting clears them, so the next isPreviewBook
     * reads the setting again.
     */
    public void reloadPreviewBookIds() {
        String ids = QDConfig.getInstance().GetSetting("SettingPreViewBookIds", "");
        if (!TextUtils.isEmpty(ids)) {
            previewBookIds = ids.split(",");
        } else {
            previewBookIds = null;
        }
    }

    /**
     * Removes a matching entry from the setting, joins the rest with commas and refreshes the
     * cached array; 1,2,3 without 2 becomes 1,3. An id not in the list rewrites the setting
     * unchanged, and an empty setting does nothing.
     */
    public void removePreviewBook(String bookId) {
        // 删除预览书籍
        String ids = QDConfig.getInstance().GetSetting("SettingPreViewBookIds", "");
        if (!TextUtils.isEmpty(ids)) {
            String[] idArray = ids.split(",");
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < idArray.length; i++) {
                list.add(idArray[i]);
            }

            // List.remove(Object) drops only the first equal entry, so a repeated id keeps its
            // other copies.
            list.remove(bookId);
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < list.size(); i++) {
                if (i == list.size() - 1) {
                    sb.append(list.get(i));
                } else {
                    sb.append(list.get(i));
                    sb.append(",");
                }
            }
            QDConfig.getInstance().SetSetting("SettingPreViewBookIds", sb.toString());
            getInstance().reloadPreviewBookIds();
        }

    }

    public ShelfBookItem getCurrentBook() {
        return currentBook;
    }

    public void setCurrentBook(ShelfBookItem book) {
        currentBook = book;
    }

    /**
     * 保存阅读进度
     */
    public boolean saveReadProgress(long qdBookId, int position, int position2, float readPercent, int unReadChapters) {
        // Unlike saveReadPosition, this takes a qdBookId, leaves position3 and startScrollY alone,
        // and also stamps lastReadTime, which moves the book in read-time order. LastChapterName
        // is written back from the cache unchanged.
        boolean result = false;
        ShelfBookItem book = findBookByBookId(qdBookId);
        if (book == null)
            return false;

        book.position = position;
        book.position2 = position2;
        book.readPercent = readPercent;
        book.unreadChapter = unReadChapters;
        book.opTime = System.currentTimeMillis();
        book.lastReadTime = System.currentTimeMillis();

        ContentValues values = new ContentValues();
        values.put("Position", position);
        values.put("Position2", position2);
        values.put("ReadPercent", readPercent);
        values.put("UnReadChapter", unReadChapters);
        values.put("OpTime", System.currentTimeMillis());
        values.put("LastReadTime", System.currentTimeMillis());
        values.put("LastChapterName", book.lastChapterName);

        result = BookDao.updateBookById(book.bookId, values);

        return result;
    }


    /**
     * Writes the path only when it differs. The same path returns true with no write; an uncached
     * book gives false.
     */
    public boolean updateFilePath(long qdBookId, String filePath) {
        boolean result = false;
        ShelfBookItem book = findBookByBookId(qdBookId);
        if (book == null)
            return false;

        ContentValues values = new ContentValues();
        if (!StringUtil.isEqual(book.filePath, filePath)) {
            book.filePath = filePath;
            values.put("FilePath", book.filePath);
        }

        if (values.size() > 0) {
            result = BookDao.updateBookForUser(book.qdBookId, values);
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Adds with isFromBook and network sync both on.
     */
    public boolean addBook(ShelfBookItem book, boolean isFromShelf) {
        return saveBook(book, isFromShelf, true, true);
    }

    /**
     * Same as addBook, with the network sync chosen by the caller.
     */
    public boolean addBookWithSync(ShelfBookItem book, boolean isFromShelf, boolean networkSync) {
        return saveBook(book, isFromShelf, true, networkSync);
    }

    /**
     * Adds a book or refreshes one already cached. status is first set on the passed object: -4
     * when from the shelf, -1 otherwise. A cached book with a positive qdBookId is not inserted
     * again. From the shelf only its flags are rewritten; otherwise its status becomes -1 in cache
     * and row, its offline and other flags are stored, and a sync may start. That path returns
     * true whatever the writes returned.
     */
    public boolean saveBook(ShelfBookItem book, boolean isFromShelf, boolean isFromBook, boolean networkSync) {
        boolean result = false;

        if (isFromShelf) {
            book.status = -4;
        } else {
            book.status = -1;
        }

        book.downloadCount = DownloadCounter.getCount();
        book.opTime = System.currentTimeMillis();

        // Books with qdBookId 0 or below always take the insert path.
        if (book.qdBookId > 0) {
            ShelfBookItem b = bookMapById.get(book.qdBookId);
            if (b != null) {
                if (isFromShelf) {
                    //更新标记
                    updateBookFlags(b.bookId, book);

                } else {
                    b.status = -1;

                    // 更新书籍状态
                    result = updateStatus(book.qdBookId, b.status);
                    // 更新离线状态
                    setBookSetting(b.bookId, "IsOffline", String.valueOf(book.getOfflineFlag()));
                    //更新标记
                    updateBookFlags(b.bookId, book);

                    if (result) {
                        // A sync starts only when the status write succeeded, the book is not
                        // local-only and networkSync is on.
                        if (!book.isLocalOnly())
                            notifyShelfIfNeeded(isFromBook, book.qdBookId, networkSync);
                    }
                }
                StatsReporter.track("qd_AddBook", false, new ParamEntry(20161017, String.valueOf(book.qdBookId)));
                return true;
            }
        }

        // 添加书籍信息
        result = insertBook(book);
        // A refused duplicate or failed save skips both settings; they are written only after a
        // successful insert.
        if (result) {
            //保存离线标记
            setBookSetting(book.bookId, "IsOffline", String.valueOf(book.getOfflineFlag()));
            //添加是否是精排标记等
            updateBookFlags(book.bookId, book);
        }

        // Adds not from the shelf request a sync even when the insert failed.
        if (!isFromShelf) {
            if (!book.isLocalOnly())
                notifyShelfIfNeeded(isFromBook, book.qdBookId, networkSync);
        }

        // The add event is reported on both paths, whether or not anything was saved.
        StatsReporter.track("qd_AddBook", false, new ParamEntry(20161017, String.valueOf(book.qdBookId)));
        return result;
    }
}
