/*
 * Carries a room's details as Gson reads them from JSON, each field bound to the key named in its
 * annotation; being Serializable it can travel in an Intent or Bundle.
 */
package com.qq.reader.liveshow.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The room part of RoomDetail; RoomDetailHelper copies it into CurLiveInfo. */
public class RoomInfo implements Serializable {
    @SerializedName("roomId")
    public int mRoomId;
    @SerializedName("hostUid")
    public String mHostUid;
    @SerializedName("title")
    public String mTitle;
    @SerializedName("cover")
    public String mCover;
    @SerializedName("hostAvatar")
    public String mHostAvatar;
    @SerializedName("hostUserName")
    public String mHostUserName;
    @SerializedName("admireCount")
    public int mAdmireCount;
    @SerializedName("totalWatchCount")
    public int mTotalWatchCount;
    @SerializedName("timeSpan")
    public long mTimeSpan;
    /** See LiveRoomDialogStateConstants: 3 not started, 4 running, 5 ended. */
    @SerializedName("state")
    public int mState;
    @SerializedName("authorId")
    public String mAuthorId;
    @SerializedName("showVipLevel")
    public int showVipLevel;
    @SerializedName("authorLevel")
    public int authorLevel;
    @SerializedName("rtmpLink")
    public String mRtmpLink;
    @SerializedName("hlsLink")
    public String mHlsLink;

    @Override
    public String toString() {
        // Prints only id, title and state, enough to tell which room is meant and where it stands,
        // leaving out the host, counts and stream links.
        return "RoomInfo{mRoomId=" + mRoomId + ", mTitle=" + mTitle + ", mState=" + mState + "}";
    }
}
