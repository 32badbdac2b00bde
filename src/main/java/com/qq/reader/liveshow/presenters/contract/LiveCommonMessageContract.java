/*
 * Declares the two sides of the common-message feature. The view, built on LiveUIView, takes
 * CommonMessageEntity objects and reports two int limits. The presenter, built on IPresenter,
 * returns an ArrayList of entities from open, has close, and opens channels for MessagePool
 * entries. Only signatures are fixed here, and implementers supply all behaviour.
 */
package com.qq.reader.liveshow.presenters.contract;

import com.qq.reader.liveshow.model.filter.MessagePool;
import com.qq.reader.liveshow.model.im.message.impl.CommonMessageEntity;
import com.qq.reader.liveshow.presenters.IPresenter;
import com.qq.reader.liveshow.presenters.viewinface.LiveUIView;

import java.util.ArrayList;

/**
 * Groups the common-message presenter and view interfaces; it declares no methods of its own.
 */
public interface LiveCommonMessageContract {
   interface LiveCommonMessageView extends LiveUIView {
      void onShowInputDialog();

      void receiveDanmaku(CommonMessageEntity commonMessageEntity);

      void onNewMessage();

      int getMaxDanmakuCount();

      void refreshText(CommonMessageEntity commonMessageEntity);

      int getMaxVipEnterCount();

      void vipEnter(CommonMessageEntity commonMessageEntity);
   }

   interface LiveCommonMessagePresenter extends IPresenter {
      ArrayList<CommonMessageEntity> open();

      void close();

      void openDanmakuChannel(MessagePool.IMessagePoolEntity messagePoolEntity);

      void openVipEnterChannel(MessagePool.IMessagePoolEntity messagePoolEntity);
   }
}
