/*
 * Holds a red packet's data, which comes from three sources. The server JSON constructor is used
 * by MessageItem for formatType 4 notices. The argument constructor builds a packet created
 * locally by the user. The Parcel constructor restores one sent through Android parcelling.
 * getStatusText turns the two known negative statuses into localized text. writeToParcel and the
 * Parcel constructor must read and write the same fields in the same order.
 */
package com.jaltelio.QDReader.component.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.ResStrings;
import com.jaltelio.QDReader.framework.core.AppHolder;

import org.json.JSONObject;

public class RedPacketInfo  implements Parcelable{
    public long itemId;

	/**
	 * -1 until set; only the Parcel path ever assigns it.
	 */
	public int count = -1;
	public boolean isSelf;// 是否是自己的红包
	public String userName;// 昵称
	public String headImg;// 头像
	public int type;
	public String message;// 内容
	public long hongBaoId;// 红包ID
	public String hongBaoTitle;// 标题
	public String actionUrl;// 动作URL
	public long timeSpan;// UNIX时间戳
	public int hongBaoType;// 红包类型
	public long bookId;
	public long id = -1;
	public int userId;// 用户ID
	public String fansLevel;// 粉丝等级
	public int level;// 社区等级
	public int powerType = 2;
	public long forbiddenExpiredTime = -1;
	public int setAdminState = -1;
	
	
	public boolean hasBlock;
	public int hongBaoStatus;// 红包状态
	public boolean hasExtra;// 是否获得描述
	public String extraText;// 描述

	public RedPacketInfo() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

    /**
     * A packet made on this device: timeSpan is the current time in milliseconds, type is 1 and
     * isSelf is true. MessageItem maps packet type 1 to formatType 6.
     */
    public RedPacketInfo(String userName, String headImg, long hongBaoId, String hongBaoTitle, String actionUrl, long bookId, int hongBaoType){
        this.userName = userName;
        this.headImg = headImg;
        this.hongBaoId = hongBaoId;
        this.hongBaoTitle = hongBaoTitle;
        this.actionUrl = actionUrl;
        this.bookId = bookId;
        this.hongBaoType = hongBaoType;
        this.timeSpan = System.currentTimeMillis();
        this.type = 1;
        this.isSelf = true;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

	/**
	 * level defaults to -2, powerType to 2, and forbiddenExpiredTime and setAdminState to -1 when
	 * their keys are missing. hasBlock is true only for HasBlock equal to 1. count, hasExtra and
	 * extraText are not read here and keep their defaults.
	 */
	public RedPacketInfo(JSONObject json) {
		id = json.optLong("Id");
		isSelf = json.optInt("IsSelf") == 1;
		userName = json.optString("UserName");
		headImg = json.optString("HeadImg");
		type = json.optInt("Type");
		message = json.optString("Message");
		hongBaoId = json.optLong("HongBaoId");
		hongBaoTitle = json.optString("HongBaoTitle");
		actionUrl = json.optString("ActionUrl");
		timeSpan = json.optLong("TimeSpan");
		hongBaoType = json.optInt("HongBaoType");
		bookId = json.optLong("BookId");
		userId = json.optInt("UserId");
		fansLevel = json.optString("FansLevel");
		level = json.optInt("Level", -2);
		powerType = json.optInt("PowerType",2);
		forbiddenExpiredTime = json.optLong("ForbiddenExpiredTime",-1);
		hongBaoStatus = json.optInt("HongBaoStatus");
		hasBlock = json.optInt("HasBlock", 0) == 1;
		setAdminState = json.optInt("IsSetAdmin",-1);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
    }

	/**
	 * Status -3 and -2 map to string resources. Every other status returns "".
	 */
	public String getStatusText(){
		String statusText = "";
		switch (hongBaoStatus){
			case -3:
				statusText = AppHolder.getApplication().getString(ResStrings.yiqiangwan);
				break;
			case -2:
				statusText = AppHolder.getApplication().getString(ResStrings.yiguoqi);
				break;
		}
		return statusText;
	}

    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Must mirror writeToParcel field for field. extraText comes before hasExtra in both.
     */
    protected RedPacketInfo(Parcel in) {
        count = in.readInt();
        isSelf = in.readByte() != 0;
        userName = in.readString();
        headImg = in.readString();
        type = in.readInt();
        message = in.readString();
        hongBaoId = in.readLong();
        hongBaoTitle = in.readString();
        actionUrl = in.readString();
        timeSpan = in.readLong();
        hongBaoType = in.readInt();
        bookId = in.readLong();
        id = in.readLong();
        userId = in.readInt();
        fansLevel = in.readString();
        level = in.readInt();
        powerType = in.readInt();
        forbiddenExpiredTime = in.readLong();
        setAdminState = in.readInt();
        hongBaoStatus = in.readInt();
        hasBlock = in.readByte() != 0;
        extraText = in.readString();
        hasExtra = in.readByte() != 0;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeByte((byte) (isSelf ? 1 : 0));
        dest.writeString(userName);
        dest.writeString(headImg);
        dest.writeInt(type);
        dest.writeString(message);
        dest.writeLong(hongBaoId);
        dest.writeString(hongBaoTitle);
        dest.writeString(actionUrl);
        dest.writeLong(timeSpan);
        dest.writeInt(hongBaoType);
        dest.writeLong(bookId);
        dest.writeLong(id);
        dest.writeInt(userId);
        dest.writeString(fansLevel);
        dest.writeInt(level);
        dest.writeInt(powerType);
        dest.writeLong(forbiddenExpiredTime);
        dest.writeInt(setAdminState);
        dest.writeInt(hongBaoStatus);
        dest.writeByte((byte) (hasBlock ? 1 : 0));
        dest.writeString(extraText);
        dest.writeByte((byte) (hasExtra ? 1 : 0));
    }

    /**
     * Android finds this field by name when it unparcels a RedPacketInfo, for example inside
     * MessageItem.
     */
    public static final Parcelable.Creator<RedPacketInfo> CREATOR = new RedPacketInfoCreator();
}
