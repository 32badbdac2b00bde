/*
 * Lazily created singleton that forwards reads, saves and deletes of cached essence reviews to
 * static EssenceCommentDao calls, keyed by book and chapter id.
 */
package com.jaltelio.QDReader.component.bll.manager;

import com.jaltelio.QDReader.component.dao.EssenceCommentDao;
import com.jaltelio.QDReader.component.entity.EssenceReviewInfo;

public class EssenceReviewCacheManager {

    private static EssenceReviewCacheManager instance;

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized EssenceReviewCacheManager getInstance() {
        if (instance == null)
            instance = new EssenceReviewCacheManager();
        return instance;
    }

    private EssenceReviewCacheManager() {
    }

    /**
     * 获取章节的精华评论缓存
     */
    public EssenceReviewInfo getEssenceReview(long bookId, long chapterId) {
        return EssenceCommentDao.findComment(bookId, chapterId);
    }

    /**
     * 保存章节的精华评论缓存
     */
    public boolean saveEssenceReview(EssenceReviewInfo com) {
        return EssenceCommentDao.insert(com);
    }

    public boolean deleteEssenceReview(long bookId, long chapterId) {
        return EssenceCommentDao.deleteComment(bookId, chapterId);
    }

    public boolean deleteBookEssenceReviews(long bookId) {
        // Removes all cached reviews for every chapter of the book in one DAO call.
        return EssenceCommentDao.deleteByBookId(bookId);
    }
}
