/*
 * A dialog that cannot be cancelled, with a content container that holds one helper's screen at a
 * time and a shared loading overlay above it. switchHelper empties the container, tells the
 * outgoing helper it is dismissed, then starts the new helper, whose startLoad adds its own views.
 * Helpers talk back through LiveRoomStateChangeControl: doNextStep asks for a
 * LiveRoomDialogStateConstants state, and showLoading sets the overlay text.
 */
package com.qq.reader.liveshow.views.roomdialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.views.customviews.BaseDialog;
import com.qq.reader.liveshow.views.roomdialog.controler.impl.AbsRoomDialogHelper;

public class LiveEnterRoomDialog extends BaseDialog {

    public static interface LiveRoomStateChangeControl {
        public void doNextStep(int nextStateFlag, Object arg);
        public void showLoading(String msg);
    }

    private Activity mActivity;
    private ViewGroup mContentV;
    private AbsRoomDialogHelper mCurrentHelper;
    private View mCommonLoadingV;
    private TextView mLoadingMsgV;

    public LiveEnterRoomDialog(Activity context) {
        super(context, R.style.enterDialog);
        mActivity = context;
        init();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private void init() {
        setContentView(R.layout.live_room_dialog_content);
        mContentV = (ViewGroup) findViewById(R.id.room_dialog_content);
        mCommonLoadingV = findViewById(R.id.login_loading_layout);
        mLoadingMsgV = (TextView) findViewById(R.id.login_loading_msg);
        // With both flags off, the back key and taps outside do not close the dialog, so it closes
        // only when dismiss() is called.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void showLoadingMsg(String msg) {
        // A non-null message shows the overlay with that text, for example "Loading" on a hidden
        // overlay makes it VISIBLE. A null message hides the overlay with GONE, which frees its
        // layout space.
        if(msg != null){
            mLoadingMsgV.setText(msg);
            if(mCommonLoadingV.getVisibility() != View.VISIBLE){
                mCommonLoadingV.setVisibility(View.VISIBLE);
            }
        }else{
            if(mCommonLoadingV.getVisibility() != View.GONE){
                mCommonLoadingV.setVisibility(View.GONE);
            }
        }
    }

    public ViewGroup getContentV() {
        return mContentV;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The current helper's onDismiss runs after the dialog has closed.
        if(mCurrentHelper != null){
            mCurrentHelper.onDismiss();
        }
    }

    // 切换Helper
    public void switchHelper(AbsRoomDialogHelper helper) {
        // A null helper or the helper already shown is ignored, so the current helper is never
        // restarted. The container is cleared before startLoad because startLoad adds the new
        // screen into it.
        if (helper != null && helper != mCurrentHelper) {
            mContentV.removeAllViews();
            if (mCurrentHelper != null) {
                mCurrentHelper.onDismiss();
            }
            mCurrentHelper = helper;
            mCurrentHelper.startLoad();
        }
    }

    public AbsRoomDialogHelper getCurrentHelper(){
        return mCurrentHelper;
    }

}
