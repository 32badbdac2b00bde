/*
 * Callback contract for mark popups: EditModeMarkPopView calls onEdit, onDelete, onNote and
 * onShare with its current bookmark, and onReportError with no argument.
 */
package com.jaltelio.QDReader.readerengine.view;

import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.readerengine.entity.qd.ParagraphItem;

import org.json.JSONObject;

public interface EditModeMarkPopClickListener {

    /**
     * The delete, save and sync methods take a paragraph item with a flag, or a JSON object.
     */
    public abstract void onDeleteMark(Bookmark bookmarkItem, ParagraphItem paragraphItem, boolean onLineDeleted);

    public abstract void onSaveMark(Bookmark bookmarkItem, ParagraphItem paragraphItem, boolean saveOnServer);

    public abstract void onSyncData(JSONObject jsonObject);

    public void onEdit(Bookmark bookmarkItem);

    public void onDelete(Bookmark bookmarkItem);

    public void onNote(Bookmark bookmarkItem);

    public void onShare(Bookmark bookmarkItem);

    public void onReportError();
}
