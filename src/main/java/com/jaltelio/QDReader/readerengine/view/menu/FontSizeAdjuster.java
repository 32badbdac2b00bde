/*
 * Runs on a worker thread while a font-size button is held, stepping a size in dp up or down and
 * posting each step to the UI thread for the menu's size label. Once the menu's long-press flag
 * clears, it posts one last UI task. That task disables the pressed button, sends the final size
 * back in pixels as an event and records a stats entry for increase or decrease.
 */
package com.jaltelio.QDReader.readerengine.view.menu;

import com.jaltelio.QDReader.component.payload.SimplePayload;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;

class FontSizeAdjuster implements Runnable {

    FontSizeAdjuster(SuperMenuView menuView, boolean inc) {
        menu = menuView;
        increasing = inc;
        // The setting is read in pixels and converted to dp, so all stepping and clamping below
        // happen in dp.
        fontSize = menu.pxToDp(menu.userSetting.getFontSize());
    }

    public void run() {
        // Steps the size every 200 ms while the button is held, kept within 8..52
        while (menu.fontSizeLongPressing) {
            if (increasing) {
                fontSize++;
            } else {
                fontSize--;
            }
            // Clamping follows the step: 52 plus one gives 53, which min brings back to 52, and 8
            // minus one gives 7, which max raises to 8.
            fontSize = Math.max(fontSize, 8);
            fontSize = Math.min(fontSize, 52);
            // Views may only be changed on the UI thread, so the label update is posted. It reads
            // fontSize when it runs, which may already be a later step.
            menu.post(new Runnable() {
                public void run() {
                    String lastSize = String.valueOf(fontSize);
                    if (menu.fontSizeText == null) {
                        return;
                    }
                    // Skips setText when the label already shows this value.
                    if (!lastSize.equals(menu.fontSizeText.getText().toString())) {
                        menu.fontSizeText.setText(String.valueOf(fontSize));
                    }
                }
            });
            // An interrupt is only logged. The loop still ends only when the long-press flag turns
            // false.
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        menu.post(new Runnable() {
            public void run() {
                if (increasing) {
                    menu.fontSizeIncreaseButton.setEnabled(false);
                } else {
                    menu.fontSizeDecreaseButton.setEnabled(false);
                }
                // Converted back to pixels, the unit the setting was read in, before it goes out
                // as the event argument.
                int pageContentSize = menu.dpToPx(fontSize);
                menu.postEventWithArgs(new SimplePayload(214), new Object[]{pageContentSize});
                ParamEntry param1 = new ParamEntry(20161017, menu.getCmfuTrackerBookId());
                ParamEntry param2 = new ParamEntry(20161018, menu.getCmfuTrackerChapterId());
                ParamEntry param3 = new ParamEntry(20161026, String.valueOf(fontSize));
                // The value is 0 when a previous chapter exists and 1 otherwise.
                ParamEntry param4 = new ParamEntry(20162012, String.valueOf(menu.canPrevChapter() ? 0 : 1));
                if (increasing) {
                    StatsReporter.track("qd_F168", false, param1, param2, param3, param4);
                } else {
                    StatsReporter.track("qd_F169", false, param1, param2, param3, param4);
                }
            }
        });
    }

    final SuperMenuView menu;
    /**
     * Current size in dp, changed by the worker loop and read by the tasks it posts.
     */
    int fontSize;
    boolean increasing;
}
