/*
 * Shows a notice sent by the server. showNotice parses a JSON response and, when its MZTNotice
 * array is non-empty, shows the first entry as a non-cancelable dialog with up to three buttons
 * and logs an event. Button clicks go to NoticeClickListener, which calls back into
 * handleDirectionUrl. That method routes the chosen URL through DeepLinkRouter and can finish the
 * activity.
 */
package com.jaltelio.QDReader.helper;

import android.content.DialogInterface;
import android.net.Uri;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.other.DeepLinkRouter;
import com.jaltelio.QDReader.ui.activity.BaseActivity;

import org.json.JSONObject;

public class NoticeHelper {
    public NoticeHelper() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Returns true only when a dialog was shown. A missing key or an empty array returns false,
     * and so does any exception while parsing or showing, after being logged. For example,
     * {"MZTNotice":[]} returns false.
     */
    public static boolean showNotice(BaseActivity managedActvity, String res, boolean finishActivity) {
        try {
            JSONObject czfh = new JSONObject(res);
            if (!czfh.has("MZTNotice")) {
                return false;
            }
            if (czfh != null
                    && czfh.optJSONArray("MZTNotice") != null
                    && czfh.optJSONArray("MZTNotice").length() != 0) {
                // Only the first element is shown; any later notices in the array are ignored.
                showNoticeDialog(managedActvity, czfh.optJSONArray("MZTNotice").optJSONObject(0), finishActivity);
                managedActvity.logEvent("qd_O09", false);
                return true;
            }
        } catch (Exception e) {
            Logger.exception(e);

        }
        return false;
    }

    private static void showNoticeDialog(final BaseActivity managedActvity, final JSONObject notice, boolean finishActivity) {
        AlertDialogBuilder alertBuilder = new AlertDialogBuilder(managedActvity);
        alertBuilder.setTitle(notice.optString("NotifyTitle"));
        alertBuilder.setDesc(notice.optString("NotifyContent"));
        String BtnText1 = notice.optString("DirectionURL1Title");

        String BtnText2 = notice.optString("DirectionURL2Title");
        String BtnText3 = notice.optString("DirectionURL3Title");

        alertBuilder.setCancelable(false);
        DialogInterface.OnClickListener onClickListener = new NoticeClickListener(notice, managedActvity, finishActivity);
        // Each button is added only when its title is non-empty, and all three share one listener
        // that tells them apart by which. If all three titles are empty, no button is added.
        if (BtnText1 != null && BtnText1.length() > 0) {
            alertBuilder.setSureButton(BtnText1, onClickListener);
        }
        if (BtnText2 != null && BtnText2.length() > 0) {
            alertBuilder.setNeutralButton(BtnText2, onClickListener);
        }
        if (BtnText3 != null && BtnText3.length() > 0) {
            alertBuilder.setCancelButton(BtnText3, onClickListener);
        }
        alertBuilder.showCentered();
    }

    static void handleDirectionUrl(final BaseActivity managedActvity, Uri uri, DialogInterface dialog, boolean finishActivity) {
        int state = DeepLinkRouter.handleUpdateConfig(managedActvity, uri);
        switch (state) {
            // Router result 13 dismisses the dialog; any other result leaves it to the caller.
            case 13:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            default:

        }
        // Finishing depends only on the flag, not on the router result.
        if (finishActivity) {
            managedActvity.finish();
        }
    }

}
