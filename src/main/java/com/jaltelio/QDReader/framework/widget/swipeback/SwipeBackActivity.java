package com.jaltelio.QDReader.framework.widget.swipeback;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * An activity that the user can close by swiping its content to the right from the left edge.
 * Subclasses turn the gesture off by returning false from isSwipeBackEnabled or allowSwipeBack.
 */
public class SwipeBackActivity extends AppCompatActivity {

    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout = new SwipeBackLayout(this);
    }

    /**
     * The layout is attached once the content is set; the window background is cleared so the
     * activity below shows through a swipe, and the content takes the old background instead.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        boolean enabled = isSwipeBackEnabled() && allowSwipeBack();
        swipeBackLayout.setEnableGesture(enabled);
        if (enabled && swipeBackLayout.getParent() == null) {
            android.graphics.drawable.Drawable background = getWindow().getDecorView().getBackground();
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            swipeBackLayout.attachToActivity(this);
            if (swipeBackLayout.getChildCount() > 0 && swipeBackLayout.getChildAt(0).getBackground() == null) {
                swipeBackLayout.getChildAt(0).setBackground(background);
            }
        }
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    protected boolean isSwipeBackEnabled() {
        return true;
    }

    protected boolean allowSwipeBack() {
        return true;
    }
}
