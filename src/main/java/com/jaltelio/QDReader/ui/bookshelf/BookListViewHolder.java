/*
 * Caches the child views of one book row so binding code can fill them without repeated lookups:
 * the constructor resolves the cover, name, author, read time, more button, audio icon and the
 * long and short bottom dividers once, and exposes them as public fields.
 */
package com.jaltelio.QDReader.ui.bookshelf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

public class BookListViewHolder extends ItemViewHolder {
    public ImageView coverImg;
    public TextView nameTxt;
    public TextView authorTxt;
    public TextView readTimeTxt;
    public ImageView moreImg;
    public ImageView audioIcon;
    public View bottomLongLine;
    public View bottomShortLine;


    /**
     * Each lookup runs once per holder; findViewById leaves a field null if the inflated layout
     * has no such id.
     */
    public BookListViewHolder(View itemView) {
        super(itemView);
        coverImg = (ImageView) itemView.findViewById(R.id.bookCoveImg);
        nameTxt = (TextView) itemView.findViewById(R.id.bookNameTxt);
        authorTxt = (TextView) itemView.findViewById(R.id.authorNameTxt);
        readTimeTxt = (TextView) itemView.findViewById(R.id.readTimeTxt);
        moreImg = (ImageView) itemView.findViewById(R.id.moreImg);
        bottomLongLine = itemView.findViewById(R.id.bottom_long_line);
        bottomShortLine = itemView.findViewById(R.id.bottom_short_line);
        audioIcon = itemView.findViewById(R.id.iv_audio_book);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
