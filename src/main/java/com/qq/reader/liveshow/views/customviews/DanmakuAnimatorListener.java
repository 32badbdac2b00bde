/*
 * Finishes one DanmakuItemView's pass across the layout. When the animator ends, the item's
 * animation is cleared, the item is hidden, and its data goes to the layout's position callback.
 */
package com.qq.reader.liveshow.views.customviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.android.internal.util.Predicate;

class DanmakuAnimatorListener extends AnimatorListenerAdapter
{
	DanmakuLayout layout;
	DanmakuItemView item;
	DanmakuAnimatorListener(DanmakuLayout layout, DanmakuItemView item){
		this.layout = layout;
		this.item = item;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
    @Override
    public void onAnimationEnd(Animator animation)
    {
        super.onAnimationEnd(animation);
        item.clearAnimation();
        item.hide();
        // mCallback is read at the moment the animation ends, so setPositionCallback must have
        // been called by then or this throws NullPointerException.
        layout.mCallback.onHasPositionFree(item.getData());
    }
}
