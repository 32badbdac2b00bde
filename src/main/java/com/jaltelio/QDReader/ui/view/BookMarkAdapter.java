/*
 * Presents a book's bookmarks as one list with two sections. Cloud reading progress from the
 * owner's topMarks comes first, then local bookmarks from marks. Every call reads the owner's
 * lists directly, so changes made in BookMarkView show after notifyDataSetChanged. When cloud rows
 * exist but there are no local bookmarks, one trailing row shows an empty-state layout titled as
 * the bookmark section. Section titles appear on the first row of each section, and only when
 * cloud rows are present.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;

import java.util.Date;

class BookMarkAdapter extends BaseAdapter
{

    BookMarkAdapter(BookMarkView bookmarkview)
    {
        super();
        owner = bookmarkview;
    }

    @Override
    public Object getItem(int position)
    {
        return getMarkAt(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is just the row position, so a given bookmark's id shifts when earlier rows are
        // removed.
        return (long)position;
    }

    @Override
    public int getCount()
    {
        // Example: 2 cloud rows and 0 bookmarks give 3 rows, the last being the empty row. 0 and 0
        // give 0, so the ListView falls back to its own empty view.
        int topCount = getTopCount();
        int noteCount = getNoteCount();
        // one extra row shows the empty bookmark section below the cloud progress
        if(topCount != 0 && noteCount == 0)
            return topCount + 1;
        else
            return topCount + noteCount;
    }

    private int getTopCount()
    {
        int count;
        if(owner.topMarks == null)
            count = 0;
        else
            count = owner.topMarks.size();
        return count;
    }

    private int getNoteCount()
    {
        int count;
        if(owner.marks == null)
            count = 0;
        else
            count = owner.marks.size();
        return count;
    }

    public Bookmark getMarkAt(int position)
    {
        Object mark;
        // Positions map first into topMarks, then, after subtracting its size, into marks. For
        // example, with 2 cloud rows position 3 reads marks.get(1). Anything past both lists, such
        // as the extra empty row, yields null.
        if(position > -1 && position < getTopCount())
        {
            mark = owner.topMarks.get(position);
        } else
        {
            position -= getTopCount();
            if(position > -1 && position < getNoteCount())
                mark = owner.marks.get(position);
            else
                mark = null;
        }
        return ((Bookmark) (mark));
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        // Only the trailing extra row counted by getCount reaches here. It is inflated fresh on
        // every call and carries no holder tag.
        if(position == getCount() - 1 && getNoteCount() == 0)
        {
            view = LayoutInflater.from(owner.hostContext).inflate(R.layout.qd_bookdirectory_note_mark_empty_layout, null);
            owner.fillEmptyView(view, true, owner.getString(R.string.shuqian));
        } else
        {
            BookMarkViewHolder holder;
            // The instanceof check stops a recycled empty-state view, which has no holder tag,
            // from being reused as a bookmark row.
            if(view == null || !(view.getTag() instanceof BookMarkViewHolder))
            {
                view = LayoutInflater.from(owner.hostContext).inflate(R.layout.v3_bookdirectory_qd_bookmark_item, null);
                holder = new BookMarkViewHolder();
                holder.titleView = (TextView)view.findViewById(R.id.tvTitle);
                holder.chapterView = (TextView)view.findViewById(R.id.ChapterName);
                holder.timeView = (TextView)view.findViewById(R.id.Time);
                holder.areaView = (TextView)view.findViewById(R.id.Area);
                holder.descView = (TextView)view.findViewById(R.id.Desc);
                view.setTag(holder);
            } else
            {
                holder = (BookMarkViewHolder)view.getTag();
            }
            Bookmark bookmark = getMarkAt(position);
            Date date;
            if(bookmark != null && holder != null)
            {
                // With no cloud rows neither branch matches (position 0 equals getTopCount but is
                // 0), so no section titles appear at all.
                if(position == 0 && getTopCount() > 0)
                {
                    holder.titleView.setText(owner.getString(R.string.yunduan_jindu));
                    holder.titleView.setVisibility(View.VISIBLE);
                } else
                if(position == getTopCount() && position != 0)
                {
                    holder.titleView.setText(owner.getString(R.string.shuqian));
                    holder.titleView.setVisibility(View.VISIBLE);
                } else
                {
                    holder.titleView.setVisibility(View.GONE);
                }
                // The area text is shown only for cloud progress rows and hidden on recycled local
                // rows.
                if(position < getTopCount())
                {
                    holder.areaView.setVisibility(View.VISIBLE);
                    holder.areaView.setText(bookmark.getArea());
                } else
                {
                    holder.areaView.setVisibility(View.GONE);
                }
                if(StringUtil.isEmpty(bookmark.description))
                    holder.descView.setVisibility(View.GONE);
                else
                {
                    holder.descView.setText(bookmark.description);
                    holder.descView.setVisibility(View.VISIBLE);
                }
                holder.chapterView.setText(bookmark.chapterName);
                // createTime is taken as milliseconds since the epoch, as Date(long) expects.
                date = new Date(bookmark.createTime);
                holder.timeView.setText(FormatUtils.formatDateTimeSeconds(date));
            }
        }
        return view;
    }

    final BookMarkView owner;
}
