package com.jaltelio.QDReader.framework.widget.toggbutton;

/**
 * Called after the user, or toggle/toggleOn/toggleOff, changes a ToggleButton.
 */
public interface OnToggleChanged {

    void onToggle(boolean on);
}
