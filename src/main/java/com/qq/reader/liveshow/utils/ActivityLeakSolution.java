package com.qq.reader.liveshow.utils;

import android.app.Dialog;
import android.os.Message;

import java.lang.reflect.Field;

/**
 * A dismissed dialog keeps its dismiss/cancel/show messages, and through their listeners its
 * activity, alive until the messages are recycled. Clearing their targets lets the activity go.
 */
public class ActivityLeakSolution {
    public static void fixMesssageLeak(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        String[] fields = {"mDismissMessage", "mCancelMessage", "mShowMessage"};
        for (String name : fields) {
            try {
                Field field = Dialog.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(dialog);
                if (value instanceof Message) {
                    ((Message) value).obj = null;
                    ((Message) value).setTarget(null);
                }
            } catch (Throwable ignored) {
                // the field differs on this Android version: nothing to clear
            }
        }
    }
}
