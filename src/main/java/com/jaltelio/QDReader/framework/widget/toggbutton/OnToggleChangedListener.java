package com.jaltelio.QDReader.framework.widget.toggbutton;

/**
 * Called after the user, or toggle/toggleOn/toggleOff, changes a ToggleButton.
 */
public interface OnToggleChangedListener {

    void onToggleChanged(boolean on);
}
