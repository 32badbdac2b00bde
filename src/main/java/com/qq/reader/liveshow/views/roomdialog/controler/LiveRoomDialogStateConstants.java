/*
 * Integer codes for the dialog's states, passed as nextStateFlag to
 * LiveRoomStateChangeControl.doNextStep. The values run from 0 to 8, plus -1 for an entry error,
 * and no two are equal.
 */
package com.qq.reader.liveshow.views.roomdialog.controler;

import com.android.internal.util.Predicate;

/**
 * 界面切换状态常量定义
 */
public final class LiveRoomDialogStateConstants {
    public static final int LIVE_SHOW_NONE = 0;
    /** 检查so文件 */
    @Deprecated public static final int  LIVE_SHOW_CHECK_SO = 1;
    /** 获取sign */
    public static final int LIVE_SHOW_GET_SIGN = 2;
    /** 直播还没开始, 显示Html界面 */
    public static final int LIVE_SHOW_NOT_START = 3;
    /** 直播已开始, 进入房间 */
    public static final int LIVE_SHOW_IS_RUNNING = 4;
    /** 已经结束了的直播 */
    public static final int LIVE_SHOW_IS_END = 5;
    /** 开始进入房间的流程 */
    public static final int LIVE_SHOW_START_ENTER_ROOM = 6;
    /** 退出房间 */
    public static final int LIVE_SHOW_EXIT_ROOM = 7;
    /** 显示Loading框 */
    public static final int LIVE_SHOW_SHOW_LOADING = 8;
    /** 进入房间发生错误 */
    public static final int LIVE_SHOW_ENTER_ERROR = -1;

    /**
     * A private constructor keeps this constants holder from being instantiated.
     */
    private LiveRoomDialogStateConstants(){
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
