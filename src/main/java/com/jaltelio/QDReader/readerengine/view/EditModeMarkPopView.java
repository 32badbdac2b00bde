/*
 * Popup for a selected bookmark in edit mode that turns clicks on its edit, delete, note, share
 * and error views into calls on an EditModeMarkPopClickListener. The bookmark comes from the base
 * class field bookMarkItem, and the listener must be set through the setter before any matching
 * click arrives.
 */
package com.jaltelio.QDReader.readerengine.view;

import android.content.Context;
import android.view.View;

import com.jaltelio.QDReader.readerengine.ReaderIds;

public class EditModeMarkPopView extends AbstractBookMarkView implements android.view.View.OnClickListener {

    private EditModeMarkPopClickListener editModeListener;

    public EditModeMarkPopView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // Edit, delete, note and share are dropped when no bookmark is set; the error report is
        // sent either way.
        int id = v.getId();
        if (id == ReaderIds.mark_edit_text) {
            if (bookMarkItem != null) {
                editModeListener.onEdit(bookMarkItem);
            }
        }
        else if (id == ReaderIds.mark_delete_text) {
            if (bookMarkItem != null) {
                editModeListener.onDelete(bookMarkItem);
            }
        }
        else if (id == ReaderIds.mark_note) {
            if (bookMarkItem != null) {
                editModeListener.onNote(bookMarkItem);
            }
        }
        else if (id == ReaderIds.mark_share) {
            if (bookMarkItem != null) {
                editModeListener.onShare(bookMarkItem);
            }
        }
        else if (id == ReaderIds.mark_error) {
            editModeListener.onReportError();
        }
    }

    public void setEditModeMarkPopClickListener(
            EditModeMarkPopClickListener editModeMarkPopClickListener) {
        this.editModeListener = editModeMarkPopClickListener;
    }
}
