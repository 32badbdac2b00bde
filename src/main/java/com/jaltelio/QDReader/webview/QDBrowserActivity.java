package com.jaltelio.QDReader.webview;

import android.animation.ArgbEvaluator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.bll.helper.NewUserRewardHelper;
import com.jaltelio.QDReader.bll.helper.StartupBookLoader;
import com.jaltelio.QDReader.bll.popup.BenefitDialog;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.payload.Payload;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.network.WebCookieManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.event.EventBus;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.webview.ActionPlugin;
import com.jaltelio.QDReader.framework.webview.BaseAuthorizeConfig;
import com.jaltelio.QDReader.framework.webview.BaseWebViewClient;
import com.jaltelio.QDReader.framework.webview.CustomScrollChangeListener;
import com.jaltelio.QDReader.framework.webview.CustomWebChromeClient;
import com.jaltelio.QDReader.framework.webview.CustomWebView;
import com.jaltelio.QDReader.framework.webview.PluginConfig;
import com.jaltelio.QDReader.framework.webview.PluginDefaults;
import com.jaltelio.QDReader.framework.webview.PluginEngine;
import com.jaltelio.QDReader.framework.webview.PluginHost;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.MaterialRefreshLayout;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnRefreshListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.StatusBarUtil;
import com.jaltelio.QDReader.other.AppUpdateHelper;
import com.jaltelio.QDReader.other.QidianPlugin;
import com.jaltelio.QDReader.receiver.OnDismissListener;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.GameBrowserActivity;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;
import com.jaltelio.QDReader.webview.jsbridge.JsSdkHandler;
import com.jaltelio.QDReader.webview.jsbridge.DeviceInfoPlugin;
import com.jaltelio.QDReader.webview.jsbridge.EventJsSdkHandler;
import com.jaltelio.QDReader.webview.jsbridge.JsSdkBridge;
import com.jaltelio.QDReader.webview.jsbridge.ShareResultListener;
import com.squareup.otto.Subscribe;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint({"NewApi"})
public class QDBrowserActivity extends BaseActivity implements Handler.Callback, CustomScrollChangeListener {
    private ImageView shareButton;
    TextView codeSourceButton;
    private TextView sourceText;
    private ScrollView sourceContainer;
    private ImageView refreshButton;
    public QDRefreshLayout refreshLayout;
    ProgressBar progressBar;
    boolean isJiechiMode;
    TextView textButton;
    private LinearLayout mainView;
    public CustomWebView webView;
    FrameLayout mainContainer;
    private RelativeLayout topBar;
    private ImageView backButton;
    private TextView backText;
    private TextView titleText;
    private String currentTitle;
    private int topColorNormal;
    private int topColorScrolled;
    private Object animatedTextColor;
    private int currentTextColor;
    private int topBarHeight;
    private int topBarTopMargin;
    private int lastContentMargin;
    private int bgColorNormal;
    private int bgColorScrolled;
    private Object animatedBgColor;
    private int scrollStartThreshold;
    private int scrollEndThreshold;
    private boolean topBarOverlay;
    private boolean scrollColorEnabled;
    private ArgbEvaluator colorEvaluator;
    private WeakCallbackHandler messageHandler;
    private PluginEngine jsBridge;
    private BaseWebViewClient webViewClient;
    private CustomWebChromeClient webChromeClient;
    private AppUpdateHelper appUpdateHelper;
    private AuthorizeCallback pageStateListener;
    String url;
    private String errorTitle;
    private ShareResultListener menuCallback;
    private boolean showShare;
    private boolean showRefresh;
    private boolean showTop;
    boolean checkInEnabled;
    boolean pendingReload;
    private boolean receiverRegistered;
    private boolean actionPending;
    ArrayList<String> history;
    String tagName;
    String tagUrl;
    int displayMode;
    private int viewMode;
    private boolean iconTintEnabled;
    private boolean reloadOnResult;
    private boolean eventBusRegistered;
    private PluginConfig[] pluginInfos;
    View.OnClickListener clickListener;
    private BroadcastReceiver chargeReceiver;
    private DownloadListener downloadListener;

    private void registerRiskHandler() {
    }

