/*
 * Fetches activity data for one book chapter asynchronously. When the reply has Result 0 and a
 * Data object, it stores that object and its ActionUrl string in the book's ChapterListManager
 * caches, keyed by chapter id. A failed request or a reply without usable Data leaves the caches
 * unchanged.
 */
package com.jaltelio.QDReader.component.bll;

import com.jaltelio.QDReader.component.api.BookApi3;
import com.jaltelio.QDReader.component.bll.manager.ChapterListManager;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

public class ActionUrlLoader
{
    long bookId;
    long chapterId;

    public ActionUrlLoader(long bookId, long chapterId)
    {
        super();
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    public void requestActionUrl()
    {
        BookApi3.requestChapterActivity(AppHolder.getApplication(), bookId, chapterId, new HttpCallback()
        {
            @Override
            public void onSuccess(QDHttpResp resp)
            {
                JSONObject json = resp.getJson();
                // optInt gives 0 when Result is absent, so a reply carrying Data but no Result is
                // also accepted.
                if (json != null && json.optInt("Result") == 0 && json.has("Data"))
                {
                    JSONObject data = json.optJSONObject("Data");
                    if (data != null)
                    {
                        // Both caches are filled. optString gives an empty string when ActionUrl
                        // is missing, so the string cache still gets an entry for this chapter.
                        ChapterListManager.getInstance(bookId, true)
                                .putJsonCache(chapterId, data);
                        ChapterListManager.getInstance(bookId, true)
                                .putStringCache(chapterId, data.optString("ActionUrl"));
                    }
                }
            }

            @Override
            public void onFailure(QDHttpResp resp)
            {
            }
        });
    }
}
