/*
 * Shows a window drawn over other apps each time the service is started with extras. ViewType 0
 * builds a one-line tip strip and ViewType 1 builds a taller panel with confirm and cancel
 * buttons; both span the screen width at the bottom edge. The click listeners get this service,
 * and the number TextView in the panel case. Each new start removes the current overlay before a
 * new one is built, and onDestroy removes whatever is still attached.
 */
package com.jaltelio.QDReader.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;
import com.jaltelio.QDReader.framework.widget.customerview.FloatView;

public class FloatViewService extends Service{

	private WindowManager windowManager;
	private LayoutParams layoutParams;

	/**
	 * Non-null only while an overlay is meant to be attached; showFloatView sets it back to null
	 * when adding the window fails, so later removeView calls are skipped.
	 */
	private FloatView floatView;

	Bundle extras;
	int viewType ;

	public FloatViewService() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent!=null) {
			extras = intent.getExtras();
			if (extras != null) {

				// A missing ViewType reads as 0, the tip strip.
				viewType = extras.getInt("ViewType");
				// windowManager is set in showFloatView alongside floatView, so it is available
				// here whenever floatView is.
				if (floatView != null)
					windowManager.removeView(floatView);
				showFloatView();
			}
		}
		// An intent without extras leaves the current overlay unchanged.
		return super.onStartCommand(intent, flags, startId);
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		if(floatView!=null)
			windowManager.removeView(floatView);
	}



	private void showFloatView() {
		floatView = new FloatView(getApplicationContext());
		LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
		windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		int width = windowManager.getDefaultDisplay().getWidth();
		int height = windowManager.getDefaultDisplay().getHeight();
		layoutParams = new LayoutParams();
		// TYPE_SYSTEM_ALERT needs the draw-over-other-apps permission; if it is missing, addView
		// throws and the catch below clears floatView.
		layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
		layoutParams.format = PixelFormat.RGBA_8888;
		// Not focusable, so key input stays with the app underneath; outside touches are reported;
		// the window may extend past the screen bounds.
		layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.flags |= LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		layoutParams.flags |= LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		layoutParams.alpha = 1.0f;


		// 设置悬浮窗口长宽数据
		switch (viewType) {
		case 0:
			final View view = layoutInflater.inflate(R.layout.floatview_type_tip, null);
			TextView tips = (TextView) view.findViewById(R.id.tips);
			RelativeLayout viewTip = (RelativeLayout) view.findViewById(R.id.view_tip);
			viewTip.setOnClickListener(new FeedbackTipClickListener(this));

			tips.setText(R.string.floatview_service_title);

			floatView.addView(view);
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			layoutParams.x = 0;
			// Places the strip's bottom at the screen bottom. For example, height 1920, 30 dp = 90
			// px at density 3 and a 72 px status bar give y = 1920 − 90 − 72 = 1758.
			layoutParams.y = height - DensityUtil.dp2px(30.0f)
					- ScreenUtil.getStatusBarHeight();
			layoutParams.width = width;
			layoutParams.height = DensityUtil.dp2px(30.0f);
			break;

		case 1:
			final View numberTipView = layoutInflater.inflate(R.layout.floatview_type_weixin_tip, null);
			TextView sure = (TextView) numberTipView.findViewById(R.id.sure);
			final TextView NO_weixin = (TextView) numberTipView.findViewById(R.id.NO_weixin);
			TextView cancel = (TextView) numberTipView.findViewById(R.id.cancel);

			cancel.setOnClickListener(new FloatViewCloseClickListener(this));

			sure.setOnClickListener(new CopyNumberClickListener(this, NO_weixin));


			floatView.addView(numberTipView);
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			floatView.setBackgroundColor(Color.parseColor("#e6e6e6"));
			layoutParams.x = 0;
			layoutParams.y = height - DensityUtil.dp2px(320.0f)
					- ScreenUtil.getStatusBarHeight();
			layoutParams.width = width;
			layoutParams.height = DensityUtil.dp2px(320.0f);
			break;


		}

		try {
			floatView.setParams(layoutParams);
			windowManager.addView(floatView, layoutParams);
		} catch (Exception e) {
			e.printStackTrace();
			floatView = null;
		}
	}

}
