/*
 * Holds two DanmakuItemView tracks inflated from a layout resource and moves messages across them.
 * addDanmaku gives a message to the first idle track and starts a linear translationX animation
 * from the layout's width to its negative. When that animation ends, DanmakuAnimatorListener hides
 * the track and passes its data to the ICtrlPositionCallback set through setPositionCallback. A
 * message is dropped when neither track is idle.
 */
package com.qq.reader.liveshow.views.customviews;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.android.internal.util.Predicate;
import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.inject.ICtrlPositionCallback;
import com.qq.reader.liveshow.model.im.message.impl.CommonMessageEntity;

import java.util.ArrayList;
import java.util.List;

public class DanmakuLayout extends LinearLayout
{
	private int maxSize = 30, minSize = 15;
	private int totalHeight = 0;
	private int lineHeight = 0;
	private int totalLine = 0;
	private List<DanmakuItemView> mViewList;
	private final static long BARRAGE_GAP_MAX_DURATION = 2000;
	private final static long BARRAGE_GAP_MIN_DURATION = 1000;
	ICtrlPositionCallback mCallback;
	public DanmakuLayout(Context context)
	{
		super(context);
		findViewById(context);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public DanmakuLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		findViewById(context);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public DanmakuLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		findViewById(context);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
	
	/**
	 * Every constructor calls this private overload, so mViewList holds track1 then track2, and
	 * that order decides which track addDanmaku tries first.
	 */
	private void findViewById(Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.ly_danmaku, this);
		mViewList = new ArrayList<DanmakuItemView>();
		mViewList.add((DanmakuItemView) findViewById(R.id.track1));
		mViewList.add((DanmakuItemView) findViewById(R.id.track2));
	}

	
	public void addDanmaku(CommonMessageEntity data)
	{	
		// Only the first idle track gets the data; if both are busy, the message is discarded
		// without queueing.
		for(DanmakuItemView invisiableview : mViewList){
			if(invisiableview.isIdle()){
				invisiableview.setData(data);
				showDanmaku(invisiableview);
				break;
			}
		}
	}
	
	private void showDanmaku(final DanmakuItemView item){
		// For example, left 0, right 720 and left padding 24 give 696, so the item slides from
		// +696 to -696 px relative to its laid-out position.
		int max_width = getRight() - getLeft() - getPaddingLeft();
		item.show();
		ObjectAnimator animator = ObjectAnimator
				 .ofFloat(item, "translationX", new float[] {
		        		 max_width,
		        		 -max_width });
		 animator.setInterpolator(new LinearInterpolator());
		 animator
		         .addListener(new DanmakuAnimatorListener(this,item));
		 // setDuration takes milliseconds, so moveSpeed is the total travel time: a larger value
		 // means a slower pass.
		 animator.setDuration(item.moveSpeed);
		 animator.start();
	}
	
	public void setPositionCallback(ICtrlPositionCallback back){
		mCallback = back;
	}


}
