package com.jaltelio.QDReader.readerengine.view.menu;

import android.view.View;

import com.android.internal.util.Predicate;

/**
 * Runs on the menu's handler after TypefaceLoader has read the fonts. It hands them to the menu,
 * refreshes the list and hides the spinner.
 */
class TypefaceLoadedRunnable implements Runnable {
    final TypefaceLoader loader;

    TypefaceLoadedRunnable(TypefaceLoader typefaceLoader) {
        loader = typefaceLoader;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        loader.menu.fontItems = loader.fontItems;
        loader.menu.typefaceAdapter.notifyDataSetChanged();
        loader.menu.typefaceProgressBar.setVisibility(View.INVISIBLE);
    }
}
