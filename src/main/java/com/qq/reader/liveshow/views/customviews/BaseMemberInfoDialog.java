/*
 * Dialog base that carries a member's avatar URL, name, room id and user id for subclasses to
 * display, each set through a plain setter.
 */
package com.qq.reader.liveshow.views.customviews;

import android.app.Activity;

import com.android.internal.util.Predicate;
import com.qq.reader.liveshow.model.MySelfInfo;

public abstract class BaseMemberInfoDialog extends BaseDialog {

	private String mAvatarUrl;
	private String mName;
	private int mRoomId;
	private String mUserId;

	public BaseMemberInfoDialog(Activity activity, int theme) {
		super(activity, theme);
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

	public String getUserId() {
		return mUserId;
	}
    
    /**
     * Taken from the MySelfInfo singleton rather than mUserId, so callers can compare it with
     * getUserId.
     */
    public String getMyId() {
        return MySelfInfo.getInstance().getId();
    }

	public void setUserId(String mUserId) {
		this.mUserId = mUserId;
	}
}
