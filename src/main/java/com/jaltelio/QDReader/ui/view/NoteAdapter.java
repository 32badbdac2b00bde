/*
 * Feeds a list with note bookmarks read directly from the owning NoteView's notes list, so the
 * count and each row reflect that list at the moment of the call. Each row is inflated once, its
 * four text views are cached in a NoteViewHolder stored as the view's tag, and recycled rows reuse
 * that holder. A row shows the chapter name, the selected passage, the note text or a fallback
 * string, and the formatted creation time.
 */
package com.jaltelio.QDReader.ui.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.textview.MessageTextView;

import java.util.Date;

class NoteAdapter extends BaseAdapter
{

    @Override
    public Object getItem(int position)
    {
        return getNote(position);
    }

    @Override
    public int getCount()
    {
        return noteView.notes.size();
    }

    public Bookmark getNote(int position)
    {
        return noteView.notes.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the item id, so ids shift when notes are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        NoteViewHolder holder;
        if (view == null)
        {
            // Inflated without a parent, so the parent does not apply the layout params of the
            // item layout's root.
            view = LayoutInflater.from(noteView.context).inflate(R.layout.v3_note_dir_item, null);
            holder = new NoteViewHolder();
            holder.titleView = (TextView)view.findViewById(R.id.note_title);
            holder.markView = (TextView)view.findViewById(R.id.note_markplace);
            holder.contentView = (MessageTextView)view.findViewById(R.id.note_content);
            holder.timeView = (TextView)view.findViewById(R.id.note_time);
            view.setTag(holder);
        } else
        {
            holder = (NoteViewHolder)view.getTag();
        }
        try
        {
            Bookmark bookmark = getNote(position);
            holder.timeView.setText(FormatUtils.formatDate(new Date(bookmark.createTime)));
            holder.markView.setText(bookmark.selectedContent);
            // A null or empty description shows the placeholder string instead of a blank note.
            if (!TextUtils.isEmpty(bookmark.description))
            {
                holder.contentView.setText(bookmark.description);
            } else
            {
                holder.contentView.setText(noteView.context.getString(R.string.haimei_xie_biji));
            }
            holder.titleView.setText(bookmark.chapterName);
        }
        catch (Exception exception)
        {
            // Any failure while filling, such as a position past the end of notes, is only logged;
            // the row is still returned, and a recycled view keeps the text it had before.
            Logger.exception(exception);
        }
        return view;
    }

    final NoteView noteView;

    NoteAdapter(NoteView noteview)
    {
        super();
        noteView = noteview;
    }

}
