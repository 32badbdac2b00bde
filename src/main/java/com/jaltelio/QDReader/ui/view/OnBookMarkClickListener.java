/*
 * Receives the chapter, position and type of a tapped bookmark or note.
 */
package com.jaltelio.QDReader.ui.view;

public interface OnBookMarkClickListener
{

    public abstract void onBookMarkClick(long chapterId, long position, int type);
}
