/*
 * Holds the views of a share card layout, each found once by id under the given root. Callers can
 * then fill in the barcode, comment, book, chapter, author, publisher, avatar, cover, reference
 * text and app name without repeated lookups.
 */
package com.jaltelio.QDReader.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;

class ShareCardHolder
{
    public ImageView barcodeImage;
    public TextView comment;
    public TextView bookName;
    public TextView chapterName;
    public TextView authorName;
    public TextView publisher;
    public ImageView avatar;
    public ImageView bookCover;
    public View referenceLayout;
    public TextView referenceText;
    public TextView appName;

    /**
     * findViewById returns null for an id not present under root, so a field may be null if the
     * root's layout lacks that view.
     */
    public ShareCardHolder(View root) {
        barcodeImage = root.findViewById(R.id.ivBarcode);
        comment = root.findViewById(R.id.tvComment);
        bookName = root.findViewById(R.id.tvBookName);
        chapterName = root.findViewById(R.id.tvChapterName);
        authorName = root.findViewById(R.id.tvAuthorName);
        publisher = root.findViewById(R.id.tvPublisher);
        avatar = root.findViewById(R.id.qdivAvatar);
        bookCover = root.findViewById(R.id.qdivBookCover);
        referenceLayout = root.findViewById(R.id.llReferenceText);
        referenceText = root.findViewById(R.id.tvReferenceText);
        appName = root.findViewById(R.id.tvAppName);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
