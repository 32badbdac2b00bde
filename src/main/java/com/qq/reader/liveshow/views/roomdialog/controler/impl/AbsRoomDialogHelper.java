/*
 * Base helper with empty lifecycle hooks and one default load step. It stores the step controller,
 * the activity and the dialog's content frame for subclasses, which override the hooks they need.
 */
package com.qq.reader.liveshow.views.roomdialog.controler.impl;

import android.app.Activity;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.qq.reader.liveshow.views.roomdialog.LiveEnterRoomDialog.LiveRoomStateChangeControl;
import com.qq.reader.liveshow.views.roomdialog.controler.ILiveRoomDialogFrameHelper;

/**
 * 所有dialog viewhelper基类实现
 */
public class AbsRoomDialogHelper implements ILiveRoomDialogFrameHelper {
    protected LiveRoomStateChangeControl mNextStepControl;
    protected Activity mContext;
    protected ViewGroup mDialogContent;

    public AbsRoomDialogHelper(LiveRoomStateChangeControl control, Activity aty, ViewGroup contentFrame){
        mNextStepControl = control;
        mContext = aty;
        mDialogContent = contentFrame;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void startLoad() {
        // Passing null is the value LiveEnterRoomDialog.showLoadingMsg treats as a request to hide
        // the loading overlay, so subclasses that call super start with the overlay hidden.
        mNextStepControl.showLoading(null);
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onRelease() {

    }
}
