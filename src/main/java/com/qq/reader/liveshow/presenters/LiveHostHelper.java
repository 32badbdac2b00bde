/*
 * Reacts on the dispatch worker thread to local input-dialog events, viewer commands, service
 * commands, local admire taps and room init. It does this by updating the shared CurLiveInfo state
 * and posting view refreshes to the main thread through mMainHandler. Admire and member refreshes
 * are throttled separately to at most one post per 100 ms, while the underlying counts keep
 * changing. onDestroy clears mLiveHostView, and every posted runnable checks it for null, so
 * refreshes still queued after destruction do nothing.
 */
package com.qq.reader.liveshow.presenters;

import android.os.Message;

import com.android.internal.util.Predicate;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.qq.reader.liveshow.model.CurLiveInfo;
import com.qq.reader.liveshow.model.RankItem;
import com.qq.reader.liveshow.model.im.command.impl.Command;
import com.qq.reader.liveshow.presenters.contract.LiveHostContract;
import com.qq.reader.liveshow.utils.SxbLog;

import java.util.ArrayList;

public class LiveHostHelper extends LivePresenter implements LiveHostContract.LiveHostPresenter{

	private static final String TAG = LiveHostHelper.class.getSimpleName();
	LiveHostContract.LiveHostView mLiveHostView;
	private Gson mGson;
	/**
	 * Times in milliseconds of the last posted refresh; they start at 0, so the first update
	 * always posts.
	 */
	private long mLastMemberUpdateTime;
	private long mLastAdmireUpdateTime;
	
	public LiveHostHelper(LiveHostContract.LiveHostView liveHostView){
		mLiveHostView = liveHostView;
		mGson = new Gson();
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
	
	@Override
	protected boolean doInBackground(Message msg) {
		switch (msg.what){
			case LiveMessageType.LOCAL_INPUTDIALOG_SHOWN:
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if(mLiveHostView != null){
							mLiveHostView.changeHostHead(false);
						}
					}
				});
				break;
			case LiveMessageType.LOCAL_INPUTDIALOG_HIDE:
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if(mLiveHostView != null){
							mLiveHostView.changeHostHead(true);
						}
					}
				});
				break;
			case LiveMessageType.IM_USER:
				Command command = (Command)msg.obj;
				switch (command.getAction()) {
					case 1012:
						// Defaults to 1, so params that fail to parse still count once: params "5"
						// adds 5, params "abc" or null adds 1.
						int clickCount = 1;
						try {
							clickCount = Integer.valueOf(command.getPararms());
						} catch (Exception e) {
							SxbLog.e(TAG, e.getMessage());
						}
						updateAdmires(clickCount);
						break;
					default:
						break;
				}
				break;
			case LiveMessageType.IM_Service:
				Command command1 = (Command)msg.obj;
				switch (command1.getAction()) {
					case 2001:
						String info = command1.getPararms();
						SxbLog.i(TAG, info);
						try{
							JsonParser parser = new JsonParser();
							// Any failure from here on abandons the remaining steps; a rank
							// refresh may already be posted when the audience count fails.
							JsonObject jsonObject = (JsonObject) parser.parse(info);
							JsonArray rank = jsonObject.getAsJsonArray("rank");
							CurLiveInfo.setRankItems(mGson.fromJson(rank, new TypeToken<ArrayList<RankItem>>(){}.getType()));
							mMainHandler.post(new Runnable() {
								@Override
								public void run() {
									if(mLiveHostView != null){
										mLiveHostView.updateRankItem();
									}
								}
							});
							// A missing "audienceCount" makes get return null, and the resulting
							// NullPointerException is caught below.
							CurLiveInfo.setMembers(jsonObject.get("audienceCount").getAsInt());
							updateMembers();
						}catch (Exception e){
							SxbLog.e(TAG, e.getMessage());
						}
						break;
					default:
						break;
				}
				break;
			case LiveMessageType.LOCAL_ADMIRE:
				// A local tap is counted only while the view reports the network available;
				// otherwise it is dropped entirely.
				if(mLiveHostView != null && mLiveHostView.isNetAvailable()){
					updateAdmires(1);
				}
				break;
			case LiveMessageType.SERVER_INIT_ROOM:
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if(mLiveHostView != null){
							mLiveHostView.updateHostInfo();
							mLiveHostView.updateMembers();
							mLiveHostView.updateAdmires();
							mLiveHostView.updateRankItem();
						}
					}
				});
				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * The count is added on every call, and only the view refresh is skipped: with the last post
	 * at t=1000, a call at 1050 (50 ms) posts nothing, and a call at 1120 (120 ms) posts.
	 */
	private void updateAdmires(int addNum) {
		CurLiveInfo.addAdmires(addNum);
		if( System.currentTimeMillis() - mLastAdmireUpdateTime > 100){
			mLastAdmireUpdateTime = System.currentTimeMillis();
			mMainHandler.post(mUpdateAdmiresRunable);
		}
	}
	/**
	 * A single runnable is reused for every admire refresh, because the view reads the running
	 * total rather than a per-post value.
	 */
	private Runnable mUpdateAdmiresRunable = new Runnable() {
		@Override
		public void run() {
			if(mLiveHostView != null){
				mLiveHostView.updateAdmires();
			}
		}
	};
	
	/**
	 * Same 100 ms throttle as updateAdmires, but with its own timestamp, so admire and member
	 * refreshes never suppress each other.
	 */
	private void updateMembers(){
		if( System.currentTimeMillis() - mLastMemberUpdateTime > 100){
			mLastMemberUpdateTime = System.currentTimeMillis();
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					if(mLiveHostView != null){
						mLiveHostView.updateMembers();
					}
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		mLiveHostView = null;
	}
}
