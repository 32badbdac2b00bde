/*
 * Wraps a BaseDialog that shows a centred loading layout without dimming the screen behind it. One
 * cancelable flag, fixed in the constructor, decides whether the back key and outside touches
 * close the dialog. show and dismiss check isShowing first, so repeated calls are ignored.
 */
package com.qq.reader.liveshow.views.customviews;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.qq.reader.liveshow.R;

public class WaitingDialog {

    BaseDialog mDialog;

    View mContentView;

    boolean mCancelAble;

    TextView mMessage;

    public WaitingDialog(Context context, boolean cancelAble) {
        mCancelAble = cancelAble;
        init(context, R.style.waitingDialog);
    }

    private void init(Context context, int style) {
        mDialog = new BaseDialog(context, style);
        mContentView = View.inflate(context, R.layout.login_loading_dialog, null);
        // getWindow can return null, so the window attributes are changed only when a window
        // exists.
        if(mDialog.getWindow()!=null){
            WindowManager.LayoutParams attr = mDialog.getWindow().getAttributes();
            // Clearing FLAG_DIM_BEHIND keeps the content behind the dialog at full brightness.
            attr.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            attr.gravity = Gravity.CENTER;
            mDialog.getWindow().setAttributes(attr);
        }
        mDialog.setContentView(mContentView);
        mDialog.setCancelable(mCancelAble);
        mDialog.setCanceledOnTouchOutside(mCancelAble);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is always consumed, so the default back handling never runs. It
                // only dismisses the dialog when it is cancelable, and then through dismiss rather
                // than cancel.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mCancelAble) mDialog.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Null messages are ignored and the previous text stays. The text view is looked up on the
     * first call and then reused.
     */
    public void setMessage(String message) {
        if (message == null) return;
        if (mMessage == null) mMessage = (TextView) mContentView.findViewById(R.id
                .login_loading_msg);
        mMessage.setText(message);
    }

    public void show() {
        if (mDialog != null && !mDialog.isShowing()) mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
    }

    public boolean isShow() {
        return mDialog != null ? mDialog.isShowing() : false;
    }

    public Dialog getDialog() {
        return mDialog;
    }

}
