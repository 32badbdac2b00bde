/*
 * Keeps the user's daily check-in state. It fetches the status from the server or from a cached
 * copy, turns the DetailList entries into ChapterDownload objects for a CheckInCallback, and
 * performs the check-in action itself. Scalar state is written to QDConfig settings: today's flag,
 * the unbroken streak, the achievement text and the last entry's date. The day list, ad image and
 * action URL live in fields of the single shared instance. loadCheckInInfo chooses between memory,
 * the cache file and the network using RequestThrottle and its force flag, and a successful
 * network reply is written to the cache file for later loadCache reads.
 */
package com.jaltelio.QDReader.component.api;

import android.content.Context;
import android.os.Handler;

import com.jaltelio.QDReader.component.entity.ChapterDownload;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.framework.core.file.FileUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCheckInApi {
    /**
     * Created lazily by getInstance; the private constructor leaves every field null until a parse
     * fills it.
     */
    private static UserCheckInApi instance;
    /**
     * Day list from the last parse; loadCheckInInfo serves it without a request while it is
     * non-null and non-empty.
     */
    ArrayList<ChapterDownload> checkInList;
    /**
     * The ad image and action URL keep their previous values when a reply lacks ClientADItem or
     * its Extra.
     */
    String adImage;
    String actionUrl;

    public static UserCheckInApi getInstance() {
        if (instance == null) {
            instance = new UserCheckInApi();
        }
        return instance;
    }

    private UserCheckInApi() {

    }

    /**
     * Reads the cached status reply on a ThreadPool thread and delivers the parsed list back
     * through a Handler created on the calling thread, so that thread must have a Looper, as new
     * Handler() requires. A non-empty list becomes checkInList and goes to onSuccess. An empty
     * list or a missing DetailList goes to onFailure. When the file is absent or its text fails to
     * parse, neither callback method runs.
     */
    private void loadCache(final CheckInCallback callback) {
        final Handler handler = new Handler();

        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                File file = new File(PathConfig.getCheckInCachePath());
                if (file.exists()) {
                    String content = FileUtil.readFile(file);

                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        if (jsonObject != null) {

                            JSONArray detailList = jsonObject.optJSONArray("DetailList");
                            JSONObject countInfo = jsonObject.optJSONObject("CheckInCountInfo");
                            if (countInfo != null) {
                                // Only raises the flag from the cache: once today is stored as
                                // "1", for example by checkIn, a cached 0 cannot clear it.
                                if (!isTodayCheckIn())
                                    setTodayCheckIn(String.valueOf(countInfo.optInt("TodayCheckIn")));

                                setAddCheckInEnable(String.valueOf(countInfo.optInt("EnablePloy20160109")));
                                setCheckInWithoutBreak(countInfo.optInt("NobreakTimes"));
                                setCheckInAchievement(countInfo.optString("PackMessage", ""));
                            }

                            if (detailList != null) {
                                final ArrayList<ChapterDownload> list = new ArrayList<>();
                                int checkInCount = 0;
                                try {
                                    // Each entry's values are stored in ChapterDownload slots:
                                    // CheckIn in progress, Icon in priority, Msg in filePath,
                                    // NobreakTimes in retryCount, RewardCount in state, RewardType
                                    // in quality, Status in bitrate and Time in downloadTime.
                                    for (int i = 0; i < detailList.length(); ++i) {
                                        // If an entry is not an object, getJSONObject throws and
                                        // the loop stops there. Earlier entries stay in the list,
                                        // later ones are dropped, and LastCheckDate is not
                                        // updated.
                                        JSONObject item = detailList.getJSONObject(i);
                                        ChapterDownload download = new ChapterDownload();
                                        download.progress = item.optInt("CheckIn");
                                        download.priority = item.optInt("Icon");
                                        download.filePath = item.optString("Msg");
                                        download.retryCount = item.optInt("NobreakTimes");
                                        download.state = item.optInt("RewardCount");
                                        download.quality = item.optInt("RewardType");
                                        download.bitrate = item.optInt("Status");
                                        download.downloadTime = item.optLong("Time");
                                        // A positive Time is shown as month and day; zero or a
                                        // missing Time leaves the tag empty.
                                        download.tag = download.downloadTime > 0 ? FormatUtils.formatMonthDay(download.downloadTime) : "";
                                        // TimeToday comes from the top-level object, so every
                                        // entry carries the same value.
                                        download.lastUpdate = jsonObject.optLong("TimeToday");
                                        list.add(download);

                                        if (item.optInt("CheckIn") == 0) {
                                            ++checkInCount;
                                        }

                                        // The last entry's Time becomes LastCheckDate, so the
                                        // order of the list decides the stored date.
                                        if (i == detailList.length() - 1) {
                                            setLastCheckDate(String.valueOf(item.optLong("Time")));
                                        }
                                    }
                                } catch (JSONException e) {
                                    Logger.exception(e);
                                }

                                if (jsonObject.has("ClientADItem")) {
                                    JSONObject adItem = jsonObject.optJSONObject("ClientADItem");
                                    JSONObject extra = null;
                                    if (adItem != null) {
                                        extra = adItem.optJSONObject("Extra");
                                        adImage = adItem.optString("ADImage");
                                    }
                                    if (extra != null) {
                                        actionUrl = extra.optString("actionUrl");
                                    }
                                }

                                // Handler callbacks run on the thread that called loadCache, which
                                // is also where checkInList is replaced.
                                if (list.size() > 0) {
                                    if (handler != null) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                checkInList = list;
                                                if (callback != null) {
                                                    callback.onSuccess(list, adImage, actionUrl);
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    if (handler != null) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (callback != null) {
                                                    callback.onFailure();
                                                }
                                            }
                                        });
                                    }
                                }
                            } else {
                                if (handler != null) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (callback != null) {
                                                callback.onFailure();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                }
            }
        });
    }

    /**
     * Settings are strings and only exactly "1" counts as checked in, so "0", "2" or a missing
     * value (default "0") all read false.
     */
    public boolean isTodayCheckIn() {
        return "1".equals(QDConfig.getInstance().GetSetting("TodayCheckIn", "0"));
    }

    public void setTodayCheckIn(String isTodayCheckIn) {
        QDConfig.getInstance().SetSetting("TodayCheckIn", isTodayCheckIn);
    }

    /**
     * The stored value is String.valueOf of EnablePloy20160109 read as an int, so this is true
     * only when that field was 1.
     */
    public boolean isAddCheckInEnable() {
        return "1".equals(QDConfig.getInstance().GetSetting("AddCheckInEnable", "0"));
    }

    final void setAddCheckInEnable(String enable) {
        QDConfig.getInstance().SetSetting("AddCheckInEnable", enable);
    }

    /**
     * Falls back to 0 when StringUtil.isNumeric rejects the stored text.
     */
    public int getCheckInWithoutBreak() {
        String count = QDConfig.getInstance().GetSetting("CheckInWithoutBreak", "0");
        return StringUtil.isNumeric(count) ? Integer.valueOf(count) : 0;
    }

    private void setCheckInWithoutBreak(int count) {
        QDConfig.getInstance().SetSetting("CheckInWithoutBreak", String.valueOf(count));
    }

    final void setCheckInAchievement(String oneCheckAchievement) {
        QDConfig.getInstance().SetSetting("CheckInAchievement", oneCheckAchievement);
    }

    final void setLastCheckDate(String lastChecked) {
        QDConfig.getInstance().SetSetting("LastCheckDate", lastChecked);
    }

    /**
     * Within this class the stored text always comes from String.valueOf of a long, so it parses
     * back; any other text would make parseLong throw NumberFormatException.
     */
    public long getLastCheckDate() {
        return Long.parseLong(QDConfig.getInstance().GetSetting("LastCheckDate", "0"));
    }

    /**
     * Serves from memory or from the cache file only when RequestThrottle says no request is due
     * and force is false; otherwise it posts to the status URL. On the local path a null callback
     * skips all work, since the cache read happens only inside the callback check.
     */
    public void loadCheckInInfo(Context context, boolean force, final CheckInCallback callback) {
        String url = Urls.getUserCheckInStatusUrl();

        if (!RequestThrottle.shouldRequestCheckIn() && !force) {
            if (callback != null) {
                Logger.d("----UserCheckInApi----从本地获取数据");

                // An empty in-memory list is treated like no list and sends the work to the cache
                // file.
                if (checkInList != null && checkInList.size() > 0) {
                    callback.onSuccess(checkInList, adImage, actionUrl);
                } else {
                    // 从磁盘读取
                    loadCache(callback);
                }
            }
        } else {
            // 从网络获取
            QDHttpClient client = new HttpClientBuilder().build();
            client.postAsyncWithValues(context.toString(), url, null, new HttpCallback() {

                @Override
                public void onFailure(QDHttpResp resp) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }

                @Override
                public void onSuccess(QDHttpResp resp) {
                    // json stays null if the response failed or did not parse. That case is
                    // reported as failure.
                    JSONObject json = null;
                    // Result is read with optInt, so a reply without Result counts as 0 and
                    // continues to parseCheckInInfo; only a nonzero value ends early with
                    // onFailure.
                    if (resp.isSuccess()) {
                        try {
                            json = new JSONObject(resp.getData());
                            int result = json.optInt("Result");
                            if (result != 0) {
                                if (callback != null) {
                                    callback.onFailure();
                                }

                                return;
                            }
                        } catch (Exception e) {
                            Logger.exception(e);
                        }
                    }

                    if (json == null) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                        return;
                    }

                    Logger.d("----UserCheckInApi----从网络获取数据");
                    // 从网络得到结果
                    parseCheckInInfo(json, callback);
                }

                // Parses the raw text separately, so only a Result 0 reply is written to the cache
                // file and resets RequestThrottle's check-in request time. Failed or unparsable
                // replies leave both untouched.
                @Override
                public void onResponse(QDHttpResp resp) {
                    if (resp.isSuccess()) {
                        try {
                            JSONObject json = new JSONObject(resp.getData());
                            int result = json.optInt("Result");
                            if (result == 0) {
                                // 写缓存
                                FileUtil.writeFile(new File(PathConfig.getCheckInCachePath()), resp.getData());

                                RequestThrottle.resetCheckInRequestTime();
                            }

                        } catch (Exception e) {
                            Logger.exception(e);
                        }
                    }
                }
            });
        }
    }

    /**
     * Refreshes the stored settings from the status URL without building a day list and without
     * touching the cache file or the throttle. A null JSON body reports the response's error
     * message, and a nonzero Result reports the server's Message. Otherwise onSuccess runs after
     * the settings are written, even when DetailList or CheckInCountInfo is missing.
     */
    public void requestCheckInInfo(Context context, final CheckInInfoCallback callback) {
        final QDHttpClient client = new HttpClientBuilder().build();
        client.postAsyncWithValues(context.toString(), Urls.getUserCheckInStatusUrl(), null, new HttpCallback() {

            @Override
            public void onFailure(QDHttpResp resp) {
                if (callback != null) {
                    callback.onError(resp.getErrorMessage());
                }
            }

            @Override
            public void onSuccess(QDHttpResp resp) {
                if (resp != null) {
                    JSONObject json = resp.getJson();
                    if (json == null) {
                        if (callback != null) {
                            callback.onError(resp.getErrorMessage());
                        }
                        return;
                    }
                    int result = json.optInt("Result");
                    String message = json.optString("Message");
                    if (result != 0) {
                        if (callback != null) {
                            callback.onError(message);
                        }
                        return;
                    }

                    // Only the last entry's Time is kept from the day list, as LastCheckDate; an
                    // entry that is not an object stops the scan before that point.
                    JSONArray detailList = json.optJSONArray("DetailList");
                    if (detailList != null) {
                        int checkInCount = 0;
                        try {
                            for (int i = 0; i < detailList.length(); ++i) {
                                JSONObject item = detailList.getJSONObject(i);
                                if (item.optInt("CheckIn") == 0) {
                                    ++checkInCount;
                                }

                                if (i == detailList.length() - 1) {
                                    setLastCheckDate(String.valueOf(item.optLong("Time")));
                                }
                            }
                        } catch (JSONException e) {
                            Logger.exception(e);
                        }
                    }

                    JSONObject countInfo = json.optJSONObject("CheckInCountInfo");
                    if (countInfo != null) {
                        // Unlike loadCache, this writes the server's TodayCheckIn unconditionally,
                        // so a 0 here clears an earlier "1".
                        setTodayCheckIn(String.valueOf(countInfo.optInt("TodayCheckIn")));
                        setAddCheckInEnable(String.valueOf(countInfo.optInt("EnablePloy20160109")));
                        setCheckInWithoutBreak(countInfo.optInt("NobreakTimes"));
                        setCheckInAchievement(countInfo.optString("PackMessage", ""));
                    }

                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            }
        });
    }

    /**
     * Posts the check-in action; a Result of 0 or 1001 marks today as checked in. The whole reply
     * JSON goes to onSuccess for every Result, other nonzero values included, so the caller has to
     * inspect Result itself. When the response or its JSON is null, no callback method runs.
     */
    public void checkIn(Context context, final CheckInActionCallback callback) {
        String url = Urls.getExecuteUserCheckInUrl();
        final QDHttpClient client = new HttpClientBuilder().build();
        client.postAsyncWithValues(context.toString(), url, null, new HttpCallback() {

            @Override
            public void onFailure(QDHttpResp resp) {
                if (callback != null) {
                    callback.onError(resp.getErrorMessage());
                }
            }

            @Override
            public void onSuccess(QDHttpResp resp) {
                JSONObject json = null;
                if (resp != null) {
                    json = resp.getJson();
                    if (json != null) {
                        int result = json.optInt("Result");

                        if (result == 0 || result == 1001) {
                            setTodayCheckIn("1");
                        }

                        if (callback != null) {
                            callback.onSuccess(json);
                        }
                    }
                }
            }
        });
    }

    /**
     * Parses a status reply synchronously on the calling thread: CheckInCountInfo goes to
     * settings, DetailList replaces checkInList, and the ad fields are refreshed. A present but
     * empty DetailList leaves checkInList empty and reports onFailure, so the next throttled
     * loadCheckInInfo reads the cache file. A missing DetailList keeps the old checkInList and
     * reports onFailure, and a null object reports nothing.
     */
    private void parseCheckInInfo(JSONObject jsonObject, final CheckInCallback callback) {
        if (jsonObject != null) {
            JSONArray detailList = jsonObject.optJSONArray("DetailList");
            JSONObject countInfo = jsonObject.optJSONObject("CheckInCountInfo");
            if (countInfo != null) {
                setTodayCheckIn(String.valueOf(countInfo.optInt("TodayCheckIn")));
                setAddCheckInEnable(String.valueOf(countInfo.optInt("EnablePloy20160109")));
                setCheckInWithoutBreak(countInfo.optInt("NobreakTimes"));
                setCheckInAchievement(countInfo.optString("PackMessage", ""));
            }

            if (detailList != null) {
                // The field is replaced before the loop, so a JSONException midway leaves it
                // holding only the entries before the bad one.
                checkInList = new ArrayList<>();
                int checkInCount = 0;
                try {
                    // Uses the same mapping as loadCache. For example, {"CheckIn":1,"Time":t} with
                    // a positive t yields progress 1, downloadTime t and a month-day tag. Absent
                    // numbers become 0 and an absent Msg becomes an empty string.
                    for (int i = 0; i < detailList.length(); ++i) {
                        JSONObject item = detailList.getJSONObject(i);
                        ChapterDownload download = new ChapterDownload();
                        download.progress = item.optInt("CheckIn");
                        download.priority = item.optInt("Icon");
                        download.filePath = item.optString("Msg");
                        download.retryCount = item.optInt("NobreakTimes");
                        download.state = item.optInt("RewardCount");
                        download.quality = item.optInt("RewardType");
                        download.bitrate = item.optInt("Status");
                        download.downloadTime = item.optLong("Time");
                        download.tag = download.downloadTime > 0 ? FormatUtils.formatMonthDay(download.downloadTime) : "";
                        download.lastUpdate = jsonObject.optLong("TimeToday");
                        checkInList.add(download);

                        if (item.optInt("CheckIn") == 0) {
                            ++checkInCount;
                        }

                        if (i == detailList.length() - 1) {
                            setLastCheckDate(String.valueOf(item.optLong("Time")));
                        }
                    }
                } catch (JSONException e) {
                    Logger.exception(e);
                }

                if (jsonObject.has("ClientADItem")) {
                    JSONObject adItem = jsonObject.optJSONObject("ClientADItem");
                    JSONObject extra = null;
                    if (adItem != null) {
                        extra = adItem.optJSONObject("Extra");
                        adImage = adItem.optString("ADImage");
                    }
                    if (extra != null) {
                        actionUrl = extra.optString("actionUrl");
                    }
                }

                if (checkInList.size() > 0) {
                    if (callback != null) {
                        callback.onSuccess(checkInList, adImage, actionUrl);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            } else {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }
    }
}
