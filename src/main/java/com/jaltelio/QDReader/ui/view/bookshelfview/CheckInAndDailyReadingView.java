/*
 * Shows a bookshelf card for a daily recommended book, with its cover, title and intro, or
 * placeholders when no book is chosen. The constructor requests the list from DailyReadManager.
 * DailyReadingCallback, which holds this view weakly, writes the chosen book into dailyItem and
 * calls showDailyReading. A tap opens either the book's detail page or the daily reading page,
 * depending on the book's isNewBook value, and reports a stats event. The loading flag is set by
 * the callback when the cached file is unusable offline, and it blocks further requests until
 * resetLoading clears it.
 */
package com.jaltelio.QDReader.ui.view.bookshelfview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.DailyReadListener;
import com.jaltelio.QDReader.component.api.DailyReadManager;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.entity.Book;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.ParamNames;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.ui.activity.DailyReadingActivity;
import com.jaltelio.QDReader.ui.activity.ShowBookActivity;

public class CheckInAndDailyReadingView extends RelativeLayout implements View.OnClickListener {

    private TextView titleView;
    private TextView subtitleView;
    private ImageView coverView;
    Book dailyItem;
    /**
     * While true, requestDailyReading does nothing; only resetLoading sets it back to false.
     */
    boolean loading = false;
    private DailyReadListener dailyListener = new DailyReadingCallback(this);

    public CheckInAndDailyReadingView(Context context) {
        super(context);
        initView(context);
        initData();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private void initView(Context context) {
        setPadding(0, 0, 0, 0);

        // Inflated without a parent, so the layout root's own size is dropped; addView below
        // supplies full width and a fixed 86dp height.
        View v = LayoutInflater.from(context).inflate(R.layout.checkin_and_dailyreading_layout, null);
        View coverBackground = v.findViewById(R.id.layoutBookCover);
        coverView = v.findViewById(R.id.qdivBookCover);
        titleView = v.findViewById(R.id.tvMain);
        subtitleView = v.findViewById(R.id.tvSubMain);
        // If setting the cover shadow fails, the error is logged and the card is still built.
        try {
            coverBackground.setBackgroundResource(R.drawable.book_cover_shandow);
        } catch (Exception e) {
            Logger.exception(e);
        }
        v.setOnClickListener(this);

        addView(v, LayoutParams.MATCH_PARENT, DensityUtil.dp2px(86f));
    }

    private void initData() {
        // Wrapped so a failure in the first request, such as a stored id that is not a number, is
        // logged instead of breaking construction.
        try {
            requestDailyReading();
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * Sends a request only when asked to load from the network; otherwise the card keeps what it
     * shows.
     */
    public void refreshOnDemand(boolean isNeedLoadFromNet) {
        if (isNeedLoadFromNet) {
            Logger.d("CheckInAndDailyReadingView", "Update daily reading data.");
            requestDailyReading();
        }
    }

    public void reload() {
        requestDailyReading();
    }

    final void requestDailyReading() {
        if (!loading) {
            // The global id is stored as a string with "0" as its default. A non-numeric value
            // makes parseLong throw NumberFormatException, which only initData catches.
            long qdgid = Long.parseLong(QDConfig.getInstance().GetSetting("SettingUedasGlobalId", "0"));
            DailyReadManager.getInstance().loadDailyReadList(AppHolder.getApplication(), qdgid, true, dailyListener);
        }
    }

    final void showDailyReading() {
        Logger.d("CheckInAndDailyReadingView", "show for daily reading");
        if (dailyItem != null) {
            // A missing book name falls back to the daily-reading label, and a missing intro falls
            // back to "--".
            titleView.setText(StringUtil.isEmpty(dailyItem.bookName) ? getStringSafe(R.string.meiri_daodu) : dailyItem.bookName);
            subtitleView.setText(StringUtil.isEmpty(dailyItem.intro) ? "--" : dailyItem.intro);
            GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.BOOK,
                    dailyItem.bookId, coverView, R.drawable.defaultcover,R.drawable.defaultcover);
        } else {
            titleView.setText(getStringSafe(R.string.meiri_daodu));
            subtitleView.setText("--");
            coverView.setImageResource(R.drawable.defaultcover);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) return;
        switch (v.getId()) {
            case R.id.layoutDailyReading:
                if (dailyItem != null) {
                    // An isNewBook of 0 opens the book detail page and reports qd_A108 with the
                    // algorithm info. Any other value opens the daily reading page and reports
                    // qd_A109, and openDailyReadingPage also reports qd_A07.
                    if (dailyItem.isNewBook == 0) {
                        openBookDetail();
                    } else {
                        openDailyReadingPage();
                    }
                    ParamEntry pe = new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(dailyItem.bookId));
                    if (dailyItem.isNewBook == 0) {
                        StatsReporter.track("qd_A108", false, pe, new ParamEntry(20162007, String.valueOf(dailyItem.algInfo)));
                    } else {
                        StatsReporter.track("qd_A109", false, pe);
                    }

                }
                break;
        }
    }

    private void openBookDetail() {
        // A book id of 0 still opens the detail page; only negative ids are ignored.
        if (dailyItem != null && dailyItem.bookId > -1) {
            Intent i = new Intent(getContext(), ShowBookActivity.class);
            i.putExtra("ShowBookDetailItem", new BookListItem(dailyItem.bookId));
            getContext().startActivity(i);
        }
    }

    private void openDailyReadingPage() {
        if (dailyItem != null) {
            Intent i = new Intent(getContext(), DailyReadingActivity.class);
            getContext().startActivity(i);

            StatsReporter.track("qd_A07", false, new ParamEntry(20161024, dailyItem.algInfo), new ParamEntry(20162009, "recommend"));
        }
    }

    private String getStringSafe(int resId) {
        // Returns an empty string when there is no context.
        return getContext() != null ? getContext().getString(resId) : "";
    }

    public void resetLoading(){
        loading = false;
    }
}
