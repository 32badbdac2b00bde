/*
 * Keeps an in-memory chapter list for one book, loaded from the local chapter database, plus
 * lookup tables from chapter id to the entry, to its list position and, for VIP chapters only, to
 * its position among VIP chapters. Managers are shared per book id through a three-entry LRU
 * cache, and each one loads its list once when it is built. fetchChapterList asks the server for
 * new or changed chapters, parses the reply, writes them to the database through mergeChapters,
 * and then reloads the list and rebuilds the indexes from the stored rows. It also records book
 * flags such as offline and free-limit state. Chapter content is loaded by ChapterContentLoader
 * with a load type, and the per-chapter JSON, string and unlocked-id caches are recreated empty on
 * every reload.
 */
package com.jaltelio.QDReader.component.bll.manager;

import android.support.v4.util.LongSparseArray;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.jaltelio.QDReader.component.ResStrings;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.bll.ChapterContentLoader;
import com.jaltelio.QDReader.component.bll.callback.ActionCallback;
import com.jaltelio.QDReader.component.dao.ChapterDao;
import com.jaltelio.QDReader.component.dao.VolumeDao;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.entity.VolumeInfo;
import com.jaltelio.QDReader.component.parser.BookResponse;
import com.jaltelio.QDReader.component.parser.ChapterRef;
import com.jaltelio.QDReader.component.parser.ParserFactory;
import com.jaltelio.QDReader.component.stats.ChannelMapper;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.helper.CryptoHelper;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

/**
 * 一本书的章节列表管理
 */
public class ChapterListManager {

    /**
     * Holds up to three managers keyed by book id; each one counts as one unit in sizeOf, so
     * opening a fourth book evicts the least recently used manager.
     */
    private static LruCache<Long, ChapterListManager> instanceCache;

    private long bookId;
    private boolean fromLocal;
    private boolean offline;
    private boolean freeLimit;
    private String freeLimitMsg;
    /**
     * Set by tryStartLoading and cleared by fetchChapterList once the request has been handled; a
     * second fetch that starts while this is true gets -20020.
     */
    private volatile boolean loading = false;
    //全本下载功能是否开放
    private boolean enableDownloadAll = true;
    /**
     * Reset to false at the start of each fetch; mergeChapters sets it to true only when at least
     * one incoming chapter id was not yet in chapterMap.
     */
    private boolean hasNewChapters;
    //全本刷新
    private boolean reloaded;

    /**
     * Replaced by a new list on every reload, with nulls allowed and skipped by buildIndexes;
     * callers get a shallow copy from getChapters.
     */
    private ArrayList<ChapterInfo> chapters;

    private LongSparseArray<ChapterInfo> chapterMap; //id->chapterInfo

    private LongSparseArray<Integer> chapterIndexMap; //id->chapterIndex

    /**
     * Positions are counted over VIP chapters only; for example, the list [free, vip A, free, vip
     * B] maps A to 0 and B to 1.
     */
    private LongSparseArray<Integer> chapterPosMap; //id->chapterPos

    /**
     * Filled by addUnlockedChapter and scanned linearly by isChapterNotUnlocked; recreated empty
     * on each reload, so unlocks do not survive a list refresh.
     */
    private ArrayList<Long> unlockedChapterIds;

    /**
     * Start time of the latest fetchChapterList; each result report sends the time elapsed since
     * this value.
     */
    private long lastRequestTime = 0;

    /**
     * Per-chapter JSON kept only until the next reload or clearExtraCaches.
     */
    private LongSparseArray<JSONObject> jsonCache;

    //临时性的：key, value
    private LongSparseArray<String> stringCache;

    /**
     * Holds only what setBookInfo stores; nothing else in this class reads or writes it.
     */
    private VolumeInfo bookInfo;

    /**
     * On a miss this creates the manager, which reads the chapter list from the database before
     * returning. fromLocal only matters at creation, so a cached manager keeps the mode it was
     * first built with. The lock on the class stops two callers from building two managers for one
     * book.
     */
    public static synchronized ChapterListManager getInstance(long bookId, boolean fromLocal) {
        initCache();
        ChapterListManager bll = instanceCache.get(bookId);
        if (bll == null) {
            bll = new ChapterListManager(bookId, fromLocal);
            instanceCache.put(bookId, bll);
        }
        return bll;
    }

    /**
     * The next getInstance for this book builds a new manager and reloads from the database; does
     * nothing before the cache exists.
     */
    public static synchronized void removeInstance(long bookId) {
        if (instanceCache == null)
            return;

        instanceCache.remove(bookId);
    }

