/*
 * Binds one book to a shelf grid cell and overlays its download state. bindData fills the name,
 * cover, gift label, update dots, read status from BookTimeFormatter, pinned and preview icons and
 * the audio marker. It then asks QDBookDownloadManager for the book's status and passes it to
 * updateDownloadState, which shows the waiting or downloading ring and mask. The edit-mode block
 * runs after that and sets the mask and check box last. updateDownloadState is public and fetches
 * the status itself when given null, so it can also run on an already bound cell without bindData.
 */
package com.jaltelio.QDReader.ui.bookshelf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.manager.QDBookDownloadManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.checkbox.QDListViewCheckBox;
import com.jaltelio.QDReader.framework.widget.customerview.SmallDotsView;
import com.jaltelio.QDReader.framework.widget.progressbar.QDCircleProgressBar;
import com.jaltelio.QDReader.helper.BookTimeFormatter;

/**
 * 书籍封面或者列表形式
 */
public class BookStatusHolder extends BaseBookShelfHolder {


    public ImageView coverImage;        //书籍封面
    public TextView nameText;           //书名
    public TextView progressText;       //阅读进度
    public TextView libaoText;          //礼包Text,由读取到的是否有新礼包来决定的
    public View editMask;               //编辑或下载时的遮罩
    public QDListViewCheckBox checkBox; //check
    public ImageView topIcon;           //右上角的置顶icon
    public ImageView outBgIcon;         //封面的外边框
    public SmallDotsView updateDots;    //更新红点
    public QDCircleProgressBar progressBar; //进度条
    private ImageView previewTopIcon;    // 右上角预览icon
    private TextView playingText;       //有声书正在播放的文字
    private ImageView audioIcon;    //有声书icon


    public BookStatusHolder(View v) {
        super(v);
        coverImage = (ImageView) v.findViewById(R.id.bookImg);
        nameText = (TextView) v.findViewById(R.id.bookNameTxt);
        progressText = (TextView) v.findViewById(R.id.readProgressTxt);
        checkBox = (QDListViewCheckBox) v.findViewById(R.id.checkBox);
        editMask = v.findViewById(R.id.thumb_editmask);
        topIcon = (ImageView) v.findViewById(R.id.topIconImg);
        outBgIcon = (ImageView) v.findViewById(R.id.outBgImg);
        updateDots = (SmallDotsView) v.findViewById(R.id.updateIcon);
        libaoText = (TextView) v.findViewById(R.id.libaoIconText);
        progressBar = (QDCircleProgressBar) v.findViewById(R.id.mRoundProgressBar);
        previewTopIcon = (ImageView) v.findViewById(R.id.preview_book_top_icon);
        audioIcon = (ImageView) v.findViewById(R.id.iv_audio_book);
        playingText = (TextView) v.findViewById(R.id.tv_playing);

        // The progress ring starts hidden; only the WAITING and DOWNLOADING branches of
        // updateDownloadState show it.
        progressBar.setVisibility(View.GONE);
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
            // The gift-flag map is keyed by bookId as a string, while cover loading and download
            // lookups use qdBookId.
            String bookId = String.valueOf(book.bookId);

            nameText.setText(book.bookName);
            GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.BOOK, book.qdBookId, coverImage, R.drawable.defaultcover, R.drawable.defaultcover);

            // 能显示新礼包的条件是1:有新礼包 2:开启了cloud 其他情况都不显示新礼包
            if (!showFlags) {
                libaoText.setVisibility(View.GONE);
            } else if (readFlags.get(bookId) != null && (readFlags.get(bookId)).equals("1")) {
                // The label shows only when the flag value is exactly "1" and CloudConfig is
                // enabled. A missing key, any other value or a disabled config hides it.
                if (CloudConfig.getInstance().isEnabled()) {
                    libaoText.setVisibility(View.VISIBLE);
                } else {
                    libaoText.setVisibility(View.GONE);
                }
            } else {
                libaoText.setVisibility(View.GONE);
            }

