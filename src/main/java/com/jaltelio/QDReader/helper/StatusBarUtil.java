/*
 * Colors the status bar or makes it translucent on KitKat and later. On Lollipop and up it sets
 * the window's own status bar color. On KitKat it keeps one fake status bar view, found by a fixed
 * id, inside the decor view, and pads the content below it. Colors are first blended toward black
 * by an alpha value, and the result is always opaque. applyTranslucentStatusBar removes the fake
 * bar and undoes margins, so content can draw under the bar.
 */
package com.jaltelio.QDReader.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.widget.StatusBarView;

public class StatusBarUtil {

    public static void setStatusBarColor(Activity activity, int statusColor) {
        // 112 is the default blend amount; see blendColorWithAlpha for what it does to a color.
        setStatusBarColorWithAlpha(activity, statusColor, 112);
    }

    public static void setStatusBarColorWithAlpha(Activity activity, int statusColor, int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(blendColorWithAlpha(statusColor, alpha));
            // Visibility 0 clears any layout-fullscreen flags that applyTranslucentStatusBar may
            // have set, so content goes back below the now-opaque bar.
            window.getDecorView().setSystemUiVisibility(0);

            ViewGroup mContentView = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                // Turning off fitsSystemWindows on the first content child and asking for insets
                // again relays out the content with the new window flags.
                ViewCompat.setFitsSystemWindows(mChildView, false);
                ViewCompat.requestApplyInsets(mChildView);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            // Reusing the view with the fixed id keeps repeated calls from stacking several fake
            // bars in the decor view; it may have been hidden, so it is made visible again.
            View fackStatusBarView = decorView.findViewById(R.id.statusbarutil_fake_status_bar_view);
            if (fackStatusBarView != null) {
                if (fackStatusBarView.getVisibility() == View.GONE) {
                    fackStatusBarView.setVisibility(View.VISIBLE);
                }
                fackStatusBarView.setBackgroundColor(blendColorWithAlpha(statusColor, alpha));
            } else {
                StatusBarView mStatusBarView = StatusBarView.createStatusBarView(activity, statusColor, alpha);
                mStatusBarView.setId(R.id.statusbarutil_fake_status_bar_view);
                decorView.addView(mStatusBarView);
            }

            // Without this padding, content on KitKat with a translucent bar would draw under the
            // fake bar.
            fitContentToStatusBar(activity);
        }
    }

    private static void fitContentToStatusBar(Activity activity) {
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        for (int i = 0, count = contentView.getChildCount(); i < count; i++) {
            View childView = contentView.getChildAt(i);
            if (childView instanceof ViewGroup) {
                childView.setFitsSystemWindows(true);
                ((ViewGroup) childView).setClipToPadding(true);
            }
        }
    }

    /**
     * Reads the platform's status_bar_height dimension by name and returns it in pixels.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        result = context.getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    /**
     * Scales each RGB channel by (1 - alpha/255) and forces full opacity. For white with alpha 112
     * each channel becomes 255 * 143/255 + 0.5 = 143, giving 0xFF8F8F8F. Alpha 0 leaves the color
     * unchanged, and alpha 255 gives opaque black.
     */
    public static int blendColorWithAlpha(int color, int alpha) {
        float alphaPercent = 1f - alpha / 255f;
        int a = 255;
        int r = (int) ((color >> 16 & 0xFF) * alphaPercent + 0.5);
        int g = (int) ((color >> 8 & 0xFF) * alphaPercent + 0.5);
        int b = (int) ((color & 0xFF) * alphaPercent + 0.5);
        return a << 24 | r << 16 | g << 8 | b;
    }

    public static void setTranslucentStatusBarAlpha(Activity activity, int alpha) {
        applyTranslucentStatusBar(activity, true, alpha);
    }

    public static void setTranslucentStatusBar(Activity activity) {
        applyTranslucentStatusBar(activity, true, 112);
    }

    /**
     * The alpha argument is not read in this method. The flag picks whether, on Lollipop and up,
     * content is laid out fullscreen under a transparent bar (true) or keeps the
     * translucent-status flag (false).
     */
    public static void applyTranslucentStatusBar(Activity activity, boolean ignorInsets, int alpha) {
        final Window window = activity.getWindow();

        ViewGroup mContentView = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView, false);
        }

        // 移除
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Removing the fake KitKat bar matters because the bar would otherwise cover content meant
        // to show through.
        View fakeStatusBar = decorView.findViewById(R.id.statusbarutil_fake_status_bar_view);
        if (fakeStatusBar != null && fakeStatusBar.getParent() != null) {
            decorView.removeView(fakeStatusBar);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final int statusBarHeight = getStatusBarHeight(activity);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (ignorInsets) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(Color.TRANSPARENT);
                    // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content extend under the status
                    // bar while keeping inset values stable.
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                } else {
                    window.setStatusBarColor(Color.TRANSPARENT);
                    window.getDecorView().setSystemUiVisibility(0);
                }
                if (mChildView != null) {
                    ViewCompat.requestApplyInsets(mChildView);
                }
            } else {

                ViewGroup mDecorViewContent = (ViewGroup) window.getDecorView();

                // A Boolean true tag on the decor view marks that content was shifted down
                // earlier; the tag is reset to false at the end so the undo runs only once.
                if (mDecorViewContent.getTag() != null && mDecorViewContent.getTag() instanceof Boolean && (boolean) mDecorViewContent.getTag()) {
                    mContentView.removeView(mDecorViewContent.getChildAt(0));
                    View childView = mContentView.getChildAt(0);
                    if (childView != null) {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) childView.getLayoutParams();
                        // The margin is reduced only when it is at least one bar height, so it
                        // never goes negative. For example, with a bar of 48 and a margin of 60 it
                        // becomes 12.
                        if (lp != null && lp.topMargin >= statusBarHeight) {
                            lp.topMargin -= statusBarHeight;
                            childView.setLayoutParams(lp);
                        }
                    }
                    mDecorViewContent.setTag(false);
                }
            }
        }
    }
}
