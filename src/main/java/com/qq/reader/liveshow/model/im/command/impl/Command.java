package com.qq.reader.liveshow.model.im.command.impl;

import com.qq.reader.liveshow.model.im.command.ICommand;
import com.qq.reader.liveshow.model.im.message.SenderProfile;

/**
 * One room message as the presenters read it: the action (-1 for a text message), its
 * parameter text and the sender. A gift's parameter is "giftId,count".
 */
public class Command extends ICommand {
    public static final int ACTION_TEXT = -1;
    public static final int ACTION_ENTER = 1011;
    public static final int ACTION_ADMIRE = 1012;
    public static final int ACTION_FOLLOW = 1013;
    public static final int ACTION_DANMAKU = 1014;
    public static final int ACTION_GIFT = 1015;
    /** Actions from here on come from the live server, not from a user. */
    public static final int ACTION_SERVICE_FIRST = 2000;

    private String pararms;
    private SenderProfile sender;

    public String getPararms() {
        return pararms;
    }

    public void setPararms(String pararms) {
        this.pararms = pararms;
    }

    public SenderProfile getSender() {
        return sender;
    }

    public void setSender(SenderProfile sender) {
        this.sender = sender;
    }
}
