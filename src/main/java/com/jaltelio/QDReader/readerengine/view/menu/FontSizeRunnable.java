/*
 * Posted 200 ms after a tap on a font size button. If that button is still enabled and the tap is
 * not a rapid repeat, it locks the button and posts event 213 with the direction. It then shows
 * the saved size in dp and records a separate stats event for increase and decrease.
 */
package com.jaltelio.QDReader.readerengine.view.menu;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.payload.SimplePayload;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.readerengine.util.TouchZoneHelper;

class FontSizeRunnable implements Runnable {
    final SuperMenuView menu;
    final boolean increase;

    FontSizeRunnable(SuperMenuView menuView, boolean increase) {
        menu = menuView;
        this.increase = increase;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        // Makes the posted run a no-op when the button has been disabled since the tap, for
        // example by an earlier run whose change onRefresh has not yet released.
        if (menu.isFontSizeEnabled(increase) && !TouchZoneHelper.isRapidClick()) {
            if (increase) {
                // The button stays disabled until SuperMenuView.onRefresh enables both again, so
                // taps in between are dropped.
                menu.fontSizeIncreaseButton.setEnabled(false);
            } else {
                menu.fontSizeDecreaseButton.setEnabled(false);
            }
            menu.postEventWithArgs(new SimplePayload(213), new Object[]{Boolean.valueOf(increase)});
            // The size shown is read from userSetting right after the event is posted and
            // converted from px to dp.
            String fontSizeText = String.valueOf(menu.pxToDp(menu.userSetting.getFontSize()));
            menu.fontSizeText.setText(fontSizeText);
            ParamEntry bookParam = new ParamEntry(20161017, menu.getCmfuTrackerBookId());
            ParamEntry chapterParam = new ParamEntry(20161018, menu.getCmfuTrackerChapterId());
            ParamEntry fontSizeParam = new ParamEntry(20161026, fontSizeText);
            ParamEntry modeParam = new ParamEntry(20162012, String.valueOf(menu.canPrevChapter() ? 0 : 1));
            // Both directions send the same four parameters under different event names.
            if (increase) {
                StatsReporter.track("qd_F170", false, bookParam, chapterParam, fontSizeParam, modeParam);
            } else {
                StatsReporter.track("qd_F171", false, bookParam, chapterParam, fontSizeParam, modeParam);
            }
        }
    }
}
