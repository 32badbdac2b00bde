/*
 * Reply for one room's details, filled by Gson: the result code, the room info, the rank list and
 * the gift list, whose element types match what CurLiveInfo.setRankItems and setGiftItems take.
 */
package com.qq.reader.liveshow.model;

import com.android.internal.util.Predicate;
import com.google.gson.annotations.SerializedName;
import com.qq.reader.liveshow.model.im.viewdata.GiftItem;

import java.io.Serializable;
import java.util.List;

public class RoomDetail implements Serializable {
    @SerializedName("code")
    public int mCode;
    @SerializedName("roomInfo")
    public RoomInfo roomInfo;
    @SerializedName("rank")
    public List<RankItem> rank;
    @SerializedName("gift")
    public List<GiftItem> gift;

    public RoomDetail() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public String toString() {
        // Prints roomInfo before mCode, and prints nested values through their own toString.
        return "RoomDetail{" +
                "roomInfo=" + roomInfo +
                ", mCode=" + mCode +
                ", rank=" + rank +
                ", gift=" + gift +
                '}';
    }
}
