package com.qq.reader.liveshow.presenters.contract;

import com.qq.reader.liveshow.model.filter.MessagePool;
import com.qq.reader.liveshow.model.im.message.impl.CommonMessageEntity;
import com.qq.reader.liveshow.presenters.IPresenter;

import java.util.ArrayList;

/**
 * Presenter side of the common-message contract; its view counterpart extends LiveUIView.
 */
public interface LiveCommonMessageContract$LiveCommonMessagePresenter extends IPresenter {
   /**
    * Declared to return an ArrayList rather than a List, so callers may rely on that concrete
    * type.
    */
   ArrayList<CommonMessageEntity> open();

   void close();

   /**
    * Each open method takes one pool entity: this one for danmaku, the next for VIP entry.
    */
   void openDanmakuChannel(MessagePool.IMessagePoolEntity messagePoolEntity);

   void openVipEnterChannel(MessagePool.IMessagePoolEntity messagePoolEntity);
}
