package com.qq.reader.liveshow.views.roomdialog.controler;

/**
 * 基类Helper, 实现切换界面的功能
 */
public interface ILiveRoomDialogFrameHelper {

    /**
     * 用于初始化当前界面加载的入口
     */
    public void startLoad();

    /**
     * 该函数调用在弹窗显示之后
     */
    public void onShow();

    /**
     * 该函数调用在弹窗隐藏或界面被切换时
     */
    public void onDismiss();

    /**
     * 处理返回事件
     */
    public void onBackPressed();

    /**
     * 该界面已经完全切换
     */
    public void onRelease();
}
