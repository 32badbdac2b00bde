/*
 * Abstract base for the reader's in-page menu, a LinearLayout whose subclass builds the top,
 * center and bottom layouts in initViews. The constructor stores the activity, setting, book and
 * MenuCallback, loads the enter and exit animations, then runs initViews and
 * setAnimationListeners, logging any exception or OutOfMemoryError instead of failing. show() pads
 * the top menu for the system bars and slides the bottom menu in, isShowing() reads the bottom
 * menu's visibility, and dismiss() closes the popup that ReaderMenuManager attaches through
 * setPopupWin. The remaining helpers post EventBus payloads, show toasts, read resources and
 * answer chapter questions through the MenuCallback, with fixed defaults when it is null.
 */
package com.jaltelio.QDReader.readerengine.view.menu;

import android.app.Activity;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.BookDetailApi;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.entity.ReadPosition;
import com.jaltelio.QDReader.component.payload.Payload;
import com.jaltelio.QDReader.component.payload.SimplePayload;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.event.EventBus;
import com.jaltelio.QDReader.framework.core.util.AnimationHelper;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.AnimRes;
import com.jaltelio.QDReader.readerengine.ReaderStrings;

import org.json.JSONObject;

/**
 * 阅读页菜单抽象类
 * 
 */
public abstract class ReaderMenuView extends LinearLayout
{
	protected View parentView;
	protected ShelfBookItem bookEntity;
	protected ReadPosition bookInfo;
	protected Bookmark chapterInfo;
	protected QDReaderUserSetting userSetting;

	protected int screenWidth;
	protected int screenHeight;

	protected int paddingLeft;
	protected int paddingTop;
	protected int paddingRight;
	protected int paddingBottom;

	protected String chapterName;
	protected String bookName;
	protected Activity activity;
	protected MenuCallback listener;
	protected WeakCallbackHandler ttsSettings;
	
	protected Animation topEnterAnim, topExitAnim, bottomEnterAnim, bottomExitAnim, bottomEnterAnim2, bottomExitAnim2;
	
	protected RelativeLayout topMenuLayout;
	protected RelativeLayout centerMenuLayout;
	protected RelativeLayout bottomMenuLayout;

	protected QDReaderMenuPopupWin popupWin;

	protected boolean isAutoScroll;

	protected float fontSize;
	protected float brightness;

	protected String backImagePath;// 换背景时传回选择的图片路径

	protected boolean isSettingPanelShowing;
	protected boolean isCatalogPanelShowing;
	protected boolean isBookmarkPanelShowing;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 * @param setting
	 *            阅读器设置类
	 * @param listener
	 *            阅读页菜单回调接口
	 */
	public ReaderMenuView(Activity activity, QDReaderUserSetting setting, ShelfBookItem book, MenuCallback listener)
	{
		super(activity);

		this.activity = activity;
		this.userSetting = setting;
		this.bookEntity = book;

		ttsSettings = new WeakCallbackHandler(null);
		this.listener = listener;

		// Animations load before initViews, so the subclass can use them while building; initViews
		// runs inside this constructor, before any field initializers of the subclass have run.
		initAnimations();
		try
		{
			// If initViews throws, setAnimationListeners is skipped and the view stays partly
			// built; the error is only logged.
			initViews();
			setAnimationListeners();
		}
		catch (OutOfMemoryError | Exception e)
		{
			Logger.exception(e);
		}
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}

	/**
	 * 初始化动画类
	 */
	protected void initAnimations()
	{
		// Without an activity every animation stays null.
		if (null != activity)
		{
			topEnterAnim = AnimationUtils.loadAnimation(activity, AnimRes.reader_menu_top_enter);
			topExitAnim = AnimationUtils.loadAnimation(activity, AnimRes.reader_menu_top_exit);

			bottomEnterAnim = AnimationUtils.loadAnimation(activity, AnimRes.reader_menu_bottom_enter);
			// The second enter and exit animations are separate instances loaded from the same
			// resources, so the listeners set on the first ones never fire for them.
			bottomEnterAnim2 = AnimationUtils.loadAnimation(activity, AnimRes.reader_menu_bottom_enter);
			bottomExitAnim = AnimationUtils.loadAnimation(activity, AnimRes.reader_menu_bottom_exit);
			bottomExitAnim2 = AnimationUtils.loadAnimation(activity, AnimRes.reader_menu_bottom_exit);
		}
	}

