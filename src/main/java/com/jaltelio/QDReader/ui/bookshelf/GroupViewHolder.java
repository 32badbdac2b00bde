/*
 * Binds a bookshelf folder to a grid cell: name, book count, composite cover, update dots,
 * edit-mode enabled state and a download overlay. bindData ends by asking the download manager
 * whether the folder's qdBookIds have a task. setDownloading then shows or hides the mask and
 * progress ring together. Only a click listener is attached here, no long-click listener.
 */
package com.jaltelio.QDReader.ui.bookshelf;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.manager.QDBookDownloadManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.BookShelfCategory;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.checkbox.QDListViewCheckBox;
import com.jaltelio.QDReader.framework.widget.customerview.SmallDotsView;
import com.jaltelio.QDReader.framework.widget.progressbar.QDCircleProgressBar;
import com.jaltelio.QDReader.ui.view.QDFileCoveImageView;
import com.jaltelio.QDReader.helper.BookTimeFormatter;

import java.util.ArrayList;
import java.util.List;

public class GroupViewHolder extends BaseBookShelfHolder {

    public TextView nameText;                       //书名
    public TextView progressText;                   //阅读进度
    public QDListViewCheckBox checkBox;             //check
    public QDCircleProgressBar progressBar;         //进度条
    public View editMask;                           //下载时的遮罩
    public QDFileCoveImageView coverImage;        //封面
    public SmallDotsView updateDots;                //更新红点
    public RelativeLayout fileCoverLayout;          //文件夹的封面
    private View rootLayout;

    public GroupViewHolder(View v) {
        super(v);
        rootLayout = v.findViewById(R.id.root_layout);
        nameText = (TextView) v.findViewById(R.id.bookNameTxt);
        progressText = (TextView) v.findViewById(R.id.readProgressTxt);
        checkBox = (QDListViewCheckBox) v.findViewById(R.id.checkBox);
        editMask = v.findViewById(R.id.thumb_editmask);

        fileCoverLayout = (RelativeLayout) v.findViewById(R.id.fileCoveLayout);

        coverImage = (QDFileCoveImageView) v.findViewById(R.id.groupBooksCoveImg);
        updateDots = (SmallDotsView) v.findViewById(R.id.updateIcon);
        progressBar = (QDCircleProgressBar) v.findViewById(R.id.mRoundProgressBar);

        // The ring starts hidden and is shown only through setDownloading(true); the edit mask
        // background gets alpha 200 of 255.
        progressBar.setVisibility(View.GONE);
        editMask.getBackground().setAlpha(200);
        // 永不执行，仅保留对 Predicate 的引用
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void bindData() {
        final BookShelfCategory group = shelfItem.getCategory();
        List<ShelfBookItem> bookItems = shelfItem.getBookItems();
        // The category from getCategory is dereferenced without a check, so every folder item
        // bound here must carry one.
        nameText.setText(group.name);
        nameText.setVisibility(View.GONE);
        nameText.setVisibility(View.VISIBLE);

        // A null book list counts as "0"; otherwise the size is passed as a string into
        // read_progress_txt, e.g. "5" for five books.
        String count = context.getString(R.string.read_progress_txt);
        if (bookItems == null) {
            count = String.format(count, String.valueOf(0));
        } else {
            count = String.format(count, String.valueOf(bookItems.size()));
        }
        progressText.setText(count);

        if (editMode) {
            coverImage.setAlpha(0.5f);
        } else {
            coverImage.setAlpha(1f);
        }

        coverImage.setGridBooksCoveUrl(shelfItem);
        if (BookTimeFormatter.formatAddedTime(context, shelfItem).equals("")) {
            // INVISIBLE rather than GONE keeps the dots' space when no added time formats.
            updateDots.setVisibility(View.INVISIBLE);
        } else {
            updateDots.setVisibility(View.VISIBLE);
        }

        // The check box is hidden on every bind, even in edit mode, while its checked state is
        // still copied at the end.
        checkBox.setVisibility(View.GONE);

        // While editing, the root layout and texts are disabled and the dots switch to the second
        // of two fixed colours.
        if (editMode) {
            rootLayout.setEnabled(false);
            nameText.setEnabled(false);
            progressText.setEnabled(false);
            updateDots.setDotsColor(Color.parseColor("#ecbbbb"));
        } else {
            rootLayout.setEnabled(true);
            nameText.setEnabled(true);
            progressText.setEnabled(true);
            updateDots.setDotsColor(Color.parseColor("#cf2633"));
        }
        checkBox.setCheck(shelfItem.isSelected());
        rootView.setTag(position);
        rootView.setOnClickListener(itemClickListener);
        setDownloading(QDBookDownloadManager.getInstance().hasTask(getBookIds(shelfItem == null ? null : shelfItem.getBookItems())));
    }

    /**
     * Shows the ring with the xiazaizhong text and the mask together when hasTask is true, and
     * hides both otherwise.
     */
    public void setDownloading(boolean hasTask) {
        if (hasTask) {
            progressBar.setProgressText(context.getString(R.string.xiazaizhong));
            progressBar.setVisibility(View.VISIBLE);
            editMask.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            editMask.setVisibility(View.GONE);
        }
    }

    /**
     * 获取文件夹内书籍的id
     */
    private long[] getBookIds(List<ShelfBookItem> groupBooks) {
        // A null list yields an empty id array.
        ArrayList<Long> ids = new ArrayList<Long>();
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
