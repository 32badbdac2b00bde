/*
 * Holds the sender fields Gson reads from a room message by the keys in the annotations. The id,
 * nickname and avatar setters return the profile so calls can chain, as LiveCommonMessageHelper
 * does when it builds a profile for the current user. authorId, vipLevel and permissionsLevel have
 * no setter, so they stay 0 in a profile built that way.
 */
package com.qq.reader.liveshow.model.im.message;

import com.google.gson.annotations.SerializedName;

/**
 * Who sent a room message, as carried in the message. permissionsLevel 3 marks a room assistant;
 * authorId is 0 for a reader who is no author.
 */
public class SenderProfile {
    @SerializedName("id")
    private String id;
    @SerializedName("nickName")
    private String nickName;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("authorId")
    private long authorId;
    @SerializedName("vipLevel")
    private int vipLevel;
    @SerializedName("permissionsLevel")
    private int permissionsLevel;

    public String getId() {
        return id;
    }

    public SenderProfile setId(String id) {
        this.id = id;
        return this;
    }

    public String getNickName() {
        return nickName;
    }

    public SenderProfile setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public String getAvatar() {
        return avatar;
    }

    public SenderProfile setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public long getAuthorId() {
        return authorId;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public int getPermissionsLevel() {
        return permissionsLevel;
    }
}
