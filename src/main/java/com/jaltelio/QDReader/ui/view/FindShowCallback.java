/*
 * Handles the discover-list reply for FindShowLayout and reports each outcome, with its elapsed
 * time, under the action name "DEV_FindShow". On success it stores the parsed body in the layout's
 * response field and asks the layout to rebuild its list. startTime is taken in loadData just
 * before the request is sent, so each report carries the milliseconds from sending to callback.
 */
package com.jaltelio.QDReader.ui.view;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.stats.ChannelMapper;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

import org.json.JSONObject;

class FindShowCallback extends HttpCallback {
    final FindShowLayout outer;
    final long startTime;

    FindShowCallback(FindShowLayout outer, long startTime) {
        this.outer = outer;
        this.startTime = startTime;
        // never runs; only references Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onSuccess(QDHttpResp result) {
        try {
            // An exception from parsing the data or from initView goes to the catch block, which
            // shows the layout's loading error and reports the exception's class name instead of a
            // success.
            outer.response = new JSONObject(result.getData());
            outer.initView();
            if (!NetworkUtils.isWifi() && !NetworkUtils.isNetworkAvailable()) {
                QDToast.show(outer.activity, ErrorCode.getResultMessage(-10004), false, ToastHelper.getToastTag(outer.activity));
            }
            ChannelMapper.reportAction(true, System.currentTimeMillis() - startTime, -1, "", "DEV_FindShow");
        } catch (Exception ex) {
            Logger.exception(ex);
            outer.setLoadingError(result.getErrorMessage());
            ChannelMapper.reportAction(false, System.currentTimeMillis() - startTime, -1, ex.getClass().getName(), "DEV_FindShow");
        }
    }

    @Override
    public void onFailure(QDHttpResp error) {
        outer.setLoadingError(error.getErrorMessage());
        ChannelMapper.reportAction(false, System.currentTimeMillis() - startTime, -1, String.valueOf(error.getCode()), "DEV_FindShow");
    }
}
