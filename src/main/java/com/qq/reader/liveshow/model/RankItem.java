package com.qq.reader.liveshow.model;

import com.android.internal.util.Predicate;
import com.google.gson.a.c_2;

import java.io.Serializable;

/**
 * One entry of the rank list, as held in RoomDetail.rank and CurLiveInfo's rank items.
 */
public class RankItem implements Serializable{
    @c_2(a = "authorId")
    public long mAuthorId;
    @c_2(a = "uid")
    public String mUid;
    @c_2(a = "icon")
    public String mIcon;
    @c_2(a = "nickname")
    public String mNickname;

    public RankItem() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
