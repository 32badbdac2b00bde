package com.jaltelio.QDReader.framework.widget.materialrefreshlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh: when the content (getChildView) cannot scroll up and canRefresh allows it, a
 * downward drag pulls a header into view, at half the finger's distance. Released past the
 * header height it refreshes (the header stays and the listener's onRefresh is called) until
 * finishRefresh; released earlier it slides back. In overlay mode the header is drawn over the
 * content, otherwise the content moves down with it. A pull released while the header shows an
 * ad picture calls the listener's onRefreshAd instead of onRefresh.
 */
public class MaterialRefreshLayout extends FrameLayout {

    private static final float DRAG_RATE = 0.5f;
    private static final long ANIMATION_MS = 250;

    private View headerView;
    private int headerHeight;
    private boolean overlay;
    private int[] progressColors;
    private MaterialRefreshListener refreshListener;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private float pulled;
    private final int touchSlop;
    private ValueAnimator animator;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (70 * getResources().getDisplayMetrics().density);
        headerView = new MaterialHeaderView(context);
        addHeader();
    }

    /**
     * The view that is pulled down with the header; by default the first child that is not the
     * header.
     */
    protected View getChildView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != headerView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Whether a pull may start now; true unless a subclass says otherwise.
     */
    protected boolean canRefresh() {
        return true;
    }

    public boolean canChildScrollUp() {
        View child = getChildView();
        return child != null && ViewCompat.canScrollVertically(child, -1);
    }

    public void setIsOverLay(boolean overlay) {
        this.overlay = overlay;
    }

    /**
     * This layout's headers draw no wave, so there is none to show or hide.
     */
    public void setWaveShow(boolean waveShow) {
    }

    public void setProgressColors(int[] colors) {
        progressColors = colors;
        if (headerView instanceof MaterialHeaderView) {
            ((MaterialHeaderView) headerView).setProgressColors(colors);
        }
    }

    /**
     * These reach the default header; a custom header (setHeaderView) ignores them.
     */
    public void setHintTextContent(String text) {
        if (header() != null) {
            header().setHintTextContent(text);
        }
    }

    public void setHintTextContent2(String text) {
        if (header() != null) {
            header().setHintTextContent2(text);
        }
    }

    public void setHintTextColor(int color) {
        if (header() != null) {
            header().setHintTextColor(color);
        }
    }

    public void setHintTextSize(int px) {
        if (header() != null) {
            header().setHintTextSize(px);
        }
    }

    public void setAdBitmap(android.graphics.Bitmap bitmap) {
        if (header() != null) {
            header().setAdBitmap(bitmap);
        }
    }

    public void setProgressCanScale(boolean canScale) {
        if (header() != null) {
            header().setProgressCanScale(canScale);
        }
    }

    public void setHeaderBackgroundColor(int color) {
        if (headerView != null) {
            headerView.setBackgroundColor(color);
        }
    }

    /**
     * Shows the header refreshing, then after delayMs passes the header view to the listener; the
     * caller ends the refresh with finishRefresh.
     */
    public void refreshWithDelay(int delayMs, final RefreshViewClickListener listener) {
        startRefresh();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onClick(headerView);
                }
            }
        }, delayMs);
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        refreshListener = listener;
    }

    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        addHeader();
    }

    public void setHeaderHeight(int height) {
        headerHeight = height;
        if (headerView != null) {
            headerView.getLayoutParams().height = height;
            headerView.requestLayout();
        }
        applyPulled(pulled);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    private void addHeader() {
        if (headerView == null) {
            return;
        }
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        addView(headerView, lp);
        if (headerView instanceof MaterialHeaderView && progressColors != null) {
            ((MaterialHeaderView) headerView).setProgressColors(progressColors);
        }
        // Only the header moves here: this also runs from the constructor, before a subclass
        // can hand out its content view.
        headerView.setTranslationY(pulled - headerHeight);
    }

    private MaterialHeaderView header() {
        return headerView instanceof MaterialHeaderView ? (MaterialHeaderView) headerView : null;
    }

    private void applyPulled(float distance) {
        pulled = distance;
        if (headerView != null) {
            headerView.setTranslationY(distance - headerHeight);
            if (overlay) {
                headerView.bringToFront();
            }
        }
        View child = getChildView();
        if (child != null && child != headerView) {
            View moved = child.getParent() == this ? child : (View) child.getParent();
            if (moved != null && moved != this) {
                moved.setTranslationY(overlay ? 0 : distance);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || canChildScrollUp() || !canRefresh()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && !dragging) {
                    dragging = true;
                    downY = ev.getY();
                    if (header() != null) {
                        header().onBegin(this);
                    }
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float distance = Math.max(0, (ev.getY() - downY) * DRAG_RATE);
                applyPulled(distance);
                if (header() != null) {
                    header().onPull(this, headerHeight == 0 ? 0 : distance / headerHeight);
                }
                if (refreshListener != null) {
                    refreshListener.onPullDown(this);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (pulled >= headerHeight) {
                    beginRefresh(true);
                } else {
                    animateTo(0, null);
                }
                return true;
            default:
                return true;
        }
    }

    private void beginRefresh(final boolean notify) {
        refreshing = true;
        animateTo(headerHeight, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (header() != null) {
                    header().onRefreshing(MaterialRefreshLayout.this);
                }
                if (notify && refreshListener != null) {
                    if (header() != null && header().hasAdBitmap()) {
                        refreshListener.onRefreshAd();
                    } else {
                        refreshListener.onRefresh(MaterialRefreshLayout.this);
                    }
                }
            }
        });
    }

    /**
     * Shows the header refreshing without calling the listener.
     */
    public void startRefresh() {
        if (!refreshing) {
            if (header() != null) {
                header().onBegin(this);
            }
            beginRefresh(false);
        }
    }

    /**
     * Ends a refresh: the header slides away and is told onComplete.
     */
    public void finishRefresh() {
        refreshing = false;
        if (header() != null) {
            header().onComplete(this);
        }
        animateTo(0, null);
    }

    private void animateTo(float target, Animator.AnimatorListener listener) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(pulled, target);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyPulled((Float) animation.getAnimatedValue());
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
