/*
 * QDPopupWindow subclass whose only code is a constructor that hands context and attributes to the
 * parent; all behaviour is inherited.
 */
package com.jaltelio.QDReader.readerengine.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;

public class QDImageAltPopupWindow extends QDPopupWindow {
	public QDImageAltPopupWindow(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
}
