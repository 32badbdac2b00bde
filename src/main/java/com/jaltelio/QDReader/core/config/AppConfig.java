package com.jaltelio.QDReader.core.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ixlefen.download.lib.DownloadConfig;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.stats.ChannelMapper;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.UUID;

/**
 * What the app knows about itself and the device: its ids, version, channel, device ids, screen,
 * user agent, the debug/test switch and the fixed switches of this edition. Version and package
 * come from the package manager; the device ids are read once and kept; the debug switch is the
 * setting "SettingDebugMode" ("1" = on), which points requests at the test hosts.
 */
public class AppConfig {

    /** The app's id and area at the account and pay servers. */
    private static final int APP_ID = 12;
    private static final int AREA_ID = 30;
    /** The channel this build is published on (a ChannelMapper name). */
    private static final String CHANNEL_NAME = "android";
    /** Suffix of the package of the CPS edition. */
    private static final String CPS_PACKAGE_SUFFIX = ".cps";
    /** The platform code reported with downloads and visits. */
    private static final int PLATFORM_ANDROID = 1;
    /** The channel id of the CPS edition. */
    private static final int CPS_CHANNEL_ID = 1000068;

    private static AppConfig instance;
    private static boolean logEnabled;
    private static boolean networkDebug;
    private static String imei;
    private static String deviceUniqueId;

    private int screenWidth;
    private int screenHeight;
    private String userAgent = "";
    private boolean hasUnreadMessage;
    private boolean initialized;

    private AppConfig() {
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    private static Context context() {
        return AppHolder.getApplication();
    }

    private static PackageInfo packageInfo() {
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
        } catch (Exception e) {
            Logger.exception(e);
            return null;
        }
    }

    private static String setting(String key) {
        return QDConfig.getInstance().GetSetting(key, "");
    }

    // ---- app ----

    public int getAppId() {
        return APP_ID;
    }

    public int getAreaId() {
        return AREA_ID;
    }

    public int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    // ---- channel ----

    public String getChannelName() {
        return CHANNEL_NAME;
    }

    /** The numeric channel id of the channel name, as text. */
    public String getChannelId() {
        return ChannelMapper.getChannelId(getChannelName());
    }

    public int getChannelCode() {
        return Integer.parseInt(getChannelId());
    }

    /** The channel the user came through: the CPS channel in the CPS edition. */
    public String getSourceId() {
        return isCps() ? String.valueOf(CPS_CHANNEL_ID) : getChannelId();
    }

    /** The channel of the CPS edition, used by the pay module instead of the channel id. */
    public int getAltChannelId() {
        return CPS_CHANNEL_ID;
    }

    /** True for the CPS edition (package name ending in ".cps"). */
    public static boolean isCps() {
        return context().getPackageName().endsWith(CPS_PACKAGE_SUFFIX);
    }

    // ---- switches of this edition ----

    public static boolean usePaypalByDefault() {
        return "tw".equals(Urls.region);
    }

    public static boolean isOfflineMode() {
        return false;
    }

    public static boolean isJingHuaHidden() {
        return false;
    }

    public boolean isGoogleConsume() {
        return false;
    }

    public boolean isQuickChargeDisabled() {
        return false;
    }

    public boolean isFestivalEnabled() {
        return true;
    }

    public boolean isQqOnly() {
        return false;
    }

    public boolean isUseFixedOptions() {
        return false;
    }

    public boolean isToB() {
        return false;
    }

    /** True when the brave (backup) API host is switched on in the cloud settings. */
    public boolean isBraveHostEnabled() {
        return "1".equals(setting("SettingBraveHost"));
    }

    /** The web mode the cloud settings ask for ("jiechi" when pages are being hijacked). */
    public String getMode() {
        return setting("SettingWebMode");
    }

    // ---- debug / test ----

