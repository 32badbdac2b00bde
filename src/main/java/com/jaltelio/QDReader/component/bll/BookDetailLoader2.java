package com.jaltelio.QDReader.component.bll;

import com.jaltelio.QDReader.component.api.ReadingApi;
import com.jaltelio.QDReader.component.bll.manager.BookBuyManager;
import com.jaltelio.QDReader.component.entity.ChapterComments;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

public class BookDetailLoader2 {
    private long bookId;
    private long userId;

    public BookDetailLoader2(long bookId, long userId) {
        this.bookId = 0;
        this.userId = 0;
        this.bookId = bookId;
        this.userId = userId;
    }

    /**
     * Returns null on transport failure, missing JSON, nonzero Result or any logged exception.
     */
    public ChapterComments loadBookDetail() {
        ChapterComments comments = null;
        try {
            QDHttpResp resp = ReadingApi.getParagraphCommentCounts(this.bookId, this.userId);
            if (resp != null && resp.isSuccess()) {
                JSONObject json = resp.getJson();
                if (json != null && json.optInt("Result") == 0) {
                    comments = parseBookDetail(json.optJSONObject("Data"));
                }
            }
        } catch (Exception ex) {
            Logger.exception(ex);
        }
        return comments;
    }

    private ChapterComments parseBookDetail(JSONObject data) {
        BookBuyManager manager;
        // Returns an empty object when data is null, and a partly filled one if parsing throws
        // midway.
        ChapterComments comments = new ChapterComments();
        try {
            manager = BookBuyManager.getInstance();
            // The result of this call is ignored.
            manager.isBookInfoValid(this.bookId, this.userId);
            if (data != null) {
                comments.parseJson(data);
                comments.setBookId(this.bookId);
                // chapterId is set from userId.
                comments.setChapterId(this.userId);
                manager.checkBookInfo(comments);
            }
        } catch (Exception ex) {
            Logger.exception(ex);
        }
        return comments;
    }
}
