package com.qq.reader.liveshow.inject;

/**
 * 用户操作消息列表的回调接口
 */
public interface IUserActionCallback {

    /**
     * 用户手指触碰到消息列表
     */
    void onUserTouch();

    /**
     * 用户主动滑动到列表最底部
     */
    void onUserScrollToBottom();
}
