/*
 * Stores pool entities in a thread-safe deque. add refuses new entries once the optional limit max
 * is reached, while addToFirst puts entries at the head without checking that limit. get blocks
 * until an entity is present and takes it from the head, so entries pushed by addToFirst come out
 * first. An interruption is logged and becomes a false or null result.
 */
package com.qq.reader.liveshow.model.filter.queue.impl;

import com.android.internal.util.Predicate;
import com.qq.reader.liveshow.model.filter.MessagePool.IMessagePoolEntity;
import com.qq.reader.liveshow.model.filter.queue.IMessageQueue;
import com.qq.reader.liveshow.utils.SxbLog;

import java.util.concurrent.LinkedBlockingDeque;

/**消息队列(不需要额外的锁)
 */

public class MessageBlockingQueue extends LinkedBlockingDeque<IMessagePoolEntity> implements IMessageQueue {
    private static final String TAG = "MessageBlockingDeque";
    /**
     * This limit is checked only by add. The deque keeps its default capacity, so put never waits
     * for room.
     */
    private int max = Integer.MAX_VALUE;

    public MessageBlockingQueue(){
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public MessageBlockingQueue(int max) {
        this.max = max;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public boolean add(IMessagePoolEntity messagePoolEntity) {
        // With max 3 and three entities queued, this check fails and false is returned without
        // touching the deque.
        if(size()<max){
            try {
                put(messagePoolEntity);
                return true;
            } catch (InterruptedException e) {
                SxbLog.e(TAG, e.getMessage());
            }
        }
        return false;
    }

    @Override
    public boolean addToFirst(IMessagePoolEntity messagePoolEntity) {
        if(size()<=Integer.MAX_VALUE - 1){
            try {
                putFirst(messagePoolEntity);
                return true;
            } catch (InterruptedException e) {
                SxbLog.e(TAG,e.getMessage());
            }
        }
        return false;
    }

    @Override
    public IMessagePoolEntity get() {
        try {
            return take();
        } catch (InterruptedException e) {
            SxbLog.e(TAG, e.getMessage());
        }
        return null;
    }
}
