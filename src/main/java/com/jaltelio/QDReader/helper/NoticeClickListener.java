/*
 * Handles clicks on the notice dialog built by NoticeHelper. Each button maps to one URL from the
 * notice JSON: positive to DirectionURL1, neutral to DirectionURL2 and negative to DirectionURL3.
 * The chosen URL goes through NoticeHelper.handleDirectionUrl, then a per-button stats event is
 * recorded with that URL, and then the dialog is dismissed. Any other which value does nothing.
 */
package com.jaltelio.QDReader.helper;

import android.content.DialogInterface;
import android.net.Uri;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.ui.activity.BaseActivity;

import org.json.JSONObject;

final class NoticeClickListener implements DialogInterface.OnClickListener {
    final JSONObject notice;
    final BaseActivity activity;
    final boolean finishOnOpen;

    NoticeClickListener(JSONObject notice, BaseActivity managedActivity, boolean finishOnOpen) {
        this.notice = notice;
        this.activity = managedActivity;
        this.finishOnOpen = finishOnOpen;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // optString returns "" for a missing key. A button without its URL therefore parses an
        // empty Uri and still routes and reports it.
        String DirectionURL1 = notice.optString("DirectionURL1");
        String DirectionURL2 = notice.optString("DirectionURL2");
        String DirectionURL3 = notice.optString("DirectionURL3");
        Uri uri;
        if (which == DialogInterface.BUTTON_POSITIVE) {
            uri = Uri.parse(DirectionURL1);
            NoticeHelper.handleDirectionUrl(activity, uri, dialog, finishOnOpen);
            // All three buttons use the same ParamEntry key; only the event name tells them apart.
            StatsReporter.track("qd_F194", false
                    , new ParamEntry(20161022, uri.toString()));
            // handleDirectionUrl may already have dismissed the dialog for router state 13;
            // dismissing an already dismissed Android dialog has no further effect.
            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (which == DialogInterface.BUTTON_NEUTRAL) {
            uri = Uri.parse(DirectionURL2);
            NoticeHelper.handleDirectionUrl(activity, uri, dialog, finishOnOpen);
            StatsReporter.track("qd_F195", false
                    , new ParamEntry(20161022, uri.toString()));
            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            uri = Uri.parse(DirectionURL3);
            NoticeHelper.handleDirectionUrl(activity, uri, dialog, finishOnOpen);
            StatsReporter.track("qd_F196", false
                    , new ParamEntry(20161022, uri.toString()));
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
