/*
 * Ties a handle and bubble, built by an Indicator in setViewProvider, to the RecyclerView given in
 * setRecyclerView. List scrolling and each layout move the handle to the list's scroll proportion.
 * Dragging works the other way: the touch proportion moves the handle, scrolls the list to the
 * matching item and sets the bubble's title. manuallyChangingPosition is true during a drag, so
 * the list-driven path leaves the handle alone. Either setter may come first, since the listeners
 * and onLayout check for a missing list, provider or handle.
 */
package com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.framework.widget.StyleableIds;
import com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll.indicator.Indicator;

/**
 * A scroll bar for a RecyclerView with a handle that can be dragged to jump through the list,
 * and a bubble beside it showing the section title (when the adapter is a SectionTitleProvider).
 * It follows the list's scrolling, and is shown only while the list's content is longer than the
 * list. Laid out along the list's orientation (vertical unless set otherwise).
 */
public class FastScroller extends LinearLayout {

    private RecyclerView recyclerView;
    private Indicator viewProvider;
    private View bubble;
    private View handle;
    private TextView bubbleTextView;
    /**
     * Added to the handle's position to place the bubble; refreshed from the provider on each
     * layout.
     */
    private int bubbleOffset;
    /**
     * -1 means unset: applyStyling then leaves the provider's own colours and text style.
     */
    private int handleColor = -1;
    private int bubbleColor = -1;
    private int bubbleTextAppearance = -1;
    /**
     * Scroll direction; LinearLayout's own orientation is kept as the other one.
     */
    private int orientation = VERTICAL;
    /**
     * True from a touch down on the handle until up or cancel.
     */
    private boolean manuallyChangingPosition;
    /**
     * Set only if the adapter present at setRecyclerView implements SectionTitleProvider; an
     * adapter set later is not checked.
     */
    private SectionTitleProvider titleProvider;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            if (handle != null && !manuallyChangingPosition && rv.getChildCount() > 0) {
                setScrollerPosition(scrollProportion(rv));
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            if (viewProvider == null) {
                return;
            }
            // The provider is shown while the list is dragged or settling and hidden once it is
            // idle.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                viewProvider.show();
            } else {
                viewProvider.hide();
            }
        }
    };

    public FastScroller(Context context) {
        this(context, null);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.fastscroll__fastScroller, 0, 0);
            bubbleColor = a.getColor(StyleableIds.fastscroll__fastScroller_fastscroll__bubbleColor, -1);
            handleColor = a.getColor(StyleableIds.fastscroll__fastScroller_fastscroll__handleColor, -1);
            bubbleTextAppearance = a.getResourceId(StyleableIds.fastscroll__fastScroller_fastscroll__bubbleTextAppearance, -1);
            a.recycle();
        }
        setOrientation(VERTICAL);
    }

    public boolean isVertical() {
        return orientation == VERTICAL;
    }

    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        // Children go across the scroll direction: a vertical scroller places bubble and handle in
        // a row.
        super.setOrientation(orientation == HORIZONTAL ? VERTICAL : HORIZONTAL);
    }

    /**
     * Builds the handle and bubble from the provider; the scroller's colors and text style apply
     * to them.
     */
    public void setViewProvider(Indicator provider) {
        // Calling again drops the previous provider's views before building new ones.
        removeAllViews();
        viewProvider = provider;
        provider.attach(this);
        bubble = provider.createBubble(this);
        handle = provider.createHandle(this);
        bubbleTextView = provider.getBubble();
        // The bubble is added first, so it comes before the handle in the row or column.
        addView(bubble);
        addView(handle);
        // Colours and text style set before the provider existed are applied now.
        applyStyling();
        initHandleMovement();
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        if (recyclerView.getAdapter() instanceof SectionTitleProvider) {
            titleProvider = (SectionTitleProvider) recyclerView.getAdapter();
        }
        recyclerView.addOnScrollListener(scrollListener);
        // GridLayoutManager is a LinearLayoutManager too, so grids also set the direction here.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            setOrientation(((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL
                    ? HORIZONTAL : VERTICAL);
        }
        invalidateVisibility();
        // Re-checks visibility whenever the list runs a layout pass.
        recyclerView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                invalidateVisibility();
            }
        });
    }

    public void setHandleColor(int color) {
        handleColor = color;
        applyStyling();
    }

    public void setBubbleColor(int color) {
        bubbleColor = color;
        applyStyling();
    }

    public void setBubbleTextAppearance(int textAppearanceRes) {
        bubbleTextAppearance = textAppearanceRes;
        applyStyling();
    }

    private void applyStyling() {
        // Before setViewProvider there is nothing to style; the values wait in the fields.
        if (bubble == null) {
            return;
        }
        if (bubbleColor != -1) {
            tint(bubble.getBackground(), bubbleColor);
        }
        if (handleColor != -1) {
            tint(handle.getBackground(), handleColor);
        }
        if (bubbleTextAppearance != -1 && bubbleTextView != null) {
            bubbleTextView.setTextAppearance(getContext(), bubbleTextAppearance);
        }
    }

    private static void tint(Drawable drawable, int color) {
        if (drawable != null) {
            // mutate keeps the tint from reaching other users of the same drawable state; SRC_IN
            // keeps the drawable's shape and alpha and replaces its colour.
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (viewProvider != null && bubble != null) {
            bubbleOffset = viewProvider.getBubbleOffset();
            invalidateVisibility();
        }
        // Re-syncs the handle after a size change; skipped during a drag so the finger keeps
        // control.
        if (recyclerView != null && handle != null && !manuallyChangingPosition && recyclerView.getChildCount() > 0) {
            setScrollerPosition(scrollProportion(recyclerView));
        }
    }

    private void initHandleMovement() {
        handle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                    // The provider hears of the drag only on down; each move repeats the
                    // positioning.
                    if (action == MotionEvent.ACTION_DOWN && viewProvider != null) {
                        viewProvider.onDragStart();
                    }
                    // Set before scrolling the list, so the onScrolled this triggers leaves the
                    // handle where the finger put it.
                    manuallyChangingPosition = true;
                    float proportion = relativeProportion(event);
                    setScrollerPosition(proportion);
                    setRecyclerViewPosition(proportion);
                    return true;
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    manuallyChangingPosition = false;
                    if (viewProvider != null) {
                        viewProvider.onDragEnd();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Where the touch is along the scroller, from 0 (start) to 1 (end).
     */
    private float relativeProportion(MotionEvent event) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // How far the handle's start edge can travel; a handle as long as the scroller gives 0.
        float length = isVertical() ? getHeight() - handle.getHeight() : getWidth() - handle.getWidth();
        if (length <= 0) {
            return 0;
        }
        // Puts the handle's centre under the finger: scroller height 1000, handle 100 and a touch
        // 550px below the top give (550 - 50) / 900 ≈ 0.56.
        float pos = isVertical() ? event.getRawY() - location[1] - handle.getHeight() / 2f
                : event.getRawX() - location[0] - handle.getWidth() / 2f;
        return Math.max(0, Math.min(1, pos / length));
    }

    private float scrollProportion(RecyclerView rv) {
        int offset = isVertical() ? rv.computeVerticalScrollOffset() : rv.computeHorizontalScrollOffset();
        int extent = isVertical() ? rv.computeVerticalScrollExtent() : rv.computeHorizontalScrollExtent();
        int range = isVertical() ? rv.computeVerticalScrollRange() : rv.computeHorizontalScrollRange();
        // Range minus the visible extent is the scroll distance: range 5000, extent 1000 and
        // offset 2000 give 0.5.
        int scrollable = range - extent;
        return scrollable <= 0 ? 0 : Math.max(0, Math.min(1, (float) offset / scrollable));
    }

    private void setRecyclerViewPosition(float proportion) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        int itemCount = recyclerView.getAdapter().getItemCount();
        if (itemCount == 0) {
            return;
        }
        // 0.5 with 40 items gives item 20; proportion 1 gives 40, clamped to the last index 39.
        int target = (int) Math.max(0, Math.min(itemCount - 1, proportion * itemCount));
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // Linear and grid managers put the target at the start edge; other managers get a plain
        // scrollToPosition.
        if (lm instanceof LinearLayoutManager) {
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(target, 0);
        } else {
            recyclerView.scrollToPosition(target);
        }
        // The bubble title changes only during a drag, not when the list scrolls by itself.
        if (titleProvider != null && bubbleTextView != null) {
            bubbleTextView.setText(titleProvider.getSectionTitle(target));
        }
    }

    private void setScrollerPosition(float proportion) {
        if (isVertical()) {
            // The handle's start edge runs from 0 to the scroller's length minus the handle; the
            // bubble follows it by bubbleOffset, kept inside the scroller.
            float y = proportion * (getHeight() - handle.getHeight());
            handle.setY(y);
            if (bubble != null) {
                bubble.setY(Math.max(0, Math.min(getHeight() - bubble.getHeight(), y + bubbleOffset)));
            }
        } else {
            float x = proportion * (getWidth() - handle.getWidth());
            handle.setX(x);
            if (bubble != null) {
                bubble.setX(Math.max(0, Math.min(getWidth() - bubble.getWidth(), x + bubbleOffset)));
            }
        }
    }

    private void invalidateVisibility() {
        // Hidden while there is no list, adapter, item or laid-out child; INVISIBLE keeps the
        // space reserved.
        if (recyclerView == null || recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0
                || recyclerView.getChildAt(0) == null) {
            setVisibility(INVISIBLE);
            return;
        }
        int range = isVertical() ? recyclerView.computeVerticalScrollRange() : recyclerView.computeHorizontalScrollRange();
        int size = isVertical() ? recyclerView.getHeight() : recyclerView.getWidth();
        // Shown only when the content is longer than the list along the scroll direction.
        setVisibility(range > size ? VISIBLE : INVISIBLE);
    }
}
