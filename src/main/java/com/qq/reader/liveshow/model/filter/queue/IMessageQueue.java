package com.qq.reader.liveshow.model.filter.queue;

import com.qq.reader.liveshow.model.filter.MessagePool.IMessagePoolEntity;

/** A queue of pool entities: add at the end (false when full), add at the front, take (blocks). */
public interface IMessageQueue {
    boolean add(IMessagePoolEntity messagePoolEntity);

    boolean addToFirst(IMessagePoolEntity messagePoolEntity);

    IMessagePoolEntity get();

    void clear();
}
