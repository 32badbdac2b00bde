/*
 * Receives the daily reading list for a CheckInAndDailyReadingView, picks one book into its
 * dailyItem and asks it to redraw. The view is held through a WeakReference, and each callback
 * does nothing once the view is gone.
 */
package com.jaltelio.QDReader.ui.view.bookshelfview;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.DailyReadListener;
import com.jaltelio.QDReader.component.api.DailyReadManager;
import com.jaltelio.QDReader.component.entity.Book;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class DailyReadingCallback implements DailyReadListener {

    WeakReference<CheckInAndDailyReadingView> viewRef;
    CheckInAndDailyReadingView view;

    public DailyReadingCallback(CheckInAndDailyReadingView v) {
        viewRef = new WeakReference<>(v);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onLoaded(ArrayList<Book> bookItems) {
        CheckInAndDailyReadingView view = viewRef.get();
        if (view != null) {
            if (bookItems != null && bookItems.size() > 0) {
                try {
                    // With the today setting at "1", which is also its default, the first book is
                    // taken. Otherwise the second book is taken when there are two or more, else
                    // the first. Example: three books and a setting of "0" select index 1.
                    if (QDConfig.getInstance().GetSetting(
                            "SettingFirstDailyReadingRequestToday", "1").equals("1")) {
                        view.dailyItem = bookItems.get(0);
                    } else if (bookItems.size() > 1) {
                        view.dailyItem = bookItems.get(1);
                    } else {
                        view.dailyItem = bookItems.get(0);
                    }
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }

            // An empty or null list keeps any earlier dailyItem. Only when none was ever chosen
            // does it load the file copy, with this callback as listener.
            if (view.dailyItem == null) {
                DailyReadManager.getInstance().loadFromFile(this);
            }
            view.showDailyReading();
        }
    }

    @Override
    public void onError(int id, String msg) {
        CheckInAndDailyReadingView view = viewRef.get();
        if (view != null)
            view.showDailyReading();
    }

    @Override
    public void onFileCorrupt() {
        CheckInAndDailyReadingView view = viewRef.get();
        if (view != null) {
            // Offline, loading is set, so requests are skipped until resetLoading. Online, the
            // stored last request time is set to "0" before a new request.
            if (!NetworkUtils.isWifi() && ! NetworkUtils.isNetworkAvailable()) {
                view.loading = true;
                view.showDailyReading();
            } else {
                QDConfig.getInstance().SetSetting(
                        "SettingLastDailyReadingRequestTime",
                        "0");
                view.requestDailyReading();
            }
        }
    }
}
