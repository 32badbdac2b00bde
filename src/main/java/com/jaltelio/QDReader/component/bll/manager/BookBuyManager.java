package com.jaltelio.QDReader.component.bll.manager;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.db.CommentCountStore;
import com.jaltelio.QDReader.component.dao.ParaCommentDao;
import com.jaltelio.QDReader.component.entity.ParagraphComment;
import com.jaltelio.QDReader.component.entity.ChapterComments;
import com.jaltelio.QDReader.component.entity.CommentItem;
import com.jaltelio.QDReader.component.entity.ParagraphComments;

/**
 * Singleton facade that forwards every call to ParaCommentDao or CommentCountStore and returns
 * their results unchanged.
 */
public class BookBuyManager {
    private static BookBuyManager instance;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized BookBuyManager getInstance() {

        if (instance == null) {
            instance = new BookBuyManager();
        }
        return instance;
    }

    private BookBuyManager() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }


    /**
     * Returns whatever ParaCommentDao.queryLatestComment yields for this book, chapter, paragraph
     * and text range.
     */
    public ParagraphComments queryBuyInfo(long bookId, long chapterId, int paraId, int startPosIndex,
            int length, int type) {


        return ParaCommentDao.queryLatestComment(bookId, chapterId, paraId, startPosIndex, length, type);

    }


    /**
     * Hands buyInfo to ParaCommentDao.saveParagraphComments; the boolean is that call's result.
     */
    public boolean checkBuyInfo(ParagraphComments buyInfo) {

        return ParaCommentDao.saveParagraphComments(buyInfo);

    }


    /**
     * Static, so it can be called without getInstance(); it passes item on to
     * ParaCommentDao.addComment (the arguments are start, end, paragraph id and own-send flag, in that order).
     */
    public static boolean isBoughtByInfo(long bookId, long chapterId, int paraId, int startPosIndex,
            int length, int type, CommentItem item) {

        return ParaCommentDao.addComment(bookId, chapterId, paraId, startPosIndex, length, type, item);

    }

    /**
     * Forwards nowTime to ParaCommentDao.removeComment and returns its result.
     */
    public static boolean isBoughtByTime(long bookId, long chapterId, int paraId,
            int startPosIndex, int length, int type, long nowTime) {

        return ParaCommentDao.removeComment(bookId, chapterId, paraId, startPosIndex, length, type, nowTime);

    }

    public boolean isBuyInfoValid(long bookId, long chapterId, int paraId, int startPosIndex,
            int length, int type) {

        return ParaCommentDao.deleteRangeComments(bookId, chapterId, paraId, startPosIndex, length, type);

    }

    /**
     * The result comes from ParaCommentDao.deleteByBookChapter for this book and chapter.
     */
    public boolean isChapterBought(long bookId, long chapterId) {

        return ParaCommentDao.deleteByBookChapter(bookId, chapterId);

    }

    /**
     * The result comes from ParaCommentDao.deleteByBook, covering the whole book.
     */
    public boolean isBookBought(long bookId) {

        return ParaCommentDao.deleteByBook(bookId);

    }

    public ChapterComments queryBookInfo(long bookId, long chapterId) {

        return CommentCountStore.loadCommentCount(bookId, chapterId);
    }

    public boolean checkBookInfo(ChapterComments buyInfo) {

        return CommentCountStore.saveCommentCount(buyInfo);

    }

    /**
     * Passes buyInfo to CommentCountStore.mergeCommentCount and returns the ChapterComments it
     * produces.
     */
    public ChapterComments queryBookInfoByParam(long bookId, long chapterId, ParagraphComment buyInfo) {

        return CommentCountStore.mergeCommentCount(bookId, chapterId, buyInfo);

    }

    public boolean isBookInfoValid(long bookId, long chapterId) {

        return CommentCountStore.hasChapterCommentCount(bookId, chapterId);

    }

    public boolean isBookIdBought(long bookId) {

        return CommentCountStore.hasBookCommentCount(bookId);

    }
}
