/*
 * Holds the paragraph comments of one chapter. It is built either from a database row whose
 * jsonContent column holds the JSON, or by calling parseJson directly. parseJson turns each
 * DataList entry into a ParagraphComment, and toJson writes a reduced form back as JSON. The round
 * trip loses data: toJson omits author info, the forbid flag and createTime, and
 * ParagraphComment.toJson omits the comment items.
 */
package com.jaltelio.QDReader.component.entity;

import android.database.Cursor;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChapterComments {
    private int rowId;

    private long bookId;

    private long chapterId;

    private List<ParagraphComment> paragraphs;

    /**
     * 是否具备屏蔽用户权限
     */
    private boolean canAuthorForbidUserSpeaking;

    /**
     * 作者信息
     */
    private AuthorRef authorInfo;

    /**
     * 章节内容创建时间
     */
    private long createTime;

    public ChapterComments() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * 从数据库创建
     */
    public ChapterComments(Cursor cursor) {
        rowId = cursor.getInt(cursor.getColumnIndex("id"));
        bookId = cursor.getLong(cursor.getColumnIndex("qdBookId"));
        // The chapter id read here is replaced by parseJson below, which sets it to the JSON
        // ChapterId, or to 0 when that key is absent.
        chapterId = cursor.getLong(cursor.getColumnIndex("chapterId"));
        String strJson = cursor.getString(cursor.getColumnIndex("jsonContent"));
        createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        try {
            JSONObject json = new JSONObject(strJson);
            parseJson(json);
        } catch (JSONException e) {
            Logger.exception(e);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        try {
            // optLong returns 0 for a missing key, so this can overwrite a valid id taken from the
            // cursor.
            chapterId = jsonObject.optLong("ChapterId");

            JSONArray jsonParagraphArray = jsonObject.optJSONArray("DataList");
            // Without DataList the paragraph list stays null, or keeps a list from an earlier
            // call. An entry that is not an object comes back from optJSONObject as null and
            // becomes a default ParagraphComment rather than being skipped.
            if (jsonParagraphArray != null) {
                paragraphs = new ArrayList<ParagraphComment>();
                for (int i = 0, len = jsonParagraphArray.length(); i < len; i++) {
                    ParagraphComment paragraphComment = new ParagraphComment(jsonParagraphArray.optJSONObject(i));
                    paragraphs.add(paragraphComment);
                }
            }
            authorInfo = new AuthorRef(jsonObject.optJSONObject("AuthorInfo"));
            canAuthorForbidUserSpeaking = jsonObject.optBoolean("CanAuthorForbiddenUserSpeaking");
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    public JSONObject toJson() {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("QDBookId", bookId);
            obj.put("ChapterId", chapterId);

            JSONArray jsonPage = new JSONArray();
            // A null or empty list is written as an empty DataList array.
            if (paragraphs != null && paragraphs.size() > 0) {

                for (ParagraphComment comment : paragraphs) {
                    jsonPage.put(comment.toJson());
                }
            }
            obj.put("DataList", jsonPage);
        } catch (JSONException e) {
            Logger.exception(e);
            obj = null;
        }
        return obj;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public List<ParagraphComment> getParagraphs() {
        return paragraphs;
    }

    public void setParagraphs(List<ParagraphComment> paragraphs) {
        this.paragraphs = paragraphs;
    }
}
