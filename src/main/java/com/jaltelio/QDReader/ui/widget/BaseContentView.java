/*
 * A LinearLayout base for content panels. Each constructor paints the same light background and
 * creates a WeakCallbackHandler built with this view, which also serves as its Handler.Callback.
 * Subclasses get resource helpers and a way to drop all queued handler work.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;

public class BaseContentView extends LinearLayout implements Handler.Callback {
    protected View contentView;
    /**
     * Stays 0 when the one-argument constructor is used.
     */
    public long bookId;
    public Context context;
    protected TextView subtitleText;
    protected TextView titleText;
    protected View dividerView;
    protected TextView actionText;
    public WeakCallbackHandler handler;

    public BaseContentView(Context context) {
        super(context);
        this.context = context;
        setBackgroundColor(getResources().getColor(R.color.f6f6f6));
        handler = new WeakCallbackHandler(this);
    }

    public BaseContentView(Context context, long id) {
        super(context);
        this.context = context;
        this.bookId = id;
        setBackgroundColor(getResources().getColor(R.color.f6f6f6));
        handler = new WeakCallbackHandler(this);
    }

    public String getString(int resId) {
        return getResources().getString(resId);
    }

    protected Drawable getDrawable(int resId) {
        try {
            // Returns null instead of throwing when loading the drawable runs out of memory, so
            // callers must check for null.
            return getResources().getDrawable(resId);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean handleMessage(Message message) {
        // Handles nothing here; returning false leaves the message to the Handler's own
        // handleMessage.
        return false;
    }

    public void cancelHandlerMessages() {
        // A null token matches every pending callback and message, so all queued work is dropped.
        handler.removeCallbacksAndMessages(null);
    }

}