            // Dots show when fewer chapters are downloaded than exist and lastUpdate is non-empty,
            // e.g. 10 of 12 with a lastUpdate value. INVISIBLE rather than GONE keeps their space
            // in the layout.
            if (book.downloadedChapters < book.totalChapters && !StringUtil.isEmpty(book.lastUpdate)) {
                updateDots.setVisibility(View.VISIBLE);
            } else {
                updateDots.setVisibility(View.INVISIBLE);
            }


            String readProgress = BookTimeFormatter.formatReadStatus(context, book);

            progressText.setText(readProgress);
            if (book.isTop == 1) {
                topIcon.setVisibility(View.VISIBLE);
            } else {
                topIcon.setVisibility(View.GONE);
            }

            // 音频书区别显示
            if (book.bookType != null && book.bookType.equalsIgnoreCase("qd")) {
                // A "qd" type hides the audio icon and playing text, and "audio" shows the icon
                // and loads the AUDIO cover. A null or other type leaves both views as an earlier
                // bind set them.
                audioIcon.setVisibility(View.GONE);
                playingText.setVisibility(View.GONE);
            } else if (book.bookType != null && book.bookType.equalsIgnoreCase("audio")) {
                audioIcon.setVisibility(View.VISIBLE);
                // Replaces the BOOK cover request made above with the AUDIO cover of its Adid (qdBookId).
                GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.AUDIO, book.qdBookId, coverImage, R.drawable.defaultcover, R.drawable.defaultcover);
            }
            // The ring's background circle is made transparent and its progress arc white.
            progressBar.setCricleColor(context.getResources().getColor(R.color.transparent));
            progressBar.setCricleProgressColor(context.getResources().getColor(R.color.TextColorWhite));

            QDBookDownloadManager.Status status = QDBookDownloadManager.getInstance().getStatus(book.qdBookId);
            // Any status other than null and NONE hides the check box before updateDownloadState
            // adjusts the mask and ring.
            if (status != null && status != QDBookDownloadManager.Status.NONE) {
                checkBox.setVisibility(View.GONE);
            }
            updateDownloadState(book.qdBookId, status);


            rootView.setTag(position);
            rootView.setOnClickListener(itemClickListener);
            // This block runs after updateDownloadState, so in edit mode the mask and check box
            // end up shown and outside it both end up hidden, whatever the download branch set
            // before.
            if (editMode) {
                editMask.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.VISIBLE);
            } else {
                editMask.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
                rootView.setOnLongClickListener(itemLongClickListener);
            }

            boolean isPinned = shelfItem.isPinned();
            boolean isHidden = shelfItem.isHidden();
            // A pinned item takes precedence over a hidden one; each puts its own image into the
            // same corner icon.
            if (isPinned) {
                previewTopIcon.setVisibility(View.VISIBLE);
                previewTopIcon.setImageResource(R.drawable.wll_recommand);
            } else if (isHidden) {
                previewTopIcon.setVisibility(View.VISIBLE);
                previewTopIcon.setImageResource(R.drawable.wall_free);
            } else {
                previewTopIcon.setVisibility(View.GONE);
            }

            checkBox.setCheck(shelfItem.isSelected());
        }
    }

    /**
     * WAITING and DOWNLOADING show the mask and ring filled to the manager's progress for bookId,
     * and WAITING also sets the dengdai text. NONE hides the ring and check box and shows the mask
     * only in edit mode. A null status is fetched from the manager first, and a status with no
     * case here leaves the views as they are.
     */
    public void updateDownloadState(long bookId, QDBookDownloadManager.Status status) {
        if (status == null) {
            status = QDBookDownloadManager.getInstance().getStatus(bookId);
        }
        int progress = QDBookDownloadManager.getInstance().getProgress(bookId);
        switch (status) {
            case WAITING:
                checkBox.setVisibility(View.GONE);
                editMask.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
                progressBar.setProgressText(context.getString(R.string.dengdai));
                break;
            case DOWNLOADING:
                checkBox.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                editMask.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
                break;
            case NONE:
                checkBox.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                if (editMode) {
                    editMask.setVisibility(View.VISIBLE);
                } else {
                    editMask.setVisibility(View.GONE);
                }
                break;
        }
    }
}
