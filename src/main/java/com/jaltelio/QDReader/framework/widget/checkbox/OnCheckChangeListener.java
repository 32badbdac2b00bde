package com.jaltelio.QDReader.framework.widget.checkbox;

/**
 * Told when a QDCircleCheckBox is checked or unchecked.
 */
public interface OnCheckChangeListener {

    void onCheckChanged(QDCircleCheckBox checkBox, boolean checked);
}
