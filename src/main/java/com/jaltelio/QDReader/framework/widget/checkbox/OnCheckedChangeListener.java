/*
 * Callback that QDCheckBox fires with itself and its new state.
 */
package com.jaltelio.QDReader.framework.widget.checkbox;

public interface OnCheckedChangeListener {
    public void onCheckedChanged(QDCheckBox checkBox, boolean checked);
}
