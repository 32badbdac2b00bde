/*
 * Base for presenters fed by a LivePresenterDispatch. bindDispatch registers the presenter,
 * notifyDataChange sends a message to every bound presenter, and subclasses handle each message in
 * doInBackground on the worker thread.
 */
package com.qq.reader.liveshow.presenters;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.internal.util.Predicate;

public abstract class LivePresenter {
	
	protected Handler mMainHandler = new Handler(Looper.getMainLooper());
	private LivePresenterDispatch mDispatch;

	public LivePresenter() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public void bindDispatch(LivePresenterDispatch dispatch){
		mDispatch = dispatch;
		mDispatch.registerPresenter(this);
	}
	/**
	 * Requires bindDispatch first, since mDispatch is otherwise null and this throws.
	 */
	public void notifyDataChange(Message msg){
		mDispatch.dispatchMessage(msg);
	}
	protected abstract boolean doInBackground(Message msg);
}
