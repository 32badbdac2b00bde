package com.jaltelio.QDReader.ui.widget;

import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.animation.ViewData;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.SessionHolder;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.activity.BookLastPageActivity;
import com.jaltelio.QDReader.ui.activity.ShowBookActivity;

/**
 * Tap on a single book: opens its detail page, then reports stats chosen by source screen and
 * group title.
 */
class ShowBookHorizontalView$1
        implements View.OnClickListener
{
    final ShowBookHorizontalView horizontalView;

    ShowBookHorizontalView$1(ShowBookHorizontalView horizontalView)
    {
        this.horizontalView = horizontalView;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View view)
    {
        // Every item view must carry a ViewData tag. Without a tag the next line throws
        // NullPointerException; a tag of another type throws ClassCastException.
        ViewData viewdata = (ViewData)view.getTag();
        // The session id comes from addfrom and is set before the detail page opens.
        SessionHolder.getInstance().setSessionId(horizontalView.addfrom);
        BookListItem booklistitem = new BookListItem(viewdata.getJson());
        horizontalView.activity.openBookDetailFromView(viewdata.getView(), null, booklistitem);
        ParamEntry qidianParam = new ParamEntry(20161017, String.valueOf(booklistitem.bookId));
        ParamEntry algParam = new ParamEntry(20161024, booklistitem.algInfo);
        ParamEntry sourceParam = new ParamEntry(20162009, booklistitem.source);
        ParamEntry sourceInfoParam = new ParamEntry(20161025, booklistitem.sourceInfo);
        // Sends 0 for qd books and 1 otherwise; only the last-page event includes it.
        ParamEntry recoomendParam = new ParamEntry(20162012, String.valueOf(horizontalView.isQidianBookType() ? 0 : 1));
        
        if (horizontalView.fromClass == ShowBookActivity.class)
        {
            // The title checks are independent, so a title ending with more than one suffix sends
            // more than one event.
            if (horizontalView.groupName.endsWith(horizontalView.getResources().getString(R.string.bookauthor_title)) || horizontalView.groupName.endsWith(horizontalView.getResources().getString(R.string.zuozhehaixieguo)))
                StatsReporter.track("qd_E23", false, qidianParam, algParam, sourceParam,sourceInfoParam);
            if (horizontalView.groupName.endsWith(horizontalView.getResources().getString(R.string.shuyouhaikanguo)))
                StatsReporter.track("qd_E25", false, qidianParam, algParam, sourceParam,sourceInfoParam);
            if (horizontalView.groupName.endsWith(horizontalView.getResources().getString(R.string.tongleituijian)))
                StatsReporter.track("qd_E27", false, qidianParam,algParam,sourceParam, sourceInfoParam);
        }

        // Last-page sources send a single event that includes the book type flag.
        if (horizontalView.fromClass == BookLastPageActivity.class)
            StatsReporter.track("qd_F46", false, qidianParam, algParam,sourceParam, sourceInfoParam, recoomendParam);
    }
}
