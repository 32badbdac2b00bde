/*
 * Posted by SuperMenuView 200 ms after the chapter comment edit button is tapped, once onShow has
 * begun hiding the menu. It builds a TimedPayload with code 135, sets its start value to the
 * current chapter id, and sends it through the menu's postEvent.
 */
package com.jaltelio.QDReader.readerengine.view.menu;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.payload.TimedPayload;

class ChapterCommentRunnable implements Runnable {
    final SuperMenuView menu;

    ChapterCommentRunnable(SuperMenuView menuView) {
        menu = menuView;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        TimedPayload event = new TimedPayload(135);
        event.setStart(menu.getChapterId());
        menu.postEvent(event);
    }
}
