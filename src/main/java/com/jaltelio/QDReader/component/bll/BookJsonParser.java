/*
 * Turns server JSON into the entities for a book's comment header and its post list. Both methods
 * return null when the JSON is missing or its Result is not 0. Both log any exception through
 * Logger instead of throwing it.
 */
package com.jaltelio.QDReader.component.bll;

import com.jaltelio.QDReader.component.entity.AnswerResult;
import com.jaltelio.QDReader.component.entity.Post;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookJsonParser {
    /**
     * result is created before the getInt and getJSONObject calls. If a YP, TJ or DS block lacks
     * Enable, the exception is logged and a partly filled result is returned, not null.
     */
    public static AnswerResult parseCommentsHeader(JSONObject json) {
        AnswerResult result = null;
        try {
            JSONObject dsJSON = null;
            JSONObject tjJSON = null;
            JSONObject ypJSON = null;
            if (json != null && json.getInt("Result") == 0) {
                JSONObject data = json.getJSONObject("Data");
                result = new AnswerResult();
                result.bookName = data.optString("BookName");
                result.author = data.optString("Author");
                result.authorId = data.optInt("AuthorId");
                result.bookImageUrl = data.optString("BookImageUrl");
                result.bookFansCount = data.optLong("BookFansCount");
                // Each Enable flag defaults to 0 and changes only when its block is present.
                result.ypEnable = 0;
                if (data.has("YP")) {
                    ypJSON = data.getJSONObject("YP");
                    result.ypEnable = ypJSON.getInt("Enable");
                    // ypActive mirrors Enable being 1. MsgInfo is kept whether or not the feature
                    // is enabled, and the DS block below follows the same pattern.
                    if (result.ypEnable == 1) {
                        result.ypActive = 1;
                        result.ypMsg = ypJSON.optString("MsgInfo");
                    } else {
                        result.ypMsg = ypJSON.optString("MsgInfo");
                        result.ypActive = 0;
                    }
                }
                result.tjEnable = 0;
                if (data.has("TJ")) {
                    tjJSON = data.getJSONObject("TJ");
                    result.tjEnable = tjJSON.getInt("Enable");
                    if (result.tjEnable == 1) {
                        // Unlike YP and DS, the TJ message is read only when the feature is
                        // enabled.
                        result.tjMsg = tjJSON.optString("MsgInfo");
                    }
                }
                result.dsEnable = 0;
                if (data.has("DS")) {
                    dsJSON = data.getJSONObject("DS");
                    result.dsEnable = dsJSON.getInt("Enable");
                    if (result.dsEnable == 1) {
                        result.dsActive = 1;
                        result.dsMsg = dsJSON.optString("MsgInfo");
                    } else {
                        result.dsMsg = dsJSON.optString("MsgInfo");
                        result.dsActive = 0;
                    }
                }
                result.fsEnable = 0;
                if (data.has("FS")) {
                    // optJSONObject means an FS value that is not an object leaves fsEnable at 0
                    // instead of throwing.
                    JSONObject fsJSON = data.optJSONObject("FS");
                    if (fsJSON != null) {
                        result.fsEnable = fsJSON.getInt("Enable");
                    }
                }
                result.forumCount = data.optLong("ForumCount");
                result.bestReviewCount = data.optLong("BestReviewCount");
            }
        } catch (Exception ex) {
            Logger.exception(ex);
        }
        return result;
    }

    /**
     * A null json or a nonzero Result gives null. A missing Result or Data key is caught and gives
     * an empty list, and a bad item part-way through returns the posts added before it.
     */
    public static ArrayList<Post> parsePosts(JSONObject json) {
        ArrayList<Post> list = new ArrayList<>();
        try {
            if (json == null || json.getInt("Result") != 0) {
                list = null;
            } else {
                JSONArray items = json.getJSONArray("Data");
                for (int i = 0; i < items.length(); i++) {
                    list.add(new Post(items.getJSONObject(i)));
                }
            }
        } catch (Exception ex) {
            Logger.exception(ex);
        }
        return list;
    }
}
