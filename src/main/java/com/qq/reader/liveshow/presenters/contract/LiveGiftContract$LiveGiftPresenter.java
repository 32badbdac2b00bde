package com.qq.reader.liveshow.presenters.contract;

import com.qq.reader.liveshow.model.filter.MessagePool;
import com.qq.reader.liveshow.presenters.IPresenter;

/**
 * Each release method takes the pool entity for the channel it names.
 */
public interface LiveGiftContract$LiveGiftPresenter extends IPresenter {
   void releaseBigGiftChannel(MessagePool.IMessagePoolEntity messagePoolEntity);

   void releaseMultiChannel(MessagePool.IMessagePoolEntity messagePoolEntity);
}
