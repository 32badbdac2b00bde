/*
 * Popup dismiss listener that drops the popup's popupWindow reference and then calls
 * onPopupDismissed, so later menu clicks see popupWindow as null.
 */
package com.jaltelio.QDReader.bll.popup;

import android.widget.PopupWindow;

import com.android.internal.util.Predicate;

class DiscussHelpPopup$11
	implements PopupWindow.OnDismissListener
{
	final DiscussHelpPopup this$0;

	DiscussHelpPopup$11(DiscussHelpPopup qdiscusshelppopup)
	{
		this$0 = qdiscusshelppopup;
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}

	@Override
	public void onDismiss()
	{
		if (this$0.popupWindow != null)
		{
			this$0.popupWindow = null;
		}
		this$0.onPopupDismissed();
	}
}
