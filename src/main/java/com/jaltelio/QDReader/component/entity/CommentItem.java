/*
 * Represents a single reader comment that can be built from JSON, written back to JSON with the
 * same keys, and passed between Android components as a Parcelable. The JSON constructor and
 * toJson share one key set, so toJson output can be fed back into the constructor. writeToParcel
 * and the Parcel constructor share one field order, which keeps parcelled copies intact. Strings
 * differ by origin: JSON parsing gives "" for missing keys, while the no-argument and null-JSON
 * paths leave them null.
 */
package com.jaltelio.QDReader.component.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentItem implements Parcelable {

    /**
     * 评论id
     */
    private long commentId;
    /**
     * 内容
     */
    private String content;
    /**
     * Filled from the RefferContent key, spelled the same way in both directions.
     */
    private String refferContent;
    /**
     * 评论时间
     */
    private long createTime;
    /**
     * 评论人昵称
     */
    private String userName;
    /**
     * 评论人id
     */
    private long    userId;
    /**
     * 头像
     */
    private String userHeadIcon;
    /**
     * 赞同的数量
     */
    private int agreeAmount;
    /**
     * 用户对评论的操作
     */
    private int interactionStatus;
    /**
     * 反对
     */
    private int opposeAmount;
    private String relatedUser;

    /**
     * Filled from the UserGUID key; it is parcelled and serialised but has only a getter.
     */
    private long userGuid;

    private int reviewType;

    private int userDisliked;


    public CommentItem() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public CommentItem(JSONObject jsonObject) {
        // A null object returns an instance with every field at its Java default: 0 for numbers
        // and null for strings.
        if (jsonObject == null) {
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
            return;
        }
        // Keys are case-sensitive and must match those in toJson; the key userDisLiked starts in
        // lowercase, unlike the others.
        commentId = jsonObject.optLong("Id");
        content = jsonObject.optString("Content");
        refferContent = jsonObject.optString("RefferContent");
        createTime = jsonObject.optLong("CreateTime");
        userName = jsonObject.optString("UserName");
        userId = jsonObject.optLong("UserId");
        userHeadIcon = jsonObject.optString("UserHeadIcon");
        agreeAmount = jsonObject.optInt("AgreeAmount");
        interactionStatus = jsonObject.optInt("InteractionStatus");
        userGuid = jsonObject.optLong("UserGUID");
        reviewType = jsonObject.optInt("ReviewType");
        userDisliked = jsonObject.optInt("userDisLiked");
        relatedUser = jsonObject.optString("RelatedUser");
        opposeAmount = jsonObject.optInt("OpposeAmount");
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Returns null if any put fails, after logging. JSONObject.put with a null value removes the
     * key, so null strings, as on a default-constructed item, are left out of the output. Parsing
     * that output again turns them into "".
     */
    public JSONObject toJson() {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("Id", commentId);
            obj.put("Content", content);
            obj.put("RefferContent", refferContent);
            obj.put("CreateTime", createTime);
            obj.put("UserName", userName);
            obj.put("UserId", userId);
            obj.put("UserHeadIcon", userHeadIcon);
            obj.put("AgreeAmount", agreeAmount);
            obj.put("InteractionStatus", interactionStatus);
            obj.put("UserGUID", userGuid);
            obj.put("ReviewType", reviewType);
            obj.put("userDisLiked", userDisliked);
            obj.put("RelatedUser", relatedUser);
            obj.put("OpposeAmount", opposeAmount);
        } catch (JSONException e) {
            Logger.exception(e);
            obj = null;
        }
        return obj;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRefferContent() {
        return refferContent;
    }

    public void setRefferContent(String refferContent) {
        this.refferContent = refferContent;
    }

    /**
     * createTime has a setter but no getter; its value still travels through toJson and the
     * parcel.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserHeadIcon() {
        return userHeadIcon;
    }

    public void setUserHeadIcon(String userHeadIcon) {
        this.userHeadIcon = userHeadIcon;
    }

    public int getAgreeAmount() {
        return agreeAmount;
    }

    public void setAgreeAmount(int agreeAmount) {
        this.agreeAmount = agreeAmount;
    }

    public int getInteractionStatus() {
        return interactionStatus;
    }

    public void setInteractionStatus(int interactionStatus) {
        this.interactionStatus = interactionStatus;
    }

    public long getUserGuid() {
        return userGuid;
    }

    public int getOpposeAmount() {
        return opposeAmount;
    }

    public void setOpposeAmount(int opposeAmount) {
        this.opposeAmount = opposeAmount;
    }

    public int getUserDisliked() {
        return userDisliked;
    }

    public void setUserDisliked(int userDisliked) {
        this.userDisliked = userDisliked;
    }

    public int getReviewType() {
        return reviewType;
    }

    public void setReviewType(int reviewType) {
        this.reviewType = reviewType;
    }

    public String getRelatedUser() {
        return relatedUser;
    }

    public void setRelatedUser(String relatedUser) {
        this.relatedUser = relatedUser;
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in the Parcel constructor below. Adding or moving
        // a field means changing both at the same position, or every later field is read from the
        // wrong slot. This order differs from the JSON key order, with opposeAmount before
        // relatedUser, which has no effect since the two formats are independent.
        dest.writeLong(this.commentId);
        dest.writeString(this.content);
        dest.writeString(this.refferContent);
        dest.writeLong(this.createTime);
        dest.writeString(this.userName);
        dest.writeLong(this.userId);
        dest.writeString(this.userHeadIcon);
        dest.writeInt(this.agreeAmount);
        dest.writeInt(this.interactionStatus);
        dest.writeLong(this.userGuid);
        dest.writeInt(this.reviewType);
        dest.writeInt(this.userDisliked);
        dest.writeInt(this.opposeAmount);
        dest.writeString(this.relatedUser);
    }

    protected CommentItem(Parcel in) {
        // Reads must follow writeToParcel exactly. For example, swapping the agreeAmount and
        // interactionStatus reads would silently exchange the two values, since both are ints.
        this.commentId = in.readLong();
        this.content = in.readString();
        this.refferContent = in.readString();
        this.createTime = in.readLong();
        this.userName = in.readString();
        this.userId = in.readLong();
        this.userHeadIcon = in.readString();
        this.agreeAmount = in.readInt();
        this.interactionStatus = in.readInt();
        this.userGuid = in.readLong();
        this.reviewType = in.readInt();
        this.userDisliked = in.readInt();
        this.opposeAmount = in.readInt();
        this.relatedUser = in.readString();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild items from a Parcel; newArray
     * supplies typed arrays for parcelled arrays.
     */
    public static final Parcelable.Creator<CommentItem> CREATOR = new Parcelable.Creator<CommentItem>() {
        @Override
        public CommentItem createFromParcel(Parcel source) {
            return new CommentItem(source);
        }

        @Override
        public CommentItem[] newArray(int size) {
            return new CommentItem[size];
        }
    };
}
