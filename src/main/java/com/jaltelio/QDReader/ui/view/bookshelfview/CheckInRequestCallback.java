/*
 * Handles the reply to a check-in started from CheckInAndReadingTimeView. It stops the spinner it
 * was given, then opens the check-in page, reports an earlier check-in or shows a failure. Both
 * success codes switch the card to the reading-time panel.
 */
package com.jaltelio.QDReader.ui.view.bookshelfview;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.CheckInActionCallback;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

import org.json.JSONObject;

class CheckInRequestCallback implements CheckInActionCallback{
    final CheckInAndReadingTimeView owner;
    final ValueAnimator animator;
    final ImageView loadingIcon;

    CheckInRequestCallback(CheckInAndReadingTimeView view, ValueAnimator a, ImageView loading) {
        owner = view;
        animator = a;
        loadingIcon = loading;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onError(String msg) {
        // Shows the server message when present, otherwise the generic check-in failure text.
        QDToast.show(owner.getContext(),
                StringUtil.isEmpty(msg) ? owner.getStringSafe(R.string.qiandao_shibai) : msg,
                Toast.LENGTH_LONG);
        animator.end();
        loadingIcon.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(JSONObject json) {
        animator.end();
        loadingIcon.setVisibility(View.GONE);
        // A null reply only stops the spinner; the card keeps its panel.
        if (json == null) {
            return;
        }
        // A missing Result counts as -1 and falls to the failure branch.
        int result = json.optInt("Result", -1);
        if (result == 0) {// 签到
            String url = json.optString("ActionUrl", "");
            // Falls back to the default check-in page when ActionUrl is empty.
            url = StringUtil.isEmpty(url) ? Urls.getUserCheckInUrl() : url;
            owner.activity.openBrowserCheckIn(true, url, false, false, false);
            // 刷新ui
            owner.showReadingTime();
        } else if (result == 1001) { // 已签到
            String msg = json.optString("Message", "");
            QDToast.show(owner.getContext(),
                    StringUtil.isEmpty(msg) ? owner.getStringSafe(R.string.gaiyonghu_yiqiandao) : msg,
                    Toast.LENGTH_LONG);
            owner.showReadingTime();
        } else {
            // Any code other than 0 and 1001 goes through onError, which shows Message or the
            // generic failure text.
            String msg = json.optString("Message", owner.getStringSafe(R.string.failure));
            onError(msg);
        }
    }
}
