package com.qq.reader.liveshow.model;

import android.text.TextUtils;

import java.util.Map;

/**
 * The current user inside the live show, taken from IAccount.getSelfInfo (keys user_id,
 * user_nick, user_avatar); without an id the user is a guest. Also keeps the input dialog's last
 * mode and draft for the process.
 */
public class MySelfInfo {
    private static final MySelfInfo INSTANCE = new MySelfInfo();

    private String id;
    private String nickName;
    private String avatar;
    private boolean inputDanmaku;
    private String lastInputText = "";

    public static MySelfInfo getInstance() {
        return INSTANCE;
    }

    /** Replaces the user by the given self info; null makes the user a guest. */
    public void setSelfInfo(Map<String, String> info) {
        id = info == null ? null : info.get("user_id");
        nickName = info == null ? null : info.get("user_nick");
        avatar = info == null ? null : info.get("user_avatar");
    }

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isGuest() {
        return TextUtils.isEmpty(id);
    }

    public boolean isInputDanmaku() {
        return inputDanmaku;
    }

    public void setInputDanmaku(boolean inputDanmaku) {
        this.inputDanmaku = inputDanmaku;
    }

    public String getLastInputText() {
        return lastInputText;
    }

    public void setLastInputText(String lastInputText) {
        this.lastInputText = lastInputText == null ? "" : lastInputText;
    }
}
