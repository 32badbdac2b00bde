/*
 * Keeps each chapter's paragraph comment counts as one JSON row in a ReaderDatabase table keyed by
 * book and chapter id. mergeCommentCount chains the other methods: it loads the chapter's counts
 * or creates empty ones, swaps in one paragraph, then saves the whole set. Saving deletes the
 * pair's old row before inserting, so a load only needs the first row it finds. Failures are
 * logged and turned into null, false or 0 rather than thrown.
 */
package com.jaltelio.QDReader.component.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.jaltelio.QDReader.component.entity.ChapterComments;
import com.jaltelio.QDReader.component.entity.ParagraphComment;
import com.jaltelio.QDReader.core.db.ReaderDatabase;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The paragraph comment counts of chapters, one row per book and chapter in the ReaderDatabase
 * table para_comment_count (the chapter's ChapterComments as JSON).
 */
public class CommentCountStore {

    private static final String TABLE = "para_comment_count";

    private CommentCountStore() {
    }

    /**
     * The order matches the qdBookId then chapterId placeholders in every two-key where clause
     * here; swapping them would match the wrong row.
     */
    private static String[] args(long bookId, long chapterId) {
        return new String[]{String.valueOf(bookId), String.valueOf(chapterId)};
    }

    /** The stored counts of a chapter, or null. */
    public static ChapterComments loadCommentCount(long bookId, long chapterId) {
        Cursor cursor = null;
        try {
            // Null columns selects every column, which the ChapterComments cursor constructor then
            // reads from.
            cursor = ReaderDatabase.getInstance().query(TABLE, null, "qdBookId=? and chapterId=?",
                    args(bookId, chapterId), null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                ChapterComments comments = new ChapterComments(cursor);
                comments.setBookId(bookId);
                return comments;
            }
        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    /** Replaces the stored counts of the chapter. */
    public static boolean saveCommentCount(ChapterComments comments) {
        if (comments == null || comments.toJson() == null) {
            return false;
        }
        try {
            // Deleting first keeps at most one row per book and chapter; if the insert then fails,
            // the old row is already gone and false is returned.
            ReaderDatabase.getInstance().delete(TABLE, "qdBookId=? and chapterId=?",
                    args(comments.getBookId(), comments.getChapterId()));
            ContentValues values = new ContentValues();
            values.put("qdBookId", comments.getBookId());
            values.put("chapterId", comments.getChapterId());
            values.put("jsonContent", comments.toJson().toString());
            values.put("createTime", System.currentTimeMillis());
            return ReaderDatabase.getInstance().insert(TABLE, null, values) >= 0;
        } catch (Exception e) {
            Logger.exception(e);
            return false;
        }
    }

    /**
     * Puts one paragraph's count into the chapter's stored counts (replacing the paragraph with
     * the same id), stores them and returns them.
     */
    public static ChapterComments mergeCommentCount(long bookId, long chapterId, ParagraphComment paragraph) {
        ChapterComments comments = loadCommentCount(bookId, chapterId);
        if (comments == null) {
            comments = new ChapterComments();
            comments.setBookId(bookId);
            comments.setChapterId(chapterId);
        }
        List<ParagraphComment> paragraphs = comments.getParagraphs();
        if (paragraphs == null) {
            paragraphs = new ArrayList<>();
            comments.setParagraphs(paragraphs);
        }
        if (paragraph != null) {
            // Walking backwards keeps indexes valid while removing, and every entry with the same
            // id goes: ids [3, 5, 3] plus a new 3 become [5] and then [5, 3], so the replaced
            // paragraph moves to the end.
            for (int i = paragraphs.size() - 1; i >= 0; i--) {
                if (paragraphs.get(i).getParagraphId() == paragraph.getParagraphId()) {
                    paragraphs.remove(i);
                }
            }
            paragraphs.add(paragraph);
        }
        // A null paragraph still saves, creating an empty row when none existed; the save result
        // is ignored, so the returned object may differ from what is stored.
        saveCommentCount(comments);
        return comments;
    }

    public static boolean hasChapterCommentCount(long bookId, long chapterId) {
        return count("qdBookId=? and chapterId=?", args(bookId, chapterId)) > 0;
    }

    public static boolean hasBookCommentCount(long bookId) {
        return count("qdBookId=?", new String[]{String.valueOf(bookId)}) > 0;
    }

    private static long count(String where, String[] whereArgs) {
        Cursor cursor = null;
        try {
            cursor = ReaderDatabase.getInstance().query(TABLE, new String[]{"count(*)"}, where, whereArgs, null, null, null);
            // count(*) yields one row with one column; a null cursor counts as 0.
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } catch (Exception e) {
            Logger.exception(e);
            return 0;
        } finally {
            if (cursor != null) cursor.close();
        }
    }
}
