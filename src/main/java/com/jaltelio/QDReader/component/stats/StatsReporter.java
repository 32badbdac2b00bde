/*
 * Serves as the entry point for reporting page and click events. track copies the caller's
 * entries, adds the previous page names from shared static page history under a class lock, and
 * passes the list to sendRecord. sendRecord builds a StatsRecord and queues it on NewsUploader,
 * flushing at once when singleSync is true. It then forwards the page title and path name through
 * UserAction and can show a toast on the main thread. The report and user id URLs are loaded
 * lazily from Urls, and fetchUserId stores the uid2 setting that every StatsRecord reads.
 */
package com.jaltelio.QDReader.component.stats;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.tencent.beacon.event.UserAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StatsReporter {
    /**
     * Both URLs are loaded together, and a null or empty value makes its getter reload the pair
     * from Urls.
     */
    private static String reportUrl;
    private static String userIdUrl;
    /**
     * These two fields hold the page history that track uses to tag each event with the pages
     * before it. They are read and written only inside the class lock in track.
     */
    private static String lastPageName = "";
    private static String currentPageName = "";
    public static boolean toastEnabled = false;//打印日志弹窗
    /**
     * The handler is bound to the main looper because Toast must be shown there, while sendRecord
     * may run on any caller thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public StatsReporter() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public static void refreshUrls(){
        loadUrls();
    }

    private static void loadUrls(){
        reportUrl = Urls.getCmfuTrackerUrl();
        userIdUrl = Urls.getUid2Url();
    }

    public static String getReportUrl(){
        if(reportUrl == null || reportUrl.length() <= 0){
            loadUrls();
        }
        return reportUrl;
    }

    public static String getUserIdUrl(){
        if(userIdUrl == null || userIdUrl.length() <= 0){
            loadUrls();
        }
        return userIdUrl;
    }


    /**
     * 上报记录,并明确指明是否单独立即上报.
     * singleSync = true则这条记录单独立即上传.
     * @param pageName 页面名称,如qd_P_hometab
     * @param singleSync 是否需要单独立即上传
     * @param params 其它参数
     */
    public static void track(String pageName, boolean singleSync, ParamEntry... params) {
        ArrayList<ParamEntry> list = new ArrayList<>();

        for (int i = 0; i < params.length; i++) {
            ParamEntry param = params[i];
            list.add(param);
        }

        //计算页面跳转
        synchronized (StatsReporter.class) {
        // Traces the page history across calls A, B and C. The first call, A, only records A as
        // current. Call B adds ONE_C=A and moves the history to last=A, current=B. Call C adds
        // LAST_PAGENAME=A and ONE_C=B, leaving last=B, current=C.
        if(TextUtils.isEmpty(currentPageName)){
            currentPageName = pageName;
        }else{
            if(TextUtils.isEmpty(lastPageName)){
                list.add(new ParamEntry(ParamNames.PARAM_ONE_C, currentPageName));//添加一级页面名
            }else{
                list.add(new ParamEntry(ParamNames.PARAM_LAST_PAGENAME, lastPageName));
                list.add(new ParamEntry(ParamNames.PARAM_ONE_C, currentPageName));
            }
            lastPageName = currentPageName;
            currentPageName = pageName;
        }
        }

        //正常接口上报
        sendRecord(pageName, list, singleSync);
    }

    /**
     * Runs outside the lock, so records from concurrent track calls can reach NewsUploader in a
     * different order than their page history was computed.
     */
    private static void sendRecord(String id, ArrayList<ParamEntry> list, boolean singleSync) {
        StatsRecord record = new StatsRecord(id, list);
        NewsUploader.getInstance().add(record);
        if (singleSync) {
            // Flushes right after this record is added, so with singleSync set it is sent without
            // waiting for a batch.
            NewsUploader.getInstance().flush();
        }
        sendUserAction(record.referrer,record.pageTitle,record.pagePathName,record.pageQueryString,record.appVersion,record.deviceId, singleSync);

        if(toastEnabled){
            final String msg = record.referrer + "  " + record.pageTitle + "   " + record.pagePathName + "   "+ record.pageQueryString + "   "+ record.algrInfoId + "   "+ record.from + "   "+ record.skeyWordValue;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppHolder.getApplication(),msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private static void sendUserAction(String referrer,String pageTitle,String pagePathName,String pageQueryString,String appVersion,String deviceId, boolean singleSync){
        Map<String, String> params = new HashMap<String, String>();
        params.put("pagePathName",pagePathName);

        // The event name is pageTitle, which is the caller's page title or, by default, the event
        // id, and pagePathName is the only value sent in the parameter map.
        UserAction.onUserAction(pageTitle,true,-1L,-1L,params,singleSync);
    }

    /**
     * StatsRecord.ensureUserId calls this method, which keeps the network request off the caller's
     * thread by running fetchUserId on pool 0.
     */
    public static void fetchUserIdInBackground(){
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                fetchUserId();
            }
        });
    }

    /**
     * Does nothing when the network is unavailable or a non-zero uid2 is already stored. Otherwise
     * it requests an id and stores it only when the JSON Result is 0. A failure or exception
     * leaves the setting at 0, so the next record triggers another attempt.
     */
    public static void fetchUserId(){
        if(NetworkUtils.isNetworkAvailable()) {
            Long uid2 = Long.valueOf(QDConfig.getInstance().GetSetting("SettingUedasTypeUID", "0"));
            if(uid2 == 0){
                try {
                    //分配uid
                    QDHttpResp requestUid = new HttpClientBuilder().build().request(getUserIdUrl());
                    if (requestUid != null && requestUid.getJson() != null) {
                        JSONObject jsObj = requestUid.getJson();
                        if (jsObj.optInt("Result") == 0) {
                            // optLong returns 0 when "Uid" is absent, which stores "0" and leaves
                            // the next record to fetch again.
                            uid2 = jsObj.optLong("Uid");
                            QDConfig.getInstance().SetSetting("SettingUedasTypeUID", String.valueOf(uid2));
                        } else {
                            String message = jsObj.optString("Message");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
