/*
 * Binds a bookshelf folder, a BookShelfCategory with its books, to a list row. bindData runs
 * bindBookInfo for the name, composite cover, update time and book count, then bindEditMode for
 * enabled states and the check box. It then calls setDownloading with the manager's hasTask result
 * for the folder's qdBookIds, and finally wires tags, listeners and divider lines. The order
 * matters: bindEditMode shows the more icon outside edit mode, and the later layoutType check
 * hides it again for types 1 and 2.
 */
package com.jaltelio.QDReader.ui.bookshelf;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.manager.QDBookDownloadManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.BookShelfCategory;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.checkbox.QDListViewCheckBox;
import com.jaltelio.QDReader.framework.widget.customerview.SmallDotsView;
import com.jaltelio.QDReader.framework.widget.progressbar.QDCircleProgressBar;
import com.jaltelio.QDReader.ui.view.QDFileCoveImageView;
import com.jaltelio.QDReader.helper.BookTimeFormatter;

import java.util.ArrayList;
import java.util.List;

public class GroupListHolder extends BaseBookShelfHolder {

    private TextView nameText;                 //书名
    private TextView updateTimeText;           //更新时间
    private TextView authorText;          //书籍数量
    private TextView readTimeText;
    private View moreIcon;              //更多
    private QDListViewCheckBox checkBox;       //check
    private View bottomLongLine;        //底部长线
    private View bottomShortLine;       //底部短线

    private QDFileCoveImageView coverView;
    private View bgLayout;
    private QDCircleProgressBar progressBar;
    private SmallDotsView redDot;
    private View editMaskLayout;      //下载中的遮罩
    /**
     * Layout variant from the caller; values 1 and 2 hide the more icon instead of wiring its
     * click.
     */
    private int layoutType;


