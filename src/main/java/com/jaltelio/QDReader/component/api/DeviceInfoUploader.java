package com.jaltelio.QDReader.component.api;

import android.content.ContentValues;

import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

/**
 * Reports the device (R1) and the installed version (R2) to the server. The device report is
 * sent at most as often as RequestThrottle.shouldRequestR1 allows; the version report once per
 * version code (remembered as "IsAddPackageInfo"). A report that fails is sent again next time.
 */
public class DeviceInfoUploader {

    private DeviceInfoUploader() {
    }

    private static ContentValues deviceValues() {
        AppConfig config = AppConfig.getInstance();
        ContentValues values = new ContentValues();
        values.put("imei", AppConfig.getImei());
        values.put("qimei", AppConfig.getQimei());
        values.put("deviceId", config.getDeviceId());
        values.put("brand", config.getBrand());
        values.put("model", config.getModel());
        values.put("osVersion", config.getOsVersion());
        values.put("screen", config.getScreenWidth() + "*" + config.getScreenHeight());
        values.put("channel", config.getChannelId());
        values.put("versionCode", String.valueOf(config.getVersionCode()));
        return values;
    }

    private static boolean isOk(QDHttpResp resp) {
        return resp != null && resp.isSuccess() && resp.getJson() != null && resp.getJson().optInt("Result", -1) == 0;
    }

    /** Sends the device report when it is due. */
    public static void uploadDeviceInfo() {
        if (!RequestThrottle.shouldRequestR1()) {
            return;
        }
        new HttpClientBuilder().setCookieEnabled(true).build().postAsyncWithValues("DeviceInfoUploader",
                Urls.getUrlR1(), deviceValues(), new HttpCallback() {
                    @Override
                    public void onSuccess(QDHttpResp resp) {
                        if (isOk(resp)) {
                            RequestThrottle.setR1RequestTime(false);
                        }
                    }

                    @Override
                    public void onFailure(QDHttpResp resp) {
                    }
                });
    }

    /** Sends the version report; on success the version code is remembered. */
    public static void uploadPackageInfo() {
        final String versionCode = String.valueOf(AppConfig.getInstance().getVersionCode());
        ContentValues values = deviceValues();
        values.put("versionName", AppConfig.getVersionName());
        new HttpClientBuilder().setCookieEnabled(true).build().postAsyncWithValues("DeviceInfoUploader",
                Urls.getUrlR2(), values, new HttpCallback() {
                    @Override
                    public void onSuccess(QDHttpResp resp) {
                        if (isOk(resp)) {
                            QDConfig.getInstance().SetSetting("IsAddPackageInfo", versionCode);
                        }
                    }

                    @Override
                    public void onFailure(QDHttpResp resp) {
                    }
                });
    }

    /** Sends the device report now, whatever the last report time (the ids may have changed). */
    public static void syncConfig() {
        RequestThrottle.setR1RequestTime(true);
        uploadDeviceInfo();
    }
}
