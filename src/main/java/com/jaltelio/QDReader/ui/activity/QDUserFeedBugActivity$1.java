package com.jaltelio.QDReader.ui.activity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.ResultCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class QDUserFeedBugActivity$1 implements ResultCallback {
    final QDUserFeedBugActivity outerActivity;
    final int iconResId;

    QDUserFeedBugActivity$1(QDUserFeedBugActivity activity, int viewId) {
        outerActivity = activity;
        iconResId = viewId;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onFailure(String errMsg) {
        // The slot's tag stays null, so this image is not sent with the feedback.
        Logger.e("Upload image failed!");
    }

    @Override
    public void onSuccess(String result, JSONObject oResult) {
        Logger.e("Upload image success!");
        JSONArray arr;
        try {
            // Only the first element of "data" is used as the uploaded path. On an empty array,
            // get(0) throws JSONException, which is logged, and the tag stays null.
            arr = oResult.optJSONArray("data");
            if (arr != null && arr.get(0) != null) {
                String path = arr.get(0).toString();
                // iconResId is the id of the thumbnail the image was placed in.
                switch (iconResId) {
                    case R.id.feadback_icon1:
                        outerActivity.imageIcon1.setTag(path);
                        break;
                    case R.id.feadback_icon2:
                        outerActivity.imageIcon2.setTag(path);
                        break;
                    case R.id.feadback_icon3:
                        outerActivity.imageIcon3.setTag(path);
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            Logger.exception(e);
        }
    }
}
