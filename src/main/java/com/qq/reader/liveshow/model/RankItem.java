/*
 * One entry of a room's rank list, filled by Gson from the authorId, uid, icon and nickname keys;
 * authorId is numeric while uid is kept as text.
 */
package com.qq.reader.liveshow.model;

import com.android.internal.util.Predicate;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RankItem implements Serializable{
    @SerializedName("authorId")
    public long mAuthorId;
    @SerializedName("uid")
    public String mUid;
    @SerializedName("icon")
    public String mIcon;
    @SerializedName("nickname")
    public String mNickname;

    public RankItem() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
