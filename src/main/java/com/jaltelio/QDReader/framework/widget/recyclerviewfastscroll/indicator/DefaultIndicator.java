/*
 * Builds the fast scroller's default visuals: a handle View whose background is an inset drawable
 * sized by the scroller's orientation, and a bubble inflated from a layout. The bubble also serves
 * as the secondary indicator, animated by an IndicatorAnimator that scales around its bottom-right
 * corner, and there is no primary indicator. Call createBubble before the first show, hide or drag
 * event, because that first event builds the secondary indicator around the bubble field.
 */
package com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll.indicator;

import android.graphics.drawable.InsetDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelio.QDReader.framework.widget.DimenResources;
import com.jaltelio.QDReader.framework.widget.DrawableIds;
import com.jaltelio.QDReader.framework.widget.LayoutIds;
import com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll.BackgroundUtils;

/**
 * Default indicator: the handle is a plain View with an inset drawable background, the bubble is an inflated
 * TextView that is shown and hidden with an animation.
 */
public class DefaultIndicator extends Indicator {

    protected View bubble;
    protected View handle;

    @Override
    public View createHandle(ViewGroup container) {
        handle = new View(getContext());
        final int hi;
        // Orientation decides which dimension becomes the top/bottom inset (hi) and which the
        // left/right inset (vi). When vertical, top/bottom uses the handle width dimension and
        // left/right the handle inset dimension; horizontal swaps them.
        if (getFastScroller().isVertical()) {
            hi = getContext().getResources().getDimensionPixelSize(DimenResources.fastscroll__handle_width);
        } else {
            hi = getContext().getResources().getDimensionPixelSize(DimenResources.fastscroll__handle_inset);
        }
        final int vi;
        if (!getFastScroller().isVertical()) {
            vi = getContext().getResources().getDimensionPixelSize(DimenResources.fastscroll__handle_width);
        } else {
            vi = getContext().getResources().getDimensionPixelSize(DimenResources.fastscroll__handle_inset);
        }
        InsetDrawable id = new InsetDrawable(ContextCompat.getDrawable(getContext(), DrawableIds.fastscroll__default_handle), vi, hi, vi, hi);
        BackgroundUtils.setBackground(handle, id);
        // The view is clickable-width across the scroll axis and handle-height along it, so the
        // touchable area is larger than the inset drawable it draws.
        int hbw = getContext().getResources().getDimensionPixelSize(getFastScroller().isVertical() ?
                DimenResources.fastscroll__handle_clickable_width :
                DimenResources.fastscroll__handle_height);
        int hbh = getContext().getResources().getDimensionPixelSize(getFastScroller().isVertical() ?
                DimenResources.fastscroll__handle_height :
                DimenResources.fastscroll__handle_clickable_width);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(hbw, hbh);
        handle.setLayoutParams(lp);
        return handle;
    }

    @Override
    public View createBubble(ViewGroup container) {
        bubble = LayoutInflater.from(getContext()).inflate(LayoutIds.fastscroll__default_bubble, container, false);
        return bubble;
    }

    @Override
    public TextView getBubble() {
        return (TextView)bubble;
    }

    @Override
    public int getBubbleOffset() {
        // Half the handle's length minus the bubble's length on the scroll axis. For example, a
        // vertical handle 40 high and a bubble 60 high give 20 - 60 = -40. The int cast truncates
        // toward zero, so 20.5 - 60 becomes -39. Both sizes read 0 until layout has run.
        return (int) (getFastScroller().isVertical() ? handle.getHeight() / 2.0f - bubble.getHeight() : handle.getWidth() / 2.0f - bubble.getWidth());
    }

    @Override
    protected IndicatorBehavior createPrimaryIndicator() {
        // Returning null makes Indicator skip the primary slot for show, hide and drag events.
        return null;
    }

    @Override
    protected IndicatorBehavior createSecondaryIndicator() {
        return new AnimatedIndicator(new AnimatorBuilder(bubble)
                .setPivotXRatio(1f)
                .setPivotYRatio(1f)
                .build());
    }
}
