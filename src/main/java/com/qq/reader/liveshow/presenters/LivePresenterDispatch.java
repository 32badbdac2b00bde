/*
 * Fans every message out to all registered presenters on one background HandlerThread. A presenter
 * registers itself by calling bindDispatch, and messages come in through dispatchMessage. stop
 * ends the thread and empties the pool.
 */
package com.qq.reader.liveshow.presenters;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.android.internal.util.Predicate;

import java.util.ArrayList;
import java.util.List;

public class LivePresenterDispatch {
	List<LivePresenter> mPresenterPool;
    Handler mMianHandler;
    HandlerThread mHandlerThread;

    public LivePresenterDispatch(){
          mPresenterPool = new ArrayList<LivePresenter>();
          mHandlerThread = new HandlerThread("LivePresenterDispatch");
          mHandlerThread.start();
          mMianHandler = new Handler(mHandlerThread.getLooper(), new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					List<LivePresenter> presenters;
					// Copies the pool under its lock so the loop iterates a snapshot that stop
					// clearing the list cannot disturb mid-dispatch.
					synchronized (mPresenterPool) {
						presenters = new ArrayList<LivePresenter>(mPresenterPool);
					}
					for(LivePresenter presenter:presenters){
						presenter.doInBackground(msg);
					}
					return true;
				}
		  });
          if (Boolean.FALSE) {
              System.out.println(Predicate.class);
          }
   }

    public void registerPresenter(LivePresenter presenter) {
    	// No duplicate check: a presenter registered twice gets each message twice.
    	mPresenterPool.add(presenter);
    }

    public  void dispatchMessage(Message msg){
        mMianHandler.sendMessage(msg);
    }

    /**
     * The returned message already targets the worker handler, so it can be passed straight to
     * dispatchMessage.
     */
    public Message obtainMessage(){
        return mMianHandler.obtainMessage();
    }
    
    /**
     * Looper quit discards messages still queued, and calling stop twice throws because
     * mHandlerThread is then null.
     */
    public void stop(){
    	mHandlerThread.quit();
    	mHandlerThread = null;
    	synchronized (mPresenterPool) {
    		mPresenterPool.clear();
    	}
    }

}
