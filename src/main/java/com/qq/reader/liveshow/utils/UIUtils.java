package com.qq.reader.liveshow.utils;

import android.content.Context;
import android.os.Build;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.qq.reader.liveshow.R;

import java.lang.reflect.Method;

/** View helpers of the live-show module. */
public class UIUtils {
    private static final int[] GIFT_DIGITS = {
            R.drawable.live_audience_gift_0, R.drawable.live_audience_gift_1, R.drawable.live_audience_gift_2,
            R.drawable.live_audience_gift_3, R.drawable.live_audience_gift_4, R.drawable.live_audience_gift_5,
            R.drawable.live_audience_gift_6, R.drawable.live_audience_gift_7, R.drawable.live_audience_gift_8,
            R.drawable.live_audience_gift_9};

    public static int dip2px(float dip, Context context) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The image of a digit 0..9 of the multi-click count; other values give the "x" image. */
    public static int geNumImg(int digit) {
        return digit >= 0 && digit <= 9 ? GIFT_DIGITS[digit] : R.drawable.live_audience_gift_x;
    }

    /** Loads an avatar; authors get the host placeholder, readers the plain one. */
    public static void showHeadIcon(Context context, ImageView view, String url, boolean isAuthor) {
        int placeholder = isAuthor ? R.drawable.host_default_avatar : R.drawable.default_avatar;
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).dontAnimate().into(view);
    }

    public static void showGiftIcon(Context context, ImageView view, String url) {
        Glide.with(context).load(url).placeholder(R.drawable.default_gift).error(R.drawable.default_gift)
                .dontAnimate().into(view);
    }

    /** Moves from (fromX, fromY) to (toX, toY), in pixels relative to the view, and stays there. */
    public static Animation generateTranslateAnim(long duration, float fromX, float toX, float fromY, float toY,
            Interpolator interpolator) {
        TranslateAnimation anim = new TranslateAnimation(fromX, toX, fromY, toY);
        anim.setDuration(duration);
        anim.setInterpolator(interpolator);
        anim.setFillAfter(true);
        return anim;
    }

    /** The count springs from 80% to full size. */
    public static Animation getIncresingNumberTensionAnim(Context context, long duration) {
        ScaleAnimation anim = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(duration);
        anim.setInterpolator(new OvershootInterpolator(4f));
        return anim;
    }

    /** The view blooms from nothing to full size, overshooting a little. */
    public static Animation getBloomAnim(Context context, long duration) {
        AnimationSet set = new AnimationSet(false);
        ScaleAnimation scale = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setInterpolator(new OvershootInterpolator());
        set.addAnimation(scale);
        set.addAnimation(new AlphaAnimation(0f, 1f));
        set.setDuration(duration);
        return set;
    }

    /**
     * Works round the web view crash of Android 4.2 with accessibility on: the web view must not
     * see the accessibility service as enabled.
     */
    public static void disableAccessibility(Context context) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR1 || context == null) {
            return;
        }
        try {
            AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (am != null && am.isEnabled()) {
                Method setState = am.getClass().getDeclaredMethod("setState", int.class);
                setState.setAccessible(true);
                setState.invoke(am, 0);
            }
        } catch (Throwable e) {
            SxbLog.e("UIUtils", String.valueOf(e.getMessage()));
        }
    }

    /** Removes the Java objects old web views expose to every page's script. */
    public static void removeJsInterface(WebView webView) {
        if (webView == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }
}
