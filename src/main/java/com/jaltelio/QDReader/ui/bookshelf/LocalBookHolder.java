/*
 * Binds one local book to a list row: pinned icon, type label, name, read-time line and a default
 * cover, plus the edit-mode check box and the more icon. bindData calls bindTopIcon, bindBookInfo
 * and bindCheckState in that order, then wires the tag, listeners and divider lines.
 * bindCheckState shows the more icon outside edit mode, and the layoutType check after it hides
 * the icon again for types 1 and 2.
 */
package com.jaltelio.QDReader.ui.bookshelf;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.checkbox.QDListViewCheckBox;

import java.text.DecimalFormat;

public class LocalBookHolder extends BaseBookShelfHolder {

    private ImageView coverImage;       //书籍封面
    private TextView coverText;         //左上的icon
    private ImageView topImage;         //右上角的置顶icon

    private TextView nameText;          //书名
    private TextView readTimeText;      //阅读进度
    private View moreIcon;              //更多
    private QDListViewCheckBox checkBox;       //check
    private View bottomLongLine;        //底部长线
    private View bottomShortLine;       //底部短线
    /**
     * Layout variant from the caller; 1 and 2 hide the more icon and leave its click listener
     * unset.
     */
    private int layoutType;

    public LocalBookHolder(View v, int layoutType) {
        super(v);
        this.layoutType = layoutType;
        coverImage = (ImageView) v.findViewById(R.id.bookCoveImg);
        coverText = (TextView) v.findViewById(R.id.txtImg);
        topImage = (ImageView) v.findViewById(R.id.showTopImg);
        nameText = (TextView) v.findViewById(R.id.bookNameTxt);
        readTimeText = (TextView) v.findViewById(R.id.readTimeTxt);
        checkBox = (QDListViewCheckBox) v.findViewById(R.id.checkBox);
        moreIcon = v.findViewById(R.id.moreImg);
        bottomLongLine = v.findViewById(R.id.bottom_long_line);
        bottomShortLine = v.findViewById(R.id.bottom_short_line);
        // 永不执行，仅保留对 Predicate 的引用
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void bindData() {
        bindTopIcon();
        bindBookInfo();
        bindCheckState();

        rootView.setTag(position);
        if (layoutType != 1 && layoutType != 2) {
            moreIcon.setTag(position);
            moreIcon.setOnClickListener(itemClickListener);
        } else {
            moreIcon.setVisibility(View.GONE);
        }
        rootView.setOnClickListener(itemClickListener);
        // No long-click listener is attached while editing.
        if (!editMode) {
            rootView.setOnLongClickListener(itemLongClickListener);
        }
        // The last row gets the long divider; all others get the short one.
        if (position == itemCount - 1) {
            bottomLongLine.setVisibility(View.VISIBLE);
            bottomShortLine.setVisibility(View.GONE);
        } else {
            bottomLongLine.setVisibility(View.GONE);
            bottomShortLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定右上角icon
     */
    private void bindTopIcon() {
        ShelfBookItem book = shelfItem.getBookItem();
        // A missing book item leaves the pin icon as an earlier bind set it.
        if (book != null) {
            if (book.isTop == 1) {
                topImage.setVisibility(View.VISIBLE);
            } else {
                topImage.setVisibility(View.GONE);
            }
        }
    }

    private void bindCheckState() {
        if (editMode) {
            checkBox.setVisibility(View.VISIBLE);
            moreIcon.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.GONE);
            moreIcon.setVisibility(View.VISIBLE);
        }
        checkBox.setCheck(shelfItem.isSelected());
    }

    private void bindBookInfo() {
        ShelfBookItem book = shelfItem.getBookItem();
        // The book is dereferenced without a null check, so the item must carry one; a null type
        // leaves the label text unchanged.
        if (book.bookType != null) {
            coverText.setText(book.bookType.toUpperCase());
        }

        nameText.setText(book.bookName);

        // Same 60% name cap as the folder rows, e.g. a 720 px screen gives a 432 px cap.
        int nameLength = AppConfig.getInstance().getScreenWidth();
        if (nameLength <= 0) {
            nameLength = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        }
        nameText.setMaxWidth((int) (nameLength * 0.6));
        // The percent is one-decimal text without a sign; "%" is appended after the template is
        // formatted, so readPercent 0.5 yields "50.0" and the line ends in "50.0%".
        String readStatus = formatDecimal(book.readPercent * 100);
        // lastReadTime 0 selects the first template. Both templates take the read-time label the
        // adapter fills (BookTimeFormatter) and the percentage.
        if (book.lastReadTime == 0) {
            readTimeText.setText(String.format(context.getString(R.string.bookshelf_local_readtime), book.lastReadTimeText, readStatus) + "%");
        } else {
            readTimeText.setText(String.format(context.getString(R.string.bookshelf_local_readtime2), book.lastReadTimeText, readStatus) + "%");
        }

        // No cover path is passed, only the default cover resource for both fallbacks.
        GlideLoaderUtil.loadImage(coverImage, null, R.drawable.defaultcover, R.drawable.defaultcover);
    }

    /**
     * Pattern "0.0" always yields one decimal, e.g. 3.25 becomes "3.2" under DecimalFormat's
     * default half-even rounding.
     */
    private String formatDecimal(float f) {
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(f);
    }

}
