/*
 * Builds the bookshelf header card: a horizontal row holding a CheckInAndDailyReadingView on the
 * left and a CheckInAndReadingTimeView on the right, split by 0.25 and 0.75 weights. Each
 * constructor builds the row and then refreshes both halves without forcing a daily-reading
 * update. refresh, reload and hideLeftView forward to the two children, and playSlideInAnimation
 * drops the row in from 83dp above while refreshing with a daily-reading update.
 */
package com.jaltelio.QDReader.ui.view.bookshelfview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;

public class BookShelfCardView extends LinearLayout {

    private ValueAnimator slideAnimator;

    private CheckInAndReadingTimeView rightView;
    private CheckInAndDailyReadingView leftView;

    /**
     * Inner row that holds both halves and that the slide animation moves; it is the only child of
     * this view.
     */
    LinearLayout container;

    public BookShelfCardView(Context context) {
        super(context);
        initViews(context);
        refreshData(false);
    }

    public BookShelfCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        refreshData(false);

    }

    public BookShelfCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context);
        refreshData(false);
    }

    private void initViews(Context context) {
        leftView = new CheckInAndDailyReadingView(context);
        rightView = new CheckInAndReadingTimeView(context);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);

        // 9dp gap on the top and the outer side of each half.
        int padding = DensityUtil.dp2px(9);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lParams.weight = 0.25f;
        lParams.topMargin = padding;
        lParams.leftMargin = padding;
        container.addView(leftView, lParams);

        LinearLayout.LayoutParams rParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rParams.weight = 0.75f;
        rParams.topMargin = padding;
        rParams.rightMargin = padding;
        container.addView(rightView, rParams);

        // If the card drawable fails to load, the exception is logged and a plain color resource
        // is used so the row still has a background.
        try {
            container.setBackgroundResource(R.drawable.v680_bookshelf_header_card_bg);
        } catch (Exception e) {
            Logger.exception(e);
            container.setBackgroundResource(R.color.color_f9f7f4);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(container, params);
    }

    public void refreshData(boolean updateDailyReading) {
        Logger.d("BookShelfCardView", "refresh Data.     updateDailyReading = " + updateDailyReading);
        if (leftView != null) {
            // Only the left half receives the flag; the right half always rebinds its data.
            leftView.refreshOnDemand(updateDailyReading);
        }
        if (rightView != null) {
            rightView.bindData();
        }
    }

    public void refresh() {
        refreshData(false);
    }

    /**
     * The left half reloads and the right half relogs in; no daily-reading refresh happens here.
     */
    public void reload() {

        if (leftView != null) {
            leftView.reload();
        }
        if (rightView != null) {
            rightView.relogin();
        }

    }

    /**
     * Only resets the left half's loading state; this view's visibility is not changed.
     */
    public void hideLeftView() {
        if (leftView != null) {
            leftView.resetLoading();
        }
    }

    public void playSlideInAnimation() {

        // The row starts invisible so its off-screen starting position is not seen before the
        // animation moves it, while this view itself is shown at once.
        container.setVisibility(INVISIBLE);
        setVisibility(VISIBLE);
        refreshData(true);

        if (container != null) {
            if (slideAnimator == null) {
                // Built on first use and reused; moves the row from 83dp above down to its place,
                // the same 83dp that BookShelfContainerLayout uses as its header height.
                slideAnimator = ObjectAnimator.ofFloat(container, "translationY", -DensityUtil.dp2px(83), 0);
                slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The animated fraction is the interpolated progress, so the row becomes
                        // visible once that progress passes 0.2, not at a fixed time.
                        float val = animation == null ? 0 : animation.getAnimatedFraction();
                        if (val > 0.2f) {
                            if (container != null) {
                                if (container.getVisibility() != VISIBLE) {
                                    container.setVisibility(VISIBLE);
                                }
                            }
                        }
                    }
                });
                slideAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // End and cancel both force the row visible so it is never left invisible
                        // when the slide is cut short.
                        if (container != null) {
                            if (container.getVisibility() != VISIBLE) {
                                container.setVisibility(VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if (container != null) {
                            if (container.getVisibility() != VISIBLE) {
                                container.setVisibility(VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }

            // A call during a running slide does not restart it; the row, just set invisible
            // above, becomes visible again on the next update past 0.2.
            if (!slideAnimator.isRunning()) {
                slideAnimator.setDuration(300);
                slideAnimator.start();
            }

        }
    }
}
