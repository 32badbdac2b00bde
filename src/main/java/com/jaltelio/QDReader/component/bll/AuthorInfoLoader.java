package com.jaltelio.QDReader.component.bll;

import com.jaltelio.QDReader.component.api.ChapterAuthorInfoApi;
import com.jaltelio.QDReader.component.bll.manager.AuthorInfoCacheManager;
import com.jaltelio.QDReader.component.entity.AuthorInfo;
import com.jaltelio.QDReader.component.entity.ReviewPage;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

public class AuthorInfoLoader
{
    private long bookId;
    private long chapterId;

    public AuthorInfoLoader(long bookId, long chapterId)
    {
        super();
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    /**
     * From the network, json must be non-null or nothing happens; otherwise the cache is read. The
     * page owner is set only when author info was obtained.
     */
    public void applyAuthorInfo(ReviewPage page, JSONObject json, boolean isNet)
    {
        AuthorInfo authorInfo = null;
        if (json != null || !isNet)
        {
            if (isNet)
            {
                authorInfo = saveAuthorInfo(json);
            }
            else
            {
                authorInfo = loadFromCache();
            }
            if (authorInfo != null)
            {
                page.setOwner(authorInfo);
            }
        }
    }

    public AuthorInfo fetchAuthorInfo()
    {
        AuthorInfo authorInfo = null;
        try
        {
            QDHttpResp resp = ChapterAuthorInfoApi.getAuthorInfo(bookId, chapterId);
            if (resp != null && resp.isSuccess())
            {
                JSONObject json = resp.getJson();
                // Only Result 0 counts as success; a missing Data object still yields an empty,
                // unsaved AuthorInfo.
                if (json != null && json.has("Result") && json.optInt("Result") == 0)
                {
                    authorInfo = saveAuthorInfo(json.optJSONObject("Data"));
                }
            }
        }
        catch (Exception e)
        {
            Logger.exception(e);
        }
        return authorInfo;
    }

    private AuthorInfo saveAuthorInfo(JSONObject json)
    {
        // Always returns an object, even when json is null or parsing fails, so callers cannot
        // tell empty author info from a parsed one by null.
        AuthorInfo authorInfo = new AuthorInfo();
        try
        {
            AuthorInfoCacheManager.getInstance().deleteCached(bookId, chapterId);
            if (json != null)
            {
                authorInfo.parseJson(json);
                authorInfo.setQdBookId(bookId);
                authorInfo.setChapterId(chapterId);
                AuthorInfoCacheManager.getInstance().saveEntity(authorInfo);
            }
        }
        catch (Exception e)
        {
            Logger.exception(e);
        }
        return authorInfo;
    }

    public AuthorInfo loadFromCache()
    {
        // May be null when nothing is cached for this book and chapter.
        AuthorInfo authorInfo =
                AuthorInfoCacheManager.getInstance().getCachedEntity(bookId, chapterId);
        return authorInfo;
    }
}