    public boolean isDebugMode() {
        return "1".equals(setting("SettingDebugMode"));
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setNetworkDebug(boolean debug) {
        networkDebug = debug;
    }

    // ---- device ----

    /**
     * The IMEI, or "" when it cannot be read; in debug mode the value entered on the debug
     * screen ("IMEI_Test") takes its place.
     */
    public static String getImei() {
        if (getInstance().isDebugMode() && !TextUtils.isEmpty(setting("IMEI_Test"))) {
            return setting("IMEI_Test");
        }
        if (imei == null) {
            try {
                TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm == null ? null : tm.getDeviceId();
            } catch (Exception e) {
                Logger.exception(e);
            }
            if (imei == null) {
                imei = "";
            }
        }
        return imei;
    }

    /**
     * The device's QIMEI: in debug mode the value entered on the debug screen ("QMEI_Test"),
     * else the device id.
     */
    public static String getQimei() {
        if (getInstance().isDebugMode() && !TextUtils.isEmpty(setting("QMEI_Test"))) {
            return setting("QMEI_Test");
        }
        return getInstance().getDeviceId();
    }

    /** A random id made on first use and kept in the settings ("SettingDeviceUniqueId"). */
    public static synchronized String getDeviceUniqueId() {
        if (deviceUniqueId == null) {
            deviceUniqueId = setting("SettingDeviceUniqueId");
            if (TextUtils.isEmpty(deviceUniqueId)) {
                deviceUniqueId = UUID.randomUUID().toString().replace("-", "");
                QDConfig.getInstance().SetSetting("SettingDeviceUniqueId", deviceUniqueId);
            }
        }
        return deviceUniqueId;
    }

    /** The IMEI when there is one, else the Android id, else the app's own unique id. */
    public String getDeviceId() {
        String id = getImei();
        if (TextUtils.isEmpty(id)) {
            try {
                id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        return TextUtils.isEmpty(id) ? getDeviceUniqueId() : id;
    }

    public String getMac() {
        try {
            android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager) context()
                    .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getSystemName() {
        return "Android";
    }

    public int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    private void readScreen() {
        if (screenWidth <= 0 || screenHeight <= 0) {
            DisplayMetrics dm = context().getResources().getDisplayMetrics();
            screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
            screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
        }
    }

    /** The screen's short side in pixels (portrait width). */
    public int getScreenWidth() {
        readScreen();
        return screenWidth;
    }

    public int getScreenHeight() {
        readScreen();
        return screenHeight;
    }

    public static boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Forgets the screen size read so far, so it is read again (tablets can turn). */
    public static void resetSettings() {
        getInstance().screenWidth = 0;
        getInstance().screenHeight = 0;
    }

    // ---- request identity ----

    /**
     * The "QDInfo" header and cookie: device id, version name, screen size, channel, OS version,
     * version code, model, app id and area id joined by '|'.
     */
    public String getQDInfo() {
        return getDeviceId() + "|" + getVersionName() + "|" + getScreenWidth() + "|" + getScreenHeight()
                + "|" + getChannelId() + "|" + getOsVersion() + "|" + getVersionCode() + "|" + getModel()
                + "|" + getAppId() + "|" + getAreaId();
    }

    /** Device and app line shown with feedback. */
    public String getDeviceInfo() {
        return getManufacturer() + " " + getModel() + ", Android " + getOsVersion() + ", "
                + getVersionName() + "(" + getVersionCode() + "), " + getChannelName() + ", "
                + getScreenWidth() + "*" + getScreenHeight();
    }

    /** Appended to a web view's user agent. */
    public String getUserAgentSuffix() {
        return " QDReaderAndroid/" + getVersionName() + "/" + getVersionCode() + "/" + getChannelId();
    }

    /** Sets the user agent's base (e.g. "Mozilla/mobile"); the app suffix is added to it. */
    public void setUserAgent(String base) {
        userAgent = (base == null ? "" : base) + getUserAgentSuffix();
    }

    public String getUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            setUserAgent("Mozilla/mobile");
        }
        return userAgent;
    }

    /** Chapter sign key given by the server ("SettingSignKey"); "" until one is given. */
    public String getSignKey() {
        return setting("SettingSignKey");
    }

    public DownloadConfig getDownloadConfig() {
        return new DownloadConfig(PathConfig.getDownloadPath(), String.valueOf(APP_ID), PLATFORM_ANDROID);
    }

    // ---- user and state ----

    public long getUserId() {
        return QDUserManager.getInstance().getUserId();
    }

    /** The site the user chose, "SettingSiteTypeId". */
    public static String getSiteType() {
        return QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0");
    }

    /** Set when a message arrives, cleared when the user has seen it. */
    public void setHasUnreadMessage(boolean has) {
        hasUnreadMessage = has;
    }

    public boolean hasUnreadMessage() {
        return hasUnreadMessage;
    }

    /** Set once the application's deferred start-up steps have all run. */
    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
}
