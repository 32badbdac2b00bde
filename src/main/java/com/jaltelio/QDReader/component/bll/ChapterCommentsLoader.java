/*
 * Fetches the paragraph comment counts of one chapter through ReadingApi and parses the response's
 * Data object into a ChapterComments. It saves that object through CommentCacheManager. The book
 * and chapter ids fixed at construction key both the request and the saved record.
 * loadChapterComments calls the private parser only after the transport succeeded and Result was
 * 0.
 */
package com.jaltelio.QDReader.component.bll;

import com.jaltelio.QDReader.component.api.ReadingApi;
import com.jaltelio.QDReader.component.bll.manager.CommentCacheManager;
import com.jaltelio.QDReader.component.entity.ChapterComments;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

public class ChapterCommentsLoader {
    private long bookId;
    private long chapterId;

    public ChapterCommentsLoader(long bookId, long chapterId) {
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    /**
     * Returns null on transport failure, missing JSON, nonzero Result or any logged exception.
     */
    public ChapterComments loadChapterComments() {
        ChapterComments comments = null;
        try {
            QDHttpResp resp = ReadingApi.getParagraphCommentCounts(this.bookId, this.chapterId);
            if (resp != null && resp.isSuccess()) {
                JSONObject json = resp.getJson();
                // optInt returns 0 when Result is missing, so a JSON reply without a Result field
                // is treated as success here.
                if (json != null && json.optInt("Result") == 0) {
                    comments = parseChapterComments(json.optJSONObject("Data"));
                }
            }
        } catch (Exception ex) {
            Logger.exception(ex);
        }
        return comments;
    }

    private ChapterComments parseChapterComments(JSONObject data) {
        CommentCacheManager manager;
        // Returns an empty object when data is null, and a partly filled one if parsing throws
        // midway.
        ChapterComments comments = new ChapterComments();
        try {
            manager = CommentCacheManager.getInstance();
            // The result of this call is ignored.
            manager.hasChapterCommentCount(this.bookId, this.chapterId);
            if (data != null) {
                comments.parseJson(data);
                // The ids are set after parseJson, so the saved counts are keyed to this loader's
                // book and chapter whatever Data contained.
                comments.setBookId(this.bookId);
                comments.setChapterId(this.chapterId);
                manager.saveCommentCount(comments);
            }
        } catch (Exception ex) {
            Logger.exception(ex);
        }
        return comments;
    }
}
