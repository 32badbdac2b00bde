/*
 * Hosts a ReaderMenuView in a popup window. Showing the popup also tells that view to show itself,
 * and a failure in either step is logged rather than thrown.
 */
package com.jaltelio.QDReader.readerengine.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;

/**
 * 阅读界面菜单弹出窗体
 */
public class QDReaderMenuPopupWin extends QDPopupWindow
{
	private ReaderMenuView host;

	public QDReaderMenuPopupWin(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public QDReaderMenuPopupWin(ReaderMenuView menuView, int width, int height)
	{
		super(menuView, width, height);
		host = menuView;
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y)
	{
		try
		{
			super.showAtLocation(parent, gravity, x, y);
			// host.show() runs only after the popup itself is shown, so the view animates inside a
			// window that already exists.
			host.show();
		}
		catch (Exception e)
		{
			Logger.exception(e);
		}
	}
}
