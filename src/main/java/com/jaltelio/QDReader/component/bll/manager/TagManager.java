/*
 * Keeps an in-memory cache of bookshelf categories ("tags") read from CategoryDao. The cache is
 * held both as a list in query order and as a map keyed by categoryId. Lookups read only the
 * cache, while writes go to the database first and then reload or patch the cache. Negative status
 * values mark local changes not yet synced with the server: -1 added, -2 renamed, -3 deleted. A
 * tag is visible when its status is above -3.
 */
package com.jaltelio.QDReader.component.bll.manager;

import android.util.SparseArray;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.dao.CategoryDao;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.BookShelfCategory;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.db.ReaderDatabase;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class TagManager {
    /*
     * 在这个类中，维护了一个全的子标签列表，可以根据tag id 获取到对应的标签
     * 可以直接使用 {@link #reload()}函数重新加载数据表
     */

    private static TagManager instance;
    /**
     * Full list in DAO order, including soft-deleted tags; loadTags replaces it with a new list
     * each time.
     */
    private ArrayList<BookShelfCategory> tags;
    /**
     * Index by categoryId over the same objects as tags; if two rows share an id, the later one
     * wins.
     */
    private SparseArray<BookShelfCategory> tagsById;

    /**
     * Synchronized so only one instance is built; the first call runs the database query in the
     * constructor.
     */
    public static synchronized TagManager getInstance() {
        if (instance == null) {
            instance = new TagManager();
        }
        return instance;
    }

    private TagManager() {
        loadTags();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Rebuilds both structures from scratch, so objects returned before a reload are no longer the
     * cached ones.
     */
    private void loadTags() {
        tags = CategoryDao.queryAll();
        tagsById = new SparseArray<>();
        for (int i = 0; i < tags.size(); i++) {
            BookShelfCategory tag = tags.get(i);
            tagsById.put(tag.categoryId, tag);
        }
    }

    /**
     * 重新加载全部子标签，注意，这只会从数据库中加载子标签数据，并不会进行服务器同步
     */
    public void reload() {
        loadTags();
    }

    public BookShelfCategory getTag(int id) {
        return tagsById != null ? tagsById.get(id) : null;
    }

    /**
     * Scans every tag, soft-deleted ones included, and returns the first whose qdCategoryId
     * matches.
     */
    public BookShelfCategory getTagByType(int qd_categroyId) {
        for (int i = 0; i < tags.size(); i++) {
            BookShelfCategory tag = tags.get(i);
            if (tag.qdCategoryId == qd_categroyId) {
                return tag;
            }
        }
        return null;
    }

    /**
     * Searches only visible tags, so the name of a tag with status -3 returns null; the first
     * match wins.
     */
    public BookShelfCategory getTagByName(String name) {
        ArrayList<BookShelfCategory> list = getVisibleTags();
        for (int i = 0; i < list.size(); i++) {
            BookShelfCategory tag = list.get(i);
            if (name.equals(tag.name)) {
                return tag;
            }
        }
        return null;
    }

    /**
     * Returns a fresh list, so callers can add or remove entries without touching the cache, but
     * the elements are the shared cached objects.
     */
    public ArrayList<BookShelfCategory> getAllTags() {
        ArrayList<BookShelfCategory> list;
        if (tags == null) {
            list = new ArrayList<>();
        } else {
            list = new ArrayList<>();
            for (int i = 0; i < tags.size(); i++) {
                list.add(tags.get(i));
            }
        }
        return list;
    }

    public ArrayList<BookShelfCategory> getVisibleTags() {
        ArrayList<BookShelfCategory> list;
        if (tags == null) {
            list = new ArrayList<>();
        } else {
            list = new ArrayList<>();
            for (int i = 0; i < tags.size(); i++) {
                BookShelfCategory tag = tags.get(i);
                // 状态 -3 表示已标记删除
                if (tag.status > -3) {
                    list.add(tag);
                }
            }
        }
        return list;
    }

    /**
     * 添加一个子标签，注意，这只是操作数据库
     * 本次操作后尽快进行服务器端同步！
     */
    public boolean addTag(String name) {
        BookShelfCategory tag = new BookShelfCategory();
        tag.name = name;
        tag.createTime = System.currentTimeMillis();
        tag.userId = QDUserManager.getInstance().getUserId();
        // -1 marks a local add awaiting server sync, which getPendingTags reports.
        tag.status = -1;
        boolean saved = CategoryDao.insert(tag);
        if (saved) {
            // 重新读取数据库，但是request sync没完成前数据无法保证是否准确
            reload();
        }
        return saved;
    }

    public boolean renameTag(int id, String name) {
        BookShelfCategory tag = getTag(id);
        if (tag != null) {
            // The cached object is changed before the update, so it shows the new name even when
            // the save fails.
            tag.name = name;
            tag.status = -2;
            tag.createTime = System.currentTimeMillis();
            boolean saved = CategoryDao.update(tag);
            if (saved) {
                // On success this triggers a sync rather than a reload.
                BookshelfSyncManager.getInstance().startSync(null);
            }
            return saved;
        }
        return false;
    }

    /**
     * 存储一批子标签到数据库
     */
    public boolean saveTags(ArrayList<BookShelfCategory> tags) {
        if (tags == null || tags.size() == 0) {
            return false;
        }
        try {
            ReaderDatabase.getInstance().beginTransaction();
            for (int i = 0; i < tags.size(); i++) {
                BookShelfCategory tag = tags.get(i);
                boolean saved;
                // An id of 0 means the row has not been stored yet, so it is inserted; any other
                // id updates an existing row.
                if (tag.categoryId == 0) {
                    saved = CategoryDao.insert(tag);
                } else {
                    saved = CategoryDao.update(tag);
                }
                if (!saved) {
                    // Returning here skips setTransactionSuccessful, so endTransaction in finally
                    // rolls back the whole batch.
                    return false;
                }
            }
            ReaderDatabase.getInstance().setTransactionSuccessful();
        } catch (Exception e) {
            Logger.exception(e);
            return false;
        } finally {
            try {
                ReaderDatabase.getInstance().endTransaction();
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        // Reached only after a committed batch, so the cache reflects every saved row.
        reload();
        return true;
    }

    /**
     * 删除一个子标签，注意，这只是操作数据库
     * 本次操作后尽快进行服务器端同步！
     */
    public boolean removeTag(int id) {
        // Books in this category are moved to category 0 first, even if the tag lookup below finds
        // nothing.
        ArrayList<ShelfBookItem> list = BookShelfManager.getInstance().getBooksByCategory(id);
        BookShelfManager.getInstance().updateCategoryForBooks(list, 0);

        BookShelfCategory tag = getTag(id);
        if (tag != null) {
            // Soft delete: the tag is hidden from the visible lists but stays pending until
            // purgeTag removes it.
            tag.status = -3;
            tag.createTime = System.currentTimeMillis();
            boolean saved = CategoryDao.update(tag);
            if (saved) {
                reload();
            }
            return saved;
        }
        return false;
    }

    /**
     * Hard delete from the cache and the table; the database delete runs even when the id is not
     * cached.
     */
    public boolean purgeTag(int id) {
        BookShelfCategory tag;
        if ((tag = tagsById.get(id)) != null) {
            tags.remove(tag);
            tagsById.remove(id);
        }
        return CategoryDao.deleteById(id);
    }

    public ArrayList<BookShelfCategory> getPendingTags() {
        ArrayList<BookShelfCategory> list = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            BookShelfCategory tag = tags.get(i);
            // 负状态表示尚未与服务器同步
            if (tag.status < 0) {
                list.add(tag);
            }
        }
        return list;
    }

    /**
     * Uses the same visible-only scan as getTagByName and skips null entries.
     */
    public boolean hasTag(String tagName) {
        List<BookShelfCategory> tags = getVisibleTags();
        for (int i = 0; i < tags.size(); ++i) {
            BookShelfCategory tag = tags.get(i);
            if (tag != null && tagName.equals(tag.name)) {
                return true;
            }
        }
        return false;
    }
}
