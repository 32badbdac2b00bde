/*
 * Listener for bookmark sync: onLoading first, onError for failures and for code-0 completion,
 * onBookMarksLoaded for sorted lists.
 */
package com.jaltelio.QDReader.component.api;

import com.jaltelio.QDReader.component.entity.Bookmark;

import java.util.ArrayList;

public abstract interface BookMarkCallback {

    abstract void onLoading();

    abstract void onError(int code, String message);

    abstract void onBookMarksLoaded(ArrayList<Bookmark> bookmarks);
}
