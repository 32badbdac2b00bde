/*
 * Contract for bookshelf cards: bind data, reset state, handle re-login.
 */
package com.jaltelio.QDReader.ui.view.bookshelfview;

public interface BookShelfCard {
    void bindData();
    void reset();
    void relogin();
}
