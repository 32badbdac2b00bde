/*
 * Two-way bookshelf sync with the server, run off the main thread. performSync gathers local
 * categories and books with pending status (-1 added, -2 edited, -3 deleted) into a caseInfo JSON
 * and posts it synchronously with the user's last sync and chapter-update times. It then applies
 * the reply in a fixed order: server category ids, the category list, books, deletions, new
 * chapters. After that it clears the pending flags and stores the sync time. Results come back as
 * three strings (code, book count, message), and a static timestamp limits attempts to one per 5
 * seconds across all instances.
 */
package com.jaltelio.QDReader.component.bll.manager;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.BookShelfCategory;
import com.jaltelio.QDReader.component.ResStrings;
import com.jaltelio.QDReader.component.parser.BookShelfSyncParser;
import com.jaltelio.QDReader.component.parser.CaseMapItem;
import com.jaltelio.QDReader.component.parser.CateInfo;
import com.jaltelio.QDReader.component.parser.NewChapterItem;
import com.jaltelio.QDReader.component.parser.ParserFactory;
import com.jaltelio.QDReader.component.stats.ChannelMapper;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 负责书架与服务器的同步请求
 */
public class BookshelfSyncManager {
    /**
     * Created lazily by getInstance. The constructor is public, so other instances can exist and
     * they share the static throttle below.
     */
    private static BookshelfSyncManager instance = null;
    /**
     * Wall-clock milliseconds of the last accepted sync attempt; the initial 0 lets the first call
     * through. It is read and written only inside tryAcquireSyncSlot.
     */
    private static long lastSyncTime = 0;

    public BookshelfSyncManager() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public static synchronized BookshelfSyncManager getInstance() {
        if (instance == null)
            instance = new BookshelfSyncManager();
        return instance;
    }

    /**
     * 从本地数据库里检索到编辑过的书架标签列表，并组装为json数据
     * @param dataObj json数据
     * @return 是否组装成功
     */
    private boolean collectCategoryChanges(JSONObject dataObj) {
        // Any exception is logged and turned into false, so performSync stops with -20008 before
        // contacting the server. Renames already stored through renameTag stay in place.
        try {
            // Only statuses -1, -2 and -3 produce JSON entries; tags with any other status are
            // only checked for length.
            ArrayList<BookShelfCategory> allCategories = TagManager.getInstance().getPendingTags();
            JSONArray newCateArray = new JSONArray();
            JSONArray editCateArray = new JSONArray();
            JSONArray delCateArray = new JSONArray();
            // 分组名编号在本次整理的所有标签间共用
            int num = 0;
            for (int i = 0; i < allCategories.size(); i++) {
                // 处理标签内容长度超过20字的用例
                BookShelfCategory cate = allCategories.get(i);
                // A null name is treated as empty. Being under 20 characters, it is then sent as
                // is.
                if (cate.name == null)
                    cate.name = "";
                // Names over 20 characters are cut to the longest prefix, trying 20 characters and
                // then shorter, that no existing tag uses. For example, if a 25-character name's
                // 20-character prefix is taken, 19 is tried, then 18. If every prefix is taken,
                // the loop ends at j = 0 with an empty name.
                if (cate.name.length() > 20) {
                    String newName = "";
                    for (int j = 20; j > -1; j--) {
                        newName = cate.name.substring(0, j);
                        if (!TagManager.getInstance().hasTag(newName)) {
                            break;
                        }
                    }
                    if (StringUtil.isEmpty(newName)) {
                        // Fallback name is the fenzu resource string plus the shared counter. It
                        // is regenerated while the name is taken, until num reaches 100, after
                        // which the last candidate is used even if taken.
                        newName = String.format("%1$s%2$d", AppHolder.getApplication().getString(ResStrings.fenzu), num++);
                        while (TagManager.getInstance().hasTag(newName) && num < 100) {
                            newName = String.format("%1$s%2$d", AppHolder.getApplication().getString(ResStrings.fenzu), num++);
                        }
                    }
                    cate.name = newName;
                    // The shortened name is stored locally so the local tag matches what is sent.
                    TagManager.getInstance().renameTag(cate.categoryId, newName);
                }
                if (cate.status == -1) {
                    // 添加自定义标签
                    JSONObject json = new JSONObject();
                    // New custom tags have no server id yet, so the negated local categoryId is
                    // sent; applyCategoryIds later maps it back (local 7 goes out as -7).
                    json.put("Id", 0 - cate.categoryId);
                    json.put("Name", cate.name);
                    json.put("OpTime", cate.createTime);
                    newCateArray.put(json);
                } else if (cate.status == -2) {
                    JSONObject json = new JSONObject();
                    json.put("Name", cate.name);
                    json.put("OpTime", cate.createTime);
                    // An edited tag that never got a server id is still sent under NewCate with
                    // its negated local id; only tags with a server id go to EditCate.
                    if (cate.qdCategoryId == 0) {  // 自定义标签
                        json.put("Id", 0 - cate.categoryId);
                        newCateArray.put(json);
                    } else {  // 预定标签
                        json.put("Id", cate.qdCategoryId);
                        editCateArray.put(json);
                    }
                } else if (cate.status == -3) {
                    // 删除标签
                    JSONObject json = new JSONObject();
                    // Deletions identify the tag by its server id only.
                    json.put("Id", cate.qdCategoryId);
                    json.put("Name", cate.name);
                    json.put("OpTime", cate.createTime);
                    delCateArray.put(json);
                }
            }
            // All three arrays are written even when empty.
            dataObj.put("NewCate", newCateArray);
            dataObj.put("EditCate", editCateArray);
            dataObj.put("DelCate", delCateArray);
            return true;
        } catch (Exception e) {
            Logger.exception(e);
            return false;
        }
    }

