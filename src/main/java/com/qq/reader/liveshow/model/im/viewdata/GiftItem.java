package com.qq.reader.liveshow.model.im.viewdata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One gift of a room, as listed in RoomDetail.gift. mType 0 marks the danmaku "gift", 2 a big
 * gift played full screen; mPrice is in unit; showTime is how long a big gift plays, 0 for the
 * default.
 */
public class GiftItem implements Serializable {
    @SerializedName("id")
    public int mId;
    @SerializedName("type")
    public int mType;
    @SerializedName("name")
    public String mName;
    @SerializedName("imgUrl")
    public String mImgUrl;
    @SerializedName("price")
    public int mPrice;
    @SerializedName("unit")
    public String unit;
    @SerializedName("showTime")
    public long showTime;
    /** The page that plays a big (type 2) gift full screen. */
    @SerializedName("h5Url")
    public String h5Url;

    @Override
    public String toString() {
        return "GiftItem{mId=" + mId + ", mType=" + mType + ", mName=" + mName + ", mPrice=" + mPrice + unit + "}";
    }
}
