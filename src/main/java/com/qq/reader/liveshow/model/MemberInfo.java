package com.qq.reader.liveshow.model;

/** One member of a room as the members dialog lists it. */
public class MemberInfo {
    private final String userId;
    private final String nickName;
    private final String avatar;

    public MemberInfo(String userId, String nickName, String avatar) {
        this.userId = userId;
        this.nickName = nickName;
        this.avatar = avatar;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }
}
