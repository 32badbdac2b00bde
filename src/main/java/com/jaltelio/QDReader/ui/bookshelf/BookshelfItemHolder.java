/*
 * Fills one bookshelf row from a shelf entry and refreshes its download overlay. bindData runs
 * bindCover, bindInfo and bindCheckState, then updateDownloadState for the book, then sets click
 * tags, listeners and dividers; since later steps set moreImg visibility again, the layoutType
 * branch decides its final state. The row state read here (shelfItem, position, itemCount,
 * editMode, flags, context, listeners) is not declared in this class, so it must be filled in
 * before bindData runs. updateDownloadState is public so one row's progress can be redrawn without
 * a full bind.
 */
package com.jaltelio.QDReader.ui.bookshelf;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.bll.manager.QDBookDownloadManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.checkbox.QDListViewCheckBox;
import com.jaltelio.QDReader.framework.widget.progressbar.QDCircleProgressBar;
import com.jaltelio.QDReader.helper.BookTimeFormatter;

public class BookshelfItemHolder extends BaseBookShelfHolder {
    public View itemView;
    public ImageView coverImg;
    public ImageView topImg;
    public TextView nameTxt;
    public TextView authorTxt;
    public TextView readTimeTxt;
    public TextView updateTimeTxt;
    public TextView libaoTxt;
    public ImageView moreImg;
    public QDListViewCheckBox checkBox;
    public View editMask;
    public QDCircleProgressBar progressBar;
    public FrameLayout editMaskLayout;
    private View bottomLongLine;
    private View bottomShortLine;
    private TextView dynamicInfoTxt;
    private ImageView topIcon;

    private TextView activityTxt;
    private ImageView audioIcon;
    /**
     * Row variant passed in by the caller; values 1 and 2 hide both the more button and the
     * activity label, and any other value shows one of them depending on the entry's extra data.
     */
    private int layoutType;