    public QDBrowserActivity() {
        this.topBarOverlay = false;
        this.scrollColorEnabled = false;
        this.webViewClient = null;
        this.history = new ArrayList<>();
        this.showShare = false;
        this.showRefresh = true;
        this.showTop = true;
        this.checkInEnabled = false;
        this.pendingReload = false;
        this.receiverRegistered = false;
        this.actionPending = false;
        this.tagName = null;
        this.tagUrl = null;
        this.displayMode = 1;
        this.viewMode = 2;
        this.iconTintEnabled = false;
        this.reloadOnResult = true;
        this.eventBusRegistered = false;
        this.pluginInfos = new PluginConfig[]{new PluginConfig(EventJsSdkHandler.class, "event", "qdsdk.event.* API", "1.0"), new PluginConfig(JsSdkBridge.class, "ui", "qdsdk.ui.* API", "1.0"), new PluginConfig(JsSdkHandler.class, "app", "qdsdk.app.* API", "1.0"), new PluginConfig(DeviceInfoPlugin.class, "device", "qdsdk.device.* API", "1.0")};
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.btn_code_source) {
                    if (QDBrowserActivity.this.webView != null) {
                        QDBrowserActivity.this.webView.getSource();
                        QDBrowserActivity.this.webView.clearCache(true);
                        QDBrowserActivity.this.webView.reload();
                    }
                } else if (view.getId() == R.id.btn_refresh) {
                    QDBrowserActivity.this.webView.reload();
                } else if (view.getId() == R.id.btn_share) {
                    if (QDBrowserActivity.this.displayMode == 2) {
                        QDBrowserActivity.this.shareText();
                    }
                } else if (view.getId() == R.id.btn_text) {
                    QDBrowserActivity.this.loadUrl(QDBrowserActivity.this.webView, QDBrowserActivity.this.tagUrl);
                    QDBrowserActivity.this.textButton.setVisibility(View.GONE);
                } else if (view.getId() == R.id.tvBack) {
                    if (QDBrowserActivity.this.webView == null || !QDBrowserActivity.this.webView.canGoBack() || QDBrowserActivity.this.displayMode == 2) {
                        if (QDBrowserActivity.this.hasPacketSquareExtra()) {
                            QDBrowserActivity.this.returnToMainOrFinish();
                        } else {
                            QDBrowserActivity.this.setResult(0);
                            QDBrowserActivity.this.finish();
                        }
                    } else {
                        QDBrowserActivity.this.popHistory();
                        QDBrowserActivity.this.webView.goBack();
                    }
                } else if (view.getId() == R.id.btnBack) {
                    if (QDBrowserActivity.this.webView != null && QDBrowserActivity.this.webView.canGoBack() && QDBrowserActivity.this.displayMode != 2) {
                        QDBrowserActivity.this.popHistory();
                        QDBrowserActivity.this.webView.goBack();
                    } else {
                        QDBrowserActivity.this.finish();
                    }
                }
            }
        };
        this.chargeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getAction() != null && QDBrowserActivity.this.checkInEnabled) {
                    QDBrowserActivity.this.pendingReload = true;
                    Logger.d("user may charge QD money by chargeAction,after onResume ,so try to refresh");
                }
            }
        };
        this.downloadListener = new DownloadListener() {
            @Override
            public void onDownloadStart(String str, String str2, String str3, String str4, long j) {
                try {
                    QDBrowserActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(str)));
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
        };
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected boolean shouldApplyStatusBar() {
        return false;
    }

    public void setUpdateHelper(AppUpdateHelper appUpdateHelper) {
        this.appUpdateHelper = appUpdateHelper;
    }

    public void onLoadingChanged(boolean z) {
        this.actionPending = z;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.errorTitle = getString(R.string.webview_error_title);
        if (this.actionPending) {
            registerRiskHandler();
        }
        Intent intent = getIntent();
        this.url = intent.getStringExtra("Url");
        String h5GameUrl = Urls.getH5GameUrl();
        String h5GameDebugUrl = Urls.getH5GameDebugUrl();
        if (!StringUtil.isEmpty(this.url) && !(this instanceof GameBrowserActivity) && (this.url.equals(h5GameUrl) || this.url.equals(h5GameDebugUrl))) {
            intent.setClass(this, GameBrowserActivity.class);
            intent.putExtra("isShowTop", false);
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.qdbrowser);
        Logger.d("webview onCreate");
        this.messageHandler = new WeakCallbackHandler(this);
        bindViews();
        this.showShare = intent.getBooleanExtra("isShowShare", false);
        this.showTop = intent.getBooleanExtra("isShowTop", true);
        this.showRefresh = intent.getBooleanExtra("isShowRefresh", true);
        applyViewModeParam(intent.getStringExtra("viewMode"));
        this.checkInEnabled = intent.getBooleanExtra("isCheckIn", false);
        if (!TextUtils.isEmpty(this.url)) {
            parseUrlParams(this.url);
        }
        if (!TextUtils.isEmpty(AppConfig.getInstance().getMode()) && "jiechi".equals(AppConfig.getInstance().getMode())) {
            this.isJiechiMode = true;
        }
        this.codeSourceButton.setOnClickListener(this.clickListener);
        if (updateTagButton()) {
            this.showRefresh = false;
        }
        setRefreshVisible(this.showRefresh);
        this.refreshButton.setOnClickListener(this.clickListener);
        if (this.showShare) {
            this.shareButton.setVisibility(View.VISIBLE);
        } else {
            this.shareButton.setVisibility(View.GONE);
        }
        this.shareButton.setOnClickListener(this.clickListener);
        if (!this.showTop) {
            this.topBar.setVisibility(View.GONE);
        }
        this.backButton.setOnClickListener(this.clickListener);
        this.backText.setOnClickListener(this.clickListener);
        this.progressBar.setMax(100);
        this.progressBar.setVisibility(View.GONE);
        initWebView();
        try {
            this.eventBusRegistered = true;
            EventBus.getInstance().register(this);
        } catch (Exception e) {
            Logger.exception(e);
        }
        if ("UserCheck".equals(intent.getStringExtra("ShortCuts"))) {
            StatsReporter.track("qd_O_desktop_sign", false);
        }
    }

    private void bindViews() {
        this.codeSourceButton = (TextView) findViewById(R.id.btn_code_source);
        this.sourceText = (TextView) findViewById(R.id.source);
        this.sourceContainer = (ScrollView) findViewById(R.id.source_container);
        this.refreshButton = (ImageView) findViewById(R.id.btn_refresh);
        this.shareButton = (ImageView) findViewById(R.id.btn_share);
        this.textButton = (TextView) findViewById(R.id.btn_text);
        this.topBar = (RelativeLayout) findViewById(R.id.browser_top);
        this.titleText = (TextView) findViewById(R.id.browser_title);
        this.backButton = (ImageView) findViewById(R.id.btnBack);
        this.backText = (TextView) findViewById(R.id.tvBack);
        this.webView = (CustomWebView) findViewById(R.id.webView);
        this.mainView = (LinearLayout) findViewById(R.id.layoutMainView);
        this.mainContainer = (FrameLayout) findViewById(R.id.main_container);
        this.refreshLayout = (QDRefreshLayout) findViewById(R.id.qdrefresh);
        this.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            }
        });
        this.progressBar = (ProgressBar) findViewById(R.id.browser_progress);
        this.topColorNormal = getResources().getColor(R.color.white);
        this.currentTextColor = this.topColorNormal;
        this.bgColorNormal = getResources().getColor(R.color.color_d23e3b);
        this.topBarHeight = DensityUtil.dp2px(50.0f);
        this.topBarTopMargin = 0;
        this.lastContentMargin = 0;
    }

    private void applyViewModeParam(String str) {
        if (!"0".equals(str) && !"1".equals(str) && !"3".equals(str)) {
            this.fullScreen = false;
            StatusBarUtil.setStatusBarColorWithAlpha(this, getResources().getColor(R.color.colorPrimary), 0);
            applyMargins(0, this.showTop ? this.topBarHeight : 0);
            return;
        }
        setViewMode(str);
    }

    public void setRefreshVisible(boolean z) {
        if (this.refreshButton != null) {
            if (z) {
                this.refreshButton.setVisibility(View.VISIBLE);
                if (this.iconTintEnabled) {
                    tintIcon(this.refreshButton, this.currentTextColor);
                    return;
                }
                return;
            }
            this.refreshButton.setVisibility(View.GONE);
        }
    }

    final void parseUrlParams(String str) {
        this.tagName = null;
        this.tagUrl = null;
        Uri parse = Uri.parse(str);
        if (parse == null || parse.isOpaque()) {
            return;
        }
        String queryParameter = queryParamIgnoreCase(parse, "tagname");
        String queryParameter2 = queryParamIgnoreCase(parse, "tagurl");
        String queryParameter3 = queryParamIgnoreCase(parse, "_viewmode");
        if (!TextUtils.isEmpty(queryParameter)) {
            try {
                this.tagName = URLDecoder.decode(queryParameter, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.exception(e);
            }
        }
        if (!TextUtils.isEmpty(queryParameter2)) {
            this.tagUrl = queryParameter2;
        }
        updateTagButton();
        setViewMode(queryParameter3);
    }

    private static String queryParamIgnoreCase(Uri uri, String str) {
        for (String name : uri.getQueryParameterNames()) {
            if (name.equalsIgnoreCase(str)) {
                return uri.getQueryParameter(name);
            }
        }
        return null;
    }

    public void applyViewModeJson(JSONObject jSONObject) {
        if (jSONObject != null) {
            setViewMode(jSONObject.optString("viewmode", ""));
        }
    }

    private void setViewMode(String str) {
        boolean z = true;
        if (!StringUtil.isNumeric(str)) {
            return;
        }
        int intValue = Integer.valueOf(str).intValue();
        if (this.viewMode == intValue) {
            return;
        }
        this.viewMode = intValue;
        switch (this.viewMode) {
            case 0:
                this.topBarOverlay = true;
                setFullScreen(true);
                setTopBarHidden(true);
                applyMargins(ScreenUtil.getStatusBarHeight(), 0);
                this.topColorNormal = getResources().getColor(R.color.white);
                this.currentTextColor = this.topColorNormal;
                this.bgColorNormal = Color.parseColor("#00000000");
                applyTopBarColors(this.topColorNormal, this.bgColorNormal, this.bgColorNormal, false);
                return;
            case 1:
                this.topBarOverlay = true;
                setFullScreen(true);
                setTopBarHidden(false);
                applyMargins(ScreenUtil.getStatusBarHeight(), 0);
                this.topColorNormal = getResources().getColor(R.color.white);
                this.currentTextColor = this.topColorNormal;
                this.bgColorNormal = Color.parseColor("#00000000");
                applyTopBarColors(this.topColorNormal, this.bgColorNormal, this.bgColorNormal, false);
                return;
            case 3:
                this.topBarOverlay = false;
                setFullScreen(false);
                setTopBarHidden(true);
                applyMargins(0, 0);
                this.topColorNormal = getResources().getColor(R.color.transparent);
                this.currentTextColor = this.topColorNormal;
                this.bgColorNormal = getResources().getColor(R.color.color_d23e3b);
                applyTopBarColors(this.topColorNormal, this.bgColorNormal, this.bgColorNormal, false);
                return;
            default:
                this.topBarOverlay = false;
                setFullScreen(false);
                if (this.showTop) {
                    z = false;
                }
                setTopBarHidden(z);
                applyMargins(0, this.showTop ? this.topBarHeight : 0);
                this.topColorNormal = getResources().getColor(R.color.white);
                this.currentTextColor = this.topColorNormal;
                this.bgColorNormal = getResources().getColor(R.color.color_d23e3b);
                applyTopBarColors(this.topColorNormal, this.bgColorNormal, this.bgColorNormal, false);
                return;
        }
    }

    private void setTopBarHidden(boolean z) {
        if (this.topBar != null) {
            this.topBar.setVisibility(z ? 8 : 0);
        }
    }

    public void setRightButton(String str, View.OnClickListener onClickListener) {
        if (!TextUtils.isEmpty(str) && onClickListener != null && this.textButton != null) {
            this.textButton.setText(str);
            this.textButton.setTextColor(this.currentTextColor);
            if (this.textButton.getVisibility() != 0) {
                this.textButton.setVisibility(View.VISIBLE);
            }
            this.textButton.setOnClickListener(onClickListener);
        }
    }

    public void loadDisplaySettings() {
        if (this.textButton != null && this.textButton.getVisibility() != 8) {
            this.textButton.setVisibility(View.GONE);
        }
    }

    private boolean updateTagButton() {
        boolean z = false;
        if (this.tagName != null && this.tagUrl != null) {
            this.textButton.setText(this.tagName);
            this.textButton.setTextColor(this.currentTextColor);
            this.textButton.setVisibility(View.VISIBLE);
            z = true;
        } else {
            this.textButton.setVisibility(View.GONE);
        }
        this.textButton.setOnClickListener(this.clickListener);
        return z;
    }

    public void setMenuCallback(AuthorizeCallback authorizeCallback) {
        if (authorizeCallback != null) {
            this.pageStateListener = authorizeCallback;
        }
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void initWebView() {
        PluginHost pluginHost = new PluginHost(this.webView, this);
        this.jsBridge = new PluginEngine(PluginDefaults.DEFAULT, pluginHost);
        this.jsBridge.registerPlugins(this.pluginInfos);
        this.webView.setDownloadListener(this.downloadListener);
        this.webChromeClient = new CustomWebChromeClient();
        this.webChromeClient.setPluginEngine(this.jsBridge);
        this.webChromeClient.setProgressBar(this.progressBar);
        this.webChromeClient.bindTitle(this.titleText, this.history);
        this.webView.setWebChromeClient(this.webChromeClient);
        this.webViewClient = new BrowserWebViewClient(this, this.jsBridge);
        this.webView.setWebViewClient(this.webViewClient);
        this.webView.setScrollBarStyle(0);
        this.webView.requestFocusFromTouch();
        try {
            WebSettings settings = this.webView.getSettings();
            if (settings != null) {
                settings.setJavaScriptEnabled(true);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                settings.setUserAgentString(settings.getUserAgentString() + AppConfig.getInstance().getUserAgentSuffix());
                settings.setDomStorageEnabled(true);
                settings.setDatabaseEnabled(true);
                settings.setAppCacheEnabled(true);
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
                if (Build.VERSION.SDK_INT >= 16) {
                    settings.setAllowUniversalAccessFromFileURLs(false);
                }
                this.webView.addJavascriptInterface(new QidianPlugin(this), "QidianPlugin");
            }
            onAddAdmin();
            BaseAuthorizeConfig.setClass(QDAuthorizeConfig.class);
            loadUrl(this.webView, this.url);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    public void onAddAdmin() {
        WebCookieManager.getInstance().applyCookies(this.webView);
    }

    private void loadUrl(WebView webView, String str) {
        Map<String, String> hashMap = new HashMap<>();
        String qDInfo = AppConfig.getInstance().getQDInfo();
        if (qDInfo != null && qDInfo.length() > 0) {
            hashMap.put("QDInfo", qDInfo);
        }
        webView.loadUrl(str, hashMap);
        Logger.d("webview loadurl:" + str);
    }

    private void registerChargeReceiver() {
        if (this.checkInEnabled && !this.receiverRegistered) {
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.intent.action.CHARGE_ACTION");
                registerReceiver(this.chargeReceiver, intentFilter);
                this.receiverRegistered = true;
            } catch (Exception e) {
                Logger.exception(e);
            }
            Logger.d("receiver,start for change action");
        }
    }

    private void unregisterChargeReceiver() {
        if (this.checkInEnabled && this.receiverRegistered) {
            try {
                unregisterReceiver(this.chargeReceiver);
                this.receiverRegistered = false;
            } catch (Exception e) {
                Logger.exception(e);
            }
            Logger.d("receiver,remove");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.checkInEnabled) {
            if (this.pendingReload) {
                if (this.webView != null) {
                    Logger.d("user may charge QD money by receiver mode,so try to refreshBtn");
                    this.webView.reload();
                }
                this.pendingReload = false;
            }
            unregisterChargeReceiver();
        }
        if (this.pageStateListener != null) {
            if (this.webView != null) {
                this.pageStateListener.onAuthorized(true);
            } else {
                this.pageStateListener.onAuthorized(false);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.pageStateListener != null) {
            this.pageStateListener.onAuthorized(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.checkInEnabled) {
            registerChargeReceiver();
        }
    }

    @Override
    protected void onDestroy() {
        if (this.checkInEnabled) {
            unregisterChargeReceiver();
        }
        if (this.jsBridge != null) {
            this.jsBridge.destroy();
        }
        releaseWebView();
        if (this.appUpdateHelper != null) {
            this.appUpdateHelper.release();
        }
        try {
            if (this.eventBusRegistered) {
                EventBus.getInstance().unregister(this);
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (i == 4) {
            if (this.webView.canGoBack()) {
                popHistory();
                this.webView.goBack();
            } else if (hasPacketSquareExtra()) {
                returnToMainOrFinish();
            } else {
                setResult(0);
                finish();
            }
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i == 100 && i2 == -1) {
            if (this.reloadOnResult) {
                String url = this.webView.getUrl();
                if (url != null && !TextUtils.isEmpty(url)) {
                    loadUrl(this.webView, url);
                } else {
                    loadUrl(this.webView, this.url);
                }
            } else {
                this.reloadOnResult = true;
            }
        } else if (i == 4001) {
            this.webView.reload();
        } else if (i == 4003) {
            if (i2 == -1 && !TextUtils.isEmpty(intent.getStringExtra("exp"))) {
                loadUrl(this.webView, this.url + (this.url.contains("?") ? "&" : "?") + "exp=" + Uri.encode(intent.getStringExtra("exp")));
            }
        } else if (i == 1017 && i2 == -1) {
            finish();
        } else if (ActionPlugin.handleActivityResult(this.jsBridge, i, i2, intent)) {
        } else {
            if (i == 3) {
                if (this.webChromeClient.getUploadCallback() == null && this.webChromeClient.getUploadCallbackAboveL() == null) {
                    return;
                }
                Uri uri = intent != null && i2 == -1 ? intent.getData() : null;
                if (this.webChromeClient.getUploadCallbackAboveL() != null) {
                    handleFileChooserResult(i, i2, intent);
                } else if (this.webChromeClient.getUploadCallback() != null) {
                    this.webChromeClient.getUploadCallback().onReceiveValue(uri);
                    this.webChromeClient.setUploadCallback((ValueCallback<Uri>) null);
                }
            } else if (i == 6001) {
                if (i2 == -1) {
                    BenefitDialog.showBenefitDialog(this, 3L, "", BenefitDialog.TYPE_SECOND);
                    loadUrl(this.webView, this.url);
                } else if (intent != null && intent.hasExtra("ErrorCode") && intent.getIntExtra("ErrorCode", -1) == -1004) {
                    loadUrl(this.webView, this.url);
                }
            }
        }
    }

    private void handleFileChooserResult(int i, int i2, Intent intent) {
        if (i != 3 || this.webChromeClient.getUploadCallbackAboveL() == null) {
            return;
        }
        Uri[] uriArr = null;
        if (intent != null && i2 == -1) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                uriArr = new Uri[clipData.getItemCount()];
                for (int i3 = 0; i3 < clipData.getItemCount(); i3++) {
                    uriArr[i3] = clipData.getItemAt(i3).getUri();
                }
            }
            if (dataString != null) {
                uriArr = new Uri[]{Uri.parse(dataString)};
            }
        }
        this.webChromeClient.getUploadCallbackAboveL().onReceiveValue(uriArr);
        this.webChromeClient.setUploadCallbackAboveL(null);
    }

    public void finishWithOutSiteResult(String str) {
        try {
            Map<String, String> parseQueryParams = parseQueryParams(str);
            Intent intent = new Intent();
            intent.putExtra("OutSiteId", parseQueryParams.get("OutSiteId"));
            intent.putExtra("OutSiteToken", parseQueryParams.get("OutSiteToken"));
            String message = parseQueryParams.get("Message");
            intent.putExtra("Message", message == null ? null : URLDecoder.decode(message));
            setResult(-1, intent);
            finish();
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    private Map<String, String> parseQueryParams(String str) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (!"".equals(str)) {
            for (String str2 : str.substring(str.indexOf(63) + 1).split("&")) {
                String[] split = str2.split("=");
                hashMap.put(split[0], split.length > 1 ? split[1] : "");
            }
        }
        return hashMap;
    }

    private void popHistory() {
        if (this.history.size() > 0) {
            this.history.remove(this.history.size() - 1);
        }
        if (this.history.size() > 0) {
            String str = this.history.get(this.history.size() - 1);
            if (this.errorTitle.equals(str)) {
                this.history.remove(this.history.size() - 1);
                if (this.history.size() > 0) {
                    str = this.history.get(this.history.size() - 1);
                }
            }
            if (str != null) {
                this.currentTitle = str;
                this.titleText.setText(this.currentTitle);
            }
        }
    }

    public void openSms(String str) {
        boolean z = false;
        String str2 = null;
        String str3;
        if (str != null && str.length() > 0) {
            String trim = str.trim();
            if (trim.startsWith("sms:")) {
                z = true;
                if (trim.indexOf("?") != -1) {
                    str3 = trim.substring(4, trim.indexOf("?"));
                    if (!trim.endsWith("?") && trim.indexOf("=") != -1) {
                        str2 = trim.substring(trim.indexOf("=") + 1);
                    }
                } else {
                    str3 = trim.substring(4);
                }
            } else {
                str3 = null;
            }
        } else {
            str3 = null;
        }
        if (z) {
            Uri parse = Uri.parse("smsto:" + str3);
            Intent intent = new Intent("android.intent.action.SENDTO", parse);
            if (str2 != null && str2.length() > 0) {
                intent.putExtra("sms_body", str2);
            }
            startActivity(intent);
        }
    }

    public void finishWithTicket(String str) {
        Intent intent = getIntent();
        intent.putExtra("Ticket", str);
        setResult(-1, intent);
        finish();
    }

    public void finishWithTicketCode(String str, String str2, String str3) {
        Intent intent = getIntent();
        intent.putExtra("Ticket", str);
        intent.putExtra("Code", str2);
        intent.putExtra("Message", str3);
        setResult(-1, intent);
        finish();
    }

    final boolean hasPacketSquareExtra() {
        return getIntent().hasExtra("PacketSquare");
    }

    final void returnToMainOrFinish() {
        Intent intent = new Intent();
        if ("YES".equalsIgnoreCase(QDConfig.getInstance().GetSetting("isActiveAdd", "NO"))) {
            if ("1".equals(QDConfig.getInstance().GetSetting("SettingBookShelfHongbaoPopup", "1"))) {
                intent.putExtra("ShowBShelfHongbaoPopup", true);
                QDConfig.getInstance().SetSetting("SettingBookShelfHongbaoPopup", "0");
            }
            intent.setClass(this, MainGroupActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        QDConfig.getInstance().SetSetting("SettingBookShelfHongbaoPopup", "1");
        new StartupBookLoader(this).handleEntry(false, "");
    }

    @Override
    protected OnDismissListener createNetworkListener() {
        return new OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        };
    }

    public void showSourceText(String str) {
        if (TextUtils.isEmpty(str)) {
            QDToast.show(this, R.string.meiyou_gengduo, 1);
            return;
        }
        Message message = new Message();
        message.arg1 = 2;
        message.obj = str;
        this.messageHandler.sendMessage(message);
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.arg1) {
            case 2:
                setDisplayMode(2);
                this.sourceText.setText((String) message.obj);
                return false;
            default:
                return false;
        }
    }

    private void setDisplayMode(int i) {
        if (this.displayMode != i) {
            switch (i) {
                case 1:
                    if (this.webView != null) {
                        this.webView.setVisibility(View.VISIBLE);
                        this.sourceContainer.setVisibility(View.GONE);
                        setRefreshVisible(this.showRefresh);
                        if (this.showShare) {
                            this.shareButton.setVisibility(View.VISIBLE);
                        } else {
                            this.shareButton.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 2:
                    if (this.webView != null) {
                        this.webView.setVisibility(View.GONE);
                        this.sourceContainer.setVisibility(View.VISIBLE);
                        this.refreshButton.setVisibility(View.GONE);
                        if (!this.showShare) {
                            this.shareButton.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                default:
                    break;
            }
            this.displayMode = i;
        }
    }

    final void shareText() {
        if (this.sourceText != null) {
            String str = (String) this.sourceText.getText();
            String str2 = (String) this.titleText.getText();
            if (!TextUtils.isEmpty(str)) {
                if (TextUtils.isEmpty(str2)) {
                    str2 = "";
                }
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/*");
                intent.setFlags(268435456);
                intent.putExtra("android.intent.extra.SUBJECT", str2);
                intent.putExtra("android.intent.extra.TEXT", str);
                startActivity(Intent.createChooser(intent, str2));
                if (Build.VERSION.SDK_INT >= 11) {
                    ((ClipboardManager) getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText(null, str));
                } else {
                    ((android.text.ClipboardManager) getSystemService("clipboard")).setText(str);
                }
                QDToast.show(this, getString(R.string.fuzhidaojianqieban), 0, ToastHelper.getToastTag(this));
            }
        }
    }

    public void applyScrollStyle(JSONObject jSONObject) {
        if (jSONObject != null) {
            int max = Math.max(0, DensityUtil.dp2px(jSONObject.optInt("height", 0)));
            int max2 = Math.max(0, DensityUtil.dp2px(jSONObject.optInt("distance", 0)));
            this.scrollColorEnabled = true;
            if (max2 != 0 || max == 0) {
                this.scrollStartThreshold = max;
                this.scrollEndThreshold = max + max2;
            } else {
                this.scrollStartThreshold = (int) (max * 0.9d);
                this.scrollEndThreshold = max;
            }
            try {
                String optString = jSONObject.optString("color", "#ffffff");
                String optString2 = jSONObject.optString("bgColor", "#d23e3b");
                int color = getResources().getColor(R.color.white);
                this.topColorScrolled = parseColor(optString, color);
                this.bgColorScrolled = parseColor(optString2, getResources().getColor(R.color.color_d23e3b));
            } catch (IllegalArgumentException e) {
                Logger.exception(e);
                this.topColorNormal = getResources().getColor(R.color.white);
                this.topColorScrolled = getResources().getColor(R.color.white);
                this.bgColorNormal = getResources().getColor(R.color.color_d23e3b);
                this.bgColorScrolled = getResources().getColor(R.color.color_d23e3b);
            }
            updateScrollColors();
        }
    }

    private void updateScrollColors() {
        boolean z;
        if (this.scrollColorEnabled) {
            if (this.webView != null) {
                z = this.webView.getWebScrollY() > this.scrollEndThreshold;
            } else {
                z = false;
            }
            applyTopBarColors(z ? this.topColorScrolled : this.topColorNormal, z ? this.bgColorScrolled : this.bgColorNormal, z ? this.bgColorScrolled : this.bgColorNormal, true);
            if (this.webView != null) {
                this.webView.setOnCustomScrollChangeListener(this);
            }
        }
    }

    private void applyTopBarColors(int i, int i2, int i3, boolean z) {
        if (this.titleText != null) {
            this.currentTextColor = i;
            this.titleText.setTextColor(i);
            this.iconTintEnabled = z;
        }
        if (z) {
            tintIcon(this.backButton, i);
            this.backText.setTextColor(i);
            View findViewById = findViewById(R.id.split_line);
            if (findViewById != null) {
                findViewById.setBackgroundColor(i);
                findViewById.setAlpha(0.15f);
            }
            if (this.codeSourceButton != null) {
                this.codeSourceButton.setTextColor(i);
            }
            tintIcon(this.shareButton, i);
            if (this.textButton != null) {
                this.textButton.setTextColor(i);
            }
            tintIcon(this.refreshButton, i);
        }
        if (this.topBar != null) {
            this.topBar.setBackgroundColor(i2);
        }
        StatusBarUtil.setStatusBarColorWithAlpha(this, i3, 0);
    }

    @Override
    public void onScrollChanged(int i, int i2, int i3, int i4) {
        if (this.topBar != null) {
            if (i2 < 0 || i2 > this.scrollStartThreshold) {
                if (i2 <= this.scrollStartThreshold || i2 > this.scrollEndThreshold || this.scrollStartThreshold >= this.scrollEndThreshold) {
                    applyTopBarColors(this.topColorScrolled, this.bgColorScrolled, this.bgColorScrolled, true);
                    return;
                }
                if (this.colorEvaluator == null) {
                    this.colorEvaluator = new ArgbEvaluator();
                }
                // fraction of the way through the color transition range
                float f = (float) (i2 - this.scrollStartThreshold) / (this.scrollEndThreshold - this.scrollStartThreshold);
                this.animatedTextColor = this.colorEvaluator.evaluate(f, Integer.valueOf(this.topColorNormal), Integer.valueOf(this.topColorScrolled));
                this.animatedBgColor = this.colorEvaluator.evaluate(f, Integer.valueOf(this.bgColorNormal), Integer.valueOf(this.bgColorScrolled));
                applyTopBarColors(((Integer) this.animatedTextColor).intValue(), ((Integer) this.animatedBgColor).intValue(), ((Integer) this.animatedBgColor).intValue(), true);
                return;
            }
            applyTopBarColors(this.topColorNormal, this.bgColorNormal, this.bgColorNormal, true);
        }
    }

    public void applyTopBarConfig(JSONObject jSONObject) {
        boolean z;
        if (jSONObject != null && this.titleText != null) {
            z = false;
            this.currentTitle = jSONObject.optString("title", this.currentTitle);
            this.titleText.setText(this.currentTitle);
            if (jSONObject.has("color")) {
                this.topColorNormal = parseColor(jSONObject.optString("color", "#ffffff"), getResources().getColor(R.color.white));
                this.iconTintEnabled = true;
                z = true;
            }
            if (jSONObject.has("bgColor")) {
                this.bgColorNormal = parseColor(jSONObject.optString("bgColor", "#d23e3b"), getResources().getColor(R.color.color_d23e3b));
                z = true;
            }
            if (z) {
                applyTopBarColors(this.topColorNormal, this.bgColorNormal, this.bgColorNormal, this.iconTintEnabled);
            }
            if (jSONObject.has("height")) {
                setTopBarHeight(DensityUtil.dp2px(jSONObject.optInt("height", 50)));
                if (this.topBarHeight > 0) {
                    setTopBarHidden(false);
                }
            }
            if (this.webView != null) {
                this.webView.setOnCustomScrollChangeListener(null);
            }
        }
    }

    private void setTopBarHeight(int i) {
        if (this.topBar != null && this.topBarHeight != i) {
            ((RelativeLayout.LayoutParams) this.topBar.getLayoutParams()).height = i;
            this.topBarHeight = i;
            if (!this.topBarOverlay) {
                applyMargins(-1, i);
            }
        }
    }

    public void setBackButton(JSONObject jSONObject, View.OnClickListener onClickListener) {
        if (jSONObject != null) {
            String optString = jSONObject.optString("icon", "");
            String optString2 = jSONObject.optString("text", "");
            if ("back".equalsIgnoreCase(optString)) {
                this.backButton.setImageResource(R.drawable.v6_reading_back);
                this.backButton.setVisibility(View.VISIBLE);
                this.backButton.setOnClickListener(onClickListener);
                if (this.iconTintEnabled) {
                    tintIcon(this.backButton, this.currentTextColor);
                }
                this.backText.setVisibility(View.GONE);
            } else if ("close".equalsIgnoreCase(optString)) {
                this.backButton.setImageResource(R.drawable.broswer_close_icon);
                this.backButton.setVisibility(View.VISIBLE);
                this.backButton.setOnClickListener(onClickListener);
                if (this.iconTintEnabled) {
                    tintIcon(this.backButton, this.currentTextColor);
                }
                this.backText.setVisibility(View.GONE);
            } else if (!StringUtil.isEmpty(optString2)) {
                this.backText.setText(optString2);
                this.backText.setTextColor(this.currentTextColor);
                this.backText.setVisibility(View.VISIBLE);
                this.backText.setOnClickListener(onClickListener);
                this.backButton.setVisibility(View.GONE);
            }
        }
    }

    public void setActionButton(JSONObject jSONObject, View.OnClickListener onClickListener) {
        if (jSONObject != null) {
            String optString = jSONObject.optString("icon", "");
            String optString2 = jSONObject.optString("text", "");
            if ("share".equalsIgnoreCase(optString)) {
                this.shareButton.setVisibility(View.VISIBLE);
                if (this.iconTintEnabled) {
                    tintIcon(this.shareButton, this.currentTextColor);
                }
                this.shareButton.setOnClickListener(onClickListener);
            } else if ("refresh".equalsIgnoreCase(optString)) {
                this.refreshButton.setVisibility(View.VISIBLE);
                if (this.iconTintEnabled) {
                    tintIcon(this.refreshButton, this.currentTextColor);
                }
                this.refreshButton.setOnClickListener(onClickListener);
            } else if (!StringUtil.isEmpty(optString2)) {
                this.textButton.setText(optString2);
                this.textButton.setTextColor(this.currentTextColor);
                this.textButton.setVisibility(View.VISIBLE);
                this.textButton.setOnClickListener(onClickListener);
            }
        }
    }

    public void registerSwipeListener() {
        if (this.codeSourceButton != null) {
            this.codeSourceButton.setVisibility(View.GONE);
        }
        if (this.shareButton != null) {
            this.shareButton.setVisibility(View.GONE);
        }
        if (this.textButton != null) {
            this.textButton.setVisibility(View.GONE);
        }
        if (this.refreshButton != null) {
            this.refreshButton.setVisibility(View.GONE);
        }
    }

    private int parseColor(String str, int i) {
        if (!StringUtil.isEmpty(str)) {
            try {
                if (str.startsWith("rgba") || str.startsWith("RGBA")) {
                    String[] split = str.substring(5, str.length() - 1).split(",");
                    if (split.length == 4) {
                        String trim = split[0].trim();
                        String trim2 = split[1].trim();
                        String trim3 = split[2].trim();
                        String trim4 = split[3].trim();
                        if (trim4.startsWith(".")) {
                            trim4 = "0" + trim4;
                        }
                        i = Color.argb((int) (Double.valueOf(trim4).doubleValue() * 255.0d), Integer.valueOf(trim).intValue(), Integer.valueOf(trim2).intValue(), Integer.valueOf(trim3).intValue());
                    }
                } else if (str.startsWith("#")) {
                    if (str.length() == 7) {
                        i = Color.parseColor(str);
                    } else if (str.length() == 4) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(str.charAt(0)).append(str.charAt(1)).append(str.charAt(1)).append(str.charAt(2)).append(str.charAt(2)).append(str.charAt(3)).append(str.charAt(3));
                        i = Color.parseColor(sb.toString());
                    }
                }
            } catch (IllegalArgumentException e) {
                Logger.exception(e);
            } catch (Exception e2) {
                Logger.exception(e2);
            }
        }
        return i;
    }

    private void tintIcon(ImageView imageView, int i) {
        if (imageView != null && imageView.getVisibility() == 0) {
            imageView.setColorFilter(i, PorterDuff.Mode.SRC_IN);
        }
    }

    private void applyMargins(int i, int i2) {
        if (this.topBar != null && i >= 0 && this.topBarTopMargin != i) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.topBar.getLayoutParams();
            this.topBarTopMargin = Build.VERSION.SDK_INT < 19 ? 0 : i;
            layoutParams.topMargin = this.topBarTopMargin;
            this.topBar.setLayoutParams(layoutParams);
        }
        if (this.mainView != null && i2 >= 0 && this.lastContentMargin != i2) {
            ((RelativeLayout.LayoutParams) this.mainView.getLayoutParams()).setMargins(0, i2, 0, 0);
            this.lastContentMargin = i2;
        }
    }

    public void setShareResultListener(ShareResultListener shareResultListener) {
        this.menuCallback = shareResultListener;
    }

    @Subscribe
    public void handleMenuEvent(Payload payload) {
        if (payload != null) {
            switch (payload.getType()) {
                case 401:
                    dispatchMenuAction(1);
                    return;
                case 402:
                    dispatchMenuAction(-1);
                    return;
                case 403:
                    dispatchMenuAction(-2);
                    return;
                case 404:
                    dispatchMenuAction(0);
                    return;
                default:
                    return;
            }
        }
    }

    private void dispatchMenuAction(int i) {
        if (this.menuCallback != null) {
            this.menuCallback.onShareResult(i);
        }
    }

    private void releaseWebView() {
        if (this.webView != null) {
            try {
                ViewParent parent = this.webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(this.webView);
                }
                this.webView.stopLoading();
                this.webView.getSettings().setJavaScriptEnabled(false);
                this.webView.clearHistory();
                this.webView.clearView();
                this.webView.removeAllViews();
                this.webView.destroy();
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
    }

    public void fetchData(long j, int i) {
        NewUserRewardHelper.claimReward(this, j, i, new com.jaltelio.QDReader.bll.helper.RewardCallback() {
            @Override
            public void onDone() {
            }
        });
    }
}
