/*
 * Owns the reader's three popups: the main reader menu, the TTS play menu and the TTS download
 * menu. It keeps the ones it has shown in popWindows, so each show call that goes ahead first
 * closes whatever is still up. The reader menu is built in two steps: showReaderMenu creates the
 * SuperMenuView, and showReaderMenuPopWin wraps it in a popup placed at the bottom-left of the
 * activity's decor view, but only once setAnchorView has supplied a non-null anchor. The TTS menus
 * and their popups are created on first use and reused until release drops every reference. When
 * the full-screen setting is on and the device isn't full-screen, the system bars are hidden as a
 * TTS popup shows and restored when it is dismissed.
 */
package com.jaltelio.QDReader.readerengine.view.menu;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.voice.XunFeiTtsManager;
import com.jaltelio.QDReader.framework.core.util.AnimationHelper;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.PopupWindowUtil;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.readerengine.StyleRes;

import java.util.ArrayList;

public class ReaderMenuManager
{
	Activity activity;
	SuperMenuView readerMenu;
	private QDReaderMenuPopupWin readerMenuPopWin;

	QDReaderTTSPlayMenu ttsPlayMenu;
	private QDPopupWindow ttsPlayPopWin;
	private TTSDownloadMenu ttsDownloadMenu;
	QDPopupWindow ttsDownloadPopWin;

	/**
	 * Only checked for null: showReaderMenuPopWin refuses to show without it, but the popup itself
	 * is placed on the decor view, not on this view.
	 */
	private View anchorView;

	/**
	 * Popups added by the show methods since the last dismissAllPopWins, which dismisses those
	 * still showing and then empties the list.
	 */
	private ArrayList<QDPopupWindow> popWindows;

	public ReaderMenuManager(Activity activity)
	{
		this.activity = activity;
		popWindows = new ArrayList<>();
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}

	public void setAnchorView(View anchorView)
	{		
		this.anchorView = anchorView;
	}

	/**
	 * Entries that are null or already hidden are skipped, but the list is emptied either way.
	 */
	public void dismissAllPopWins()
	{
		for (int i = 0; i < popWindows.size(); i++)
		{
			QDPopupWindow popWin = popWindows.get(i);
			if (popWin != null && popWin.isShowing())
				PopupWindowUtil.dismiss(popWin);
		}
		popWindows.clear();
	}

	/**
	 * 创建阅读页菜单View
	 */
	public void showReaderMenu(QDReaderUserSetting setting, ShelfBookItem book, MenuCallback listener, View view)
	{
		// Builds a fresh SuperMenuView on every call and shows nothing; the next
		// showReaderMenuPopWin finds that the old popup's content view differs and wraps this new
		// view in a new popup.
		readerMenu = new SuperMenuView(activity, setting, book, listener);
		readerMenu.setTag("Reader");
		readerMenu.setParent(view);
	}

