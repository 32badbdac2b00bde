/*
 * Reads the remaining favourable reading time from the second JSON argument and shows it once as a
 * long toast. A toast needs ReadingInfo with ReadingType 1, a FavourableInfo object and at least
 * 60000 ms, with the activity's remainingTimeToastShown flag still false. Errors are ignored.
 */
package com.jaltelio.QDReader.ui.activity;

import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.BookCallback;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

import org.json.JSONObject;

class ReaderRemainingTimeCallback implements BookCallback {
    final QDReaderActivity activity;

    ReaderRemainingTimeCallback(QDReaderActivity activity) {
        this.activity = activity;
        // never taken; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onSuccess(JSONObject paramJSONObject1, JSONObject paramJSONObject2) {
        // The first argument is never read; it is overwritten below with FavourableInfo.
        if (paramJSONObject2 == null) {
            return;
        }
        paramJSONObject2 = paramJSONObject2.optJSONObject("ReadingInfo");
        if (paramJSONObject2 == null) {
            return;
        }
        int readingType = paramJSONObject2.optInt("ReadingType");
        paramJSONObject1 = paramJSONObject2.optJSONObject("FavourableInfo");
        // Any other ReadingType, or a missing FavourableInfo, shows nothing.
        if ((readingType == 1) && (paramJSONObject1 != null)) {
            long remainingMillis = paramJSONObject1.optLong("RemainingTime");
            // Values under 60000 show nothing. remainingTimeToastShown is set before showing, so the
            // toast appears at most once while it stays true.
            if ((remainingMillis >= 60000L) && (!activity.remainingTimeToastShown)) {
                activity.remainingTimeToastShown = true;
                // The millisecond value is formatted as days, hours and minutes and fills the
                // placeholder of the toast string resource.
                String remainingTime = FormatUtils.formatDaysHoursMinutes(remainingMillis);
                QDToast.show(activity, activity.getString(R.string.reader_engine_remaining_time_toast, new Object[]{remainingTime}), Toast.LENGTH_LONG, ToastHelper.getToastTag(activity));
            }
        }
    }

    /**
     * Errors are dropped without a toast or a retry.
     */
    @Override
    public void onError(String errMsg) {
    }
}
