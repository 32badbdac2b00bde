/*
 * Help panel that inflates the draw-line help layout to fill itself and wires its OK button.
 * Tapping OK dismisses the popup window given through setPopupWindow and saves "1" under
 * SettingFirstSwitchPage. With no popup window set, the tap does nothing.
 */
package com.jaltelio.QDReader.readerengine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.readerengine.LayoutIds;
import com.jaltelio.QDReader.readerengine.ReaderIds;

public class QDDrawLineHelpView extends LinearLayout
{

	private LinearLayout helpLayout;
	private LayoutInflater inflater;
	QDPopupWindow popupWindow;
	
	public QDDrawLineHelpView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		inflater = LayoutInflater.from(context);
		
		initView();
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
	
	public void setPopupWindow(QDPopupWindow aPopupWindow)
	{
		popupWindow = aPopupWindow;
	}
	
	private void initView()
	{	
		// Inflated without a parent; the MATCH_PARENT params are applied when it is added.
		helpLayout = (LinearLayout) inflater.inflate(LayoutIds.text_read_drawline_help_view, null);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(helpLayout, lp);
		View okBtn=helpLayout.findViewById(ReaderIds.btnok);
		
		okBtn.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				
				// The setting is saved only when a popup exists to dismiss, so the help can show
				// again if none was set.
				if(popupWindow != null)
				{
					popupWindow.dismiss();
					QDReaderUserSetting.getInstance().saveSetting("SettingFirstSwitchPage", "1");
				}
				
				
			}
		});
	
		
	}

}
