package com.jaltelio.QDReader.component.bll.manager;

import com.jaltelio.QDReader.component.dao.EssenceCommentDao;
import com.jaltelio.QDReader.component.entity.EssenceReviewInfo;

public class ReadProgressManager {

    /**
     * Created lazily on the first getInstance; the synchronized accessor ensures only one instance
     * is ever built.
     */
    private static ReadProgressManager instance;

    public static synchronized ReadProgressManager getInstance() {
        if (instance == null)
            instance = new ReadProgressManager();
        return instance;
    }

    private ReadProgressManager() {
    }

    /**
     * 获取阅读进度
     */
    public EssenceReviewInfo getReadProgress(long bookId, long chapterId) {
        // Reads straight through the static EssenceCommentDao; the manager holds no state.
        return EssenceCommentDao.findComment(bookId, chapterId);
    }

    /**
     * 保存阅读进度
     */
    public boolean saveReadProgress(EssenceReviewInfo com) {
        return EssenceCommentDao.insert(com);
    }

    public boolean deleteReadProgress(long bookId, long chapterId) {
        return EssenceCommentDao.deleteComment(bookId, chapterId);
    }

    public boolean hasReadProgress(long bookId) {
        return EssenceCommentDao.deleteByBookId(bookId);
    }
}