	/**
	 * 展示阅读页菜单PopupWindow
	 * 
	 */
	public void showReaderMenuPopWin()
	{
		// Closing every tracked popup first keeps the reader menu from stacking on a TTS popup;
		// the null checks come after, so a missing menu or anchor still leaves all popups closed.
		dismissAllPopWins();
		if (readerMenu == null || anchorView == null)
		{
			return;
		}
		// The popup is created once for each menu view. Its dismissal hides every panel of the menu.
		if (readerMenuPopWin == null || readerMenuPopWin.getContentView() != readerMenu)
		{
			readerMenu.setTag("Reader");

			readerMenuPopWin = new QDReaderMenuPopupWin(readerMenu, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			readerMenuPopWin.setOnDismissListener(new PopupWindow.OnDismissListener()
			{
				@Override
				public void onDismiss()
				{
					if (readerMenu != null)
						readerMenu.hideAllPanels();
				}
			});

			readerMenu.setPopupWin(readerMenuPopWin);
		}
		// Added on every show, including when the popup is reused, because dismissAllPopWins
		// emptied the list above.
		popWindows.add(readerMenuPopWin);
		// The popup takes no key focus and is not closed by touches outside it.
		readerMenuPopWin.setFocusable(false);
		readerMenuPopWin.setOutsideTouchable(false);
		try
		{
			// Placed at the bottom-left corner of the decor view with no offset; a failure to show
			// is only logged, and the popup stays in popWindows.
			readerMenuPopWin.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
		}
		catch (Exception e)
		{
			Logger.exception(e);
		}
	}

	public void hideReaderMenu()
	{
		if (readerMenu != null)
		{
			// onShow() runs only while isShowing() reports true, while hideAllPanels() runs in
			// both cases.
			if (readerMenu.isShowing())
			{
				readerMenu.onShow();
			}
			readerMenu.hideAllPanels();
		}
	}

	public void showTTSPlayMenu(XunFeiTtsManager audio, PlayMenuCallBack callBack, int speakButtonX, int speakButtonY,
			int speakButtonWidth)
	{
		// A null audio manager returns before anything is dismissed, leaving the current popups as
		// they are.
		if (audio == null)
		{
			return;
		}

		dismissAllPopWins();
		// The menu is built once, so the audio and callBack passed by later calls are ignored
		// until release() clears ttsPlayMenu.
		if (ttsPlayMenu == null)
		{
			ttsPlayMenu = new QDReaderTTSPlayMenu(activity, audio);
			ttsPlayMenu.setPlayMenuCallBack(callBack);
			ttsPlayMenu.setTag("Reader");
		}

		if (ttsPlayPopWin != null)
		{
			popWindows.remove(ttsPlayPopWin);
		}
		ttsPlayMenu.refreshCloseTime();
		// In immersive mode the navigation bar height goes into the bottom padding when
		// isPaddingOnLeft() holds and into the right padding otherwise; with a 48 px bar that is
		// (0,0,0,48) or (0,0,48,0).
		if (ScreenUtil.isImmersiveEnabled())
		{
			int paddingBottom = ScreenUtil.getNavigationBarHeight();
			if (isPaddingOnLeft())
			{
				ttsPlayMenu.getLayoutRoot().setPadding(0, 0, 0, paddingBottom);
			}
			else
			{
				ttsPlayMenu.getLayoutRoot().setPadding(0, 0, paddingBottom, 0);
			}
		}
		if (ttsPlayPopWin == null)
		{
			ttsPlayPopWin = new QDPopupWindow(ttsPlayMenu, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			ttsPlayMenu.setPopWin(ttsPlayPopWin);

			ttsPlayPopWin.setBackgroundDrawable(new BitmapDrawable());
			ttsPlayPopWin.setAnimationStyle(StyleRes.ReadMenu_Bottom_Anim_Style);
			// Releases the play menu and, under the same condition that hid the system bars at
			// show time, brings them back.
			ttsPlayPopWin.setOnDismissListener(new PopupWindow.OnDismissListener()
			{

				@Override
				public void onDismiss()
				{
					if (ttsPlayMenu != null)
					{
						ttsPlayMenu.release();
					}
					if (isFullScreenSetting() && !ScreenUtil.isFullScreenDevice())
					{
						AnimationHelper.showSystemBars(activity.getWindow().getDecorView());
					}
				}
			});
		}

		ttsPlayPopWin.setFocusable(false);
		ttsPlayPopWin.setOutsideTouchable(false);
		popWindows.add(ttsPlayPopWin);
		try
		{
			// Shown at the bottom-left, raised by the navigation bar height; the system UI is
			// hidden only after showAtLocation returns without throwing.
			ttsPlayPopWin.showAtLocation(activity.getWindow().getDecorView(),
					Gravity.BOTTOM | Gravity.LEFT, 0, ScreenUtil.getNavigationBarHeight());
			if (isFullScreenSetting() && !ScreenUtil.isFullScreenDevice())
			{
				AnimationHelper.hideSystemUI(activity.getWindow().getDecorView());
			}
		}
		catch (Exception e)
		{
			Logger.exception(e);
		}

	}

	public void showTTSDownloadMenu(int anchorX, int anchorY)
	{
		dismissAllPopWins();
		if (ttsDownloadMenu == null)
		{
			ttsDownloadMenu = new TTSDownloadMenu(activity);
			ttsDownloadMenu.setTag("Reader");
			// Runs when the installer reports completion: it closes every tracked popup and then
			// dismisses the download popup directly as well.
			ttsDownloadMenu.setTTSDownloadListener(new TTSDownloadListener()
			{
				@Override
				public void onDownloadFinished()
				{
					dismissAllPopWins();
					if (ttsDownloadPopWin != null)
					{
						ttsDownloadPopWin.dismiss();
					}
				}
			});
		}

		if (ScreenUtil.isImmersiveEnabled())
		{
			int navigationHeight = ScreenUtil.getNavigationBarHeight();
			// Every side gets 10 dp of padding, with the navigation bar height added to the bottom
			// or to the right; if dp2px(10f) gives 20 px and the bar is 96 px, the bottom-padded
			// case is (20,20,20,116).
			int padding = DensityUtil.dp2px(10f);
			if (isPaddingOnLeft())
			{
				ttsDownloadMenu.getLayoutTTSDownload().setPadding(padding, padding, padding,
						padding + navigationHeight);
			}
			else
			{
				ttsDownloadMenu.getLayoutTTSDownload().setPadding(padding, padding, padding + navigationHeight,
						padding);
			}
		}
		if (ttsDownloadPopWin == null)
		{
			ttsDownloadPopWin = new QDPopupWindow(ttsDownloadMenu, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			ttsDownloadPopWin.setAnimationStyle(StyleRes.ReadMenu_Bottom_Anim_Style);
			ttsDownloadPopWin.setBackgroundDrawable(new BitmapDrawable());
			ttsDownloadPopWin.setOnDismissListener(new PopupWindow.OnDismissListener()
			{

				@Override
				public void onDismiss()
				{

					// Only restores the system bars; unlike the play popup, nothing is released on
					// dismiss, so the download menu keeps its state for the next show.
					if (isFullScreenSetting() && !ScreenUtil.isFullScreenDevice())
					{
						AnimationHelper.showSystemBars(activity.getWindow().getDecorView());
					}
				}
			});
			ttsDownloadMenu.setPopWin(ttsDownloadPopWin);
		}

		ttsDownloadPopWin.setFocusable(false);
		ttsDownloadPopWin.setOutsideTouchable(false);
		popWindows.add(ttsDownloadPopWin);
		try
		{
			ttsDownloadPopWin.showAtLocation(activity.getWindow().getDecorView(),
					Gravity.BOTTOM | Gravity.LEFT, 0, 0);
			if (isFullScreenSetting() && !ScreenUtil.isFullScreenDevice())
			{
				AnimationHelper.hideSystemUI(activity.getWindow().getDecorView());
			}
		}
		catch (Exception e)
		{
			Logger.exception(e);
		}
	}

	/**
	 * Recolours the TTS play menu once it has been built; before that there is nothing to paint.
	 */
	public void setTtsColors(int menuColor, int textColor)
	{
		if (ttsPlayMenu != null)
		{
			ttsPlayMenu.setColors(menuColor, textColor);
		}
	}

	public ReaderMenuView getReaderMenu()
	{
		return readerMenu;
	}

	public QDReaderTTSPlayMenu getTTSPlayMenu()
	{
		return ttsPlayMenu;
	}

	public void release()
	{
		// Drops every menu and popup reference, but popups still on screen are not dismissed here;
		// before its reference goes, the download menu runs cancelDownload.
		readerMenu = null;
		readerMenuPopWin = null;

		ttsPlayPopWin = null;
		ttsDownloadPopWin = null;
		ttsPlayMenu = null;
		if (ttsDownloadMenu != null)
		{
			ttsDownloadMenu.cancelDownload();
		}
		ttsDownloadMenu = null;
	}

	protected boolean isFullScreenSetting()
	{
		// Same check as ReaderMenuView.isMenuSettingOn: the user setting's full-screen value must
		// equal 1.
		return QDReaderUserSetting.getInstance().getFullScreen() == 1;
	}

	public boolean isReaderMenuShowing()
	{
		// True while the bottom menu is visible or while isPanelShowing reports an open panel.
		return readerMenu != null && (readerMenu.isShowing() || readerMenu.isPanelShowing());
	}

	public boolean isTTSDownloadShowing()
	{
		return ttsDownloadMenu != null && ttsDownloadMenu.isLayoutShowing();
	}

	public boolean isTTSPlayShowing()
	{
		return ttsPlayMenu != null && ttsPlayMenu.isMenuShowing();
	}

	protected boolean isPaddingOnLeft()
	{
		// Same check as ReaderMenuView.isPaddingSettingOn; when it holds, the TTS menus put the
		// navigation bar padding at the bottom.
		return QDReaderUserSetting.getInstance().getScreenOrientation() == 1;
	}
}
