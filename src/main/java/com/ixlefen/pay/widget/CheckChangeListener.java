package com.ixlefen.pay.widget;

/** Hears a YWCheckBox being ticked or cleared by the user. */
public interface CheckChangeListener {
	void onCheckedChanged(YWCheckBox checkBox, boolean isChecked);
}
