/*
 * loadEssenceReview fetches a chapter's essence reviews through ChapterReviewApi on the caller's
 * thread and hands the Data object to parseAndCache. applyEssenceReview takes JSON already fetched
 * elsewhere, or falls back to the cached copy on failure, and copies the reviews into a
 * ReviewPage. loadCachedEssenceReview reads the cache alone.
 */
package com.jaltelio.QDReader.component.bll;

import com.jaltelio.QDReader.component.api.ChapterReviewApi;
import com.jaltelio.QDReader.component.bll.manager.EssenceReviewCacheManager;
import com.jaltelio.QDReader.component.entity.EssenceReviewInfo;
import com.jaltelio.QDReader.component.entity.ReviewPage;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

/**
 * Loads the essence reviews of a book's chapter, and keeps the last parsed copy in
 * EssenceReviewCacheManager as a cache.
 */
public class EssenceReviewLoader {
    private long bookId;
    private long chapterId;

    public EssenceReviewLoader(long bookId, long chapterId) {
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    /**
     * Success with null json leaves the page unchanged. Failure always reads the cache, whatever
     * json holds, and the page index is set from the total count.
     */
    public void applyEssenceReview(ReviewPage page, JSONObject json, boolean success) {
        if (json != null || !success) {
            EssenceReviewInfo info = null;
            if (success) {
                info = parseAndCache(json);
            } else {
                info = loadCachedEssenceReview();
            }
            if (info != null) {
                page.setReviews(info.getReviews());
                page.setPageIndex(info.getTotalCount());
            }
        }
    }

    public EssenceReviewInfo loadEssenceReview() {
        EssenceReviewInfo info = null;
        try {
            QDHttpResp resp = ChapterReviewApi.getEssenceReview(this.bookId, this.chapterId);
            if (resp != null && resp.isSuccess()) {
                JSONObject json = resp.getJson();
                // Only a Result of 0 is parsed. Any other case, or an exception, returns null.
                if (json != null && json.optInt("Result") == 0) {
                    info = parseAndCache(json.optJSONObject("Data"));
                }
            }
        } catch (Exception ex) {
            Logger.exception(ex);
        }
        return info;
    }

    /**
     * Deletes the cached copy before parsing, so null data or a parse error leaves no cached
     * entry. It returns a non-null, possibly empty, info in every case.
     */
    private EssenceReviewInfo parseAndCache(JSONObject data) {
        EssenceReviewInfo info = new EssenceReviewInfo();
        try {
            EssenceReviewCacheManager.getInstance().deleteEssenceReview(this.bookId, this.chapterId);
            if (data != null) {
                info.parseJson(data);
                info.setBookId(this.bookId);
                info.setChapterId(this.chapterId);
                EssenceReviewCacheManager.getInstance().saveEssenceReview(info);
            }
        } catch (Exception ex) {
            Logger.exception(ex);
        }
        return info;
    }

    public EssenceReviewInfo loadCachedEssenceReview() {
        return EssenceReviewCacheManager.getInstance().getEssenceReview(this.bookId, this.chapterId);
    }
}
