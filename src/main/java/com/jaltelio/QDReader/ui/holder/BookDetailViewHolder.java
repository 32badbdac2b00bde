/*
 * Holds references to every sub-view of a book detail card row so an adapter can fill them without
 * repeated lookups. The constructor resolves all the views once from the row layout. There is no
 * data binding or listener here, so callers set text, images and visibility directly on the public
 * fields.
 */
package com.jaltelio.QDReader.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;

public class BookDetailViewHolder extends ItemViewHolder {

    /**
     * Written and read by the owning adapter. findViewById yields null for any id missing from the
     * inflated layout, so a field can be null with a different layout.
     */
    public ImageView adLabel, bookIcon;
    public TextView bookNameView, authorNameView, descView;
    public TextView tab1,tab2,tab3;
    public TextView recommendText;
    public TextView date1View,date2View;
    public TextView preReadView,addBookView;
    public View bottomLayout,mainView;
    public View tabLayout,recommendLayout,dateLayout,topGapView;
    public View noDataView,bottomGapView;


    public BookDetailViewHolder(View view) {
        super(view);
        topGapView = view.findViewById(R.id.mTopGapView);
        adLabel = (ImageView) view.findViewById(R.id.ad_label);
        bookIcon = (ImageView) view.findViewById(R.id.mBookIcon);
        bookNameView = (TextView) view.findViewById(R.id.mBookNameTextView);
        authorNameView = (TextView) view.findViewById(R.id.mAuthorNameTextView);
        tabLayout = view.findViewById(R.id.mTabLayout);
        bottomLayout = view.findViewById(R.id.mBottomLayout);
        tab1 = (TextView) view.findViewById(R.id.tab1);
        tab2 = (TextView) view.findViewById(R.id.tab2);
        tab3 = (TextView) view.findViewById(R.id.tab3);
        recommendText = (TextView) view.findViewById(R.id.mRecommendText);
        recommendLayout = view.findViewById(R.id.mRecommendLayout);
        descView = (TextView) view.findViewById(R.id.mBookDescTextView);
        date1View = (TextView) view.findViewById(R.id.mDate1);
        date2View = (TextView) view.findViewById(R.id.mDate2);
        dateLayout = view.findViewById(R.id.mDateLayout);
        preReadView = (TextView) view.findViewById(R.id.mPreRead);
        addBookView = (TextView) view.findViewById(R.id.mAddBook);
        noDataView = view.findViewById(R.id.mNoDataView);
        bottomGapView = view.findViewById(R.id.mBottomGapView);
        mainView = view.findViewById(R.id.mainView);
    }
}
