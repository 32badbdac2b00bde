/*
 * Shows one book's bookmarks in a ListView backed by BookmarkAdapter, with an empty layout while
 * the list has no rows. loadBookmarks fills the list through LoadBookmarksTask. A tap sends the
 * bookmark's position values to the registered BookmarkClickListener. A long press opens a
 * BookDirectoryDeleteView whose delete button runs BookmarkDeleteClickListener. The
 * package-private fields are the state those helper classes read and change.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.ReadPosition;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.ui.dialog.BookDirectoryDeleteView;
import com.jaltelio.QDReader.ui.widget.BaseContentView;

import java.util.ArrayList;

public class BookmarkView extends BaseContentView implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private ListView listView;

    /**
     * The list BookmarkAdapter reads; LoadBookmarksTask refills it in place and the delete
     * listener removes entries from it.
     */
    ArrayList<ReadPosition> bookmarks = new ArrayList<ReadPosition>();
    /**
     * Holds the bookmark chosen for deletion and is emptied again after each delete.
     */
    ArrayList<ReadPosition> selectedBookmarks = new ArrayList<ReadPosition>();
    BookmarkAdapter adapter;
    BookDirectoryDeleteView actionDialog;
    View.OnClickListener deleteClickListener = new BookmarkDeleteClickListener(this);
    /**
     * Set to the loaded size and lowered on each delete, never below zero.
     */
    int bookmarkCount;
    private LinearLayout emptyLayout;
    private TextView emptyTitle;
    private TextView emptyDescription;
    private TextView tipText;
    private BookmarkClickListener clickListener;
    /**
     * Passed to BookmarkManager.getFolders when bookmarks are loaded.
     */
    int bookId;

    public BookmarkView(Context context, int bookId) {
        super(context);
        this.bookId = bookId;
        initViews();
        bindListeners();

    }

    private void initViews() {

        contentView = LayoutInflater.from(this.context).inflate(R.layout.v3_bookdirectory_local_bookmark, null);

        listView = contentView.findViewById(R.id.lstMark);

        emptyLayout = contentView.findViewById(R.id.empty_layout);
        emptyTitle = contentView.findViewById(R.id.txvEmpty);
        emptyDescription = contentView.findViewById(R.id.description);
        tipText = contentView.findViewById(R.id.tip);
        // The drawable is set behind the empty title only if it resolves; the title itself is
        // hidden a few lines below.
        Drawable emptyDrawable = getDrawable(R.drawable.batch_order_illustrater_guide_label);
        if (emptyDrawable != null) {
            emptyTitle.setBackgroundDrawable(emptyDrawable);
        }

        emptyDescription.setText(getString(R.string.zanwu_shuqian));
        tipText.setText(getString(R.string.zanwu_shuqian_tip));
        emptyTitle.setVisibility(View.GONE);
        tipText.setVisibility(View.GONE);

        adapter = new BookmarkAdapter(this);
        listView.setAdapter(adapter);
        // Adds a blank 53dp footer, marked not selectable, after all rows. Bookmark rows therefore
        // keep positions 0 to n-1, which index directly into bookmarks.
        TextView footerView = new TextView(context);
        footerView.setHeight(DensityUtil.dp2px(53.0F));
        listView.addFooterView(footerView, null, false);
        // The empty layout stays visible until LoadBookmarksTask delivers at least one bookmark.
        listView.setEmptyView(emptyLayout);

        this.addView(contentView);
    }

    private void bindListeners() {
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    public void loadBookmarks() {

        // Loads on a background thread; the list stays empty until the result is posted back.
        new LoadBookmarksTask(this).execute(0);
    }


    @Override
    public void onClick(View v) {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Sends the bookmark's position and position2 as the listener's chapterId and position. A
        // listener must be set before the first tap.
        ReadPosition readPosition = bookmarks.get(position);
        if (readPosition != null) {
            clickListener.onBookmarkClick(readPosition.position, readPosition.position2);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ReadPosition readPosition = bookmarks.get(position);
        // Each long press builds a new dialog and overwrites actionDialog, which the delete
        // listener later dismisses.
        actionDialog = new BookDirectoryDeleteView(context, readPosition);
        actionDialog.setOnDeleteClickListener(deleteClickListener);
        actionDialog.show();
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    public void setBookMarkItemClickListener(BookmarkClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
