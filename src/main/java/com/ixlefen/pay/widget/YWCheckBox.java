/*
 * Wraps CheckBox so listeners receive the YWCheckBox itself rather than a plain CompoundButton.
 */
package com.ixlefen.pay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/** A check box that reports to a CheckChangeListener. */
public class YWCheckBox extends CheckBox {
	public YWCheckBox(Context context) {
		super(context);
	}

	public YWCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Also fires the listener when the state actually changes, as CompoundButton.setChecked does.
	 */
	public void setCheck(boolean checked) {
		setChecked(checked);
	}

	public void setOnCheckedChangeListener(final CheckChangeListener listener) {
		super.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// YWCheckBox.this is needed because plain this here is the anonymous wrapper.
				listener.onCheckedChanged(YWCheckBox.this, isChecked);
			}
		});
	}
}
