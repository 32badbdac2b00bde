/*
 * Shared base for messages that can sit in the message pool. It keeps the sender profile, a text
 * content and the key the pool assigns. The private no-argument constructor means subclasses must
 * pass a sender. isMySelf compares the sender id with the current user's id from MySelfInfo.
 */
package com.qq.reader.liveshow.model.im.message.impl;

import com.android.internal.util.Predicate;
import com.qq.reader.liveshow.model.MySelfInfo;
import com.qq.reader.liveshow.model.filter.MessagePool.IMessagePoolEntity;
import com.qq.reader.liveshow.model.im.message.IMessageEntity;
import com.qq.reader.liveshow.model.im.message.SenderProfile;

public abstract class BaseMessageEntity implements IMessagePoolEntity, IMessageEntity {
    private SenderProfile mSender;
    /**
     * Set through setEntitiyKey and read back by obtainEntitiyKey. It is 0 until set.
     */
    private long poolKey;
    private String mContent;

    private BaseMessageEntity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public BaseMessageEntity(SenderProfile sender) {
        mSender = sender;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public SenderProfile obtainSenderProfile() {
        return mSender;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public boolean isMySelf() {
        String id = mSender.getId();
        String myselfId = MySelfInfo.getInstance().getId();
        // If the current user's id is null, the result is false whatever the sender id is.
        return myselfId != null && myselfId.equals(id);
    }

    @Override
    public long obtainEntitiyKey() {
        return poolKey;
    }

    @Override
    public void setEntitiyKey(long key) {
        this.poolKey = key;
    }
}
