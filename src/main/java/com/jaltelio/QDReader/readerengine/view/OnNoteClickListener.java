/*
 * Callbacks that NoteEditPopView sends with its current bookmark when the note is edited, shared
 * or deleted.
 */
package com.jaltelio.QDReader.readerengine.view;

import com.jaltelio.QDReader.component.entity.Bookmark;

public interface OnNoteClickListener {

    public abstract void onNoteEdit(Bookmark bookMark);

    public abstract void onNoteShare(Bookmark bookMark);

    public abstract void onNoteDelete(Bookmark bookMark);
}
