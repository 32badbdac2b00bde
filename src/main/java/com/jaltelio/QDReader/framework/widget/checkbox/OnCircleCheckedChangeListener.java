/*
 * Callback that QDCircleCheckBox fires with itself and its new state.
 */
package com.jaltelio.QDReader.framework.widget.checkbox;

public interface OnCircleCheckedChangeListener {
    public void onCircleCheckedChanged(QDCircleCheckBox checkBox, boolean checked);
}