    public BookshelfItemHolder(View view, int layoutType) {
        super(view);
        this.layoutType = layoutType;
        itemView = view;
        coverImg = (ImageView) view.findViewById(R.id.bookCoveImg);
        topImg = (ImageView) view.findViewById(R.id.showTopImg);
        nameTxt = (TextView) view.findViewById(R.id.bookNameTxt);
        authorTxt = (TextView) view.findViewById(R.id.authorNameTxt);
        readTimeTxt = (TextView) view.findViewById(R.id.readTimeTxt);
        updateTimeTxt = (TextView) view.findViewById(R.id.updateTimeTxt);
        libaoTxt = (TextView) view.findViewById(R.id.libaoIconText);
        moreImg = (ImageView) view.findViewById(R.id.moreImg);
        checkBox = (QDListViewCheckBox) view.findViewById(R.id.checkBox);
        editMask = view.findViewById(R.id.thumb_editmask);
        topIcon = (ImageView) view.findViewById(R.id.preview_book_top_icon);
        progressBar = (QDCircleProgressBar) view.findViewById(R.id.mRoundProgressBar);
        editMaskLayout = (FrameLayout) view.findViewById(R.id.editmask_layout);
        bottomLongLine = view.findViewById(R.id.bottom_long_line);
        bottomShortLine = view.findViewById(R.id.bottom_short_line);
        dynamicInfoTxt = view.findViewById(R.id.dynamic_info_txt);
        audioIcon = view.findViewById(R.id.iv_audio_book);
        activityTxt = (TextView) view.findViewById(R.id.tv_activity);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void bindData() {
        bindCover();
        bindInfo();
        bindCheckState();

        // Download state is looked up by qdBookId, not bookId, and skipped when the entry has no
        // book.
        if (shelfItem.getBookItem() != null) {
            updateDownloadState(shelfItem.getBookItem().qdBookId);
        }
        // The same itemClickListener is attached to the row, the more button and the activity
        // label, so the position tag is what lets it tell which row was clicked.
        rootView.setTag(position);
        // Runs after bindCheckState, so the moreImg visibility set here replaces the one set
        // there. Outside layouts 1 and 2, an entry with extra data shows the activity label in
        // place of the more button.
        if (layoutType == 1 || layoutType == 2) {
            moreImg.setVisibility(View.GONE);
            activityTxt.setVisibility(View.GONE);
        } else {
            moreImg.setTag(position);
            activityTxt.setTag(position);
            moreImg.setOnClickListener(itemClickListener);
            activityTxt.setOnClickListener(itemClickListener);
            activityTxt.setVisibility(shelfItem.getExtra() == null ? View.GONE : View.VISIBLE);
            moreImg.setVisibility(shelfItem.getExtra() == null ? View.VISIBLE : View.GONE);
        }

        rootView.setOnClickListener(itemClickListener);
        if (!editMode) {
            rootView.setOnLongClickListener(itemLongClickListener);
        }
        // Only the last row gets the full-width divider: with itemCount 5, position 4 shows the
        // long line and positions 0 to 3 the short one.
        if (position == (itemCount - 1)) {
            bottomLongLine.setVisibility(View.VISIBLE);
            bottomShortLine.setVisibility(View.GONE);
        } else {
            bottomLongLine.setVisibility(View.GONE);
            bottomShortLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Edit mode swaps the more button for the checkbox; the checked state is copied from the entry
     * in both modes, so a recycled row does not keep another entry's selection.
     */
    private void bindCheckState() {
        if (editMode) {
            checkBox.setVisibility(View.VISIBLE);
            moreImg.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.GONE);
            moreImg.setVisibility(View.VISIBLE);
        }
        checkBox.setCheck(shelfItem.isSelected());
    }

    /**
     * Only toggles the pin badge from isTop; the cover image itself is loaded in bindInfo. With no
     * book, the badge keeps whatever the previous binding left.
     */
    private void bindCover() {
        ShelfBookItem book = shelfItem.getBookItem();
        if (book != null) {
            if (book.isTop == 1) {
                topImg.setVisibility(View.VISIBLE);
            } else {
                topImg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets name, author, cover, status line, update note and free tag for the entry's book, and
     * does nothing when there is none. readTimeTxt is settled in two steps: first its style and
     * text, then whether it is shown at all.
     */
    private void bindInfo() {
        ShelfBookItem book = shelfItem.getBookItem();
        if (book != null) {
            String bookId = String.valueOf(book.bookId);
            // The libao label shows only when flags are on, readFlags maps this book's id string
            // to "1", and the cloud switch is enabled; every other case hides it.
            if (!showFlags) {
                libaoTxt.setVisibility(View.GONE);
            } else if (readFlags.get(bookId) != null && readFlags.get(bookId).equals("1")) {
                if (CloudConfig.getInstance().isLibaoIconEnabled()) {
                    libaoTxt.setVisibility(View.VISIBLE);
                } else {
                    libaoTxt.setVisibility(View.GONE);
                }
            } else {
                libaoTxt.setVisibility(View.GONE);
            }
            nameTxt.setText(book.bookName);

            // Falls back to the display width when the app config reports 0 or less. Both caps are
            // fractions of it: on a 1080 px screen the name is capped at 432 px and dynamicInfoTxt
            // at 216 px.
            int screenWidth = AppConfig.getInstance().getScreenWidth();
            if (screenWidth <= 0) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                screenWidth = wm.getDefaultDisplay().getWidth();
            }
            nameTxt.setMaxWidth((int) (screenWidth * 0.4));
            boolean showRecommend = shelfItem.isShowRecommend();//是否显示推荐信息
            dynamicInfoTxt.setMaxWidth((int) (screenWidth * 0.2));
            // Type matching ignores case; a book whose type is null or neither "qd" nor "audio"
            // leaves the audio icon, author text and cover as the previous binding set them.
            if (book.bookType != null && book.bookType.equalsIgnoreCase("qd")) {
                audioIcon.setVisibility(View.GONE);
                // With recommendations on, the author line is just the author name, or empty if
                // missing, without the read status.
                if (showRecommend) {
                    authorTxt.setText(StringUtil.isEmpty(book.author) ? "" : book.author);
                } else {
                    authorTxt.setText(String.format(context.getString(R.string.bookshelf_author), book.author, BookTimeFormatter.formatReadStatus(context, book)));
                }
                GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.BOOK, book.qdBookId, coverImg, R.drawable.defaultcover, R.drawable.defaultcover);
            } else if (book.bookType != null && book.bookType.equalsIgnoreCase("audio")) {
                audioIcon.setVisibility(View.VISIBLE);
                authorTxt.setText(String.format(context.getString(R.string.bookshelf_audio_author), book.author, BookTimeFormatter.formatReadStatus(context, book)));
                GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.AUDIO, book.qdBookId, coverImg, R.drawable.defaultcover, R.drawable.defaultcover);
            }
            boolean showFreeTag = shelfItem.isShowFreeTag();//是否显示【免费】标签
            boolean isSet = false;

            // Resets readTimeTxt to the plain style first, so a recycled row does not keep the
            // highlighted recommendation look from an earlier binding.
            readTimeTxt.setTextColor(context.getResources().getColor(R.color.color_8c8c8c));
            readTimeTxt.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            readTimeTxt.setPadding(0, 0, 0, 0);
            readTimeTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsize_12));
            if (showRecommend) {
                // The stored setting counts as absent when empty or equal to the literal text
                // "null"; only a real value sets isSet and switches to the small highlighted
                // style.
                String txt = BookShelfManager.getInstance().getBookSetting(book.qdBookId, "Recommendation");

                if (!TextUtils.isEmpty(txt) && !"null".equals(txt)) {
                    isSet = true;
                    int padding = DensityUtil.dp2px(8.0F);
                    readTimeTxt.setPadding(padding, 0, padding, 0);
                    readTimeTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsize_9));
                    readTimeTxt.setText(txt);
                    readTimeTxt.setTextColor(context.getResources().getColor(R.color.color_cf972a));
                    readTimeTxt.setBackgroundColor(context.getResources().getColor(R.color.color_1effa539));
                } else {
                    // Same status rules as the branch without recommendations: completion info
                    // wins when present, otherwise bookStatus is compared with the lianzai and
                    // wanben strings.
                    if (book.hasCompletionInfo()) {
                        if (book.isCompleted()) {
                            readTimeTxt.setText(R.string.yiwanben);
                            authorTxt.setText(String.format(context.getString(R.string.bookshelf_author), book.author, book.completedInfo));
                        } else if (context.getString(R.string.lianzai).equals(book.bookStatus)) {
                            readTimeTxt.setText(String.format(context.getString(R.string.bookshelf_lianzaizhi), book.lastChapterName));
                        } else if (context.getString(R.string.wanben).equals(book.bookStatus)) {
                            readTimeTxt.setText(R.string.yiwanben);
                        } else {
                            readTimeTxt.setText(String.format(context.getString(R.string.bookshelf_lianzaizhi), book.lastChapterName));
                        }
                    } else if (context.getString(R.string.lianzai).equals(book.bookStatus)) {
                        readTimeTxt.setText(String.format(context.getString(R.string.bookshelf_lianzaizhi), book.lastChapterName));
                    } else if (context.getString(R.string.wanben).equals(book.bookStatus)) {
                        readTimeTxt.setText(R.string.yiwanben);
                    } else {
                        readTimeTxt.setText(String.format(context.getString(R.string.bookshelf_lianzaizhi), book.lastChapterName));
                    }
                }
            } else if (book.hasCompletionInfo()) {
                // isCompleted is only consulted when hasCompletionInfo is true, and only then is
                // the author line set above replaced with one carrying completedInfo.
                if (book.isCompleted()) {
                    readTimeTxt.setText(R.string.yiwanben);
                    authorTxt.setText(String.format(context.getString(R.string.bookshelf_author), book.author, book.completedInfo));
                } else if (context.getString(R.string.lianzai).equals(book.bookStatus)) {
                    readTimeTxt.setText(String.format(context.getString(R.string.bookshelf_lianzaizhi), book.lastChapterName));
                } else if (context.getString(R.string.wanben).equals(book.bookStatus)) {
                    readTimeTxt.setText(R.string.yiwanben);
                } else {
                    readTimeTxt.setText(String.format(context.getString(R.string.bookshelf_lianzaizhi), book.lastChapterName));
                }
            } else if (context.getString(R.string.lianzai).equals(book.bookStatus)) {
                readTimeTxt.setText(String.format(context.getString(R.string.bookshelf_lianzaizhi), book.lastChapterName));
            } else if (context.getString(R.string.wanben).equals(book.bookStatus)) {
                readTimeTxt.setText(R.string.yiwanben);
            } else {
                // Any status other than the two known strings, including null, falls back to the
                // last-chapter text.
                readTimeTxt.setText(String.format(context.getString(R.string.bookshelf_lianzaizhi), book.lastChapterName));
            }
            // An empty or null lastChapterName hides readTimeTxt, even when it holds the yiwanben
            // text, unless a recommendation was placed in it.
            if ("".equals(book.lastChapterName) || book.lastChapterName == null) {
                if (isSet) {
                    readTimeTxt.setVisibility(View.VISIBLE);
                } else {
                    readTimeTxt.setVisibility(View.GONE);
                }
            } else {
                readTimeTxt.setVisibility(View.VISIBLE);
            }
            if (editMode) {
                updateTimeTxt.setVisibility(View.GONE);
            } else {
                // The update note shows only when a chapter arrived after the last read and has
                // display text, e.g. lastReadTime 100 and lastChapterTime 200; equal times hide
                // it.
                if (book.lastReadTime < book.lastChapterTime && !StringUtil.isEmpty(book.lastUpdateTimeText)) {
                    updateTimeTxt.setVisibility(View.VISIBLE);
                    updateTimeTxt.setText(String.format(context.getString(R.string.bookshelf_gengxin), book.lastUpdateTimeText));
                } else {
                    updateTimeTxt.setVisibility(View.GONE);
                }
            }
            // The free tag is suppressed while the list is selectable, whatever showFreeTag says.
            if (showFreeTag && !selectable) {
                topIcon.setVisibility(View.VISIBLE);
                topIcon.setImageResource(R.drawable.freebook_tag);
            } else {
                topIcon.setVisibility(View.GONE);
            }

            // Progress circle colors are reapplied on every bind: a transparent track with white
            // progress.
            progressBar.setCricleColor(context.getResources().getColor(R.color.transparent));
            progressBar.setCricleProgressColor(context.getResources().getColor(R.color.TextColorWhite));
        }
    }

    /**
     * Reads status and progress for the given id from the download manager. DOWNLOADING and
     * WAITING show the overlay with the progress value, WAITING also labels it with the waiting
     * text, and NONE hides it; any other status leaves the overlay as it was.
     */
    public void updateDownloadState(long bookId) {
        QDBookDownloadManager.Status status = QDBookDownloadManager.getInstance().getStatus(bookId);
        int progress = QDBookDownloadManager.getInstance().getProgress(bookId);
        switch (status) {
            case DOWNLOADING:
                editMaskLayout.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
                break;
            case WAITING:
                editMaskLayout.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
                progressBar.setProgressText(context.getString(R.string.bookshelf_waitting_txt));
                break;
            case NONE:
                editMaskLayout.setVisibility(View.GONE);
                break;

        }
    }
}
