/*
 * Writes the chapter name line of the progress tip. SuperMenuView.setChapterName posts it through
 * the menu, so the text is set from the message queue after the current callback returns, in the
 * order the calls were made.
 */
package com.jaltelio.QDReader.readerengine.view.menu;

import com.android.internal.util.Predicate;

class ChapterNameRunnable implements Runnable {
    final SuperMenuView menu;
    final String text;

    ChapterNameRunnable(SuperMenuView menuView, String text) {
        menu = menuView;
        this.text = text;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        menu.chapterNameText.setText(text);
    }
}
