package com.qq.reader.liveshow.model.filter;

import android.util.SparseArray;

import com.qq.reader.liveshow.model.filter.queue.impl.MessageBlockingQueue;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Messages waiting for a place on screen (danmaku, VIP entry, gift), one queue per channel.
 * Every entity gets a key, unique for the process, when it enters the pool.
 */
public class MessagePool {
    /** A message the pool can hold; the key is 0 until the pool sets it. */
    public interface IMessagePoolEntity {
        long obtainEntitiyKey();

        void setEntitiyKey(long key);
    }

    private static final AtomicLong NEXT_KEY = new AtomicLong(1);

    private final SparseArray<MessageBlockingQueue> queues = new SparseArray<MessageBlockingQueue>();
    private final int maxPerChannel;

    /** maxPerChannel bounds each queue; a message beyond it is dropped. */
    public MessagePool(int maxPerChannel) {
        this.maxPerChannel = maxPerChannel;
    }

    private synchronized MessageBlockingQueue queue(int channel) {
        MessageBlockingQueue queue = queues.get(channel);
        if (queue == null) {
            queue = new MessageBlockingQueue(maxPerChannel);
            queues.put(channel, queue);
        }
        return queue;
    }

    /** Queues the entity at the end of its channel; false when the channel is full. */
    public boolean put(int channel, IMessagePoolEntity entity) {
        if (entity.obtainEntitiyKey() == 0) {
            entity.setEntitiyKey(NEXT_KEY.getAndIncrement());
        }
        return queue(channel).add(entity);
    }

    /** The next entity of the channel, or null when none waits. */
    public IMessagePoolEntity poll(int channel) {
        return queue(channel).poll();
    }

    public synchronized void clear() {
        for (int i = 0; i < queues.size(); i++) {
            queues.valueAt(i).clear();
        }
    }
}
