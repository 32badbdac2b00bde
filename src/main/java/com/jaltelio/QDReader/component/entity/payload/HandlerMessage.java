/*
 * Carries what, arg1 and obj values with an extra text and a Handler reference. The constructor
 * only stores all five.
 */
package com.jaltelio.QDReader.component.entity.payload;

import android.os.Handler;

public class HandlerMessage {
    public int what;
    public int arg1;
    public Object obj;
    public String text;
    public Handler handler;

    public HandlerMessage(int what, Object obj, String text, Handler handler, int arg1) {
        this.what = what;
        this.obj = obj;
        this.text = text;
        this.handler = handler;
        this.arg1 = arg1;
    }
}
