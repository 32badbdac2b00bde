package com.jaltelio.QDReader.framework.widget.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow that is not shown over, and does not fail when dismissed from, an activity that
 * is finishing: show calls are skipped then, and dismiss ignores a window that is already gone.
 */
public class QDPopupWindow extends PopupWindow {

    public QDPopupWindow(Context context) {
        super(context);
    }

    public QDPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QDPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    /**
     * A popup with no content yet; with shadow on it is raised by shadowRadius plus
     * shadowOffset pixels, so the platform draws a shadow of about that size around it.
     */
    public QDPopupWindow(boolean shadow, int shadowRadius, int shadowOffset) {
        super();
        if (shadow) {
            setElevation(shadowRadius + shadowOffset);
        }
    }

    /**
     * The view that dims what is behind the popup; this popup draws none, so it is null.
     */
    public View getMaskView() {
        return null;
    }

    private static boolean isFinishing(View anchor) {
        Context context = anchor == null ? null : anchor.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return ((Activity) context).isFinishing();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return false;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (!isFinishing(parent)) {
            super.showAtLocation(parent, gravity, x, y);
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        if (!isFinishing(anchor)) {
            super.showAsDropDown(anchor, xoff, yoff, gravity);
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            // The window was already removed together with its activity.
        }
    }
}
