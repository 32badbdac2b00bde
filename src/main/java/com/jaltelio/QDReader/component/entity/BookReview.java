/*
 * Holds one book review, built from a JSON object, written back to JSON by toJson, and carried
 * between components as a Parcelable. The JSON constructor reads every key with opt* calls, so
 * missing keys leave 0 or an empty string, and toJson writes the same key names back.
 * writeToParcel and the Parcel constructor move the fields in one fixed order that must stay
 * identical in both.
 */
package com.jaltelio.QDReader.component.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书评Model
 */
public class BookReview implements Parcelable {
    /**
     * reserved, id and bookId travel only through the parcel; the JSON constructor never sets them
     * and toJson never writes them, so getId returns 0 for a review built from JSON.
     */
    private int reserved;
    private long id;
    private long bookId;
    private long reviewId;
    private long userId;
    private long ywGuid;
    private String content;
    private String userHeadIcon;
    private String userName;
    private String fansTitle;
    private int fansTitleType;
    private String from;
    private String fansLevel;
    private int agreeAmount;
    private int opposeAmount;
    private int interactionStatus;
    private long createTime;
    private String referContent;
    private int reviewType;
    private int userDisLiked;
    private String relatedUser;

    /**
     * A null object leaves every field at its Java default. Otherwise absent keys give 0 for
     * numbers and an empty string for text, fansTitle included; fansTitleType falls back to 4
     * instead of 0.
     */
    public BookReview(JSONObject jo) {
        if (jo == null) {
            return;
        }
        reviewId = jo.optLong("ReviewId");
        userId = jo.optLong("UserId");
        userName = jo.optString("UserName");
        userHeadIcon = jo.optString("UserHeadIcon");
        content = jo.optString("Content");
        createTime = jo.optLong("CreateTime");
        agreeAmount = jo.optInt("AgreeAmount");
        opposeAmount = jo.optInt("OpposeAmount");
        interactionStatus = jo.optInt("InteractionStatus");
        ywGuid = jo.optLong("YwGuid");
        fansLevel = jo.optString("FansLevel");
        from = jo.optString("From");
        // The key is spelled "RefferContent" here and in toJson; both places must change together
        // or round trips lose the text.
        referContent = jo.optString("RefferContent");
        reviewType = jo.optInt("ReviewType");
        // This key starts in lower case, unlike its neighbours, and toJson uses the same spelling.
        userDisLiked = jo.optInt("userDisLiked");
        relatedUser = jo.optString("RelatedUser");
        fansTitle = jo.optString("FansTitle", "");
        fansTitleType = jo.optInt("FansTitleType", 4);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Writes the same keys the JSON constructor reads, so toJson output can be fed back into it.
     * It returns null if a put throws, and callers have to allow for that. Under org.json, putting
     * a null String removes the key, so a review from the no-arg constructor omits its text keys.
     */
    public JSONObject toJson() {
        JSONObject jo = null;
        try {
            jo = new JSONObject();
            jo.put("ReviewId", reviewId);
            jo.put("UserId", userId);
            jo.put("UserName", userName);
            jo.put("UserHeadIcon", userHeadIcon);
            jo.put("Content", content);
            jo.put("CreateTime", createTime);
            jo.put("AgreeAmount", agreeAmount);
            jo.put("OpposeAmount", opposeAmount);
            jo.put("InteractionStatus", interactionStatus);
            jo.put("YwGuid", ywGuid);
            jo.put("FansLevel", fansLevel);
            jo.put("From", from);
            jo.put("RefferContent", referContent);
            jo.put("ReviewType", reviewType);
            jo.put("userDisLiked", userDisLiked);
            jo.put("RelatedUser", relatedUser);
            jo.put("FansTitle", fansTitle);
            jo.put("FansTitleType", fansTitleType);
        } catch (JSONException e) {
            Logger.exception(e);
            jo = null;
        }
        return jo;
    }

    public long getId() {
        return id;
    }

    public long getReviewId() {
        return reviewId;
    }

    public long getUserId() {
        return userId;
    }

    public long getYwGuid() {
        return ywGuid;
    }

    public String getContent() {
        return content;
    }

    public String getUserHeadIcon() {
        return userHeadIcon;
    }

    public String getUserName() {
        return userName;
    }

    public String getFansTitle() {
        return fansTitle;
    }

    public int getFansTitleType() {
        return fansTitleType;
    }

    public String getFrom() {
        return from;
    }

    public int getAgreeAmount() {
        return agreeAmount;
    }

    public void setAgreeAmount(int agreeAmount) {
        this.agreeAmount = agreeAmount;
    }

    public int getOpposeAmount() {
        return opposeAmount;
    }

    public void setOpposeAmount(int opposeAmount) {
        this.opposeAmount = opposeAmount;
    }

    public int getInteractionStatus() {
        return interactionStatus;
    }

    public void setInteractionStatus(int interactionStatus) {
        this.interactionStatus = interactionStatus;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getReferContent() {
        return referContent;
    }

    public int getReviewType() {
        return reviewType;
    }

    public int getUserDisLiked() {
        return userDisLiked;
    }

    public void setUserDisLiked(int userDisLiked) {
        this.userDisLiked = userDisLiked;
    }

    /**
     * Leaves every field at its default (zeros and null strings) for callers that fill the review
     * through setters.
     */
    public BookReview() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the wire format: it puts fansTitle and fansTitleType last, not in
     * declaration order, and the Parcel constructor reads in exactly this order. A new field must
     * go at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.reserved);
        dest.writeLong(this.id);
        dest.writeLong(this.bookId);
        dest.writeLong(this.reviewId);
        dest.writeLong(this.userId);
        dest.writeLong(this.ywGuid);
        dest.writeString(this.content);
        dest.writeString(this.userHeadIcon);
        dest.writeString(this.userName);
        dest.writeString(this.fansLevel);
        dest.writeString(this.from);
        dest.writeInt(this.agreeAmount);
        dest.writeInt(this.opposeAmount);
        dest.writeInt(this.interactionStatus);
        dest.writeLong(this.createTime);
        dest.writeString(this.referContent);
        dest.writeInt(this.reviewType);
        dest.writeInt(this.userDisLiked);
        dest.writeString(this.relatedUser);
        dest.writeString(this.fansTitle);
        dest.writeInt(this.fansTitleType);
    }

    /**
     * Mirrors writeToParcel step by step; reading one field out of order shifts every later value
     * into the wrong field.
     */
    protected BookReview(Parcel in) {
        this.reserved = in.readInt();
        this.id = in.readLong();
        this.bookId = in.readLong();
        this.reviewId = in.readLong();
        this.userId = in.readLong();
        this.ywGuid = in.readLong();
        this.content = in.readString();
        this.userHeadIcon = in.readString();
        this.userName = in.readString();
        this.fansLevel = in.readString();
        this.from = in.readString();
        this.agreeAmount = in.readInt();
        this.opposeAmount = in.readInt();
        this.interactionStatus = in.readInt();
        this.createTime = in.readLong();
        this.referContent = in.readString();
        this.reviewType = in.readInt();
        this.userDisLiked = in.readInt();
        this.relatedUser = in.readString();
        this.fansTitle = in.readString();
        this.fansTitleType = in.readInt();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Android uses this to rebuild reviews, and arrays of them, from a Parcel through the
     * protected constructor.
     */
    public static final Creator<BookReview> CREATOR = new Creator<BookReview>() {
        @Override
        public BookReview createFromParcel(Parcel source) {
            return new BookReview(source);
        }

        @Override
        public BookReview[] newArray(int size) {
            return new BookReview[size];
        }
    };
}