    /**
     * Lazy creation of the cache; called only from the synchronized getInstance, so it is never
     * created twice.
     */
    private static void initCache() {
        if (instanceCache == null) {
            instanceCache = new LruCache<Long, ChapterListManager>(3) {

                @Override
                protected void entryRemoved(boolean evicted, Long key, ChapterListManager oldValue, ChapterListManager newValue) {
                    super.entryRemoved(evicted, key, oldValue, newValue);
                }

                @Override
                protected int sizeOf(Long key, ChapterListManager value) {
                    return 1;
                }
            };
        }
    }

    /**
     * At this point every collection is still null, so clearCaches does nothing; reload reads the
     * database synchronously, which makes the first getInstance for a book block.
     */
    private ChapterListManager(long bookId, boolean fromLocal) {
        this.bookId = bookId;
        this.fromLocal = fromLocal;
        clearCaches();
        reload();
    }

    private void reload() {
        loadChapterList();
    }

    /**
     * 从数据库加载章节列表
     */
    private synchronized void loadChapterList() {
        // Chapter rows are scoped to both the book and the current user id.
        ChapterDao dao = new ChapterDao(bookId, QDUserManager.getInstance().getUserId());
        // Local books are sorted in memory by sortChapters; other books keep the order that the
        // DAO's index query returns.
        if (fromLocal) {
            chapters = dao.queryChapters();
            sortChapters();
        } else {
            chapters = dao.queryChaptersByIndex();
        }
        // Rebuilt after every load so that the maps always describe the list that was just read.
        buildIndexes();
    }

    /**
     * 根据chaptersList构造索引
     */
    private void buildIndexes() {
        // Fresh collections on every call, which also empties the JSON, string and unlocked-id
        // caches.
        chapterMap = new LongSparseArray<>();
        chapterIndexMap = new LongSparseArray<>();
        chapterPosMap = new LongSparseArray<>();
        unlockedChapterIds = new ArrayList<>();
        jsonCache = new LongSparseArray<>();
        stringCache = new LongSparseArray<>();

        if (chapters != null) {
            //记录VIP章节的位置
            int pos = 0;

            for (int i = 0; i < chapters.size(); i++) {
                ChapterInfo chapter = chapters.get(i);
                // A null entry is skipped but still uses up its index i, so the stored values are
                // list positions and not counts of valid entries.
                if (chapter == null)
                    continue;
                chapterMap.put(chapter.chapterId, chapter);
                chapterIndexMap.put(chapter.chapterId, i);

                //只记录VIP章节
                if (chapter.vipFlag == 1) {
                    chapterPosMap.put(chapter.chapterId, pos);
                    pos++;
                }
            }
        }
    }

