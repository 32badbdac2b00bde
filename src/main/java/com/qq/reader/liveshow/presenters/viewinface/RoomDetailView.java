package com.qq.reader.liveshow.presenters.viewinface;

import com.qq.reader.liveshow.model.RoomDetail;

/**
 * 直播主播内容显示刷新
 */

public interface RoomDetailView extends MvpView {
    /**
     * @param roomDetail 主播动态，主播个人，热门图片数据集合
     */
    void onRoomDetailUpdate(RoomDetail roomDetail);
}