    /**
     * 从本地数据库里检索到编辑过的书的列表，并组装为json数据
     * @param dataObj json数据
     * @return 是否组装成功
     */
    private boolean collectBookChanges(JSONObject dataObj) {
        // On false, performSync stops with -20009 before the request.
        try {
            ArrayList<ShelfBookItem> allBooks = BookShelfManager.getInstance().getUnfinishedQdBooks();
            JSONArray newBookArray = new JSONArray();
            JSONArray editBookArray = new JSONArray();
            JSONArray delBookArray = new JSONArray();
            for (int i = 0; i < allBooks.size(); i++) {
                ShelfBookItem shelfBookItem = allBooks.get(i);
                BookShelfCategory bookShelfCategory = TagManager.getInstance().getTag(shelfBookItem.categoryId);
                // CId is 0 when the book's tag is not found, and the negated local id for a tag
                // without a server id. Otherwise it is the server id, which matches the ids
                // collectCategoryChanges sends.
                int qdCategoryId = 0;
                if (bookShelfCategory == null) {
                    qdCategoryId = 0;
                } else if (bookShelfCategory.qdCategoryId == 0) {  // 自定义标签
                    qdCategoryId = 0 - bookShelfCategory.categoryId;
                } else {  // 预定标签
                    qdCategoryId = bookShelfCategory.qdCategoryId;
                }

                if (shelfBookItem.syncStatus == -1) {
                    JSONObject json = new JSONObject();
                    json.put("CId", qdCategoryId);
                    json.put("BId", shelfBookItem.qdBookId);
                    json.put("Ref", shelfBookItem.ref);
                    json.put("OpTime", shelfBookItem.opTime);
                    json.put("IsTop", shelfBookItem.isTop);
                    // BookType is 1 for qd and 2 for audio, compared case-insensitively, and any
                    // other type omits the field. A null bookType throws, which makes this method
                    // return false.
                    if (shelfBookItem.bookType.equalsIgnoreCase("qd")) {
                        json.put("BookType", 1);
                    } else if (shelfBookItem.bookType.equalsIgnoreCase("audio")) {
                        json.put("BookType", 2);
                    }
                    newBookArray.put(json);
                } else if (shelfBookItem.syncStatus == -2) {
                    JSONObject json = new JSONObject();
                    json.put("CId", qdCategoryId);
                    json.put("BId", shelfBookItem.qdBookId);
                    json.put("Ref", shelfBookItem.ref);
                    json.put("OpTime", shelfBookItem.opTime);
                    json.put("IsTop", shelfBookItem.isTop);
                    if (shelfBookItem.bookType.equalsIgnoreCase("qd")) {
                        json.put("BookType", 1);
                    } else if (shelfBookItem.bookType.equalsIgnoreCase("audio")) {
                        json.put("BookType", 2);
                    }
                    editBookArray.put(json);
                } else if (shelfBookItem.syncStatus == -3) {
                    // Deletions carry only the book id, the operation time and the type.
                    JSONObject json = new JSONObject();
                    json.put("BId", shelfBookItem.qdBookId);
                    json.put("OpTime", shelfBookItem.opTime);
                    if (shelfBookItem.bookType.equalsIgnoreCase("qd")) {
                        json.put("BookType", 1);
                    } else if (shelfBookItem.bookType.equalsIgnoreCase("audio")) {
                        json.put("BookType", 2);
                    }
                    delBookArray.put(json);
                }
            }

            dataObj.put("NewBook", newBookArray);
            dataObj.put("EditBook", editBookArray);
            dataObj.put("DelBook", delBookArray);
            return true;
        } catch (Exception e) {
            Logger.exception(e);
            return false;
        }
    }

