package com.jaltelio.QDReader.ui.view2;

/**
 * Presenter for reader settings: font, background, theme, line spacing and the current book
 * position.
 */
public interface ReaderSettingsPresenter {

    void detachView();

    void setFontName(String fontName);

    void setBackground(String ctx, String color);

    int getThemeIndex(int typeIndex);

    int getLineSpacing(int position, float currentSpacing);

    void setBookId(long bookId);

    void setChapterPosition(long bookId, int chapterPosition);

    String getFontName();

    boolean isNightMode();
}