	/**
	 * 初始化阅读页菜单(All Views)
	 */
	protected abstract void initViews();

	/**
	 * 设置动画监听
	 */
	protected void setAnimationListeners()
	{
		// Whether the menu shows is read from its visibility (isShowing), so the animations report
		// nothing; the bottom enter animation only hides the system bars when it ends, with the
		// full-screen setting on.
		bottomEnterAnim.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				if (isMenuSettingOn())
				{
					AnimationHelper.hideSystemUI(activity.getWindow().getDecorView());
				}
			}
		});

		topExitAnim.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
			}
		});

		bottomExitAnim.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
			}
		});
	}

	/**
	 * 显示内容
	 */
	public void show()
	{
		String model = android.os.Build.MODEL;

		// In full-screen mode the system UI is hidden right away; one device model on API 17 also
		// gets a fixed 120 px bottom padding on the bottom menu.
		if (isMenuSettingOn())
		{
			AnimationHelper.hideSystemUI(activity.getWindow().getDecorView());
			if (model.contains("M351") && Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
				bottomMenuLayout.setPadding(0, 0, 0, 120);
			}

		}
		if (ScreenUtil.isImmersiveEnabled())
		{
			// Immersive mode pads the top menu by the status bar height on top and by the
			// navigation bar height at the bottom or the right; with a 60 px status bar and a 126
			// px navigation bar that is (0,60,0,126) when isPaddingSettingOn() holds, else
			// (0,60,126,0).
			int statusBarHeight = ScreenUtil.getStatusBarHeight();
			int navigationBarHeight = 0;
			if (ScreenUtil.hasNavigationBar())
			{
				navigationBarHeight = ScreenUtil.getNavigationBarHeight();
			}

			// For this one model the navigation bar height is forced to 0, leaving only the status
			// bar padding.
			if (model.contains("vivo Y35"))
			{
				navigationBarHeight = 0;
			}
			if (isPaddingSettingOn())
			{
				topMenuLayout.setPadding(0, statusBarHeight, 0, navigationBarHeight);
			}
			else
			{
				topMenuLayout.setPadding(0, statusBarHeight, navigationBarHeight, 0);
			}
		}

		// Visibility is set before the animation starts, so isShowing() turns true at once.
		bottomMenuLayout.setVisibility(View.VISIBLE);
		bottomMenuLayout.startAnimation(bottomEnterAnim);
	}

	protected abstract boolean onHide();

	/**
	 * 隐藏菜单
	 */
	protected void dismiss()
	{
		// Needs setPopupWin to have run first; ReaderMenuManager does that when it builds the
		// popup.
		popupWin.dismiss();
	}

	public boolean isShowing()
	{
		// Ignores the top and center menus, and needs initViews to have created bottomMenuLayout.
		return bottomMenuLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * 设置父类View
	 */
	public void setParent(View view)
	{
		parentView = view;
	}

	/**
	 * 设置阅读页菜单的PopupWin
	 */
	public void setPopupWin(QDReaderMenuPopupWin popupWindow)
	{
		popupWin = popupWindow;
	}

	/**
	 * 设置菜单的回调接口
	 * 
	 * @param listener
	 */
	public void setReaderMenuListener(MenuCallback listener)
	{
		this.listener = listener;
	}

	/**
	 * 设置是否自动滚屏
	 */
	public void setIsAutoScroll(boolean isAutoScroll)
	{
		this.isAutoScroll = isAutoScroll;
	}
	
	/**
	 * 设置当前背景图的路径
	 * @param path
	 */
	public void setCurrentSettingBackImagePath(String path)
	{
		this.backImagePath = path;
	}
	
	public abstract void onRefresh();

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onShow();

	/**
	 * 当菜单销毁时
	 */
	public abstract void onDestroy();

	@Override
	public abstract boolean onKeyDown(int keyCode, KeyEvent event);

	/**
	 * 顶部菜单改变
	 */
	public abstract void onTopMenuChange(int menuID, int selected);

	/**
	 * 当前正在阅读的书籍设置
	 */
	public abstract void onSettingChange(int flag, boolean selected);
	
	protected void postEvent(Payload payload)
	{
		try
		{
			// Exceptions thrown while posting are logged and not passed on to the caller.
			EventBus.getInstance().post(payload);
		}
		catch (Exception ex)
		{
			Logger.exception(ex);
		}
	}

	protected void postEventWithArgs(Payload payload, Object[] args)
	{
		// A null payload is dropped without a sign; otherwise args replace the payload's data
		// before posting.
		if (payload != null)
		{
			payload.setData(args);
			postEvent(payload);
		}
	}
	protected void postIntEvent(int what)
	{
		// Wraps the single int in a one-element array on a SimplePayload with code 210;
		// postIntEvent(5) posts the data {5} as a boxed Integer.
		postEventWithArgs(new SimplePayload(210), new Object[] { what });
	}
	
	protected void showToast(String text)
	{
		QDToast.show(getContext(), text, Toast.LENGTH_SHORT);
	}

	protected void showToastRes(int textResId)
	{
		QDToast.show(getContext(), getStringRes(textResId), Toast.LENGTH_SHORT);
	}
	
	protected void showToastWithDuration(String text, boolean isLongDuration)
	{
		QDToast.show(getContext(), text, isLongDuration);
	}
	
	protected void showToastResWithDuration(int textResId, boolean isLongDuration)
	{
		QDToast.show(getContext(), getStringRes(textResId), isLongDuration);
	}
	
	protected int getColorRes(int resId)
	{
		return getContext().getResources().getColor(resId);
	}
	
	protected String getStringRes(int resId)
	{
		return getContext().getString(resId);
	}
	
	protected int dpToPx(int dp)
	{
		return DensityUtil.dp2px(dp);
	}
	
	protected int pxToDp(int px)
	{
		return DensityUtil.pxToDp(px);
	}
	
	protected boolean canPrevChapter()
	{
		// Without a listener both chapter checks answer true and isChapterLoading answers false;
		// with one, they defer to hasPrevPage, hasNextPage and isReadingActive.
		return null != listener ? listener.hasPrevPage() : true;
	}
	
	protected boolean canNextChapter()
	{
		return null != listener ? listener.hasNextPage() : true;
	}
	
	protected boolean isChapterLoading()
	{
		return null != listener ? listener.isReadingActive() : false;
	}
	

	protected void loadBookInfo()
	{
		// When offline, a toast shows the message for result code -10004 and no request is made;
		// when online, bookEntity must be non-null because its qdBookId is read.
		if (!NetworkUtils.isNetworkAvailable())
		{
			showToast(ErrorCode.getResultMessage(-10004));
		}
		else
		{
			// Both callbacks are empty, so nothing in this class uses the reply.
			BookDetailApi.getBookDetail(activity, bookEntity.qdBookId, false, false, new QDOuterRequestListener()
			{
				@Override
				public void onConnectionError(Exception e)
				{
				}

				@Override
				public void onDataFinish(int resultCode, String resultMessage, JSONObject result)
				{
				}
			});
		}
	}

	protected boolean isLianzhai()
	{
		// True unless the book's status string equals the ReaderStrings.lianzhai resource text
		// exactly; a missing book or status also gives true.
		return bookEntity == null || bookEntity.bookStatus == null || !getStringRes(ReaderStrings.lianzhai).equals(bookEntity.bookStatus);
	}
	
	protected String getCmfuTrackerBookId()
	{
		// Empty string when there is no book, otherwise the numeric id as text.
		return bookEntity != null ? String.valueOf(bookEntity.qdBookId) : "";
	}
	
	protected String getCmfuTrackerChapterId()
	{
		// Falls back to an empty string when there is no listener or it has no current chapter.
		if (listener == null)
		{
			return "";
		}
		ChapterInfo chapter = listener.getChapterInfo();
		return chapter == null ? "" : String.valueOf(chapter.chapterId);
	}
	
	protected long getChapterId()
	{
		// Returns 0 for a missing listener or chapter; getChapterInfo() is called twice, so both
		// calls are expected to return the same chapter.
		return listener == null || listener.getChapterInfo() == null ? 0 : listener.getChapterInfo().chapterId;
	}
	
	protected boolean isMenuSettingOn()
	{
		// Mirrors ReaderMenuManager.isFullScreenSetting; show() and the bottom enter animation use
		// it to decide whether to hide the system UI.
		return QDReaderUserSetting.getInstance().getFullScreen() == 1;
	}

	protected boolean isPaddingSettingOn()
	{
		// Decides whether show() puts the navigation bar padding at the bottom rather than on the
		// right.
		return QDReaderUserSetting.getInstance().getScreenOrientation() == 1;
	}
}
