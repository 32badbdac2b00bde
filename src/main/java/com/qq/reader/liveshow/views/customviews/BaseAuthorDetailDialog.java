/*
 * Dialog base that holds the profile an author view shows (host flag, avatar, name, room id,
 * author id and user id) and can tell the room that the author was followed.
 * notifyAllUserAuthorFollowed sends a group message. Its callback, FollowMessageCallback, later
 * reads mLivePresenterDispatch, so setPresenterDispatch must come first.
 */
package com.qq.reader.liveshow.views.customviews;

import android.app.Activity;

import com.android.internal.util.Predicate;
import com.qq.reader.liveshow.model.MySelfInfo;
import com.qq.reader.liveshow.presenters.LivePresenterDispatch;
import com.qq.reader.liveshow.utils.IMHelper;
import com.tencent.TIMMessagePriority;

public abstract class BaseAuthorDetailDialog extends BaseDialog {

	/**
	 * FollowMessageCallback also uses this as its log tag.
	 */
	public final static String TAG = BaseAuthorDetailDialog.class.getSimpleName();

	/**
	 * Package-private so FollowMessageCallback can dispatch through it; it stays null until
	 * setPresenterDispatch is called.
	 */
	LivePresenterDispatch mLivePresenterDispatch;
	private boolean mIsHost;
	private String mAvatarUrl;
	private String mName;
	private int mRoomId;
	private long mAuthorId;
	private String mUserId;

	public BaseAuthorDetailDialog(Activity activity, int theme) {
		super(activity, theme);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public boolean isHost() {
		return mIsHost;
	}

	public void setIsHost(boolean mIsHost) {
		this.mIsHost = mIsHost;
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

	public long getAuthorId() {
		return mAuthorId;
	}

	public void setAuthorId(long mAuthorId) {
		this.mAuthorId = mAuthorId;
	}

	public String getUserId() {
		return mUserId;
	}

	public void setUserId(String mUserId) {
		this.mUserId = mUserId;
	}

	/**
	 * Read from the MySelfInfo singleton, not from mUserId, so it can differ from getUserId.
	 */
	public String getMyId() {
		return MySelfInfo.getInstance().getId();
	}

	public void setPresenterDispatch(LivePresenterDispatch presenterDispatch) {
		mLivePresenterDispatch = presenterDispatch;
	}

	/**
	 * Nothing is sent without a dispatcher or while the IM conversation is not ready. Otherwise it
	 * sends group message 1013 with empty text at normal priority.
	 */
	public void notifyAllUserAuthorFollowed() {
		if (mLivePresenterDispatch != null && IMHelper.isConversationReady()) {
			IMHelper.sendGroupMessage(1013, "", TIMMessagePriority.Normal, new FollowMessageCallback(BaseAuthorDetailDialog.this));
		}
	}
}