    public GroupListHolder(View v, int layoutType) {
        super(v);
        this.layoutType = layoutType;
        coverView = (QDFileCoveImageView) v.findViewById(R.id.groupBooksCoveImg);
        bgLayout = v.findViewById(R.id.bgLayout);
        editMaskLayout = v.findViewById(R.id.editmask_layout);
        progressBar = (QDCircleProgressBar) v.findViewById(R.id.mRoundProgressBar);
        nameText = (TextView) v.findViewById(R.id.bookNameTxt);
        updateTimeText = (TextView) v.findViewById(R.id.updateTimeTxt);
        authorText = (TextView) v.findViewById(R.id.authorNameTxt);
        readTimeText = (TextView) v.findViewById(R.id.readTimeTxt);
        checkBox = (QDListViewCheckBox) v.findViewById(R.id.checkBox);
        moreIcon = v.findViewById(R.id.moreImg);
        bottomLongLine = v.findViewById(R.id.bottom_long_line);
        bottomShortLine = v.findViewById(R.id.bottom_short_line);
        redDot = (SmallDotsView) v.findViewById(R.id.redDot);
        // 永不执行，仅保留对 Predicate 的引用
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void bindData() {

        bindBookInfo();
        bindEditMode();
        // The folder's books become a qdBookId array; a null shelfItem or book list gives an empty
        // array.
        setDownloading(QDBookDownloadManager.getInstance().hasTask(getBookIds(shelfItem == null ? null : shelfItem.getBookItems())));

        rootView.setTag(position);
        if (layoutType != 1 && layoutType != 2) {
            // Tagging the more icon with position lets the same click listener serve both the row
            // and the icon.
            moreIcon.setTag(position);
            moreIcon.setOnClickListener(itemClickListener);
        } else {
            moreIcon.setVisibility(View.GONE);
        }
        rootView.setOnClickListener(itemClickListener);
        if (!editMode) {
            rootView.setOnLongClickListener(itemLongClickListener);
        }
        // Only the last row, where position equals itemCount - 1, gets the long divider; every
        // other row gets the short one.
        if (position == itemCount - 1) {
            bottomLongLine.setVisibility(View.VISIBLE);
            bottomShortLine.setVisibility(View.GONE);
        } else {
            bottomLongLine.setVisibility(View.GONE);
            bottomShortLine.setVisibility(View.VISIBLE);
        }
    }

    private void bindBookInfo() {
        final BookShelfCategory group = shelfItem.getCategory();
        List<ShelfBookItem> bookItems = shelfItem.getBookItems();
        if (group != null) {
            nameText.setText(group.name);

            // The name is capped at 60% of the screen width from AppConfig. When that width is
            // zero or negative, the default display width is used instead; e.g. 1080 px gives a
            // 648 px cap.
            int nameLength = AppConfig.getInstance().getScreenWidth();
            if (nameLength <= 0) {
                nameLength = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            }
            nameText.setMaxWidth((int) (nameLength * 0.6));
        } else {
            nameText.setText("");
        }
        // The composite cover is dimmed to half opacity while editing.
        if (editMode) {
            coverView.setAlpha(0.5f);
        } else {
            coverView.setAlpha(1f);
        }

        coverView.setBooksCoveUrl(shelfItem);
        // An empty formatted time hides both the update text and the red dot. Otherwise the time
        // fills the bookshelf_gengxin template and both views show.
        if (BookTimeFormatter.formatAddedTime(context, shelfItem).equals("")) {
            updateTimeText.setVisibility(View.GONE);
            redDot.setVisibility(View.GONE);
        } else {
            updateTimeText.setText(String.format(context.getString(R.string.bookshelf_gengxin), BookTimeFormatter.formatAddedTime(context, shelfItem)));
            updateTimeText.setVisibility(View.VISIBLE);
            redDot.setVisibility(View.VISIBLE);
        }

        // Count and first book name are set only when the folder has books. An empty folder clears
        // both texts.
        if (bookItems != null && bookItems.size() > 0) {
            // The count template receives the list size as an int, e.g. 3 for three books; the
            // first book's name fills the second line.
            String count = context.getString(R.string.bookshelf_group_bookcount);
            authorText.setText(String.format(count, bookItems.size()));
            readTimeText.setText(((ShelfBookItem) bookItems.get(0)).bookName);
        } else {
            authorText.setText("");
            readTimeText.setText("");
        }

        progressBar.setCricleColor(context.getResources().getColor(R.color.transparent));
        progressBar.setCricleProgressColor(context.getResources().getColor(R.color.TextColorWhite));
    }

    /**
     * In edit mode the check box is made INVISIBLE, so it keeps its space, while the more icon is
     * hidden and the background and texts are disabled. The red dot switches between two fixed
     * colours for the two modes.
     */
    private void bindEditMode() {
        if (editMode) {
            checkBox.setVisibility(View.INVISIBLE);
            moreIcon.setVisibility(View.GONE);
            bgLayout.setEnabled(false);
            nameText.setEnabled(false);
            authorText.setEnabled(false);
            readTimeText.setEnabled(false);
            redDot.setDotsColor(Color.parseColor("#ecbbbb"));
        } else {
            checkBox.setVisibility(View.GONE);
            moreIcon.setVisibility(View.VISIBLE);
            bgLayout.setEnabled(true);
            nameText.setEnabled(true);
            authorText.setEnabled(true);
            readTimeText.setEnabled(true);
            redDot.setDotsColor(Color.parseColor("#cf2633"));
        }
    }

    /**
     * When a task exists, sets the xiazaizhong text on the ring and shows the mask layout; this
     * method never changes the ring's own visibility.
     */
    public void setDownloading(boolean hasTask) {
        if (hasTask) {
            progressBar.setProgressText(context.getString(R.string.xiazaizhong));
            editMaskLayout.setVisibility(View.VISIBLE);
        } else {
            editMaskLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 获取文件夹内书籍的id
     */
    private long[] getBookIds(List<ShelfBookItem> groupBooks) {
        ArrayList<Long> ids = new ArrayList<Long>();
        // A null list yields an empty id array.
        if (groupBooks != null) {
            for (ShelfBookItem book : groupBooks) {
                ids.add(book.qdBookId);
            }
        }
        return toPrimitiveArray(ids);

    }

    /**
     * Unboxes each Long into the same index of a new array of equal length.
     */
    private long[] toPrimitiveArray(ArrayList<Long> list) {
        long[] values = new long[list.size()];
        for (int i = 0; i < list.size(); ++i) {
            values[i] = list.get(i);
        }
        return values;
    }
}
