/*
 * Turns an audio-chapter response into AudioChapterListener events. Result 0 with Data.ChapterInfo
 * calls onEvent with CosUrl and Duration. Result -11001 with Data.ChapterInfo calls onResult with
 * a Bundle holding Balance and a ChapterInfo parcel. Any other result that carries a Message calls
 * onError.
 */
package com.jaltelio.QDReader.component.api;

import android.os.Bundle;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

final class ChapterBuyResultCallback extends HttpCallback {
    final AudioChapterListener listener;
    ChapterBuyResultCallback(AudioChapterListener listener) {
        this.listener=listener;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
    @Override
    public void onSuccess(final QDHttpResp response) {
        JSONObject json = response.getJson();
        // optInt gives 0 when Result is absent, so a body without Result takes this branch.
        if (json != null && json.optInt("Result") == 0) {
            if (json.has("Data")) {
                JSONObject data = json.optJSONObject("Data");
                // If Data or ChapterInfo is missing, no listener method is called.
                if (data != null && data.has("ChapterInfo")) {
                    JSONObject chapterInfo = data.optJSONObject("ChapterInfo");
                    String filePath = chapterInfo.optString("CosUrl");
                    int duration = chapterInfo.optInt("Duration");
                    if (listener != null) {
                        listener.onEvent(filePath, duration);
                    }
                }
            }
        } else if (json != null && json.optInt("Result") == -11001) {
            if (json.has("Data")) {
                JSONObject data = json.optJSONObject("Data");
                // A Balance missing from Data reads as 0.
                long balance = data != null ? data.optLong("Balance") : 0L;
                if (data != null && data.has("ChapterInfo")) {
                    JSONObject chapterInfo = data.optJSONObject("ChapterInfo");
                    ChapterInfo chapterItem = new ChapterInfo(chapterInfo, true);
                    Bundle bundle = new Bundle();
                    bundle.putLong("Balance", balance);
                    bundle.putParcelable("ChapterItem", chapterItem);
                    if (listener != null) {
                        listener.onResult(bundle);
                    }
                }
            }
        } else {//其他情况
            // Results other than 0 and -11001 are reported only when a Message is present. For
            // example, Result -1 with no Message triggers no callback.
            if (listener!=null&&json!=null&&json.has("Message")){
                String message = json.optString("Message");
                listener.onError(message);
            }
        }
    }

    @Override
    public void onFailure(QDHttpResp httpResp) {
        // A null response or listener is dropped without any callback.
        if (listener != null&&httpResp!=null) {
            listener.onError(httpResp.getErrorMessage());
        }
    }
}
