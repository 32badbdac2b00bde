/*
 * Abstract base for reader screens. It holds the book, host activity, fragment manager, a message
 * handler, a layout helper and listeners, and declares the lifecycle and page hooks a concrete
 * reader implements. Messages sent to readerHandler come back through handleMessage to the
 * subclass's dispatchMessage. The context passed in must be a FragmentActivity, because the
 * constructor casts it. Small helpers convert dp and sp, show toasts, read resources and recycle
 * bitmaps for subclasses.
 */
package com.jaltelio.QDReader.readerengine.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.LayoutHelper;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.callback.LoadingFinishListener;
import com.jaltelio.QDReader.readerengine.callback.RedirectListener;
import com.jaltelio.QDReader.readerengine.view.menu.ReaderMenuManager;

public abstract class ReaderBaseView extends RelativeLayout implements Handler.Callback {

	protected ShelfBookItem bookItem;
	protected QDReaderUserSetting userSetting;
	protected Context context;
	protected FragmentActivity activity;
	protected FragmentTransaction fragment;
	protected View rootView;
	protected ReaderMenuManager menu;

	/**
	 * Fallback screen size used until a subclass stores real values.
	 */
	protected int screenWidth = 720;
	protected int screenHeight = 1080;

	protected Intent intent;
	protected String algInfo;
	protected boolean resumeFullScreen = true;
	protected boolean isPending;
	protected boolean isReady;
	protected boolean isUpdateChapters;
	protected int batteryPercent;
	protected int topBarHeightPx;

	protected FragmentManager fragmentManager;
	protected WeakCallbackHandler readerHandler;
	protected LayoutHelper layoutHelper;
	protected LoadingFinishListener loadingFinishListener;
	protected RedirectListener redirectListener;

	protected int marginPx = 0;

	protected int scrollY;

	protected int offsetY;

	/**
	 * Reads the setting fresh on each call and returns true only when getFullScreen is 1.
	 */
	public boolean isNightMode() {
		return QDReaderUserSetting.getInstance().getFullScreen() == 1;
	}

	public ReaderBaseView(Context context, ShelfBookItem item) {
		super(context);
		this.context = context;
		// A context that is not a FragmentActivity throws ClassCastException here, before any
		// field below is set.
		this.activity = (FragmentActivity) context;
		this.fragmentManager = activity.getSupportFragmentManager();
		// The handler is created with this view as its callback, so its messages arrive in
		// handleMessage.
		this.readerHandler = new WeakCallbackHandler(this);
		this.layoutHelper = new LayoutHelper(context);
		this.bookItem = item;

		// Fixed sizes: 52dp for the top bar and 8dp for the margin, converted once at
		// construction.
		topBarHeightPx = dpToPx(52);
		marginPx = dpToPx(8);

		// Alpha 00 makes the view fully transparent, so whatever lies behind it shows through.
		setBackgroundColor(Color.parseColor("#00000000"));
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public void setRootView(View root) {
		this.rootView = root;
	}

	public void setBookItem(ShelfBookItem bookItem) {
		this.bookItem = bookItem;
	}

	public void setBatteryPercent(int batteryPercent) {
		this.batteryPercent = batteryPercent;
	}

	public void setIsUpdateChapters(boolean update) {
		isUpdateChapters = update;
	}

	public void setRedirectListener(RedirectListener listener) {
		redirectListener = listener;
	}

	public void setOnLoadingFinishListener(LoadingFinishListener listener) {
		loadingFinishListener = listener;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public void setAlgInfo(String algInfo) {
		this.algInfo = algInfo;
	}

	public void setResumeFullScreen(boolean needFullScreen) {
		this.resumeFullScreen = needFullScreen;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The boolean from dispatchMessage tells the handler whether the message was consumed.
		return dispatchMessage(msg);
	}

	protected int dpToPx(float dp) {
		return DensityUtil.dp2px(dp);
	}

	protected int spToPx(int sp) {
		return DensityUtil.spToPx(sp);
	}

	/**
	 * Safe to call with null or with a bitmap that has already been recycled; neither case throws.
	 */
	protected void recycleBitmap(Bitmap bm) {
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
		}
	}

	protected void showToastResId(int id) {
		QDToast.show(context, id, Toast.LENGTH_SHORT);
	}

	protected void showToast(String msg) {
		QDToast.show(context, msg, Toast.LENGTH_SHORT);
	}

	protected void showToast(String msg, boolean errorPic) {
		QDToast.show(context, msg, errorPic);
	}

	/**
	 * Passes activity rather than context, but both refer to the same object set in the
	 * constructor.
	 */
	protected void showToastResId(int stringid, boolean errorPic) {
		QDToast.show(activity, stringid, errorPic);
	}

	protected int getColorRes(int resId) {
		return context.getResources().getColor(resId);
	}

	protected Drawable getDrawableRes(int resId) {
		return context.getResources().getDrawable(resId);
	}

	protected String getStringRes(int resId) {
		return context.getResources().getString(resId);
	}

	/**
	 * menu is not assigned in this class, so this returns false until something sets it and it has
	 * a reader menu.
	 */
	protected boolean hasMenuView() {
		return menu != null && menu.getReaderMenu() != null;
	}

	public abstract boolean isChapterReady();

	public abstract boolean canSwitchPage();

	/**
	 * Receives every message posted to readerHandler; return true when it is handled.
	 */
	protected abstract boolean dispatchMessage(Message msg);

	/**
	 * Named after host activity callbacks; nothing in this class calls them or enforces their
	 * order.
	 */
	public abstract void onInit();

	public abstract void onStart();

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onStop();

	public abstract void onDestroy();

	public abstract void onBookReady();

	public abstract void onSwitchPage();

	public abstract void onBackPressed();

	public abstract void onDayNightChange();

	public abstract void onFinish();

	public abstract void onRefresh();

	public abstract void onActivityResult(int requestCode, int resultCode,
			Intent data);

	public abstract void onNewIntent(Intent intent);

	public abstract void onChapterChanged(long chapterId);

	public abstract void updateCurrentPage();

	public abstract void showMenu();

	public abstract void hideMenu();

	public abstract void dismissAllPopWins();

	public abstract boolean isScrollMode();
}
