/*
 * Supplies a plain view sized to the status bar, used as a colored strip behind it.
 * createStatusBarView builds one for an activity with full width, the height reported by
 * StatusBarUtil, and a background color that may be blended with an alpha.
 */
package com.jaltelio.QDReader.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.helper.StatusBarUtil;

public class StatusBarView extends View {

    public StatusBarView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public StatusBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Returns a new, unattached view; the caller must add it to a layout.
     */
    public static StatusBarView createStatusBarView(Activity activity, int color, int alpha) {
        StatusBarView statusBarView = new StatusBarView(activity);
        // The height is read once here, so the strip keeps this value if the status bar height
        // later changes.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(activity));
        statusBarView.setLayoutParams(params);
        // alpha in the 0 to 255 range goes through the blend. Any other value uses color
        // unchanged.
        if (alpha >= 0 && alpha <= 255) {
            statusBarView.setBackgroundColor(StatusBarUtil.blendColorWithAlpha(color, alpha));
        } else {
            statusBarView.setBackgroundColor(color);
        }
        return statusBarView;
    }
}