    /**
     * 将CaseMap中的新旧标签id关系对应起来，保存服务器分配的新id
     */
    private boolean applyCategoryIds(BookShelfSyncParser parser) {
        // Each CaseMap entry pairs the id the client sent with the server-assigned sid. Math.abs
        // recovers the local categoryId, so id -7 gives local tag 7 the server id sid.
        ArrayList<CaseMapItem> caseMapItems = parser.getCaseMap();
        ArrayList<BookShelfCategory> saveCate = new ArrayList<BookShelfCategory>();
        for (int i = 0; i < caseMapItems.size(); i++) {
            CaseMapItem caseMapItem = caseMapItems.get(i);
            BookShelfCategory bookShelfCategory = TagManager.getInstance().getTag(Math.abs(caseMapItem.id));
            // Entries whose local tag no longer exists are skipped.
            if (bookShelfCategory != null) {
                bookShelfCategory.qdCategoryId = caseMapItem.sid;
                saveCate.add(bookShelfCategory);
            }
        }

        // Returns false only when saveTags reports failure; an empty map counts as success.
        if (saveCate != null && saveCate.size() > 0) {
            if (!TagManager.getInstance().saveTags(saveCate)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 将解析的CateInfos写入数据库，并删除无用的cate
     */
    private boolean applyCategories(BookShelfSyncParser parser) {
        // Upserts every server category by server id. Unknown ids become new local tags owned by
        // the current user, and known ones take the server name. All are marked synced (status 0)
        // with the current time. This runs after applyCategoryIds so new custom tags already carry
        // their server id when compared below.
        ArrayList<CateInfo> cateInfos = parser.getCateInfos();
        ArrayList<BookShelfCategory> saveCate = new ArrayList<BookShelfCategory>();
        HashSet<Integer> realCategories = new HashSet<Integer>();
        for (int i = 0; i < cateInfos.size(); i++) {
            CateInfo cateInfo = cateInfos.get(i);
            realCategories.add(cateInfo.id);
            BookShelfCategory bsc = TagManager.getInstance().getTagByType(cateInfo.id);
            if (bsc == null) {
                bsc = new BookShelfCategory();  // 新标签, 本地是没有该标签的
                bsc.userId = QDUserManager.getInstance().getUserId();
                bsc.qdCategoryId = cateInfo.id;
            }
            bsc.name = cateInfo.name;
            bsc.createTime = System.currentTimeMillis();
            bsc.status = 0;
            saveCate.add(bsc);
        }
        if (saveCate != null && saveCate.size() > 0) {
            // The result of saveTags is not checked, so this method returns true in every case
            // that does not throw.
            TagManager.getInstance().saveTags(saveCate);
        }
        // 检查本地标签还在不在服务器返回标签列表中，不在则清除
        ArrayList<BookShelfCategory> allCategories = TagManager.getInstance().getAllTags();

        for (int i = 0; i < allCategories.size(); i++) {
            BookShelfCategory cate = allCategories.get(i);
            // Local tags whose server id is missing from the reply are purged. That includes tags
            // still holding qdCategoryId 0, unless the reply contains id 0.
            if (!realCategories.contains(cate.qdCategoryId)) {
                TagManager.getInstance().purgeTag(cate.categoryId);
            }
        }
        return true;
    }

    /**
     * 将解析的BookInfo写入数据库
     */
    private boolean applyBookRefs(BookShelfSyncParser parser) {
        ArrayList<ShelfBookItem> shelfBookItems = parser.getBooks();
        // 将服务器的qdCategoryId对应到本地数据库的categoryId
        if (shelfBookItems != null && shelfBookItems.size() > 0) {
            for (int i = 0; i < shelfBookItems.size(); i++) {
                ShelfBookItem shelfBookItem = shelfBookItems.get(i);
                // Books with no local categoryId but a server category id are linked to the local
                // tag that holds that server id, which applyCategories has just written. If no
                // such tag is found, categoryId stays 0.
                if (shelfBookItem.categoryId == 0 && shelfBookItem.qdCategoryId != 0) {
                    BookShelfCategory bookShelfCategory = TagManager.getInstance().getTagByType(shelfBookItem.qdCategoryId);
                    if (bookShelfCategory != null) {
                        shelfBookItem.categoryId = bookShelfCategory.categoryId;
                    }
                }
            }
            // A null or empty book list counts as success.
            if (!BookShelfManager.getInstance().saveBooks(shelfBookItems))
                return false;
        }
        return true;
    }

    /**
     * 将解析的DelId从数据库中清除
     */
    private boolean removeDeletedBooks(BookShelfSyncParser parser) {
        ArrayList<Long> delIds = parser.getDelBookIds();
        if (delIds != null && delIds.size() > 0) {
            // Both removal calls run, but only the second call's result decides the return value.
            BookShelfManager.getInstance().removeQdBooks(delIds);
            return BookShelfManager.getInstance().removeBooksByIds(delIds);
        }
        return true;
    }

    /**
     * 将解析的NewList写入数据库中，更新最新章节等信息
     */
    private int applyBookEntries(BookShelfSyncParser parser) {
        ArrayList<NewChapterItem> newChapterItems = parser.getNewList();
        // Returns -20029 when the reply has no new-chapter entries, 0 when they were stored, and
        // -20003 when storing failed. performSync treats only -20003 as an error, so a sync with
        // no new chapters ends with result code -20029.
        int error = -20029;
        if (newChapterItems != null && newChapterItems.size() > 0) {
            if (!BookShelfManager.getInstance().updateChapterInfo(newChapterItems)) {
                error = -20003;  // 书籍最新章节存储异常
            } else {
                error = 0;
            }
        }
        return error;
    }

    /**
     * 将添加和编辑过的书标为已同步，并从本地数据库中清除已删除的书
     */
    private void pruneSyncedBooks() {
        // Re-reads pending books after the reply has been applied. Books marked -1 or -2 are saved
        // with status 0, and books marked -3 are removed by server book id. Results are not
        // checked, so failures here do not fail the sync.
        ArrayList<ShelfBookItem> allBooks = BookShelfManager.getInstance().getUnfinishedQdBooks();
        ArrayList<ShelfBookItem> shelfBookItems = new ArrayList<ShelfBookItem>();
        ArrayList<Long> delBookIds = new ArrayList<Long>();
        if (allBooks != null && allBooks.size() > 0) {
            for (int i = 0; i < allBooks.size(); i++) {
                ShelfBookItem shelfBookItem = allBooks.get(i);
                if (shelfBookItem.syncStatus == -1 || shelfBookItem.syncStatus == -2) {
                    shelfBookItem.syncStatus = 0;
                    shelfBookItems.add(shelfBookItem);
                } else if (shelfBookItem.syncStatus == -3) {
                    delBookIds.add(shelfBookItem.qdBookId);
                }
            }
            BookShelfManager.getInstance().removeBooksByIds(delBookIds);
            BookShelfManager.getInstance().saveBooks(shelfBookItems);
        }
    }

    /**
     * 将添加和编辑过的标签标为已同步，并从本地数据库中清除已删除的标签
     */
    private void pruneSyncedCategories() {
        // The same pass for tags: -1 and -2 become 0 and are saved together, while -3 tags are
        // purged one at a time by local id.
        ArrayList<BookShelfCategory> allCategories = TagManager.getInstance().getPendingTags();
        ArrayList<BookShelfCategory> saveCategories = new ArrayList<BookShelfCategory>();
        if (allCategories != null && allCategories.size() > 0) {
            for (int i = 0; i < allCategories.size(); i++) {
                BookShelfCategory bsc = allCategories.get(i);
                if (bsc.status == -1 || bsc.status == -2) {
                    bsc.status = 0;
                    saveCategories.add(bsc);
                } else if (bsc.status == -3) {
                    TagManager.getInstance().purgeTag(bsc.categoryId);
                }
            }
            TagManager.getInstance().saveTags(saveCategories);
        }
    }

    /**
     * 将服务器返回的FreeBooks书籍id写入本地设置
     *
     * @param rootObj
     */
    private void saveFreeBooks(JSONObject rootObj) {
        if (rootObj != null) {
            JSONArray jsonFreeBooks = rootObj.optJSONArray("FreeBooks");
            StringBuffer sb = new StringBuffer();
            if (jsonFreeBooks != null && jsonFreeBooks.length() > 0) {
                // Walks the array from last to first, so [11, 22, 33] is stored as "33,22,11" with
                // no trailing comma.
                for (int i = jsonFreeBooks.length() - 1; i >= 0; i--) {
                    long bookId = jsonFreeBooks.optLong(i);
                    if (i == 0)
                        sb.append(bookId);
                    else {
                        sb.append(bookId);
                        sb.append(",");
                    }
                }
            }
            // A reply without FreeBooks, or with an empty array, stores an empty string and so
            // clears the previous list; a null root leaves the setting untouched.
            QDConfig.getInstance().SetSetting("FreeBook", sb.toString());
        }
    }

    /**
     * 开始同步
     */
    public void startSync(final SyncResultListener listener) {
        // The handler is bound to the main looper so SyncRunnable can post the result to the UI
        // thread, while performSync runs on a new thread each call.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new SyncRunnable(this, listener, handler)).start();
    }

    /**
     * Submits LoginSyncTask, not performSync: the task logs the user out through QDLoginManager
     * and then posts the callback to the main thread.
     */
    public void startSyncWithCallback(final Context context, final SyncCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        ThreadPool.getInstance(0).submit(new LoginSyncTask(this, context, handler, callback));
    }

    public String[] performSync() {
        // Slot 0 holds the result code as a decimal string, slot 1 the number of synced books,
        // slot 2 the message. The request below is made synchronously, so this must run off the
        // main thread.
        String[] retInfo = new String[3];
        try {
            // The offline and logged-out checks come before the throttle, so they do not use up
            // the 5-second slot.
            if (!NetworkUtils.isNetworkAvailable()) {
                retInfo[0] = String.valueOf(-10004);
                retInfo[1] = String.valueOf(0);
                retInfo[2] = ErrorCode.getResultMessage(-10004);
            } else if (!QDUserManager.getInstance().isLoggedIn()) {
                retInfo[0] = String.valueOf(401);
                retInfo[1] = String.valueOf(0);
                retInfo[2] = ErrorCode.getResultMessage(401);
            } else if (!tryAcquireSyncSlot()) {
                retInfo[0] = String.valueOf(0);
                retInfo[1] = String.valueOf(0);
                retInfo[2] = ErrorCode.getResultMessage(-20071);
            } else {
                // The throttle time is set by tryAcquireSyncSlot before any work, so a failed
                // attempt also blocks retries for 5 s.
                // This start time, not the completion time, is what step 8 below (setLastSyncTime)
                // stores as the user's last sync time.
                long opStartTime = System.currentTimeMillis();
                JSONObject dataObj = new JSONObject();
                if (!collectCategoryChanges(dataObj)) {  // 将本地未同步到服务器的标签列表进行整理
                    // Collection failures report timestamp -1 because there is no server reply
                    // yet.
                    reportSyncResult(false, System.currentTimeMillis() - opStartTime, -1, String.valueOf(-20008));
                    retInfo[0] = String.valueOf(-20008);
                    retInfo[1] = String.valueOf(0);
                    retInfo[2] = ErrorCode.getResultMessage(-20008);
                    return retInfo;
                } else if (!collectBookChanges(dataObj)) {  // 将本地未同步到服务器的书籍列表进行整理
                    reportSyncResult(false, System.currentTimeMillis() - opStartTime, -1, String.valueOf(-20009));
                    retInfo[0] = String.valueOf(-20009);
                    retInfo[1] = String.valueOf(0);
                    retInfo[2] = ErrorCode.getResultMessage(-20009);
                    return retInfo;
                }

                // 1、与服务器同步
                String url = Urls.getSyncBookShelfUrl();
                // This local hides the static throttle field of the same name; it holds the user's
                // stored sync time that is sent to the server.
                long lastSyncTime = QDUserManager.getInstance().getLastSyncTime();
                long lastUpdateTime = QDUserManager.getInstance().getLastChapterUpdateTime();
                QDHttpClient client = new HttpClientBuilder().build();
                ContentValues params = new ContentValues();
                params.put("caseInfo", dataObj.toString());
                params.put("pageSize", "99999");
                params.put("pageIndex", "1");
                params.put("lastSyncTime", String.valueOf(lastSyncTime));
                params.put("bookUpdateMaxTime", String.valueOf(lastUpdateTime));

                // Blocks this thread until the server replies.
                QDHttpResp resp = client.postSync(url, params);
                Logger.d("同步书架的请求类型是：" + resp.getSubCode());

                if (!resp.isSuccess()) {  // 网络请求失败
                    // Transport failure: the HTTP code becomes the result code and selects the
                    // ErrorCode message.
                    reportSyncResult(false, System.currentTimeMillis() - opStartTime, resp.getTimestamp(), String.valueOf(resp.getCode()));
                    retInfo[0] = String.valueOf(resp.getCode());
                    retInfo[1] = String.valueOf(0);
                    retInfo[2] = ErrorCode.getResultMessage(resp.getCode());
                    return retInfo;
                } else {
                    JSONObject rootObj = null;
                    // FreeBooks are saved before Result is checked, so they are stored even when
                    // the server reports an error.
                    if (resp.isSuccess()) {
                        rootObj = resp.getJson();
                        saveFreeBooks(rootObj);
                    }

                    int code = 0;
                    String msg = "";
                    // A null JSON body leaves code 0, and the method goes on to parse the raw
                    // data.
                    if (rootObj != null) {
                        code = rootObj.optInt("Result");
                        msg = rootObj.optString("Message");
                    }
                    // A non-zero Result returns the server's Message with the code in parentheses,
                    // e.g. Message "Busy" and Result 5 give "Busy(5)", and nothing is reported
                    // through reportSyncResult.
                    if (code != 0) {
                        retInfo[0] = String.valueOf(code);
                        retInfo[1] = String.valueOf(0);
                        retInfo[2] = msg + "(" + code + ")";
                        return retInfo;
                    } else {
                        // 1. 处理服务器响应
                        BookShelfSyncParser parser = ParserFactory.createResponseHolder();
                        // The parser reads resp.getData(), the raw body, not the JSON object read
                        // above.
                        if (!parser.parse(resp.getData())) {
                            reportSyncResult(false, System.currentTimeMillis() - opStartTime, resp.getTimestamp(), String.valueOf(-20002));
                            retInfo[0] = String.valueOf(-20002);
                            retInfo[1] = String.valueOf(0);
                            retInfo[2] = ErrorCode.getResultMessage(-20002);
                            return retInfo;
                        }
                        // 2. 将服务器分配的标签id更新到本地
                        if (!applyCategoryIds(parser)) {
                            reportSyncResult(false, System.currentTimeMillis() - opStartTime, resp.getTimestamp(), String.valueOf(-20010));
                            retInfo[0] = String.valueOf(-20010);
                            retInfo[1] = String.valueOf(0);
                            retInfo[2] = ErrorCode.getResultMessage(-20010);
                            return retInfo;
                        }

                        // 3. 将标签列表更新到本地
                        if (!applyCategories(parser)) {
                            reportSyncResult(false, System.currentTimeMillis() - opStartTime, resp.getTimestamp(), String.valueOf(-20011));
                            retInfo[0] = String.valueOf(-20011);
                            retInfo[1] = String.valueOf(0);
                            retInfo[2] = ErrorCode.getResultMessage(-20011);
                            return retInfo;
                        }

                        // 4. 将书籍列表更新到本地
                        if (!applyBookRefs(parser)) {
                            reportSyncResult(false, System.currentTimeMillis() - opStartTime, resp.getTimestamp(), String.valueOf(-20012));
                            retInfo[0] = String.valueOf(-20012);
                            retInfo[1] = String.valueOf(0);
                            retInfo[2] = ErrorCode.getResultMessage(-20012);
                            return retInfo;
                        }

                        // 5. 将删除的书籍从本地删除
                        if (!removeDeletedBooks(parser)) {
                            reportSyncResult(false, System.currentTimeMillis() - opStartTime, resp.getTimestamp(), String.valueOf(-20013));
                            retInfo[0] = String.valueOf(-20013);
                            retInfo[1] = String.valueOf(0);
                            retInfo[2] = ErrorCode.getResultMessage(-20013);
                            return retInfo;
                        }

                        // 6. 更新有更新书籍的最新的章节信息
                        code = applyBookEntries(parser);
                        // A -20003 from step 6 is returned and reported as -20014.
                        if (code == -20003) {
                            reportSyncResult(false, System.currentTimeMillis() - opStartTime, resp.getTimestamp(), String.valueOf(-20014));
                            retInfo[0] = String.valueOf(-20014);
                            retInfo[1] = String.valueOf(0);
                            retInfo[2] = ErrorCode.getResultMessage(-20014);
                            return retInfo;
                        }

                        // 7. 将书架的同步标志更新为已同步(数字0)
                        pruneSyncedBooks();
                        pruneSyncedCategories();

                        // 8. 将同步的时间存储起来
                        if (!QDUserManager.getInstance().setLastSyncTime(opStartTime)) {
                            // A failure in step 8 returns -20010, the same code as a step 2
                            // failure.
                            reportSyncResult(false, System.currentTimeMillis() - opStartTime, resp.getTimestamp(), String.valueOf(-20010));
                            retInfo[0] = String.valueOf(-20010);
                            retInfo[1] = String.valueOf(0);
                            retInfo[2] = ErrorCode.getResultMessage(-20010);
                            return retInfo;
                        }
                        // 9. 讲同步结果上报
                        reportSyncResult(true, System.currentTimeMillis() - opStartTime, resp.getTimestamp(), null);
                        // code is 0 or -20029 here, depending on whether new-chapter entries
                        // arrived.
                        retInfo[0] = String.valueOf(code);
                        retInfo[1] = String.valueOf(parser.getBookIdCount());
                        retInfo[2] = "";
                        return retInfo;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from parsing, storage or the request maps to -20072 and is not
            // reported through reportSyncResult.
            Logger.exception(e);
            retInfo[0] = String.valueOf(-20072);
            retInfo[1] = String.valueOf(0);
            retInfo[2] = ErrorCode.getResultMessage(-20072);
            return retInfo;
        }
        // Reached only by the offline, logged-out and throttled branches, which fill retInfo
        // without returning.
        return retInfo;
    }

    /**
     * Static and synchronized, so two threads cannot both pass. The window is inclusive: a call
     * exactly 5000 ms after the last accepted one is rejected, and one at 5001 ms passes.
     */
    private static synchronized boolean tryAcquireSyncSlot() {
        long now = System.currentTimeMillis();
        if (now - lastSyncTime <= 5 * 1000) {
            return false;
        }
        lastSyncTime = now;
        return true;
    }

    // 上报同步结果
    private void reportSyncResult(boolean isSuccess, long costTime, long timestamp, String errorCode) {
        // Every outcome is reported under the single action name DEV_SYNCBOOKSHELF, with a null
        // errorCode on success.
        ChannelMapper.reportAction(isSuccess, costTime, timestamp, errorCode, "DEV_SYNCBOOKSHELF");
    }
}
