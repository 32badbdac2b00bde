/*
 * Stacks two children vertically: a top view sized to transparentRatio of the screen height and a
 * full-screen bottom view below it. The user drags both together, and topOffset and bottomOffset
 * hold each child's current top. Touch moves and Scroller animations update these offsets and
 * request layout, and onLayout places the children at them. A release that was not marked as
 * dragged either finishes the Activity or animates both views up until the bottom view reaches the
 * top. computeScroll calls callback.onClose when the bottom view passes 90% of the screen height.
 * The context must be an Activity, and the layout must have exactly two children.
 */
package com.jaltelio.QDReader.framework.widget.customerview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public class VerticalSliderLayout extends ViewGroup{

    public GestureDetector gestureDetector;

    Scroller topScroller;
    Scroller bottomScroller;

    int topOffset;
    int bottomOffset;
    private View topView;
    private View bottomView;
    private float lastTouchY;

    /**
     * Reset on ACTION_DOWN; if it is still false at ACTION_UP, the release is handled as a tap.
     */
    boolean dragged;

    /**
     * Measured height of the top view, captured at the first layout; it bounds how far the top
     * view slides up.
     */
    private int topHeight;

    private Activity activity;
    SliderCallback callback;
    private float transparentRatio = 0.15f;
    private DisplayMetrics metrics = new DisplayMetrics();

    int screenHeight;

    public VerticalSliderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public VerticalSliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public VerticalSliderLayout(Context context) {
        super(context);
        initialize(context);
    }

    private void initialize(Context context) {
        // The cast requires an Activity context, which performAction and onMeasure depend on; any
        // other context throws ClassCastException.
        activity = (Activity) context;
        bottomScroller = new Scroller(context);
        topScroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new SliderGestureListener(this, null));
    }

    private void bindChildViews(){
        // Called from both onMeasure and onLayout, so any child count other than two fails at the
        // first measure pass.
        if(getChildCount() != 2){
            throw new IllegalArgumentException("child num must be two");
        }else{
            topView = getChildAt(0);
            bottomView = getChildAt(1);
        }
    }

    public void setTransparentRatio(float ratio){
        transparentRatio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        bindChildViews();
        // Heights come from the display metrics, not from the parent's measure spec.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        // Example: screenHeight 1920 and ratio 0.15 give a top view 288 px tall. The ratio is read
        // here, so setTransparentRatio takes effect at the next measure pass.
        topView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int)(screenHeight * transparentRatio)));
        bottomView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, screenHeight));
        measureChild(topView, widthMeasureSpec, heightMeasureSpec);
        measureChild(bottomView, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        bindChildViews();
        // Runs only while topHeight is 0, so the bottom view starts directly under the top view.
        // Later layouts keep whatever offsets touches or scrolling have set.
        if (topHeight == 0) {
            topHeight = topView.getMeasuredHeight();
            bottomOffset = topHeight;
        }
        topView.layout(l, topOffset, r, topOffset
                + topView.getMeasuredHeight());
        bottomView.layout(l, bottomOffset, r, bottomOffset
                + bottomView.getMeasuredHeight());
    }

    public void setCallBack(SliderCallback callBack){
        this.callback = callBack;
    }

    /**
     * Position 0 finishes the Activity. Position 1 animates, over 800 ms, the top view to
     * -topHeight and the bottom view to 0. Example: with topHeight 288 and offsets 0 and 288, both
     * views move by -288.
     */
    public void performAction(int position) {
        switch (position) {

        case 0:
            activity.finish();
            break;
        case 1:
            topScroller
                    .startScroll(0, topOffset, 0, 0 - topHeight - topOffset, 800);
            bottomScroller.startScroll(0, bottomOffset, 0, -bottomOffset, 800);

            break;

        default:
            break;
        }

    }

    /**
     * Expanded means the bottom view's top has reached or passed y = 0.
     */
    public boolean isExpanded() {
        return bottomOffset <= 0;
    }

    @Override
    public void computeScroll() {
        // Because && short-circuits, topScroller is advanced only while bottomScroller still
        // reports progress.
        if (bottomScroller.computeScrollOffset()
                && topScroller.computeScrollOffset()) {
            bottomOffset = bottomScroller.getCurrY();
            topOffset = topScroller.getCurrY();
            invalidate();
            requestLayout();
            // Example: with screenHeight 1920 the threshold is 1728. onClose runs on every frame
            // in which the offset stays at or beyond that point.
            if(bottomOffset >= screenHeight*0.9){
                if(callback != null){
                    callback.onClose();
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        gestureDetector.onTouchEvent(event);

        switch (event.getAction()) {

        case MotionEvent.ACTION_DOWN:

            bottomScroller.abortAnimation();
            topScroller.abortAnimation();
            dragged = false;
            lastTouchY = event.getY();
            break;
        case MotionEvent.ACTION_UP:
            if (!dragged) {
                // A tap expands the layout while the bottom view is still at or above its starting
                // position (bottomOffset <= topHeight); otherwise it finishes the Activity.
                int pos = (bottomOffset <= topHeight ? 1 : 0);
                performAction(pos);
            }
            invalidate();
            result = super.onTouchEvent(event);
            break;
        case MotionEvent.ACTION_MOVE:
            float curTouchY = event.getY();
            int bottomTop = bottomView.getTop();
            int topTop = topView.getTop();
            // Only a drag that starts below the bottom view's top edge moves the views; other
            // moves go to the superclass.
            if (curTouchY > bottomTop) {
                float yChanged = curTouchY - lastTouchY;
                // Near the top (bottom view within 80 px of y = 0) a downward move is damped to
                // 30%, so 50 px of finger travel moves the views 15 px.
                if (bottomTop <= 80 && yChanged > 0) {
                    yChanged *= 0.3f;
                }
                // Both new offsets start from the children's current tops and add the same delta,
                // so the two views always move together.
                bottomOffset = (int) (bottomTop + yChanged);
                topOffset = (int) (topTop + yChanged);

                clampOffsets();

                lastTouchY = curTouchY;
                requestLayout();
            } else {
                result = super.onTouchEvent(event);
            }
            break;

        default:
            result = super.onTouchEvent(event);
            break;
        }

        return result;
    }

    // Keeps both offsets inside the range the two children can slide in.
    private void clampOffsets() {
        // The upper limit is the expanded state: bottom view at 0 and top view at -topHeight,
        // fully above the screen.
        if (bottomOffset < 0 || topOffset < 0 - topHeight) {
            bottomOffset = 0;
            topOffset = 0 - topHeight;
        }

        // The lower limit puts both views below the screen: with screenHeight 1920 and a 288 px
        // top view, bottomOffset is 2208 and topOffset is 1920.
        if (bottomOffset > screenHeight + topView.getMeasuredHeight()
                || topOffset > screenHeight) {
            bottomOffset = screenHeight + topView.getMeasuredHeight();
            topOffset = screenHeight;
        }
    }

    /**
     * Sends an event to the gesture detector only, skipping the offset handling done in
     * onTouchEvent.
     */
    public boolean handleTouch(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
