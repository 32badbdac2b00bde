/*
 * Pull-to-refresh container that builds its own list. It inflates one YWRecyclerView, wraps it in
 * a FrameLayout, adds that as its child, and forwards adapter, divider and pinning settings to it.
 * The spinner appears only if loading is still true 200 ms after setRefreshing(true). Touch
 * interception stops the parent from taking over vertical drags.
 */
package com.ixlefen.pay.widget.listview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.ixlefen.pay.AttrIds;
import com.ixlefen.pay.R;

public class YWRefreshRecyclerView extends SwipeRefreshLayout {

	Activity activity;

	YWRecyclerView recyclerView;

	FrameLayout frameLayout;

	GridLayoutManager layoutManager;

	ListViewAdapter adapter;

	private DividerDecoration divider;

	/**
	 * 布局高度变化时保持停在最后一项
	 */
	private boolean lockInLast = false;

	public YWRefreshRecyclerView(Context context) {
		super(context);
		// The context is cast to Activity, which throws ClassCastException for any other kind of
		// Context.
		this.activity = (Activity) context;
		initView();
	}

	public YWRefreshRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = (Activity) context;
		initView();
	}

	public YWRefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		this.activity = (Activity) context;
		initView();
	}

	@Override
	public void setVerticalScrollBarEnabled(boolean enabled) {
		// Falls back to the container itself while the list does not exist yet, which is the case
		// before initView runs.
		if (recyclerView != null) {
			recyclerView.setVerticalScrollBarEnabled(enabled);
		} else {
			super.setVerticalScrollBarEnabled(enabled);
		}
	}

	protected View createRecyclerView(Context context) {
		// The list is created only once; every later call, including those from getScrollView and
		// setRefreshing, returns the same instance.
		if (recyclerView == null) {
			recyclerView = (YWRecyclerView) LayoutInflater.from(context).inflate(R.layout.yw_pay_recycler_view, null);
			recyclerView.setVerticalScrollBarEnabled(false);
			recyclerView.setFadingEdgeLength(0);
			recyclerView.setHasFixedSize(false);
			layoutManager = new GridLayoutManager(context, 1);
			recyclerView.setLayoutManager(layoutManager);
		}
		return recyclerView;
	}

	public FrameLayout getFrameLayout() {
		return frameLayout;
	}

	private void initView() {
		final int defColor = Color.parseColor("#d23e3b");
		// Reads the theme colour attribute for the spinner, falling back to the built-in default
		// when the theme does not define it.
		TypedArray typedArray = getContext().obtainStyledAttributes(new int[] { AttrIds.ywpay_main_color });
		int markColor = typedArray.getColor(0, defColor);
		typedArray.recycle();

		setColorSchemeColors(markColor);
		frameLayout = new FrameLayout(activity);
		frameLayout.addView(createRecyclerView(activity));

		addView(frameLayout);
	}

	/** 延时显示刷新状态 **/
	Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs 200 ms after setRefreshing(true). If setRefreshing(false) came in between,
			// loading is false and nothing is shown, so short loads never flash the spinner.
			if (loading) {
				applyRefreshing(true);
			}
		}
	};

	public void setProgressPosition(float top) {
		// The spinner's resting position is 64 dp below the given pixel offset; density 2 and top
		// 100 give 228 px.
		setProgressViewEndTarget(false, (int) (getResources().getDisplayMetrics().density * 64.0F + top));
	}

	private void applyRefreshing(boolean refreshing) {
		super.setRefreshing(refreshing);
	}

	public void setAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
		// Only a ListViewAdapter is kept for getAdapter. Any other adapter still reaches the list,
		// but getAdapter keeps returning the previous value.
		if (adapter instanceof ListViewAdapter) {
			this.adapter = ((ListViewAdapter) adapter);
		}
		if (recyclerView != null) {
			recyclerView.setAdapter(adapter);
		}
	}

	public ListViewAdapter getAdapter() {
		return adapter;
	}

	public void setDivider(int color) {
		if (recyclerView != null) {
			// Each call adds another decoration, so repeated calls stack divider lines.
			divider = new DividerDecoration(color);
			recyclerView.addItemDecoration(divider);
		}
	}

	protected boolean loading = false;

	protected View getScrollView() {
		return createRecyclerView(activity);
	}

	@Override
	public boolean canChildScrollUp() {
		// Returns true while the list can still scroll up, so a downward pull only starts a
		// refresh when the list is at its top.
		return ViewCompat.canScrollVertically(getScrollView(), -1);
	}

	public void setRefreshEnable(boolean enable) {
		setEnabled(enable);
	}

	public boolean getIsLoading() {
		return loading;
	}

	@Override
	public void setRefreshing(boolean refreshing) {
		// 确保列表可见
		createRecyclerView(activity).setVisibility(View.VISIBLE);
		loading = refreshing;
		if (!refreshing) {
			super.setRefreshing(false);
		} else {
			postDelayed(refreshRunnable, 200);
		}
	}

	private float lastTouchY;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 记录按下坐标
			lastTouchY = event.getY();

		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Distance is measured from the down position, not from the previous move, so small
			// drift adds up until it passes 10 px.
			float offY = event.getY() - lastTouchY;
			// 纵向移动超过一定像素时,禁止父控件拦截事件
			if (Math.abs(offY) > 10) {
				ViewParent target = getParent();
				if (target != null) {
					target.requestDisallowInterceptTouchEvent(true);
					return super.onInterceptTouchEvent(event);
				}
			}

		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			// 恢复父控件拦截事件
			ViewParent target = getParent();
			if (target != null) {
				target.requestDisallowInterceptTouchEvent(false);
			}
		}
		return super.onInterceptTouchEvent(event);
	}

	/**
	 * 布局高度变化时保持停在最后一项
	 */
	public void setLockInLast(boolean lockInLast) {
		this.lockInLast = lockInLast;
		if (recyclerView != null) {
			recyclerView.setLockInLast(lockInLast);
		}
	}

}
