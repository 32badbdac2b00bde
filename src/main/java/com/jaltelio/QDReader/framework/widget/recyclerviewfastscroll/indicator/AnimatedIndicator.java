/*
 * Adapts an IndicatorAnimator to IndicatorBehavior, so show and hide on the behavior play the
 * animator's show and hide animations.
 */
package com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll.indicator;

/**
 * Wraps IndicatorAnimator instances to perform show/hide animations.
 */
public class AnimatedIndicator implements IndicatorBehavior {

    private final IndicatorAnimator animator;

    public AnimatedIndicator(IndicatorAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void show() {
        animator.show();
    }

    @Override
    public void hide() {
        animator.hide();
    }

    /**
     * Drag events leave the animator untouched, so the view's visibility follows only show and
     * hide.
     */
    @Override
    public void onDragStart() {}

    @Override
    public void onDragEnd() {}
}