    /**
     * Unknown ids, or a map that is not built, give false. VIP chapters count as downloaded only
     * when the primary file exists, while free chapters also accept ChapterContentLoader's
     * alternate path.
     */
    public boolean isChapterDownloaded(final long chapterId) {
        if (chapterMap != null) {
            ChapterInfo info = chapterMap.get(chapterId);
            if (info != null) {
                File toFile = new File(ChapterContentLoader.getChapterFilePath(bookId, info));
                if (info.vipFlag == 1) { // vip
                    return toFile.exists();
                } else {
                    if (!toFile.exists()) {
                        toFile = new File(ChapterContentLoader.getChapterAltFilePath(bookId, info));
                        return toFile.exists();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    public ChapterInfo getNextChapter(long chapterId) {

        // -1 stands for an unknown id and fails the range check below.
        int index = chapterIndexMap.get(chapterId, -1);
        // Unknown ids and the chapter at the last indexed position give null.
        if (index >= 0 && index < chapterIndexMap.size() - 1) {
            return chapters.get(index + 1);
        }
        return null;
    }

    /**
     * 判断是否是最后一章
     */
    public boolean isLastChapter(long chapterId) {
        // False while the list is not loaded or the id is unknown, because -1 never equals a valid
        // last position.
        return chapterIndexMap != null && chapters != null && chapterIndexMap.get(chapterId, -1) == (chapters.size() - 1);
    }

    /**
     * 返回章节列表的克隆
     */
    public ArrayList<ChapterInfo> getChapters() {
        // The list is new, but the ChapterInfo objects are shared, so editing an entry also
        // changes the manager's copy.
        return chapters != null ? (ArrayList<ChapterInfo>) chapters.clone() : null;
    }

    /**
     * Sort order is vipFlag ascending (free before VIP), then volumeCode read as a number, then
     * chapterIndex, then updateTime; null entries come first.
     */
    private void sortChapters() {
        Comparator<ChapterInfo> comparator = new Comparator<ChapterInfo>() {

            @Override
            public int compare(ChapterInfo first, ChapterInfo second) {
                // -1 means "first sorts before second".
                int result = -1;
                if (first == null && second == null) {
                    return 0;
                } else if (first != null && second != null) {
                    if (first.vipFlag > second.vipFlag)
                        return 1;
                    else if (first.vipFlag < second.vipFlag)
                        return result;
                    else {
                        // Empty volume codes stay -1 and sort before numeric ones. If the first
                        // code fails to parse, the second one is not parsed either, so both
                        // compare as -1 and chapterIndex decides.
                        long id1 = -1;
                        long id2 = -1;
                        try {
                            if (!TextUtils.isEmpty(first.volumeCode))
                                id1 = Long.parseLong(first.volumeCode);
                            if (!TextUtils.isEmpty(second.volumeCode))
                                id2 = Long.parseLong(second.volumeCode);
                        } catch (Exception e) {
                            Logger.exception(e);
                        }
                        // Numeric comparison puts volume "2" before "10", which plain string order
                        // would reverse.
                        if (id1 > id2) {
                            return 1;
                        } else if (id1 < id2) {
                            return result;
                        } else {
                            if (first.chapterIndex > second.chapterIndex) {
                                return 1;
                            } else if (first.chapterIndex < second.chapterIndex) {
                                return result;
                            }

                            if (first.updateTime > second.updateTime) {
                                return 1;
                            } else if (first.updateTime < second.updateTime) {
                                return result;
                            }

                            return 0;
                        }
                    }
                } else {
                    // A null entry sorts before any non-null one.
                    if (first != null)
                        return 1;
                    else
                        return -1;
                }
            }
        };

        // Sorts in place; loadChapterList runs this before buildIndexes, so every index follows
        // the sorted order.
        Collections.sort(chapters, comparator);
    }

    /**
     * Returns null when the map is missing or empty, and logs which of the two cases it was.
     */
    public ChapterInfo getChapterById(long chapterId) {
        ChapterInfo item = null;
        if (chapterMap != null && chapterMap.size() > 0) {
            item = chapterMap.get(chapterId);
        } else {
            if (chapterMap == null) {
                Logger.e("map is null");
            } else if (chapterMap.size() == 0) {
                Logger.e("map size 0");
            }
        }
        return item;
    }

    public ChapterInfo getChapterAt(int index) {
        // Null for a missing or empty list, or for an index at or past the end.
        return chapters != null && chapters.size() > 0 && index < chapters.size() ? chapters.get(index) : null;
    }

    /**
     * 获取章节在列表中的位置
     */
    public int getChapterIndex(long chapterId) {
        // Unloaded maps and unknown ids both return 0, which cannot be told apart from the first
        // position.
        if (chapterIndexMap == null) {
            return 0;
        }
        // Example with 12 chapters: a chapter at position 5 returns 5, while the chapter at
        // position 0 returns 11 unless its id is -10000.
        Integer index = chapterIndexMap.get(chapterId);
        if (index == null) {
            return 0;
        }
        //位置为0且首章id不是-10000时，移动到最后一章
        index = index == 0 && chapters.size() > 0 && chapters.get(index).chapterId != -10000 ? chapters.size() - 1 : index;
        return index;
    }

    public long getChapterId(int pos) {
        // Returns 0 for an empty or missing list and for any position outside 0..size-1.
        if (chapters == null || chapters.size() == 0 || pos < 0 || pos > chapters.size() - 1)
            return 0;

        ChapterInfo item = chapters.get(pos);

        return item.chapterId;
    }

    public String getChapterName(long chapterId) {
        ChapterInfo item = null;

        // Needs chapterMap to be built; an unknown id gives an empty string.
        item = chapterMap.get(chapterId);
        return item != null ? item.chapterName : "";
    }

    public int getChapterCount() {
        return chapters == null ? 0 : chapters.size();
    }

    /**
     * 请求章节列表
     */
    public int requestChapterList(boolean forceRequest, boolean resetUpdateTime) {
        // The request inside uses the client's getSync, so this call blocks until the reply has
        // been handled; it returns the same codes as fetchChapterList.
        return fetchChapterList(false, forceRequest, resetUpdateTime);
    }

    /**
     * 获取章节列表
     */
    protected int fetchChapterList(boolean sync, boolean forceRequest, boolean resetUpdateTime) {
        // Returns -20020 if another fetch is running, -10000 if no response came back, the
        // response code on HTTP failure, and otherwise the result of parseChapterResponse (0 on
        // success).
        lastRequestTime = System.currentTimeMillis();
        int ret;

        // Only one fetch per manager at a time. This branch leaves the flag alone, so the fetch
        // already running still owns it.
        if (!tryStartLoading()) {
            ret = -20020;
        } else {

            hasNewChapters = false;

            ////从我的书架进来的
            ShelfBookItem bookInfo = BookShelfManager.getInstance().findBookByBookId(bookId);
            // For a book on the shelf this carries the newest local updateTime to the server; it
            // is 0 for books not on the shelf and whenever forceRequest is set.
            long volumeId = 0L;

            ////从我的书架进来的
            if (bookInfo != null) {
                long updateTime = this.getMaxUpdateTime();
                volumeId = updateTime;
            }

            if (forceRequest)
                volumeId = 0;

            // resetUpdateTime switches the request to type 0 and adds a digest of the current
            // list.
            int chapterType = 1;  //0 获取章节列表， 1 获取章节更新列表（默认）

            String chaptersId = "";
            // The digest input is "|id|volumeCode" for each chapter, skipping id -10000, and the
            // leading "|" is dropped before MD5. For example, chapters 11 and 12 in volume 1 give
            // "11|1|12|1".
            StringBuilder builder = new StringBuilder();
            if (resetUpdateTime) {
                chapterType = 0;
                try {
                    for (int index = 0; index < chapters.size(); index++) {
                        ChapterInfo chapter = chapters.get(index);
                        if (chapter.chapterId == -10000)
                            continue;
                        builder.append("|");
                        builder.append(chapter.chapterId);
                        builder.append("|");
                        builder.append(chapter.volumeCode);
                    }
                } catch (OutOfMemoryError oom) {
                    Logger.exception(oom);
                }
                chaptersId = builder.toString();
                if (chaptersId.length() > 0) {
                    try {
                        chaptersId = CryptoHelper.md5(chaptersId.substring(1));
                    } catch (Exception e) {
                        // A hashing failure sends an empty digest.
                        chaptersId = "";
                        Logger.exception(e);
                    }
                }
            }

            long timespan = System.currentTimeMillis();
            String url = Urls.getChapterListUrl(bookId, volumeId, chapterType, chaptersId);
            Logger.e("url = " + url);
            QDHttpClient client = new HttpClientBuilder().build();
            QDHttpResp response = null;
            try {
                // Exceptions leave response null, which is reported to the caller as -10000.
                response = client.getSync(url);
            } catch (Exception ex) {
                Logger.exception(ex);
            }

            if (response == null) {
                // The request is finished, so the flag is released before returning.
                loading = false;
                ret = -10000;
            } else {

                // Only channel 2 responses are reported here; the code is sent only on failure.
                if (response != null && response.getChannel() == 2) {
                    reportRequestResult(response.isSuccess(), System.currentTimeMillis() - lastRequestTime, response.getCostTime(),
                            response.isSuccess() ? null : String.valueOf(response.getCode()));
                }
                if (!response.isSuccess()) {
                    loading = false;
                    ret = response.getCode();
                } else {
                    Logger.e("http.get:" + (System.currentTimeMillis() - timespan));

                    // Parsing runs first; it may wipe and rebuild the list, write new chapters and
                    // reload before the flags below are read.
                    ret = parseChapterResponse(response);

                    //是否支持全本下载
                    try {
                        JSONObject jsonObject = response.getJson();
                        if (jsonObject != null) {
                            // Flags are read only when the reply has a "Data" object;
                            // EnableDownloadAll defaults to 1 and IsOffline defaults to 0.
                            JSONObject json = jsonObject.optJSONObject("Data");
                            if (json != null) {
                                enableDownloadAll = json.optInt("EnableDownloadAll", 1) == 1;
                                offline = json.optInt("IsOffline", 0) == 1;
                                // For a book on the shelf, the stored IsOffline setting mirrors
                                // the server flag in both directions.
                                if (offline) {
                                    if (bookInfo != null) {
                                        BookShelfManager.getInstance().setBookSetting(bookInfo.bookId, "IsOffline", "1");
                                    }
                                } else {
                                    if (bookInfo != null) {
                                        BookShelfManager.getInstance().setBookSetting(bookInfo.bookId, "IsOffline", "0");
                                    }
                                }
                                // IsFreeLimit is compared as the string "1", so any other value
                                // clears the flag.
                                freeLimit = "1".equals(json.optString("IsFreeLimit", "0"));
                                freeLimitMsg = json.optString("IsFreeLimitMsg", "");
                                updateCoverCache(json.optString("BookCoverImgHashCode"), bookId);
                            } else if (ret == -101 && jsonObject.optString("Message").equals(AppHolder.getApplication().getString(ResStrings.shujibucunzai))) {
                                if (bookInfo != null) {
                                    BookShelfManager.getInstance().setBookSetting(bookInfo.bookId, "IsOffline", "1");
                                }
                            } else {
                                if (bookInfo != null) {
                                    BookShelfManager.getInstance().setBookSetting(bookInfo.bookId, "IsOffline", "0");
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // JSON failures are reported with code -10006 and cost -1, but ret keeps
                        // the parse result.
                        reportRequestResult(false, System.currentTimeMillis() - lastRequestTime, -1L, String.valueOf(-10006));
                        Logger.exception(ex);
                    } catch (OutOfMemoryError e) {
                        Logger.exception(e);
                    }
                    // Cleared only after both parsing and flag reading are done, so no new fetch
                    // can overlap them.
                    loading = false;
                }
            }
        }
        return ret;
    }

    /**
     * A null chapter does nothing. Otherwise it removes the cached content and the chapter's
     * review, author-info and comment caches, then starts a type 3 load through startChapterLoad.
     */
    public void deleteChapter(ChapterInfo chapterInfo, ActionCallback callback) {
        if (chapterInfo != null) {
            ChapterContentLoader.deleteChapterCache(bookId, chapterInfo);
            //删除章节的评论缓存
            EssenceReviewCacheManager.getInstance().deleteEssenceReview(bookId, chapterInfo.chapterId);
            AuthorInfoCacheManager.getInstance().deleteCached(bookId, chapterInfo.chapterId);
            CommentCacheManager.getInstance().hasChapterCommentCount(bookId, chapterInfo.chapterId);
            CommentCacheManager.getInstance().deleteChapterComments(bookId, chapterInfo.chapterId);
            startChapterLoad(3, chapterInfo.chapterId, false, callback);
        }
    }

    /**
     * On success it honours a full reload, saves basic book info for shelf books, applies
     * timestamp refs, merges chapters and updates the unread count. It returns the parser's code,
     * -20005, -20002, or the merge result.
     */
    private int parseChapterResponse(QDHttpResp response) {
        long tid1 = System.currentTimeMillis();

        int ret;
        //我的书架中的书, 还是书城中的书?
        ShelfBookItem bookInfo = BookShelfManager.getInstance().findBookByBookId(bookId);

        BookResponse request = ParserFactory.createResponseParser();

        // A reply that cannot be parsed returns the parser's own result code.
        if (!request.parse(response.getData())) {
            ret = request.getResult();
            reportRequestResult(false, System.currentTimeMillis() - lastRequestTime, response.getCostTime(), String.valueOf(ret));
        } else {
            Logger.d("IsReload = " + request.getReload());
            //全本更新，删除原有数据
            reloaded = request.getReload() == 1;
            // A full reload wipes stored chapters, volumes, the list and the id map before
            // merging, so every chapter in the reply is then inserted as new.
            if (request.getReload() == 1) {
                new ChapterDao(bookId, QDUserManager.getInstance().getUserId()).deleteAll();
                new VolumeDao(bookId, QDUserManager.getInstance().getUserId()).clearVolumes();
                chapters.clear();
                chapterMap.clear();
            }
            //保存书的基本信息
            tid1 = System.currentTimeMillis();
            // Only books on the shelf save basic info; a failed save returns -20005 and skips the
            // chapter merge entirely.
            if (bookInfo != null && !BookShelfManager.getInstance().updateBookBasicInfo(request.getBook())) {
                reportRequestResult(false, System.currentTimeMillis() - lastRequestTime, response.getCostTime(), String.valueOf(-20005));
                ret = -20005;
            } else {
                tid1 = System.currentTimeMillis();
                ArrayList<ChapterInfo> chapterInfolist = request.getChapters();
                // A missing chapter list or volume list gives -20002, and nothing is merged.
                if (chapterInfolist == null) {
                    reportRequestResult(false, System.currentTimeMillis() - lastRequestTime, response.getCostTime(), String.valueOf(-20002));
                    ret = -20002;
                } else {
                    ArrayList<VolumeInfo> volumeList = request.getVolumes();

                    if (volumeList == null) {
                        reportRequestResult(false, System.currentTimeMillis() - lastRequestTime, response.getCostTime(), String.valueOf(-20002));
                        ret = -20002;
                    } else {

                        try {
                            // A ref whose timestamp is newer than the local updateTime has its
                            // cached content deleted, its updateTime raised and its entry added to
                            // the merge list so the row is replaced. For example, local 100 and
                            // ref 150 give a new updateTime of 150; local 100 and ref 100 leave
                            // the chapter as it is.
                            ArrayList<ChapterRef> refs = request.getChapterRefs();
                            for (int i = 0; i < refs.size(); i++) {
                                ChapterRef ref = refs.get(i);
                                ChapterInfo chapter = getChapterById(ref.chapterId);
                                //删除cache
                                if (chapter != null && chapter.updateTime < ref.timestamp) {
                                    ChapterContentLoader.deleteChapterCache(bookId, chapter);
                                    //更新updateTime
                                    chapter.updateTime = ref.timestamp;
                                    chapterInfolist.add(chapter);
                                }
                            }
                        } catch (Exception ex) {
                            // An error here is reported as -10001, but the merge below still runs
                            // with whatever was collected.
                            reportRequestResult(false, System.currentTimeMillis() - lastRequestTime, response.getCostTime(), String.valueOf(-10001));
                            Logger.exception(ex);
                        }
                        ret = mergeChapters(chapterInfolist, volumeList);

                        if (ret != 0)
                            reportRequestResult(false, System.currentTimeMillis() - lastRequestTime, response.getCostTime(), String.valueOf(ret));

                        // This runs after mergeChapters has reloaded the list, so positions
                        // include the new chapters. With 50 chapters and the reader at position
                        // 19, the unread count is 50-19-1=30. A reading id of 0 or an unknown id
                        // gives index 0, and so a count of size minus one.
                        if (chapterInfolist.size() > 0) {
                            ChapterListManager chapterListManager = ChapterListManager.getInstance(bookId, true);
                            int chapterIndex = getChapterIndex(bookInfo == null ? 0 : bookInfo.readingChapterId);
                            int remainChapter = chapterListManager.getReverseIndex(chapterIndex);
                            BookShelfManager.getInstance().updateUnreadChapters(bookId, remainChapter);
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Incoming chapters are split by whether their id is already in chapterMap. New ones are
     * inserted, existing ones replaced, volumes stored and the newest chapter recorded, then the
     * list is reloaded. It returns -20065 if the insert fails and -20066 if the replace fails, and
     * in both cases it skips the reload. Empty input returns 0 without touching the database.
     */
    public int mergeChapters(ArrayList<ChapterInfo> chapterInfolist, ArrayList<VolumeInfo> volumeList) {

        long tid1;
        tid1 = System.currentTimeMillis();

        Logger.d("addChapterList size = " + chapterInfolist.size());

        if (chapterInfolist != null && chapterInfolist.size() > 0) {

            ArrayList<ChapterInfo> insertList = new ArrayList<>();
            ArrayList<ChapterInfo> replaceList = new ArrayList<>();

            long latestChapterId = 0;
            String latestChapter = null;
            long latestChapterUpdateTime = 0;
            //筛选出没有的及已经存在的
            for (int i = 0; i < chapterInfolist.size(); i++) {

                ChapterInfo chapter = chapterInfolist.get(i);

                // Membership depends on chapterMap matching the stored rows; after a full reload
                // the map is empty, so every chapter goes into insertList.
                if (chapterMap.indexOfKey(chapter.chapterId) > -1) {
                    replaceList.add(chapter);
                } else {
                    insertList.add(chapter);
                }

                // The newest chapter is the one with the highest updateTime, and ties keep the
                // earlier entry because the test is strict. For times 300, 500, 500, the second
                // entry wins.
                if (chapter.updateTime > latestChapterUpdateTime) {
                    latestChapterId = chapter.chapterId;
                    latestChapter = chapter.chapterName;
                    latestChapterUpdateTime = chapter.updateTime;
                }
            }

            //insert db
            ChapterDao dao = new ChapterDao(bookId, QDUserManager.getInstance().getUserId());
            // Inserts run before replaces, and a failed insert returns before any replace or
            // volume write.
            if (!dao.insertChapters(insertList)) {
                return -20065;
            } else {
                if (!dao.replaceChapters(replaceList)) {
                    return -20066;
                } else if (insertList.size() > 0 || replaceList.size() > 0) {
                    // hasNewChapters becomes true only when at least one chapter was inserted
                    // rather than only replaced.
                    new VolumeDao(bookId, QDUserManager.getInstance().getUserId()).replaceVolumes(volumeList);

                    if (insertList.size() > 0) {
                        hasNewChapters = true;
                    } else {
                        hasNewChapters = false;
                    }
                }

                // The shelf's latest chapter is updated only for a non-zero id, a non-empty name
                // and a positive time; the user's last update time only ever moves forward.
                if (latestChapterId != 0 && !TextUtils.isEmpty(latestChapter) && latestChapterUpdateTime > 0) {
                    BookShelfManager.getInstance().updateLatestChapter(bookId, latestChapterId, latestChapter, latestChapterUpdateTime);
                    //最近一次更新时间
                    if (latestChapterUpdateTime > QDUserManager.getInstance().getLastChapterUpdateTime()) {
                        QDUserManager.getInstance().setLastChapterUpdateTime(latestChapterUpdateTime);
                    }
                }
            }

            // Reloading takes the order and indexes from the stored rows, not from the order of
            // the input.
            reload();
        }
        return 0;
    }

    public void loadChapter(long chapterId, boolean force, ActionCallback callback) {
        // Same as startChapterLoad with type 1.
        startChapterLoad(1, chapterId, force, callback);
    }

    public void loadChapterContent(long chapterId, boolean force, boolean onlyServer, ActionCallback callback) {
        // Unless onlyServer is set, the callback's onFinish fires right away, before the urgent
        // load starts; the loader then gets the same callback.
        if (callback != null) {
            if (!onlyServer) {
                callback.onFinish();
            }
        }
        ChapterContentLoader loader = new ChapterContentLoader(bookId, chapterId, true, force, callback);
        loader.loadUrgent();
    }

    public void startChapterLoad(int type, long chapterId, boolean force, ActionCallback callback) {
        // Each call builds a new loader and passes the type straight through to it.
        ChapterContentLoader loader = new ChapterContentLoader(type, bookId, chapterId, false, force, callback);
        loader.loadAsync();
    }

    /**
     * Downloads one chapter's content in the background (load priority 3) for offline reading;
     * autoBuy lets a VIP chapter be bought on the way. The caller refreshes its own list after
     * the callback; updateIndex is the caller's flag for that and is not read here.
     */
    public void downloadChapter(long chapterId, boolean autoBuy, boolean updateIndex, ActionCallback callback) {
        // autoBuy goes into the loader's force argument.
        startChapterLoad(3, chapterId, autoBuy, callback);
    }

    public void startChapterPreload(int type, long chapterId, boolean force, ActionCallback callback) {
        // Same loader setup as startChapterLoad, but it runs through preloadAsync.
        ChapterContentLoader loader = new ChapterContentLoader(type, bookId, chapterId, false, force, callback);
        loader.preloadAsync();
    }

    public void loadChapterWithFlag(long chapterId, boolean force, boolean isLoading, ActionCallback callback) {
        ChapterContentLoader loader = new ChapterContentLoader(1, bookId, chapterId, false, force, callback);
        // The loader's loading flag is set from isLoading before the type 1 preload starts.
        loader.setLoading(isLoading);
        loader.preloadAsync();
    }

    /**
     * UI显示的章节序号与章节列表真实序号之间的转换
     */
    public int getReverseIndex(int index) {
        if (chapters == null || chapters.size() <= 0)
            return 0;
        // Example with 10 chapters: index 0 becomes 9 and index 9 becomes 0; an empty list gives
        // 0.
        return chapters.size() - index - 1;
    }

    public long getMaxUpdateTime() {
        // Needs a loaded list with no null entries; an empty list gives 0.
        long maxUpdateTime = 0;
        for (int i = 0; i < chapters.size(); i++) {
            ChapterInfo chapter = chapters.get(i);
            if (maxUpdateTime < chapter.updateTime)
                maxUpdateTime = chapter.updateTime;
        }
        return maxUpdateTime;
    }

    /**
     * Only empties collections that already exist; buildIndexes later replaces them with new ones.
     */
    private void clearCaches() {
        if (chapters != null)
            chapters.clear();
        if (chapterMap != null)
            chapterMap.clear();
        if (chapterIndexMap != null) {
            Logger.e("mChapterIndexMap clear");
            chapterIndexMap.clear();
        }
        if (chapterPosMap != null)
            chapterPosMap.clear();
    }

    public synchronized boolean hasPaidChapter() {
        // True as soon as any chapter has vipFlag 1.
        if (chapters != null) {
            for (int index = 0; index < chapters.size(); index++) {
                if (chapters.get(index).vipFlag == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Synchronized check-and-set, so two threads cannot both start a fetch.
     */
    private synchronized boolean tryStartLoading() {
        if (loading) {
            return false;
        }
        loading = true;
        return true;
    }

    private void reportRequestResult(boolean isSucess, long requestTime, long funId, String token) {
        // Callers pass the response cost time as funId and a result code as token; every report is
        // tagged "DEV_GETCHAPTERLIST".
        ChannelMapper.reportAction(isSucess, requestTime, funId, token, "DEV_GETCHAPTERLIST");
    }

    public boolean isChapterNotUnlocked(long chapterId) {
        // True for any id not added since the last reload or clearUnlockedChapters.
        for (int i = 0; i < unlockedChapterIds.size(); i++) {
            if (unlockedChapterIds.get(i) == chapterId) {
                return false;
            }
        }
        return true;
    }

    /**
     * 更新书籍封面的 hash
     */
    private void updateCoverCache(String newHashId, long bookId) {
        // Nothing happens for an empty hash or a book id of 0.
        if (TextUtils.isEmpty(newHashId) || bookId == 0) return;
        Logger.d("removeBookCoverCache newHashId:" + newHashId + " bookid:" + bookId);
        String hashId = BookShelfManager.getInstance().getBookSettingOrDefault(bookId, "BookCoverImgHashCode", "");
        // The new hash is stored only when it differs from the saved setting, which defaults to
        // ""; the result of the store is only logged.
        if (hashId.equals(newHashId)) {
            Logger.d("book cover no change");
            return;
        }
        boolean isSuccess = BookShelfManager.getInstance().setBookSetting(bookId, "BookCoverImgHashCode", newHashId);
        Logger.d("insert cover db result :" + isSuccess + " ----" + newHashId);
    }

    public void addUnlockedChapter(long chapterId) {
        // Lost on the next reload, because buildIndexes recreates this list.
        unlockedChapterIds.add(chapterId);
    }

    public void clearUnlockedChapters() {
        unlockedChapterIds.clear();
    }

    public boolean isHasNewChapters() {
        return hasNewChapters;
    }

    public boolean isReloaded() {
        return reloaded;
    }

    public void setReloaded(boolean reloaded) {
        this.reloaded = reloaded;
    }

    public boolean isEnableDownloadAll() {
        return enableDownloadAll;
    }

    public boolean isOffline() {
        return offline;
    }

    public boolean isFreeLimit() {
        return freeLimit;
    }

    public String getFreeLimitMsg() {
        return freeLimitMsg;
    }

    /**
     * Uses the same insert/replace split and error codes as mergeChapters, but writes no volumes,
     * leaves hasNewChapters and the shelf's latest chapter alone, and only moves the user's last
     * update time forward before reloading.
     */
    public int addChapters(ArrayList<ChapterInfo> chapterList) {
        long tid1;
        tid1 = System.currentTimeMillis();

        Logger.d("addChapterList size = " + chapterList.size());

        if (chapterList != null && chapterList.size() > 0) {

            ArrayList<ChapterInfo> insertList = new ArrayList<>();
            ArrayList<ChapterInfo> replaceList = new ArrayList<>();

            long latestChapterId = 0;
            String latestChapter = null;
            long latestChapterUpdateTime = 0;
            //筛选出没有的及已经存在的
            for (int i = 0; i < chapterList.size(); i++) {

                ChapterInfo chapter = chapterList.get(i);

                if (chapterMap.indexOfKey(chapter.chapterId) > -1) {
                    replaceList.add(chapter);
                } else {
                    insertList.add(chapter);
                }

                if (chapter.updateTime > latestChapterUpdateTime) {
                    latestChapterId = chapter.chapterId;
                    latestChapter = chapter.chapterName;
                    latestChapterUpdateTime = chapter.updateTime;
                }
            }

            //insert db
            ChapterDao dao = new ChapterDao(bookId, QDUserManager.getInstance().getUserId());
            if (!dao.insertChapters(insertList)) {
                return -20065;
            } else {
                if (!dao.replaceChapters(replaceList)) {
                    return -20066;
                }

                if (latestChapterId != 0 && !TextUtils.isEmpty(latestChapter) && latestChapterUpdateTime > 0) {
                    //最近一次更新时间
                    if (latestChapterUpdateTime > QDUserManager.getInstance().getLastChapterUpdateTime()) {
                        QDUserManager.getInstance().setLastChapterUpdateTime(latestChapterUpdateTime);
                    }
                }
            }

            reload();
            Logger.d("重新初始化一下章节列表:" + (System.currentTimeMillis() - tid1));
        }
        return 0;
    }

    public void setFreeLimit(boolean freeLimit) {
        this.freeLimit = freeLimit;
    }

    public void resetChapters() {
        // Stored rows, the list and the id map are cleared, but the index and VIP-position maps
        // keep their old entries until the next reload.
        new ChapterDao(bookId, QDUserManager.getInstance().getUserId()).deleteAll();
        chapters.clear();
        chapterMap.clear();
    }

    public boolean isChapterUpdated(long chapterId) {
        boolean isUpdated = false;
        // Uses the rules of getChapterIndex, so an unknown id gives 0 (which returns false here)
        // and position 0 maps to the last chapter. The result is true when the chapter's
        // volumeCode differs from the entry just before it.
        int curIndex = getChapterIndex(chapterId);
        if (chapters != null && curIndex >= 1 && curIndex <= chapters.size() - 1) {
            ChapterInfo curChapter = chapters.get(curIndex);
            ChapterInfo prevChapter = chapters.get(curIndex - 1);
            if (curChapter != null && prevChapter != null) {
                isUpdated = !curChapter.volumeCode.equals(prevChapter.volumeCode);
            }
        }

        return isUpdated;
    }

    public void putJsonCache(long chapterId, JSONObject jsonObject) {
        // Entries last until the next reload or clearExtraCaches.
        jsonCache.put(chapterId, jsonObject);
    }

    public JSONObject getJsonCache(long chapterId) {
        // Returns null when this chapter has no entry.
        return jsonCache.get(chapterId, null);
    }

    public void clearExtraCaches() {
        jsonCache.clear();
        stringCache.clear();
    }

    public void putStringCache(long chapterId, String json) {
        // Shares the lifetime of the JSON cache: cleared by reload and by clearExtraCaches.
        stringCache.put(chapterId, json);
    }

    public String getStringCache(long chapterId) {
        return stringCache.get(chapterId, null);
    }

    public VolumeInfo getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(VolumeInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    /** Whether the chapter list holds this chapter. */
    public boolean isChapterExists(long chapterId) { return getChapterById(chapterId) != null; }

    /** Downloads the chapter again, buying it when it is not bought yet. */
    public void downloadChapter(ChapterInfo chapterInfo, ActionCallback callback) {
        // Always allows buying and passes false for updateIndex; needs a non-null chapter.
        downloadChapter(chapterInfo.chapterId, true, false, callback);
    }
}
