/*
 * Popup for a bookmark with a note: it shows the bookmark's description as the note text and
 * forwards edit, delete and share clicks to an OnNoteClickListener. setBookMarkItem fills the
 * text, setOnNoteClickListener must come before any click, and edit and delete also pass a
 * tracking event name to setCmfuTracker.
 */
package com.jaltelio.QDReader.readerengine.view;

import android.content.Context;
import android.view.View;

import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.framework.widget.textview.MessageTextView;
import com.jaltelio.QDReader.readerengine.ReaderIds;

public class NoteEditPopView extends AbstractBookMarkView implements
        android.view.View.OnClickListener {

    private OnNoteClickListener noteListener;

    private MessageTextView noteText;

    public NoteEditPopView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // Each action needs a stored bookmark; share is forwarded without any tracking name.
        int id = v.getId();
        if (id == ReaderIds.note_edit) {
            if (bookMarkItem != null) {
                noteListener.onNoteEdit(bookMarkItem);
                setCmfuTracker("textmarkeditnoteclick");
            }
        }
        else if (id == ReaderIds.note_delete) {
            if (bookMarkItem != null) {
                noteListener.onNoteDelete(bookMarkItem);
                setCmfuTracker("textmarkdelnoteclick");
            }
        }
        else if (id == ReaderIds.note_share) {
            if (bookMarkItem != null) {
                noteListener.onNoteShare(bookMarkItem);
            }
        }
    }

    @Override
    public void setBookMarkItem(Bookmark qdBookMark) {
        // The base class stores the bookmark first; a null bookmark leaves the previous note text
        // in place.
        super.setBookMarkItem(qdBookMark);
        if (qdBookMark != null) {
            noteText.setText(qdBookMark.description);
        }
    }

    public void setOnNoteClickListener(OnNoteClickListener onNoteClickListener) {
        this.noteListener = onNoteClickListener;
    }

    // Tracking does nothing here
    private void setCmfuTracker(String level1) {
    }
}
