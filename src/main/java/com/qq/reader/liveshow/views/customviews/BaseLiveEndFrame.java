/*
 * Room-dialog helper base that stores the room id, avatar URL and name for subclasses to show, and
 * turns a back press into a LIVE_SHOW_EXIT_ROOM step. The constructor's callback goes both to
 * AbsRoomDialogHelper and into mCallback; onBackPressed uses only the copy.
 */
package com.qq.reader.liveshow.views.customviews;

import static com.qq.reader.liveshow.views.roomdialog.controler.LiveRoomDialogStateConstants.LIVE_SHOW_EXIT_ROOM;

import android.app.Activity;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.qq.reader.liveshow.views.roomdialog.LiveEnterRoomDialog;
import com.qq.reader.liveshow.views.roomdialog.controler.impl.AbsRoomDialogHelper;

public abstract class BaseLiveEndFrame extends AbsRoomDialogHelper {
	
	private int mRoomId;
	private String mAvatarUrl;
	private String mName;
	/**
	 * This copy of the constructor's callback is what onBackPressed uses to request the exit step.
	 */
	private LiveEnterRoomDialog.LiveRoomStateChangeControl mCallback;

	public BaseLiveEndFrame(LiveEnterRoomDialog.LiveRoomStateChangeControl callback, Activity activity, ViewGroup rootView) {
		super(callback, activity, rootView);
		mCallback = callback;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public String getAvatarUrl() {
		return mAvatarUrl;
	}

	public void setAvatarUrl(String mAvatarUrl) {
		this.mAvatarUrl = mAvatarUrl;
	}

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public int getRoomId() {
		return mRoomId;
	}

	public void setRoomId(int mRoomId) {
		this.mRoomId = mRoomId;
	}

	/**
	 * Base back handling runs first, then the room controller is asked to exit the room. With no
	 * callback, only the base handling happens.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(mCallback != null) {
			mCallback.doNextStep(LIVE_SHOW_EXIT_ROOM, null);
		}
	}
}
