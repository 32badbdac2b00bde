/*
 * Reports message pool capacity: a free position for an entity, or no room left.
 */
package com.qq.reader.liveshow.inject;

import com.qq.reader.liveshow.model.filter.MessagePool;

/**
 * 消息池位置状态的回调接口
 */
public interface ICtrlPositionCallback {

    void onHasPositionFree(MessagePool.IMessagePoolEntity entity);

    void onPositionFull();
}
