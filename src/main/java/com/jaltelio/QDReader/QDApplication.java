/*
 * Application entry point that wires up process-wide services when the app starts. The context is
 * published to AppHolder in attachBaseContext, and the static appContext is set in onCreate before
 * any other setup runs, because almost every init step reads it. initApplication runs
 * hot-patching, logging, error reporting, URLs, HTTP client hooks and initCore on the main thread.
 * It then starts one background thread that runs initLate, initDeferred and registerMiPush in that
 * order. Several steps share state through the AppConfig, QDConfig, CloudConfig and
 * WebCookieManager singletons.
 */
package com.jaltelio.QDReader;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.support.multidex.MultiDexApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.monitor.report.core.ErrorReporter;
import com.q.Qt;
import com.jaltelio.QDReader.bll.helper.RemoteNotifyHelp;
import com.jaltelio.QDReader.bll.popup.ShortcutHelper;
import com.jaltelio.QDReader.component.CrashHandler;
import com.jaltelio.QDReader.component.QDCrashManager;
import com.jaltelio.QDReader.component.api.DeviceInfoUploader;
import com.jaltelio.QDReader.component.api.RequestThrottle;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.dao.ReadTimeStore;
import com.jaltelio.QDReader.component.app.DisplaySettings;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.setting.SettingListener;
import com.jaltelio.QDReader.component.stats.ChannelMapper;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.LoginExpiredListener;
import com.jaltelio.QDReader.component.user.LoginResponseHandler;
import com.jaltelio.QDReader.component.user.QDLoginManager;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.format.TimestampHolder;
import com.jaltelio.QDReader.core.hotfix.PatchManager;
import com.jaltelio.QDReader.core.network.RequestSigner;
import com.jaltelio.QDReader.core.network.WebCookieManager;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideImageLoaderConfig;
import com.jaltelio.QDReader.framework.network.common.CookieListener;
import com.jaltelio.QDReader.framework.network.common.RequestHeaderProvider;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.NightModeProvider;
import com.jaltelio.QDReader.framework.widget.WidgetSettings;
import com.jaltelio.QDReader.helper.SslHelper;
import com.jaltelio.QDReader.readerengine.cache.ChapterCacheManager;
import com.jaltelio.QDReader.service.DailyWorksService;
import com.jaltelio.QDReader.service.MsgService;
import com.jaltelio.QDReader.service.NetworkStatusService;
import com.jaltelio.QDReader.ui.activity.QDCrashHandleActivity;
import com.jaltelio.QDReader.ui.activity.SplashActivity;
import com.sijla.callback.QtCallBack;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.tencent.beacon.event.UserAction;
import com.tencent.beacon.upload.InitHandleListener;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.ixlefen.pay.PaySdk;
import com.ixlefen.ywlogin.YwLoginSdk;
import com.ixlefen.ywlogin.api.RequestInterceptor;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Cookie;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class QDApplication extends MultiDexApplication implements QtCallBack {

    /**
     * Set in onCreate and read by most init methods and callbacks; it is null before onCreate
     * runs.
     */
    static Context appContext;

    @Override protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so AppHolder already has the application when any init code looks
        // it up.
        AppHolder.setApplication(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        initApplication();
    }

    @Override
    public void onTerminate() {
        // Cancels pending HTTP requests tagged with this context before the framework tears the
        // application down.
        QDHttpClient.cancelByContext(this);
        super.onTerminate();
    }

    /**
     * Steps up to initCore run synchronously on the main thread, so code launched from onCreate
     * can use HTTP headers, URLs and logging. The heavier setup runs on the background thread.
     */
    private void initApplication() {
        PatchManager.initPatch("");
        boolean debugMode = AppConfig.getInstance().isDebugMode();
        AppConfig.setLogEnabled(true);
        AppConfig.setNetworkDebug(false);
        Logger.init(debugMode, "QDReader");
        initReserved();
        initStatistics();
        initLeakCanary();
        // URLs are chosen from the debug flag read above, and StatsReporter must refresh after
        // this so it picks up the new URLs.
        Urls.initUrls(debugMode);
        StatsReporter.refreshUrls();
        CookieSyncManager.createInstance(this);
        initHttpClients();
        initCore();
        // One plain thread runs these three steps one after another, so initDeferred starts only
        // after initLate has returned.
        new Thread(new Runnable() {
            @Override public void run() {
                initLate();
                initDeferred();
                registerMiPush();
            }
        }).start();
    }

    public void initCore() {//initialize the core module.

        // On tablets AppConfig settings are reset before the analytics, crash and push setup below
        // reads them.
        if (ScreenUtil.isTablet()) AppConfig.resetSettings();
        initUserAction();
        setQtCallBack();
        setupCrashReporting(false);
        startServices();
        registerXgPush();
    }

    /**
     * Runs on the background thread, so network calls here do not block startup.
     * setInitialized(true) is reached only after every call above has returned. The settings
     * listener may still fire later, since it is passed to updateFromServer.
     */
    public void initDeferred() {
        AppConfig.getInstance().setUserAgent("Mozilla/mobile");
        WebCookieManager.getInstance().syncDefaultCookies();
        initLoginSdk();
        checkPackageInfo();
        initPay();
        StatsReporter.fetchUserId();
        ReadTimeStore.reportReadTime(appContext);
        CloudConfig.getInstance().handleReviewSwitch(2);
        CloudConfig.getInstance().updateFromServer(appContext, new SettingListener() {
            @Override public void onSettingChanged(boolean isPeriodicUpdate) {
                // Notification alarms are re-registered only for periodic updates.
                // handleReviewSwitch(1) runs on every settings callback.
                if (isPeriodicUpdate) registerNotifyTypes();
                CloudConfig.getInstance().handleReviewSwitch(1);
            }
        });
        AppConfig.getInstance().setInitialized(true);
    }

    final void initLate() {
        initGlide();
        ShortcutHelper.addShortcuts(this);
        // Widgets treat night mode as on only when the display setting equals exactly 1.
        WidgetSettings.setProvider(new NightModeProvider() {
            @Override public boolean check() {
                return DisplaySettings.getNightMode() == 1;
            }
        });
        QDReaderUserSetting.getInstance().loadSettings();
    }

    /**
     * With false, which is the only value passed here, QDCrashManager gets its crash-screen and
     * restart activities before init is called. With true, CrashHandler is used instead.
     */
    private void setupCrashReporting(boolean isCustomCrashHandler) {
        if (isCustomCrashHandler) {
            CrashHandler.getInstance().init(appContext);
        } else {
            QDCrashManager.setCrashActivity(QDCrashHandleActivity.class);
            QDCrashManager.setRestartActivity(SplashActivity.class);
            QDCrashManager.init(appContext, isCustomCrashHandler);
        }
    }

    private void initReserved() {}

    private void initStatistics() {
        // Error reporting and LeakCanary are both skipped while an automated monkey test is
        // driving the device.
        if (!ActivityManager.isUserAMonkey()) {
            ErrorReporter.init(this, new AppContext(this)).start();
        }
    }

    private void initLeakCanary() {
        // LeakCanary's own analyzer process is excluded so the app does not install it there.
        if (!ActivityManager.isUserAMonkey() && !LeakCanary.isInAnalyzerProcess(this)) {
            LeakCanary.install(this);
        }
    }

    /**
     * The throttle flag is set before the services start. If one startService call throws, the
     * services after it are not started, and the exception is only logged.
     */
    private void startServices() {
        try {
            RequestThrottle.setPushHostRequestTime(true);

            startService(new Intent(this, MsgService.class));
            startService(new Intent(this, DailyWorksService.class));
            startService(new Intent(this, NetworkStatusService.class));
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * Device info is uploaded on every run. Package info is uploaded only when the stored
     * "IsAddPackageInfo" value differs, ignoring case, from the current version code. For example,
     * a stored "" against version code 300 triggers an upload.
     */
    private void checkPackageInfo() {
        try {
            DeviceInfoUploader.uploadDeviceInfo();

            if (!QDConfig.getInstance().GetSetting("IsAddPackageInfo", "")
                    .equalsIgnoreCase(String.valueOf(AppConfig.getInstance().getVersionCode()))) {
                DeviceInfoUploader.uploadPackageInfo();
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    private void initHttpClients() {
        // Requests whose URL contains "qdclientlogreport" go out with an empty header map. Every
        // other request gets QDInfo, User-Agent, the cookie string from WebCookieManager and a
        // QDSign computed from the URL, method and body.
        QDHttpClient.getHeaderManager().setHeaderProvider(new RequestHeaderProvider() {
            @Override public Map<String, String> buildHeaders(String url, String method, RequestBody body) {
                String qdInfo = AppConfig.getInstance().getQDInfo();
                String userAgent = AppConfig.getInstance().getUserAgent();

                Map<String, String> headers;
                if (url.contains("qdclientlogreport")) {
                    headers = new HashMap<>();
                } else {
                    String qdSign = RequestSigner.computeSignature(url, method, body);
                    headers = new HashMap<>();
                    headers.put("QDInfo", qdInfo);
                    headers.put("User-Agent", userAgent);
                    headers.put("Cookie", WebCookieManager.getInstance().getCookie());
                    headers.put("QDSign", qdSign);
                }
                return headers;
            }
        });

        // Cookies from HTTP responses are merged into WebCookieManager, which is where the header
        // provider above reads the Cookie header from.
        QDHttpClient.getCookieManager().setCookieListener(new CookieListener() {
            @Override public void onCookiesReceived(List<Cookie> cookies) {
                WebCookieManager.getInstance().addCookies(cookies);
            }
        });

        // When a response shows the login has expired, the user is logged out, the chapter cache
        // is cleared and "LoginFailed" is stored so later code can see why the session ended.
        QDHttpClient.setLoginHandler(new LoginResponseHandler(new LoginExpiredListener() {
            @Override public void onLoginExpired() {
                QDLoginManager.logout(appContext);
                ChapterCacheManager.getInstance().clear();
                QDConfig.getInstance().SetSetting("SettingLoginOut", "LoginFailed");
            }
        }));
    }

    private void initGlide() {
        // Loads of type GlideUrl are fetched as InputStreams through an OkHttp client built with no extra
        // certificates.
        Glide.get(getApplicationContext())
                .register(GlideUrl.class, InputStream.class,
                        new OkHttpUrlLoader.Factory(createOkHttpClient()));
        // Images are turned off only when the setting is exactly "0". An unset value defaults to
        // "1", which leaves images on.
        GlideImageLoaderConfig.noImage =
                "0".equals(QDConfig.getInstance().GetSetting("SettingReadTextNoImage", "1"));
    }

    /**
     * Called with no arguments, so certificates is an empty array and SslHelper receives null for
     * its other two arguments.
     */
    private OkHttpClient createOkHttpClient(InputStream... certificates) {
        SSLSocketFactory sslFactory = SslHelper.createSocketFactory(certificates, null, null);
        return new OkHttpClient().newBuilder().sslSocketFactory(sslFactory).build();
    }

    /**
     * Six reminder types are always registered. The two new-user reading reminders are added only
     * while "SettingNewuserReadNotify" is "0", which is also its default. The value is then set to
     * "2", so later calls register just the six.
     */
    final void registerNotifyTypes() {
        List<Integer> types = new ArrayList<>();
        types.add(RemoteNotifyHelp.RemoteNotify.TYPE_CHECKIN.getNotifyType());
        types.add(RemoteNotifyHelp.RemoteNotify.TYPE_LIMITFREE.getNotifyType());
        types.add(RemoteNotifyHelp.RemoteNotify.TYPE_MISSBOOK.getNotifyType());
        types.add(RemoteNotifyHelp.RemoteNotify.TYPE_READAWARD.getNotifyType());
        types.add(RemoteNotifyHelp.RemoteNotify.TYPE_ADDCHECKAWARD.getNotifyType());
        types.add(RemoteNotifyHelp.RemoteNotify.TYPE_NEWUSER_NO_CHECK_IN_SEVENTH.getNotifyType());

        if (QDConfig.getInstance().GetSetting("SettingNewuserReadNotify", "0").equals("0")) {
            QDConfig.getInstance().SetSetting("SettingNewuserReadNotify", "2");
            types.add(RemoteNotifyHelp.RemoteNotify.TYPE_NEWUSER_NO_READ_SEVENTH.getNotifyType());
            types.add(RemoteNotifyHelp.RemoteNotify.TYPE_NEWUSER_NO_READ_WEEK_REPEAT.getNotifyType());
        }

        // The array is sized to the list, so toArray fills it in place instead of allocating a new
        // one.
        Integer[] array = new Integer[types.size()];

        new RemoteNotifyHelp(appContext).initAlarm(types.toArray(array));
    }

    /**
     * Called from initDeferred and from the analytics onInitEnd thread, both off the main thread.
     */
    final void initLoginSdk() {
        int appId = AppConfig.getInstance().getAppId();
        int channelId = AppConfig.getInstance().getChannelCode();
        String channelName = AppConfig.getInstance().getChannelName();
        String imei = AppConfig.getInstance().getImei();
        String qimei = AppConfig.getQimei();
        Logger.e("init", "imei = " + imei + ", qimei = " + qimei);
        String version = String.valueOf(AppConfig.getInstance().getVersionCode());
        String phoneModel =
                AppConfig.getInstance().getManufacturer() + "_" + AppConfig.getInstance().getModel();
        // Builds a string such as "Android9_7.9.0_300" from OS version "9", version name "7.9.0"
        // and version code 300. phoneModel likewise joins manufacturer and model with "_".
        String userAgent = "Android"
                + AppConfig.getInstance().getOsVersion()
                + "_"
                + AppConfig.getInstance().getVersionName()
                + "_"
                + AppConfig.getInstance().getVersionCode();
        YwLoginSdk.startLoginWithDefaults(appContext, appId, channelId, channelName, imei, qimei, version, phoneModel, userAgent, false);
        YwLoginSdk.registerListener(new RequestInterceptor() {
            // POST requests are signed from the URL and form parameters, and GET requests from the
            // URL alone. A signing failure is only logged, not rethrown.
            @Override public void onBuildRequest(boolean isPost, Request.Builder builder,
                    String url, ContentValues params) {
                try {
                    if (isPost)
                        RequestSigner.addPostSignHeader(builder, url, params);
                    else
                        RequestSigner.addGetSignHeader(builder, url);
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }

            @Override public void setServerTimeOffset(long serverTime) {
                // The server time reported by the login SDK is stored in TimestampHolder.
                TimestampHolder.setTimestamp(serverTime);
            }
        });
    }

    private void initPay() {
        int qdAppId = AppConfig.getInstance().getAppId();
        // CPS builds report the alternate channel id to the payment SDK, and other builds report
        // the normal channel code. The channel type is always 0.
        int qdQdChannelId = AppConfig.isCps()
                ? AppConfig.getInstance().getAltChannelId()
                : AppConfig.getInstance().getChannelCode();
        String qdChannelName = AppConfig.getInstance().getChannelName();
        int channelType = 0;
        PaySdk.init(this, qdAppId, qdQdChannelId, AppConfig.getInstance().getImei(), qdChannelName, channelType);
    }

    private void setQtCallBack() {
        Qt.setCallBack(this);
    }

    /**
     * The event is tracked on every callback, and the result is logged only when it is non-null.
     */
    @Override public void uploadCallBack(JSONObject result) {
        StatsReporter.track("qd_QM", true);
        if (result != null) Logger.d("QtCallBack", result.toString());
    }

    private void registerXgPush() {
        try {
            Context appContext = getApplicationContext();
            // The push account is the current user id as a string. The push service is then
            // started explicitly, and any failure is only logged.
            XGPushManager.registerPush(appContext, String.valueOf(QDUserManager.getInstance().getUserId()));
            Intent intent = new Intent(appContext, XGPushService.class);
            appContext.startService(intent);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    private void initUserAction() {
        UserAction.setLogAble(false, false);
        // When analytics init ends with a network available, a new thread initializes the login
        // SDK and refreshes device and cloud config. Without a network, nothing is started from
        // this callback.
        UserAction.initUserAction(appContext, true, 0L, new InitHandleListener() {
            @Override public void onStrategyQuerySuccess() {}

            @Override public void onInitEnd() {
                if (NetworkUtils.isNetworkAvailable()) {
                    new Thread(new Runnable() {
                        @Override public void run() {
                            try {
                                initLoginSdk();
                                DeviceInfoUploader.syncConfig();
                                CloudConfig.getInstance().refreshSync();
                            } catch (Exception e) {
                                Logger.exception(e);
                            }
                        }
                    }).start();
                }
            }
        });
        // User and channel IDs are set after initUserAction returns, so they are not in place when
        // the call above runs.
        UserAction.setUserID(String.valueOf(QDUserManager.getInstance().getUserId()));
        UserAction.setChannelID(ChannelMapper.getChannelId(AppConfig.getInstance().getChannelName()));
    }

    final void registerMiPush() {
        // Registration happens only in the main process, while the logger bridge below is
        // installed in every process that runs this method.
        if (isMainProcess()) {
            MiPushClient.registerPush(this.getApplicationContext(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }

        // Push SDK log output goes to the app Logger under tag "MI_push". The SDK-supplied tag is
        // ignored.
        LoggerInterface miLog = new LoggerInterface() {
            @Override public void setTag(String tag) {
                // ignore
            }

            @Override public void log(String content, Throwable t) {
                Logger.d("MI_push", content, t);
            }

            @Override public void log(String content) {
                Logger.d("MI_push", content);
            }
        };
        com.xiaomi.mipush.sdk.Logger.setLogger(this.getApplicationContext(), miLog);
    }

    /**
     * Returns true only when a running-process entry has this pid and a name equal to the package
     * name. A secondary process, named differently under the same pid, gives false. A null or
     * empty process list or any exception also gives false.
     */
    private boolean isMainProcess() {
        try {
            ActivityManager am = (ActivityManager) appContext.getSystemService(ACTIVITY_SERVICE);
            String mainProcessName = appContext.getPackageName();
            int myPid = Process.myPid();
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            if (processInfos != null && processInfos.size() > 0) {
                Iterator<ActivityManager.RunningAppProcessInfo> infoIterator = processInfos.iterator();
                while (infoIterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo info = infoIterator.next();
                    if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        return false;
    }
}
