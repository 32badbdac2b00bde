/*
 * Card stack that lets the user drag the topmost child, which is the last one. On release the card
 * either goes back to its resting spot or leaves off one side of the screen. During a drag and
 * during the return, the card below is scaled between 0.8 and 1 according to how far the top card
 * is from rest horizontally, measured against border. A card that leaves is replaced by a bitmap
 * snapshot added to the window's decor view, the adapter's last item is removed, and the listener
 * is told which side it went. onTouchEvent and releaseCard share originX/originY, the touch point
 * and the offsets. animators holds running return animations so the next touch can stop them.
 */
package com.jaltelio.QDReader.framework.widget.swipecardrecyclerview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BaseInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.internal.util.Predicate;

import java.util.HashMap;
import java.util.Map;

public class SwipeCardRecyclerView extends RecyclerView {
    private OnCardRemovedListener removedListener;
    private float offsetY = 0.0F;
    float originX;
    private float touchX;
    private float offsetX = 0.0F;
    private float originY;
    /**
     * Horizontal distance in pixels that decides the release: below it the card returns. It is
     * also the distance over which the next card grows from 0.8 to 1. It starts as dpToPx(20) and
     * can be replaced through setBorder.
     */
    float border;
    private float touchY;
    FrameLayout decorView;
    /**
     * Screen position of the decor view, read once in initView. It is subtracted from screen
     * coordinates to get positions inside the decor view.
     */
    private int[] decorLocation;
    /**
     * Return animations keyed by the card they move; fly-out animations are never stored here.
     */
    Map<View, Animator> animators;

    public SwipeCardRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.border = (float)this.dpToPx(20.0F);
        this.decorLocation = new int[2];
        this.initView();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public SwipeCardRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.border = (float)this.dpToPx(20.0F);
        this.decorLocation = new int[2];
        this.initView();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private void initView() {
        // The context must be an Activity whose decor view is a FrameLayout; otherwise the casts
        // throw ClassCastException.
        this.decorView = (FrameLayout)((Activity)this.getContext()).getWindow().getDecorView();
        this.decorView.getLocationOnScreen(this.decorLocation);
        this.animators = new HashMap<>();
    }

    public void setRemovedListener(OnCardRemovedListener listener) {
        this.removedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled;
        if(this.getChildCount() == 0) {
            handled = super.onTouchEvent(event);
        } else {
            // Only the last child, the one drawn on top, reacts. Every event is still handed to
            // RecyclerView afterwards.
            View child = this.getChildAt(this.getChildCount() - 1);
            float x = event.getX();
            float y = event.getY();
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Touching a card that is still returning stops it where it is. Its current
                    // position becomes the offset, and the origin from the earlier gesture is
                    // kept.
                    if(this.animators.containsKey(child)) {
                        this.animators.get(child).cancel();
                        this.animators.remove(child);
                        this.offsetX = child.getX();
                        this.offsetY = child.getY();
                    } else {
                        // A fresh gesture records the resting position and starts with no offset.
                        this.originX = child.getX();
                        this.originY = child.getY();
                        this.offsetX = 0.0F;
                        this.offsetY = 0.0F;
                    }

                    this.touchX = x;
                    this.touchY = y;
                    break;
                case MotionEvent.ACTION_UP:
                    // The touch point is reset, and releaseCard then chooses between return and
                    // removal using only the card's current x.
                    this.touchX = 0.0F;
                    this.touchY = 0.0F;
                    this.releaseCard(child);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float moveX = x - this.touchX;
                    float moveY = y - this.touchY;
                    // The card follows the finger: origin, plus finger movement since the down
                    // event, plus any offset kept from an interrupted animation.
                    child.setX(this.originX + moveX + this.offsetX);
                    child.setY(this.originY + moveY + this.offsetY);
                    // Example with border 60 px: a card 30 px from rest gives 0.8 + 30 * 0.2 / 60
                    // = 0.9. At 60 px or more the value reaches 1 and is capped there.
                    this.updateBottomCardScale(0.8D + (double)Math.abs(child.getX() - this.originX) * 0.2D / (double)this.border);
            }

            handled = super.onTouchEvent(event);
        }

