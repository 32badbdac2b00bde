/*
 * Lists BookmarkView's bookmarks, one row per ReadPosition, showing its creation time and a
 * shortened description. The adapter keeps no copy and reads bookmarkView.bookmarks on every call.
 * Callers change that list and then call notifyDataSetChanged. Recycled rows keep a
 * BookmarkViewHolder in their tag, so findViewById runs only when a row is first inflated.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jaltelio.QDReader.component.entity.ReadPosition;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.core.format.FormatUtils;

import java.util.Date;

class BookmarkAdapter extends BaseAdapter {

    final BookmarkView bookmarkView;

    BookmarkAdapter(BookmarkView bookmarkView) {
        this.bookmarkView = bookmarkView;
    }

    @Override
    public Object getItem(int position) {
        return getBookmark(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // Counts the view's live list, so the count changes as soon as that list is edited.
        return bookmarkView.bookmarks.size();
    }

    public ReadPosition getBookmark(int index) {
        return bookmarkView.bookmarks.get(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookmarkViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(bookmarkView.context).inflate(R.layout.v3_bookdirectory_local_bookmark_item, null);
            holder = new BookmarkViewHolder();
            holder.chapterNameView = convertView.findViewById(R.id.txvChapterName);
            holder.timeView = convertView.findViewById(R.id.txvTime);
            convertView.setTag(holder);
        } else {
            holder = (BookmarkViewHolder) convertView.getTag();
        }
        ReadPosition item = getBookmark(position);
        // createTime is taken as milliseconds since the epoch, which is what Date(long) expects.
        Date time = new Date(item.createTime);
        holder.timeView.setText(FormatUtils.formatDateTimeSeconds(time));

        // Trimming happens before the length check. A 25-character description shows its first 20
        // characters plus "...", 23 characters in all.
        String name = item.description.trim();
        if (name.length() > 20) {
            name = name.substring(0, 20) + "...";
        }
        holder.chapterNameView.setText(name);
        return convertView;
    }
}
