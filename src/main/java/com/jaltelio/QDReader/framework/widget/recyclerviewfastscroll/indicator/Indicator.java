/*
 * Base for fast-scroller indicators. Subclasses build the handle and bubble views, and this class
 * passes show, hide and drag events to up to two IndicatorBehavior objects. Call attach first,
 * since getContext reads through the attached FastScroller. Both behaviors are created lazily on
 * first use.
 */
package com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll.indicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll.FastScroller;

/**
 * Handle creation, and providing an offset for positioning the bubble.
 */
public abstract class Indicator {

    private FastScroller fastScroller;
    private IndicatorBehavior primaryIndicator;
    private IndicatorBehavior secondaryIndicator;

    public void attach(FastScroller fastScroller) {
        this.fastScroller = fastScroller;
    }

    protected Context getContext() {
        return fastScroller.getContext();
    }

    protected FastScroller getFastScroller() {
        return fastScroller;
    }

    /**
     * A null from createPrimaryIndicator is not cached, so the factory runs again on every later
     * call until it returns an object. The secondary getter works the same way.
     */
    protected IndicatorBehavior getPrimaryIndicator() {
        if (primaryIndicator == null) {
            primaryIndicator = createPrimaryIndicator();
        }
        return primaryIndicator;
    }

    protected IndicatorBehavior getSecondaryIndicator() {
        if (secondaryIndicator == null) {
            secondaryIndicator = createSecondaryIndicator();
        }
        return secondaryIndicator;
    }

    /**
     * Each event goes first to the primary behavior, then to the secondary one, and skips
     * whichever is null.
     */
    public void show() {
        if(getPrimaryIndicator() != null) {
            getPrimaryIndicator().show();
        }
        if (getSecondaryIndicator() != null) {
            getSecondaryIndicator().show();
        }
    }

    public void hide() {
        if(getPrimaryIndicator() != null) {
            getPrimaryIndicator().hide();
        }
        if (getSecondaryIndicator() != null) {
            getSecondaryIndicator().hide();
        }
    }

    public void onDragStart() {
        if(getPrimaryIndicator() != null) {
            getPrimaryIndicator().onDragStart();
        }
        if (getSecondaryIndicator() != null) {
            getSecondaryIndicator().onDragStart();
        }
    }

    public void onDragEnd() {
        if(getPrimaryIndicator() != null) {
            getPrimaryIndicator().onDragEnd();
        }
        if (getSecondaryIndicator() != null) {
            getSecondaryIndicator().onDragEnd();
        }
    }

    public abstract View createHandle(ViewGroup container);
    public abstract TextView getBubble();
    public abstract int getBubbleOffset();
    public abstract View createBubble(ViewGroup container);
    protected abstract IndicatorBehavior createPrimaryIndicator();
    protected abstract IndicatorBehavior createSecondaryIndicator();
}