        return handled;
    }

    /**
     * Scales the second-to-last child, the card just under the top one. With fewer than two
     * children nothing happens, and values above 1 are cut to 1.
     */
    private void updateBottomCardScale(double scale) {
        if(this.getChildCount() >= 2) {
            if(scale > 1.0D) {
                scale = 1.0D;
            }

            View nextChild = this.getChildAt(this.getChildCount() - 2);
            nextChild.setScaleX((float)scale);
            nextChild.setScaleY((float)scale);
        }

    }

    /**
     * Vertical movement plays no part in the choice. If |dx| is below border the card returns to
     * origin; if dx is at least border it goes right; if dx is at most -border it goes left. The
     * listener is told before the animation starts.
     */
    private void releaseCard(final View viewToAnim) {
        float targetX;
        float targetY;
        final boolean removed;
        if(Math.abs(viewToAnim.getX() - this.originX) < this.border) {
            targetX = this.originX;
            targetY = this.originY;
            removed = false;
        } else if(viewToAnim.getX() - this.originX >= this.border) {
            // The target is twice the screen width, e.g. 2160 px on a 1080 px screen, well past
            // the right edge.
            targetX = this.getScreenWidth() * 2.0F;
            if(this.removedListener != null) {
                this.removedListener.onRemovedRight();
            }
            removed = true;
            targetY = 0.0F;
        } else {
            // The card width plus the screen width to the left, e.g. -(900 + 1080) = -1980, so the
            // card ends fully off screen.
            targetX = -viewToAnim.getWidth() - this.getScreenWidth();
            if(this.removedListener != null) {
                this.removedListener.onRemovedLeft();
            }
            removed = true;
            targetY = 0.0F;
        }

        BaseInterpolator interpolator;
        final View animView;
        if(removed) {
            // a removed card flies out as a snapshot on the decor view
            animView = this.createSnapshot(viewToAnim);
            int[] listLocation = new int[2];
            this.getLocationOnScreen(listLocation);
            float offsetLeft = (float)(listLocation[0] - this.decorLocation[0]);
            float offsetTop = (float)(listLocation[1] - this.decorLocation[1]);
            // The snapshot keeps moving along the line from the resting point, converted into
            // decor coordinates, through its current position. Example: rest at (0, 100), snapshot
            // at (120, 160) and target x 2160 give y = 100 + 60 * 2160 / 120 = 1180.
            targetY = this.interpolate(this.originX + offsetLeft, offsetTop + this.originY, animView.getX(), animView.getY(), targetX);
            // Removal moves at a constant speed; the return uses overshoot, so the card bounces
            // slightly past its spot.
            interpolator = new LinearInterpolator();
        } else {
            interpolator = new OvershootInterpolator();
            animView = viewToAnim;
        }

        // Both moves take 500 ms. The start listener stores only return animations. The end
        // listener either removes the snapshot from the decor view or unregisters the return. The
        // update listener shrinks the card below as the returning card nears its origin.
        animView.animate().setDuration(500L).x(targetX).y(targetY).setInterpolator(interpolator).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if(!removed) {
                    SwipeCardRecyclerView.this.animators.put(animView, animation);
                }

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(removed) {
                    try {
                        SwipeCardRecyclerView.this.decorView.removeView(animView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    SwipeCardRecyclerView.this.animators.remove(animView);
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if(!removed) {
                    SwipeCardRecyclerView.this.updateBottomCardScale(0.8D + (double)Math.abs(viewToAnim.getX() - SwipeCardRecyclerView.this.originX) * 0.2D / (double)SwipeCardRecyclerView.this.border);
                }

            }
        });
    }

    /**
     * The result is truncated to an int.
     */
    private int dpToPx(float dp) {
        return (int)TypedValue.applyDimension(1, dp, this.getContext().getResources().getDisplayMetrics());
    }

    // y at targetX on the line through (x1, y1) and (x2, y2)
    private float interpolate(float x1, float y1, float x2, float y2, float targetX) {
        // If x2 equals x1, the float division gives an infinite or NaN result instead of throwing.
        return y1 + (y2 - y1) * (targetX - x1) / (x2 - x1);
    }

    private float getScreenWidth() {
        return (float)this.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Takes a bitmap from the view's drawing cache, hides the real card and removes the adapter's
     * last item. It then places the image where the card was on screen, in decor coordinates, and
     * returns it for animating.
     */
    private ImageView createSnapshot(View view) {
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        ImageView img = new ImageView(this.getContext());
        // The bitmap is taken while the drawing cache is enabled, and the cache is disabled again
        // right after.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        img.setImageBitmap(bitmap);
        view.setDrawingCacheEnabled(false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        img.setAlpha(view.getAlpha());
        // The adapter must be a SwipeCardAdapter. Under SwipeCardLayoutManager its last item is
        // the top card, because later positions are stacked above earlier ones.
        view.setVisibility(GONE);
        ((SwipeCardAdapter)this.getAdapter()).removeLastItem();
        img.setX((float)(viewLocation[0] - this.decorLocation[0]));
        img.setY((float)(viewLocation[1] - this.decorLocation[1]));
        this.decorView.addView(img, layoutParams);
        return img;
    }

    /**
     * The value is in pixels. It moves both the release threshold and the distance over which the
     * card below grows to full size.
     */
    public void setBorder(float border) {
        this.border = border;
    }

    @Override
    public void onChildDetachedFromWindow(View child) {
        super.onChildDetachedFromWindow(child);
        // A detached card may be reused for a later item, so it is returned to its resting state.
        child.setVisibility(VISIBLE);
        child.setTranslationX(0.0F);
        child.setTranslationY(0.0F);
    }
}
