/*
 * Integer codes carried in Message.what. Negative values are local UI events, the 1000 range marks
 * received IM messages, and the 2000 range marks server events. LiveHostHelper switches on these
 * codes. A code a presenter doesn't recognise falls into its default branch and is ignored.
 */
package com.qq.reader.liveshow.presenters;

import com.android.internal.util.Predicate;

public class LiveMessageType {
	
	public interface Priority{
		int HIGHT = 1;
	}
	
	/****************************************************************************************************
	 * 本地消息类型
	 ***************************************************************************************************/
	/**点赞*/
	public static final int LOCAL_ADMIRE = -1;
	/**点击输入框*/
	public static final int LOCAL_INPUTDIALOG_SHOWN = -2;
	/**退出输入框*/
	public static final int LOCAL_INPUTDIALOG_HIDE = -3;
	
	
	
	/******************************************************************************************************
	 * 收到消息类型
	 *****************************************************************************************************/
	/**自定义业务消息命令*/
	public static final int IM_MESSAGE = 1000;
	/**弹幕消息*/
	public static final int IM_POPTEXT = 1001;
	/**礼物消息*/
	public static final int IM_GIFT = 1002;
	/**普通用户命令*/
	public static final int IM_USER = 1003;
	/**服务号命令*/
	public static final int IM_Service = 1004;
	
	/**创建直播间初始化房间信息*/
	public static final int SERVER_INIT_ROOM = 2000;
	/**开始直播*/
	public static final int SERVER_START_LIVE = 2001;

	public LiveMessageType() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
}
