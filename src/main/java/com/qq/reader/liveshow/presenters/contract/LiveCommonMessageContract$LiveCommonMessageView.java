package com.qq.reader.liveshow.presenters.contract;

import com.qq.reader.liveshow.model.im.message.impl.CommonMessageEntity;
import com.qq.reader.liveshow.presenters.viewinface.LiveUIView;

/**
 * Extends LiveUIView, so implementers also supply obtainPresenter and the resume, pause and
 * destroy callbacks.
 */
public interface LiveCommonMessageContract$LiveCommonMessageView extends LiveUIView {
   void onShowInputDialog();

   void receiveDanmaku(CommonMessageEntity commonMessageEntity);

   void onNewMessage();

   /**
    * Plain int with no range fixed here, so zero or negative values are not excluded.
    */
   int getMaxDanmakuCount();

   void refreshText(CommonMessageEntity commonMessageEntity);

   int getMaxVipEnterCount();

   void vipEnter(CommonMessageEntity commonMessageEntity);
}
