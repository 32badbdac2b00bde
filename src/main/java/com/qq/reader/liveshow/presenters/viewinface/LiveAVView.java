/*
 * Callbacks a view implements for live audio-video. They cover stream push and stop results,
 * showing or hiding video by id, invite dialogs, member and avatar refresh, quit and logout, and
 * recording start and stop results. The stop-recording callback hands back the recorded file ids
 * as a List of Strings, together with a code.
 */
package com.qq.reader.liveshow.presenters.viewinface;

import com.tencent.av.TIMAvManager$StreamRes;

import java.util.List;

/**
 * 视频连麦
 */

public interface LiveAVView extends MvpView {
    void showToast(int id);

    //上麦请求视频状态回调
    void pushStreamSucc(TIMAvManager$StreamRes streamRes);

    //停止麦上视频回调
    void stopStreamSucc(boolean isSucc, int code);

    void showVideoView(boolean isShow, String id);

    /**
     * 显示邀请dialog
     */
    void showInviteDialog();

    /**
     * 隐藏邀请dialog
     */
    void hideInviteDialog();

    /**
     * 取消上麦状态成功
     *
     * @param selfIndenifier
     */
    void cancelMemberView(String selfIndenifier);

    /**
     * 讲主播/观众头像刷新
     *
     * @param nickname
     */
    void refreshUI(String nickname);

    /**
     * 准备退出
     */
    void readyToQuit();

    /**
     * 退出直播
     */
    void liveEnd();

    /**
     * 强制退出登陆回掉
     */
    void forceLogout();

    //开启录制结果回调
    void startRecordCallback(boolean isSucc, int code);

    //结束录制回调
    void stopRecordCallback(boolean isSucc, List<String> recordFileId, int code);
}
