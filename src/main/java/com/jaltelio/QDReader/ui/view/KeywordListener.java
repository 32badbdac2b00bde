package com.jaltelio.QDReader.ui.view;

/**
 * Receives the category cover image URL of the book ShowBookForNotQdView shows.
 */
public interface KeywordListener {
    void setCoverImageUrl(String url);
}
