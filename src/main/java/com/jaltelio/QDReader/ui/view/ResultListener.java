package com.jaltelio.QDReader.ui.view;

/**
 * Told by ChooseCategoryView which gender (0 boy, 1 girl) is shown and, when the choice is
 * complete, the selected category ids as text.
 */
public interface ResultListener {
    void onPositionWithText(int position, String text);

    void onPosition(int position);
}
