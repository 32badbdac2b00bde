package com.jaltelio.QDReader.framework.core.util;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.Toast;

import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.widget.R;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

import java.util.regex.Pattern;

/**
 * Helpers around QDToast and text measuring. getToastTag gives the class name of the Context
 * passed in, which QDToast compares with the top activity so that a toast is shown only while
 * that activity is in front; a null Context gives null (no check).
 */
public class ToastHelper {

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    public static String getToastTag(Context context) {
        return context == null ? null : context.getClass().getName();
    }

    /**
     * The height of one line of text in this paint: descent minus ascent.
     */
    public static float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    /**
     * A null or empty text measures 0.
     */
    public static float measureTextWidth(Paint paint, String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        return paint.measureText(text);
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isMobileNumber(String s) {
        return s != null && MOBILE.matcher(s).matches();
    }

    /**
     * Tells the user that the new version is ready (shown when a forced update hands the package
     * to the installer).
     */
    public static void show() {
        Context context = AppHolder.getApplication();
        QDToast.show(context, context.getString(R.string.yizhunbeihaoxinban), Toast.LENGTH_LONG);
    }

    /**
     * Ends the app's process.
     */
    public static void exitApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
