/*
 * Holds the comment data attached to one paragraph: its position range, total comment count, a
 * flag read from containSelf, and the first page of comments as CommentItem objects. It is built
 * from JSON, and ChapterComments creates one per DataList entry. toJson writes only the scalar
 * fields, so the comment list is lost on the way back.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParagraphComment {

    private int paragraphId;

    private int startPositionIndex;

    private int endPositionIndex;

    private int commentCount;

    private int containsSelf;

    /**
     * Has no getter or setter here; only the JSON constructor fills it.
     */
    private List<CommentItem> comments;

    public ParagraphComment() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public ParagraphComment(JSONObject jsonObject) {
        // A null object, which ChapterComments passes for non-object DataList entries, yields all
        // zeros and a null comment list.
        if (jsonObject == null) {
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
            return;
        }
        paragraphId = jsonObject.optInt("ParagraphId");
        startPositionIndex = jsonObject.optInt("StartPositionIndex");
        endPositionIndex = jsonObject.optInt("EndPositionIndex");
        commentCount = jsonObject.optInt("CommentCount");
        // The JSON key is containSelf, without the s in the field name, and toJson writes the same
        // key back.
        containsSelf = jsonObject.optInt("containSelf");
        JSONArray jsonCommentArray = jsonObject.optJSONArray("FirstPage");
        // Without FirstPage the list stays null; a non-object element becomes a CommentItem with
        // default fields instead of being skipped.
        if (jsonCommentArray != null) {
            comments = new ArrayList<CommentItem>();
            for (int i = 0, len = jsonCommentArray.length(); i < len; i++) {
                CommentItem commentItem = new CommentItem(jsonCommentArray.optJSONObject(i));
                comments.add(commentItem);
            }
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Returns null after logging if a put fails; FirstPage is not written.
     */
    public JSONObject toJson() {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("ParagraphId", paragraphId);
            obj.put("StartPositionIndex", startPositionIndex);
            obj.put("EndPositionIndex", endPositionIndex);
            obj.put("CommentCount", commentCount);
            obj.put("containSelf", containsSelf);
        } catch (JSONException e) {
            Logger.exception(e);
            obj = null;
        }
        return obj;
    }

    public int getParagraphId() {
        return paragraphId;
    }

    public void setParagraphId(int paragraphId) {
        this.paragraphId = paragraphId;
    }

    public int getStartPositionIndex() {
        return startPositionIndex;
    }

    public void setStartPositionIndex(int startPositionIndex) {
        this.startPositionIndex = startPositionIndex;
    }

    public int getEndPositionIndex() {
        return endPositionIndex;
    }

    public void setEndPositionIndex(int endPositionIndex) {
        this.endPositionIndex = endPositionIndex;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getContainsSelf() {
        return containsSelf;
    }

    public void setContainsSelf(int containsSelf) {
        this.containsSelf = containsSelf;
    }

}
