/*
 * Fetches one page of the HongBao square through HongBaoApi.requestSquare and sends up to three
 * optional sections of the response to HongBaoSquareView. "Ads" entries go to showActions,
 * "ChatNews" goes to showHotTags, and "HongbaoList" items with their total go to showHongBaoBooks
 * or showEmpty. A non-zero "Result" reports the server "Message", and a transport failure reports
 * the response's error message. Any exception while parsing becomes a parse-error string from
 * resources. One response can therefore produce several view calls.
 */
package com.jaltelio.QDReader.ui.presenter;

import android.content.Context;

import com.jaltelio.QDReader.component.api.HongBaoApi;
import com.jaltelio.QDReader.component.entity.HongBaoActionInfo;
import com.jaltelio.QDReader.component.entity.HongBaoBookInfo;
import com.jaltelio.QDReader.component.entity.HongBaoMessageList;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.ui.view2.IHongBaoSquarePresenter;
import com.jaltelio.QDReader.ui.view2.HongBaoSquareView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HongBaoSquarePresenter extends BasePresenter<HongBaoSquareView> implements IHongBaoSquarePresenter {

    private Context context;

    public HongBaoSquarePresenter(Context context, HongBaoSquareView view) {
        this.context = context;
        super.attachView(view);
    }

    @Override
    public void loadSquarePage(int page, int pageSize, long lastHongBaoId) {
        HongBaoApi.requestSquare(context, page, pageSize, lastHongBaoId, new HttpCallback() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                JSONObject json = resp.getJson();
                if (json != null) {
                    // optInt with no default returns 0 when "Result" is missing, so a body without
                    // it is handled as success here.
                    if (json.optInt("Result") == 0) {
                        JSONObject data = json.optJSONObject("Data");
                        // When "Data" is absent, data is null and the first has() call in
                        // handleSquareData throws; the catch block there then reports the
                        // parse-error string.
                        handleSquareData(data);
                    } else {
                        // An empty string is shown when the failure body carries no "Message" key.
                        getView().showError(json.has("Message") ? json.optString("Message") : "");
                    }
                }
            }

            @Override
            public void onFailure(QDHttpResp resp) {
                getView().showError(resp.getErrorMessage());
            }
        });
    }

    /**
     * The sections are checked in the order Ads, ChatNews, HongbaoList, and an absent key skips
     * its section with no view call. View calls made before an exception stay in effect, so a
     * failure in HongbaoList can follow an earlier showActions with showError.
     */
    private void handleSquareData(JSONObject json) {
        try {
            if (json.has("Ads")) {
                JSONObject adsData = json.optJSONObject("Ads");
                if (adsData != null &&
                        adsData.has("Data")) {
                    JSONArray adsJSONArray = adsData.optJSONArray("Data");
                    if (adsJSONArray != null && adsJSONArray.length() > 0) {
                        List<HongBaoActionInfo> adsInfoList = new ArrayList();
                        for (int i = 0; i <adsJSONArray.length(); i++) {
                            // getJSONObject throws when an element is not an object. Because
                            // showActions runs only after the loop, one bad element means no ads
                            // are shown and the catch block reports the parse error.
                            HongBaoActionInfo adInfo = new HongBaoActionInfo(adsJSONArray.getJSONObject(i));
                            adsInfoList.add(adInfo);
                        }
                        getView().showActions(adsInfoList);
                    }
                }
            }
            if (json.has("ChatNews")) {
                // optJSONObject gives null when "ChatNews" is not an object, and that null goes
                // straight to the HongBaoMessageList constructor.
                HongBaoMessageList hongBaoMessageList = new HongBaoMessageList(json.optJSONObject("ChatNews"));
                if (hongBaoMessageList != null) {
                    getView().showHotTags(hongBaoMessageList);
                }
            }
            if (json.has("HongbaoList")){
                JSONObject hongbaolist = json.optJSONObject("HongbaoList");
                // A "HongbaoList" value that is present but is not an object is treated as an
                // empty list.
                if (null == hongbaolist) {
                    getView().showEmpty();
                } else {
                    // total stays 0 when "TotalCount" is absent, and optInt also gives 0 when the
                    // value is not numeric.
                    int total = 0;
                    if (hongbaolist.has("TotalCount")) {
                        total = hongbaolist.optInt("TotalCount");
                    }
                    // When "HongbaoList" has no "Data" key, neither showHongBaoBooks nor showEmpty
                    // is called, so the list view gets no update for this page.
                    if (hongbaolist.has("Data")) {                        //红包榜数据
                        JSONArray hongBaoJSONArray = hongbaolist.optJSONArray("Data");
                        if (hongBaoJSONArray != null && hongBaoJSONArray.length() > 0) {
                            List<HongBaoBookInfo> hongBaoInfoList = new ArrayList();
                            for (int i = 0; i < hongBaoJSONArray.length(); i++) {
                                HongBaoBookInfo hongBaoInfo = new HongBaoBookInfo(hongBaoJSONArray.getJSONObject(i));
                                hongBaoInfoList.add(hongBaoInfo);
                            }
                            getView().showHongBaoBooks(hongBaoInfoList, total);
                        } else {
                            getView().showEmpty();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Catches failures from any section, including the NullPointerException caused by a
            // missing "Data" object. The raw exception is printed, and the view gets only a
            // generic message.
            e.printStackTrace();
            getView().showError(context.getString(R.string.jiexishujushibai));
        }
    }
}
