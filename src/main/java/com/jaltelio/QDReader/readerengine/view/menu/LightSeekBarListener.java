/*
 * Handles the brightness seek bar in the settings panel. Touching it turns off system brightness
 * at once: the check box is unchecked without saving through its listener, and the setting is
 * written directly. Nothing is sent while the finger moves; the final level is posted when the
 * touch ends.
 */
package com.jaltelio.QDReader.readerengine.view.menu;

import android.widget.SeekBar;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.payload.SimplePayload;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;

class LightSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final SuperMenuView menu;

    LightSeekBarListener(SuperMenuView menuView) {
        menu = menuView;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Empty on purpose: setting the bar's progress in code, as updateLightViews does, therefore
     * posts nothing.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The tag goes to "init" around setChecked so SystemLightCheckListener only restyles the
        // box, then back to "readmenu_cbx" so later user taps are saved again.
        menu.systemLightCheckBox.setTag("init");
        menu.systemLightCheckBox.setChecked(false);
        menu.systemLightCheckBox.setTag("readmenu_cbx");
        menu.userSetting.setSystemBrightness(0);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = menu.lightSeekBar.getProgress();
        // A level of 0 is sent as 1, so the posted value is at least 1 even at the far left.
        if (progress == 0) {
            progress = 1;
        }
        // Event 219 with a level is the same event setSystemLight posts when system brightness is
        // turned off.
        menu.postEventWithArgs(new SimplePayload(219), new Object[]{Integer.valueOf(progress)});
        StatsReporter.track("qd_F102", false,
                new ParamEntry(20161017, menu.getCmfuTrackerBookId()),
                new ParamEntry(20162012, String.valueOf(menu.canPrevChapter() ? 0 : 1)));
    }
}
