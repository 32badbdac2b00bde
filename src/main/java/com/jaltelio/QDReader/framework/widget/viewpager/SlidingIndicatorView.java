/*
 * The constructor works on the indicatorView it is given, not on itself. It sizes that view to a 2
 * dp strip whose width is the screen width divided by count, sets its left margin to the slot for
 * position, and animates the move with a 300 ms slide from the old margin. The context must be an
 * Activity, and indicatorView must have MarginLayoutParams.
 */
package com.jaltelio.QDReader.framework.widget.viewpager;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;

public class SlidingIndicatorView extends AppCompatImageView
{
	private Activity activity;
	
	public SlidingIndicatorView(Context context, View indicatorView, int count, int position)
	{
		super(context);

		activity = (Activity)context;
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int width = 0;
		// A count of 0 leaves the width at 0 instead of dividing by zero.
		if (count != 0)
			width = mDisplayMetrics.widthPixels / count;
		ViewGroup.MarginLayoutParams llp = (ViewGroup.MarginLayoutParams) indicatorView.getLayoutParams();
		llp.height = DensityUtil.dp2px(2.0F);
		llp.width = width;
		int left = llp.leftMargin;

		llp.leftMargin = width * position;

		indicatorView.setLayoutParams(llp);
		// The animation starts at the old position and slides to the new one. For example, screen
		// 1080, count 3 and position 2 give width 360 and margin 720. From an old margin of 0, it
		// starts at -720 and ends at 0. fillAfter keeps the end state.
		Animation mExpandAnimation = new TranslateAnimation(left - llp.leftMargin,
				0, 0, 0);
		mExpandAnimation.setFillEnabled(true);
		mExpandAnimation.setDuration(300);
		mExpandAnimation.setFillAfter(true);
		indicatorView.startAnimation(mExpandAnimation);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

}
