/*
 * Runs the launch screen: it may ask for runtime permissions, may hand a push-notification link to
 * openDeepLink, initialises the app, then shows either a plain splash for about one second or a
 * timed splash ad before opening the next screen. Ad data comes from the first entry of the cloud
 * splash list. The image is shown only when the time is inside the ad's start and end window and a
 * cached copy exists on disk. Otherwise Glide downloads it for a later start. A Timer drives a
 * countdown through handleMessage, and enterMainScreen is guarded by isFinishing.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jaltelio.QDReader.QDApplication;
import com.jaltelio.QDReader.component.app.SettingMigrator;
import com.jaltelio.QDReader.component.api.RequestThrottle;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.font.FontManager;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.format.HashUtil;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.bitmap.BitmapUtils;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.audiobook.util.FileUtils;
import com.jaltelio.QDReader.ui.dialog.PermissionDialog;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements Handler.Callback {
    private LinearLayout splashLayout;
    private LinearLayout bottomLogoLayout;
    private ImageView splashImage;
    private ImageView bottomLogo;
    private ImageView sloganImage;
    private TextView cepingtuanText;
    private ImageView yingyongbaoLogo;
    private ImageView baiduLogo;
    private Button skipButton;
    /**
     * Ad window bounds as read from the config. They stay 0 when absent, and then isInAdPeriod is
     * false.
     */
    private long startTime;
    private long endTime;
    private Bitmap splashBitmap;
    /**
     * Despite its name this holds milliseconds: 1000 for the plain splash and 3000 for the ad
     * countdown, reduced by 1000 on each tick.
     */
    int countdownSeconds;
    String actionUrl;
    private String imageUrl;
    /**
     * Scheduled once in loadSplashAd. cancelTimer nulls it, so it cannot be rescheduled
     * afterwards.
     */
    private Timer timer = new Timer();

    /**
     * Set when the ad image is tapped, so that a pending delayThenEnter run does not open the main
     * screen a second time.
     */
    boolean actionClicked;
    WeakCallbackHandler handler;
    private int adType;

    public SplashActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected boolean allowSwipeBack() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When launched from the launcher into a task that already has other activities, finish at
        // once so the existing task shows instead of a second launch flow.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            if (mainIntent != null) {
                String action = mainIntent.getAction();
                if (mainIntent.hasCategory("android.intent.category.LAUNCHER") && "android.intent.action.MAIN".equals(action)) {
                    finish();
                    return;
                }
            }
        }
        this.handler = new WeakCallbackHandler(this);
        setContentView(R.layout.splash_new_layout);
        this.splashLayout = (LinearLayout) findViewById(R.id.splash_layout);
        this.splashImage = (ImageView) findViewById(R.id.img_splash_screen);
        this.splashImage.setVisibility(View.GONE);
        this.bottomLogoLayout = (LinearLayout) findViewById(R.id.splash_bottom_logo_lay);
        this.bottomLogo = (ImageView) findViewById(R.id.splash_bottom_logo);
        if (AppConfig.isCps()) {
            this.bottomLogo.setImageResource(R.drawable.flash_logo_cps);
        }
        this.sloganImage = (ImageView) findViewById(R.id.splash_slogan_img);
        this.cepingtuanText = (TextView) findViewById(R.id.splash_cepingtuan);
        this.yingyongbaoLogo = (ImageView) findViewById(R.id.splash_yingyongbao);
        this.baiduLogo = (ImageView) findViewById(R.id.splash_baidu);
        this.skipButton = (Button) findViewById(R.id.splash_skip_button);
        this.skipButton.setVisibility(View.GONE);
        showChannelLogos();
        // Only when needCheckPermission is true are the three permissions checked here. If any is
        // missing, onCreate stops at the request and onRequestPermissionsResult resumes the
        // start-up.
        if (ScreenUtil.needCheckPermission()) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE", "android.permission.CAMERA"}, 1);
                return;
            }
            initApp();
        }
        // A push click with a non-empty ActionUrl in its JSON custom content opens that link and
        // finishes, so initSdk and the splash ad are skipped. Parse errors are logged and the
        // normal flow continues.
        XGPushClickedResult clickedResult = XGPushManager.onActivityStarted(this);
        if (clickedResult != null) {
            String customContent = clickedResult.getCustomContent();
            if (customContent != null && customContent.trim().length() > 0) {
                try {
                    String actionLink = new JSONObject(customContent).optString("ActionUrl");
                    if (actionLink != null && actionLink.length() > 0) {
                        openDeepLink(actionLink);
                        finish();
                        return;
                    }
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
        }
        initSdk();
        loadSplashAd();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean ok = false;
        // Request code 1 matches the request in onCreate. Only the first result is checked
        // directly; on Android M and later all three permissions are checked again before
        // continuing.
        if (requestCode == 1 && grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                        ok = true;
                    }
                    if (!ok) {
                        PermissionDialog permissionDialog = new PermissionDialog(this);
                        permissionDialog.setCanceledOnTouchOutside(false);
                        permissionDialog.show();
                        return;
                    }
                }
                initApp();
                initSdk();
                loadSplashAd();
                return;
            }
            // The first permission was denied, so the dialog is shown and start-up does not
            // continue.
            PermissionDialog permissionDialog = new PermissionDialog(this);
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.show();
        }
    }

    private void initApp() {
        final QDApplication app = (QDApplication) AppHolder.getApplication();
        // initCore runs on the calling UI thread, while initDeferred runs on a new background
        // thread without being waited for.
        if (app != null) {
            app.initCore();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    app.initDeferred();
                }
            }).start();
        }
    }

    private void showChannelLogos() {
        String channelName = AppConfig.getInstance().getChannelName();
        // For two specific channel names, the matching extra label or logo is made visible. The
        // null checks cover layouts that lack those views.
        if (!TextUtils.isEmpty(channelName)) {
            if ("cepingtuan".equalsIgnoreCase(channelName) && this.cepingtuanText != null) {
                this.cepingtuanText.setVisibility(View.VISIBLE);
            }
            if ("qq".equalsIgnoreCase(channelName) && this.yingyongbaoLogo != null) {
                this.yingyongbaoLogo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs on the ThreadPool worker from delayThenEnter. The flag is "0" when the stored last-open
     * time falls on the same formatted date as now, and "1" otherwise. The current time is then
     * stored for the next start.
     */
    final void recordOpenTime() {
        try {
            QDConfig.getInstance().SetSetting("SettingReOpenApp", "true");
            long lastTime = 0;
            String lastTimeStr = QDConfig.getInstance().GetSetting("SettingLastOpenAppTime", "0");
            try {
                // A value that cannot be parsed leaves lastTime at 0, and the comparison still
                // runs.
                lastTime = Long.parseLong(lastTimeStr);
            } catch (Exception e) {
                Logger.exception(e);
            }
            long currTime = System.currentTimeMillis();
            if (RequestThrottle.formatDate(lastTime).equalsIgnoreCase(RequestThrottle.formatDate(currTime))) {
                Logger.e("");
                QDConfig.getInstance().SetSetting("SettingFirstDailyReadingRequestToday", "0");
            } else {
                Logger.e("");
                QDConfig.getInstance().SetSetting("SettingFirstDailyReadingRequestToday", "1");
            }
            QDConfig.getInstance().SetSetting("SettingLastOpenAppTime", Long.toString(currTime));
        } catch (Exception e2) {
            Logger.exception(e2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The image view is cleared before the bitmap is recycled so the view is not left holding
        // a recycled bitmap.
        if (this.splashBitmap != null && !this.splashBitmap.isRecycled()) {
            this.splashImage.setImageBitmap(null);
            this.splashBitmap.recycle();
        }
        cancelTimer();
        cancelCountdownTask();
    }

    private boolean loadSplashImage(String url) {
        // The emptiness check uses the imageUrl field; the cache file name is built from the url
        // argument's hash.
        if (!TextUtils.isEmpty(this.imageUrl)) {
            final String imagePath = PathConfig.getSplashImagePath() + HashUtil.hash(url) + ".";
            if (FileUtils.fileExists(imagePath)) {
                int w = AppConfig.getInstance().getScreenWidth();
                // The bitmap is decoded to fit the full screen width and 84% of the height. For
                // example, a 1080x1920 screen gives a 1080x1612 target.
                int h = (int) (((float) AppConfig.getInstance().getScreenHeight()) * 0.84f);
                try {
                    this.splashBitmap = BitmapUtils.decodeSampledBitmap(imagePath, w, h);
                } catch (OutOfMemoryError e) {
                    Logger.exception(e);
                }
                // A decode that fails with OutOfMemoryError leaves splashBitmap null, so the
                // method falls through and returns false.
                if (this.splashBitmap != null) {
                    this.splashImage.setImageBitmap(this.splashBitmap);
                    return true;
                }
            } else {
                // Not cached yet: download it now so it can be shown on a later start
                Glide.with(this).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        saveBitmap(resource, glideAnimation);
                    }

                    public void saveBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (bitmap != null) {
                            File splashDir = new File(PathConfig.getSplashImagePath());
                            if (!splashDir.exists()) {
                                splashDir.mkdirs();
                            }
                            File imageFile = new File(imagePath);
                            try {
                                if (!imageFile.exists()) {
                                    imageFile.createNewFile();
                                }
                                // The downloaded bitmap is written as PNG to the same path that
                                // the cached branch reads.
                                FileOutputStream out = new FileOutputStream(imageFile);
                                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                                out.flush();
                                out.close();
                            } catch (Exception e) {
                                Logger.exception(e);
                            }
                        }
                    }
                });
            }
        }
        return false;
    }

    private void loadSplashAd() {
        logEvent("", false);
        try {
            JSONArray advertInfos = CloudConfig.getInstance().getSplashScreenList();
            if (advertInfos != null) {
                // Only the first list entry is used. Keys missing from it leave the matching
                // fields at their earlier values.
                JSONObject advertObj = advertInfos.optJSONObject(0);
                if (advertObj != null) {
                    if (advertObj.has("Type")) {
                        this.adType = advertObj.optInt("Type");
                    }
                    if (advertObj.has("ImgUrl")) {
                        this.imageUrl = advertObj.optString("ImgUrl");
                    }
                    if (advertObj.has("ActionUrl")) {
                        this.actionUrl = advertObj.optString("ActionUrl");
                    }
                    if (advertObj.has("StartTime")) {
                        this.startTime = advertObj.optLong("StartTime");
                    }
                    if (advertObj.has("EndTime")) {
                        this.endTime = advertObj.optLong("EndTime");
                    }
                }
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        this.skipButton.setVisibility(View.GONE);
        // Without a valid time window or a cached image, the setup work runs and the main screen
        // opens after 1000 ms, with the ad views hidden.
        if (!isInAdPeriod() || !loadSplashImage(this.imageUrl)) {
            this.splashImage.setVisibility(View.GONE);
            this.skipButton.setVisibility(View.GONE);
            countdownSeconds = 1000;
            delayThenEnter(countdownSeconds, false);
            return;
        }
        this.splashImage.setVisibility(View.VISIBLE);
        this.skipButton.setVisibility(View.VISIBLE);
        this.splashImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap opens the link, stops the countdown and moves straight to the main screen.
                // Taps with an empty actionUrl do nothing.
                if (actionUrl != null && actionUrl.length() != 0) {
                    actionClicked = true;
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(actionUrl));
                    startActivity(intent);
                    cancelTimer();
                    enterMainScreen();
                    logEvent("", false, false, new ParamEntry[]{new ParamEntry(20161022, actionUrl)});
                }
            }
        });
        countdownSeconds = 3000;
        this.skipButton.setOnClickListener(this.skipClickListener);
        // Ticks start at once and then come every 1000 ms, driving handleMessage.
        this.timer.schedule(this.countdownTask, 0, 1000);
        // Delay 0 with perpetual true runs the setup work now; the countdown or the skip button
        // does the navigation.
        delayThenEnter(0, true);
    }

    // With perpetual set, the main screen is opened by the countdown instead of here
    private void delayThenEnter(final int delayTime, final boolean perpetual) {
        // Setup steps run in order on pool 0: open-time record, settings migration, shelf upgrade
        // and fonts. Migration and shelf failures are logged and do not stop the later steps. The
        // sleep comes after this work, so the total wait is the work time plus delayTime.
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                recordOpenTime();
                try {
                    SettingMigrator.migrateSettings();
                } catch (Exception e) {
                    Logger.exception(e);
                }
                try {
                    BookShelfManager.getInstance().upgradeShelfData();
                } catch (Exception e2) {
                    Logger.exception(e2);
                }
                flushStatistics();
                try {
                    Thread.sleep((long) delayTime);
                } catch (Exception e3) {
                    Logger.exception(e3);
                }
                // Navigation is posted back to the UI thread because startActivity and finish must
                // run there.
                if (!actionClicked && !perpetual) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            enterMainScreen();
                        }
                    });
                }
            }
        });
    }

    final void flushStatistics() {
        FontManager.getInstance().prepareFonts();
    }

    private boolean isInAdPeriod() {
        long timestamp = System.currentTimeMillis();
        // Both bounds are exclusive. With start 100 and end 200, a time of exactly 200 is outside
        // the window.
        return timestamp > this.startTime && timestamp < this.endTime;
    }

    final void enterMainScreen() {
        // The countdown, the ad tap and the skip path can all reach here. Once finish has been
        // called, later calls do nothing.
        if (!isFinishing()) {
            Intent mainIntent = new Intent();
            // A sort type still at its "-1" default is set to "1" when no local data folder
            // exists.
            if ("-1".equals(QDConfig.getInstance().GetSetting("SettingSortType", "-1")) && !hasLocalData()) {
                QDConfig.getInstance().SetSetting("SettingSortType", "1");
            }
            // The "isActiveAdd" setting chooses the next screen: "YES" opens MainGroupActivity,
            // and any other value opens NewUserGuideLoginActivity.
            if ("YES".equalsIgnoreCase(QDConfig.getInstance().GetSetting("isActiveAdd", ""))) {
                mainIntent.setClass(this, MainGroupActivity.class);
            } else {
                mainIntent.setClass(this, NewUserGuideLoginActivity.class);
            }
            startActivity(mainIntent);
            finish();
        }
    }

    private boolean hasLocalData() {
        return hasLocalDataFile();
    }

    private boolean hasLocalDataFile() {
        boolean result = false;
        // Only checks that the path exists. Any exception leaves the result false.
        String file = PathConfig.getRootPath() + "QDReader";
        try {
            File f = new File(file);
            if (f.exists()) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    private TimerTask countdownTask = new TimerTask() {
        @Override
        public void run() {
            // TimerTask runs on the Timer's own thread, so the tick is passed to the handler and
            // handleMessage does the view update.
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    private View.OnClickListener skipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.splash_skip_button:
                    // The countdown stops, then the setup steps run again with no delay and the
                    // main screen opens.
                    cancelTimer();
                    countdownSeconds = 0;
                    delayThenEnter(countdownSeconds, false);
                    return;
                default:
                    return;
            }
        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                String countdownText = String.valueOf(countdownSeconds / 1000);
                // Starting from 3000, the ticks show 3, 2 and 1 and leave 0. The fourth tick,
                // about three seconds in, cancels the timer and opens the main screen.
                if (countdownSeconds >= 1000) {
                    this.skipButton.setText(getString(R.string.tiaoguo) + "\n" + countdownText + "");
                    countdownSeconds -= 1000;
                    break;
                } else {
                    cancelTimer();
                    enterMainScreen();
                    break;
                }
        }
        return false;
    }

    final void cancelTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    private void cancelCountdownTask() {
        if (this.countdownTask != null) {
            this.countdownTask.cancel();
            this.countdownTask = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the exit transition, so the splash closes without
        // an animation.
        overridePendingTransition(0, 0);
    }
}
