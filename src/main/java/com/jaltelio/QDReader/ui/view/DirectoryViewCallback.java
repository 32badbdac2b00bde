/*
 * Its handlers are all empty defaults, so a subclass overrides only the events it needs.
 */
package com.jaltelio.QDReader.ui.view;

public class DirectoryViewCallback {
    public void onItemBound(int position){}
    public void onItemSelected(int position){}
    public void onEvent(){}
    public void onDataChanged(long chapterId, String eventCode){}
}
