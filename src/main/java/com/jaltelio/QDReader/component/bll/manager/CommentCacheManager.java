/*
 * Keeps one shared instance that holds no data of its own and passes each call straight on.
 * Comment bodies keyed by book, chapter, position range, paragraph and own-send flag go to
 * ParaCommentDao, and per-chapter comment counts go to CommentCountStore. The instance methods
 * need getInstance() first, while addComment and removeComment are static and can be called
 * directly.
 */
package com.jaltelio.QDReader.component.bll.manager;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.db.CommentCountStore;
import com.jaltelio.QDReader.component.dao.ParaCommentDao;
import com.jaltelio.QDReader.component.entity.ParagraphComment;
import com.jaltelio.QDReader.component.entity.ChapterComments;
import com.jaltelio.QDReader.component.entity.CommentItem;
import com.jaltelio.QDReader.component.entity.ParagraphComments;

public class CommentCacheManager {
    private static CommentCacheManager instance;

    /**
     * Builds the instance on first use; the lock stops two threads from each creating one.
     */
    public static synchronized CommentCacheManager getInstance() {

        if (instance == null) {
            instance = new CommentCacheManager();
        }
        return instance;
    }

    private CommentCacheManager() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }


    /**
     * Takes the same six keys as addComment, removeComment and deleteRangeComments, so a range
     * must be given identically here to find comments saved under it.
     */
    public ParagraphComments queryParagraphComments(long bookId, long chapterId, int startPositionIndex,
            int endPositionIndex, int paragraphId, int allOwnSend) {


        return ParaCommentDao.queryLatestComment(bookId, chapterId, startPositionIndex, endPositionIndex, paragraphId, allOwnSend);

    }


    /**
     * Hands comments to ParaCommentDao.saveParagraphComments; the boolean is that call's result.
     */
    public boolean saveParagraphComments(ParagraphComments comments) {

        return ParaCommentDao.saveParagraphComments(comments);

    }


    /**
     * Static, so it can be called without getInstance(); it passes item on to
     * ParaCommentDao.addComment (the arguments are start, end, paragraph id and own-send flag, in that order).
     */
    public static boolean addComment(long bookId, long chapterId, int startPositionIndex,
            int endPositionIndex, int paragraphId, int allOwnSend, CommentItem item) {

        return ParaCommentDao.addComment(bookId, chapterId, startPositionIndex, endPositionIndex, paragraphId, allOwnSend, item);

    }

    /**
     * Forwards commentId to ParaCommentDao.removeComment and returns its result.
     */
    public static boolean removeComment(long bookId, long chapterId, int startPositionIndex,
            int endPositionIndex, int paragraphId, int allOwnSend, long commentId) {

        return ParaCommentDao.removeComment(bookId, chapterId, startPositionIndex, endPositionIndex, paragraphId, allOwnSend, commentId);

    }

    /**
     * Deletes only under the full six-part key; deleteChapterComments and deleteBookComments drop
     * the range and then the chapter, so each wider call also covers what the narrower ones would.
     */
    public boolean deleteRangeComments(long bookId, long chapterId, int startPositionIndex,
            int endPositionIndex, int paragraphId, int allOwnSend) {

        return ParaCommentDao.deleteRangeComments(bookId, chapterId, startPositionIndex, endPositionIndex, paragraphId, allOwnSend);

    }

    public boolean deleteChapterComments(long bookId, long chapterId) {

        return ParaCommentDao.deleteByBookChapter(bookId, chapterId);

    }

    public boolean deleteBookComments(long bookId) {

        return ParaCommentDao.deleteByBook(bookId);

    }

    /**
     * Counts come from CommentCountStore, a store apart from the comment bodies; none of the
     * delete methods above calls it, so counts stay until changed through saveCommentCount or
     * mergeCommentCount.
     */
    public ChapterComments loadCommentCount(long bookId, long chapterId) {

        return CommentCountStore.loadCommentCount(bookId, chapterId);
    }

    public boolean saveCommentCount(ChapterComments comments) {

        return CommentCountStore.saveCommentCount(comments);

    }

    /**
     * Passes paragraph to CommentCountStore.mergeCommentCount and returns the ChapterComments it
     * produces.
     */
    public ChapterComments mergeCommentCount(long bookId, long chapterId, ParagraphComment paragraph) {

        return CommentCountStore.mergeCommentCount(bookId, chapterId, paragraph);

    }

    /**
     * Asks CommentCountStore whether it holds counts for this chapter; hasBookCommentCount asks
     * the same for the whole book.
     */
    public boolean hasChapterCommentCount(long bookId, long chapterId) {

        return CommentCountStore.hasChapterCommentCount(bookId, chapterId);

    }

    public boolean hasBookCommentCount(long bookId) {

        return CommentCountStore.hasBookCommentCount(bookId);

    }
}
