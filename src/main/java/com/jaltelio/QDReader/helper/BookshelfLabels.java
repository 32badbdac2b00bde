/*
 * Maps stored bookshelf preferences to the label strings shown for them; each method reads one
 * setting, parses it as an integer and picks between two resource strings.
 */
package com.jaltelio.QDReader.helper;

import android.content.Context;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.app.DisplaySettings;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;

public class BookshelfLabels {
    public BookshelfLabels() {
        // never runs; only references Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * A stored value of 1, also the default, yields the wall label, and any other number yields
     * the list label. A value that does not parse as an integer throws NumberFormatException.
     */
    public static String getShelfModeLabel(Context context) {
        return Integer.valueOf(QDConfig.getInstance().GetSetting("SettingListType", "1")) == 1 ? context.getString(R.string.bookshelf_mode_wall) : context.getString(R.string.bookshelf_mode_list);
    }

    /**
     * Defaults to 0, which gives the read-time label; any other number selects the comprehensive
     * label.
     */
    public static String getSortTypeLabel(Context context) {
        return Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSortType", "0")) == 0 ? context.getString(R.string.bookshelf_sort_type_readtime) : context.getString(R.string.bookshelf_sort_type_comprehensive);
    }

    public static String getDisplayTypeLabel(Context context) {
        return Integer.valueOf(QDConfig.getInstance().GetSetting("SettingDisplayType", "0")) == 0 ? context.getString(R.string.bookshelf_display_type_group) : context.getString(R.string.bookshelf_display_type_book);
    }

    /**
     * Night mode 0 returns R.string.bookshelf_mode_night, and every other value returns
     * R.string.bookshelf_mode_day.
     */
    public static String getDayNightLabel(Context context) {
        return DisplaySettings.getNightMode() == 0 ? context.getString(R.string.bookshelf_mode_night) : context.getString(R.string.bookshelf_mode_day);
    }
}
