/*
 * Runs on the pool thread started by initTypefacePanel. It reads the font items from
 * menu.fontList, keeps them on itself, and posts TypefaceLoadedRunnable through ttsSettings to
 * hand them to the menu and hide the spinner.
 */
package com.jaltelio.QDReader.readerengine.view.menu;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.readerengine.util.FontItem;

import java.util.ArrayList;

class TypefaceLoader implements Runnable {
    final SuperMenuView menu;
    ArrayList<FontItem> fontItems;

    TypefaceLoader(SuperMenuView menuView) {
        menu = menuView;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        fontItems = menu.fontList.getFontItems();
        menu.ttsSettings.post(new TypefaceLoadedRunnable(this));
    }
}
