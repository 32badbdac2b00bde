/*
 * Fetches a page of received HongBaoDetail records through HongBaoApi.requestReceived and turns it
 * into a flat list for HongBaoListView. The list mixes three view types: an optional HEAD row with
 * totals, SECTION rows that open each new month, and CONTENT rows for the records. Paging is
 * driven by the caller. A refresh builds a fresh list, while an appended page is compared with the
 * last row of the caller's items, so a month spanning two pages gets one header.
 */
package com.jaltelio.QDReader.ui.presenter;

import android.content.Context;

import com.jaltelio.QDReader.component.api.HongBaoApi;
import com.jaltelio.QDReader.component.entity.HongBaoDetail;
import com.jaltelio.QDReader.component.entity.HongBaoViewType;
import com.jaltelio.QDReader.component.util.DateUtil;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.ui.view2.IHongBaoListPresenter;
import com.jaltelio.QDReader.ui.view2.HongBaoListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HongBaoReceivedPresenter extends BasePresenter<HongBaoListView> implements IHongBaoListPresenter {

    private Context context;

    public HongBaoReceivedPresenter(Context context, HongBaoListView view) {
        this.context = context;
        attachView(view);
    }

    @Override
    public void loadHongBaos(final int page, int pageSize, final boolean refresh, final List<HongBaoDetail> items) {
        HongBaoApi.requestReceived(context, page, pageSize, new HttpCallback() {
            @Override
            public void onSuccess(QDHttpResp response) {
                JSONObject jsonObject = response.getJson();
                if (jsonObject != null && jsonObject.optInt("Result") == 0 && jsonObject.has("Data")) {
                    JSONObject jsonData = jsonObject.optJSONObject("Data");
                    if (jsonData != null) {
                        parseReceivedHongBaos(jsonData, refresh, items);
                    } else {
                        getView().showEmpty();
                    }
                }
            }

            @Override
            public void onFailure(QDHttpResp response) {
                getView().showError(response.getErrorMessage());
            }
        });
    }

    /**
     * Does nothing when Data lacks a Hongbaos key, and shows the empty state when that array is
     * missing or empty. When refresh is false, items must hold at least one row, because the first
     * new record is compared with its last row; an empty list throws there and ends in the
     * parse-error message. Any other exception, such as a non-object element, lands in the same
     * catch.
     */
    final void parseReceivedHongBaos(JSONObject jsonData, boolean refresh, List<HongBaoDetail> items) {
        try {
            if (jsonData.has("Hongbaos")) {
                JSONArray jsonItems = jsonData.optJSONArray("Hongbaos");
                if (jsonItems != null && jsonItems.length() > 0) {
                    List<HongBaoDetail> hongbaos = new ArrayList<HongBaoDetail>();
                    int total = 0;
                    // Count and TotalAmount default to 0 when absent, and Count is also passed to
                    // the view as the total.
                    if (jsonData.has("Count")) {
                        total = jsonData.optInt("Count");
                    }
                    int totalMoney = 0;
                    if (jsonData.has("TotalAmount")) {
                        totalMoney = jsonData.optInt("TotalAmount");
                    }
                    if (refresh) {
                        HongBaoDetail meta = new HongBaoDetail();
                        // The HEAD row reuses fields: itemStatus carries the count and
                        // listPosition the total amount.
                        meta.setItemStatus(total);
                        meta.setListPosition(totalMoney);
                        meta.setViewType(HongBaoViewType.HEAD);
                        hongbaos.add(meta);
                    }
                    // A SECTION row precedes each record whose year-month text differs from the
                    // previous record's. Example on refresh with months A, A, B: HEAD, SECTION(A),
                    // A, A, SECTION(B), B.
                    for (int i = 0; i < jsonItems.length(); i++) {
                        JSONObject jsonObject = jsonItems.getJSONObject(i);
                        HongBaoDetail hongbao = new HongBaoDetail(jsonObject);
                        if (i == 0) {
                            if (refresh) {
                                HongBaoDetail temp = new HongBaoDetail();
                                temp.setReceivedTime(hongbao.getReceivedTime());
                                temp.setViewType(HongBaoViewType.SECTION);
                                hongbaos.add(temp);
                                hongbao.setViewType(HongBaoViewType.CONTENT);
                                hongbaos.add(hongbao);
                            } else {
                                // On an appended page, the decision for the first record uses the
                                // last row already in the caller's list rather than a record from
                                // this page.
                                if (items.get(items.size() - 1).getReceivedTimeText().equals(hongbao.getReceivedTimeText())) {//是同一个月份
                                    hongbao.setViewType(HongBaoViewType.CONTENT);
                                    hongbaos.add(hongbao);
                                } else {
                                    HongBaoDetail temp = new HongBaoDetail();
                                    temp.setReceivedTime(hongbao.getReceivedTime());
                                    temp.setViewType(HongBaoViewType.SECTION);
                                    hongbaos.add(temp);
                                    hongbao.setViewType(HongBaoViewType.CONTENT);
                                    hongbaos.add(hongbao);
                                }
                            }
                        } else {
                            // The previous record's month is recomputed from its raw ReceivedTime
                            // with DateUtil.formatYearMonth and compared with this record's
                            // getReceivedTimeText().
                            String previousMonth = DateUtil.formatYearMonth(jsonItems.getJSONObject(i - 1).optLong("ReceivedTime"));
                            if (!previousMonth.equals(hongbao.getReceivedTimeText())) {
                                HongBaoDetail temp = new HongBaoDetail();
                                temp.setReceivedTime(hongbao.getReceivedTime());
                                temp.setViewType(HongBaoViewType.SECTION);
                                hongbaos.add(temp);
                                hongbao.setViewType(HongBaoViewType.CONTENT);
                                hongbaos.add(hongbao);
                            } else {
                                hongbao.setViewType(HongBaoViewType.CONTENT);
                                hongbaos.add(hongbao);
                            }
                        }
                    }
                    // Rows are shown only after every record parsed, so an exception mid-loop
                    // shows the error and none of this page.
                    getView().showHongBaos(hongbaos, refresh, total);
                } else {
                    getView().showEmpty();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            getView().showError(context.getString(R.string.jiexishujushibai));
        }
    }
}
