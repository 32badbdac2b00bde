package com.jaltelio.QDReader.component.bll;

import com.jaltelio.QDReader.component.api.ChapterAuthorInfoApi;
import com.jaltelio.QDReader.component.bll.manager.ChapterCacheManager;
import com.jaltelio.QDReader.component.entity.AuthorInfo;
import com.jaltelio.QDReader.component.entity.ReviewPage;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

public class BookDetailLoader
{
    private long bookId;
    private long userId;

    public BookDetailLoader(long bookId, long userId)
    {
        super();
        this.bookId = bookId;
        this.userId = userId;
    }

    /**
     * From the network, json must be non-null or nothing happens; otherwise the cache is read. The
     * page owner is set only when a detail was obtained.
     */
    public void applyDetail(ReviewPage page, JSONObject json, boolean isNet)
    {
        AuthorInfo bookDetail = null;
        if (json != null || !isNet)
        {
            if (isNet)
            {
                bookDetail = saveDetail(json);
            }
            else
            {
                bookDetail = loadFromCache();
            }
            if (bookDetail != null)
            {
                page.setOwner(bookDetail);
            }
        }
    }

    public AuthorInfo fetchBookDetail()
    {
        AuthorInfo bookDetail = null;
        try
        {
            QDHttpResp resp = ChapterAuthorInfoApi.getAuthorInfo(bookId, userId);
            if (resp != null && resp.isSuccess())
            {
                JSONObject json = resp.getJson();
                // Only Result 0 counts as success; a missing Data object still yields an empty,
                // unsaved AuthorInfo.
                if (json != null && json.has("Result") && json.optInt("Result") == 0)
                {
                    bookDetail = saveDetail(json.optJSONObject("Data"));
                }
            }
        }
        catch (Exception e)
        {
            Logger.exception(e);
        }
        return bookDetail;
    }

    private AuthorInfo saveDetail(JSONObject json)
    {
        // Always returns an object, even when json is null or parsing fails, so callers cannot
        // tell an empty detail from a parsed one by null.
        AuthorInfo bookDetail = new AuthorInfo();
        try
        {
            ChapterCacheManager.getInstance().isCached(bookId, userId);
            if (json != null)
            {
                bookDetail.parseJson(json);
                bookDetail.setQdBookId(bookId);
                bookDetail.setChapterId(userId);
                ChapterCacheManager.getInstance().saveEntity(bookDetail);
            }
        }
        catch (Exception e)
        {
            Logger.exception(e);
        }
        return bookDetail;
    }

    public AuthorInfo loadFromCache()
    {
        // May be null when nothing is cached for this book and user.
        AuthorInfo bookDetail =
                ChapterCacheManager.getInstance().getCachedEntity(bookId, userId);
        return bookDetail;
    }
}
