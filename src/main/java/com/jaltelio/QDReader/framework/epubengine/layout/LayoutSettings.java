/*
 * Returns the font size from the QDReaderUserSetting singleton, read fresh on each call, as the
 * layout setting.
 */
package com.jaltelio.QDReader.framework.epubengine.layout;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;

public class LayoutSettings {
    public LayoutSettings() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public static int getLayoutSetting() {
        return QDReaderUserSetting.getInstance().getFontSize();
    }
}
