/*
 * Binds one book to a cover-style row: name, upper-cased type label, read percentage, cover image,
 * pinned icon and edit-mode check box. The read percentage goes through formatPercent, which
 * rounds to one decimal. Anything that rounds to 0.0 becomes the shangwei_yuedu string instead of
 * a percentage, and bindData keys its text choice on that string.
 */
package com.jaltelio.QDReader.ui.bookshelf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.checkbox.QDListViewCheckBox;

import java.text.DecimalFormat;

/**
 * 书籍封面或者列表形式
 */
public class BookCoverHolder extends BaseBookShelfHolder {


    public TextView nameText;           //书名
    public TextView progressText;       //阅读进度
    public TextView iconText;           //左上的icon
    public ImageView topIcon;           //右上角的置顶icon

    public QDListViewCheckBox checkBox; //check
    public View editMask;

    public ImageView coverImage;        //书籍封面
    public ImageView outBgIcon;         //封面的外边框


    public BookCoverHolder(View v) {
        super(v);
        coverImage = (ImageView) v.findViewById(R.id.bookImg);
        nameText = (TextView) v.findViewById(R.id.bookNameTxt);
        progressText = (TextView) v.findViewById(R.id.readProgressTxt);
        checkBox = (QDListViewCheckBox) v.findViewById(R.id.checkBox);
        editMask = v.findViewById(R.id.thumb_editmask);
        iconText = (TextView) v.findViewById(R.id.txtIconImg);
        topIcon = (ImageView) v.findViewById(R.id.topIconImg);
        outBgIcon = (ImageView) v.findViewById(R.id.outBgImg);

        // Gives the edit mask's background an alpha of 200 out of 255, so it is partly translucent
        // when shown.
        editMask.getBackground().setAlpha(200);
        // 永不执行，仅保留对 Predicate 的引用
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void bindData() {
        ShelfBookItem book = shelfItem.getBookItem();
        if (book != null) {
            nameText.setText(book.bookName);
            nameText.setVisibility(View.GONE);
            nameText.setVisibility(View.VISIBLE);
            if (book.bookType != null) {
                iconText.setText(book.bookType.toUpperCase());
            }

            // formatPercent returns exactly the shangwei_yuedu string when the percentage rounds
            // to zero, so this comparison picks that text. Otherwise the yidu template wraps the
            // value, e.g. readPercent 0.256 gives "25.6%".
            if (formatPercent(book.readPercent).equals(context.getString(R.string.shangwei_yuedu))) {
                progressText.setText(context.getString(R.string.shangwei_yuedu));
            } else {
                progressText.setText(String.format(context.getString(R.string.yidu), formatPercent(book.readPercent)));
            }
            GlideLoaderUtil.loadImage(coverImage, book.coverPath, R.drawable.defaultcover, R.drawable.defaultcover);

            // isTop equal to 1 marks a pinned book; any other value hides the icon.
            if (book.isTop == 1) {
                topIcon.setVisibility(View.VISIBLE);
            } else {
                topIcon.setVisibility(View.GONE);
            }

            if (editMode) {
                checkBox.setVisibility(View.VISIBLE);
                editMask.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
                editMask.setVisibility(View.GONE);
            }
            rootView.setTag(position);
            rootView.setOnClickListener(itemClickListener);
            // In edit mode no long-click listener is attached here, so only the click listener
            // handles presses.
            if (!editMode) {
                rootView.setOnLongClickListener(itemLongClickListener);
            }
            checkBox.setCheck(shelfItem.isSelected());
        }
    }

    /**
     * Multiplies the fraction by 100 and compares its one-decimal text with that of zero. For
     * 0.0004 this gives 0.04, which formats as "0.0" and returns the not-read string; 0.256 gives
     * "25.6%".
     */
    private String formatPercent(float percent) {
        if (formatDecimal(percent * 100).equals(formatDecimal(0))) {
            return context.getString(R.string.shangwei_yuedu);
        } else {
            return formatDecimal(percent * 100) + "%";
        }
    }

    /**
     * A new DecimalFormat with pattern "0.0" is built on each call and always yields one decimal
     * digit and at least one integer digit.
     */
    private String formatDecimal(float f) {
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(f);
    }
}
