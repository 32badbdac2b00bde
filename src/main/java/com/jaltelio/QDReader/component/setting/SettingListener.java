/*
 * Callback that receives the boolean result of a settings change.
 */
package com.jaltelio.QDReader.component.setting;

public interface SettingListener {
    public void onSettingChanged(boolean result);
}
