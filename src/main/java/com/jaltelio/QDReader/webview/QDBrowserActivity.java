/*
 * Hosts an in-app web page and lets the page drive the native screen around it. onCreate reads the
 * launch extras, binds the views and applies the view mode and the optional tag button. It then
 * calls initWebView, which wires the plugin engine, the chrome and web clients, the settings and
 * the cookies, and loads the URL with a QDInfo header. Page code later calls the public setters to
 * restyle the top bar, swap the back and action buttons, or finish with a result. Scroll callbacks
 * blend the bar colours between two thresholds, and lifecycle callbacks manage a charge broadcast
 * receiver and the event bus registration.
 */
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

/**
 * Browser screen whose top bar, buttons and colours can be reconfigured at run time. The listener
 * fields below, which are built in the constructor, are shared by several views and by the
 * WebView.
 */
@SuppressLint({"NewApi"})
public class QDBrowserActivity extends BaseActivity implements Handler.Callback, CustomScrollChangeListener {
    // Shown or hidden from the isShowShare extra; in source display mode it is shown so the page
    // source can be shared.
    private ImageView shareButton;
    TextView codeSourceButton;
    private TextView sourceText;
    private ScrollView sourceContainer;
    private ImageView refreshButton;
    public QDRefreshLayout refreshLayout;
    ProgressBar progressBar;
    // Set in onCreate only when the AppConfig mode string equals "jiechi"; it starts as false.
    boolean isJiechiMode;
    TextView textButton;
    private LinearLayout mainView;
    public CustomWebView webView;
    FrameLayout mainContainer;
    private RelativeLayout topBar;
    private ImageView backButton;
    private TextView backText;
    private TextView titleText;
    // Title last shown in the top bar, reused by applyTopBarConfig as the default when a config
    // has no "title".
    private String currentTitle;
    // Top-bar text colour at rest; topColorScrolled is the colour once scrolling passes
    // scrollEndThreshold.
    private int topColorNormal;
    private int topColorScrolled;
    // Holds the ArgbEvaluator result, which is an Integer boxed as Object, and is unboxed before
    // it is applied.
    private Object animatedTextColor;
    // Colour most recently applied to the title; newly shown buttons and texts copy it so they
    // match the bar.
    private int currentTextColor;
    // Top-bar height in pixels, 50dp by default; in non-overlay modes it is also the top margin of
    // the content.
    private int topBarHeight;
    // Last top margin set on the bar and last top margin set on the content; applyMargins compares
    // against these to skip layout work that would change nothing.
    private int topBarTopMargin;
    private int lastContentMargin;
    private int bgColorNormal;
    private int bgColorScrolled;
    private Object animatedBgColor;
    // Scroll offsets in pixels: at or below the start the rest colours apply, above the end the
    // scrolled colours apply, and in between they are blended.
    private int scrollStartThreshold;
    private int scrollEndThreshold;
    // True in view modes 0 and 1, where the bar sits over the content, so a height change must not
    // move the content.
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
    // Page titles in navigation order; the chrome client receives the list through bindTitle, and
    // popHistory trims it on back navigation.
    ArrayList<String> history;
    String tagName;
    String tagUrl;
    // 1 shows the WebView and 2 shows the captured page source; setDisplayMode switches between
    // them.
    int displayMode;
    // Starts at 2 so that setViewMode ignores a request for mode 2 until some other mode has been
    // applied.
    private int viewMode;
    // When true, icons are recoloured to currentTextColor as they become visible.
    private boolean iconTintEnabled;
    // When false, the next OK result for request code 100 skips its reload and sets the flag back
    // to true.
    private boolean reloadOnResult;
    // Set before EventBus.register is tried, so onDestroy attempts the unregister whenever
    // registration was attempted.
    private boolean eventBusRegistered;
    // Each entry maps a JS namespace (event, ui, app, device) to a handler class; initWebView
    // hands the array to the plugin engine.
    private PluginConfig[] pluginInfos;
    View.OnClickListener clickListener;
    private BroadcastReceiver chargeReceiver;
    private DownloadListener downloadListener;

    private void registerRiskHandler() {
    }

    // Sets field defaults and builds the shared click listener, the charge receiver and the
    // download listener before onCreate runs.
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
                // The source button asks the WebView for its page source, then clears the cache
                // and reloads; the source text comes back later through showSourceText.
                if (view.getId() == R.id.btn_code_source) {
                    if (QDBrowserActivity.this.webView != null) {
                        QDBrowserActivity.this.webView.getSource();
                        QDBrowserActivity.this.webView.clearCache(true);
                        QDBrowserActivity.this.webView.reload();
                    }
                } else if (view.getId() == R.id.btn_refresh) {
                    QDBrowserActivity.this.webView.reload();
                } else if (view.getId() == R.id.btn_share) {
                    // Share only has something to send in source mode, because shareText reads the
                    // captured source text.
                    if (QDBrowserActivity.this.displayMode == 2) {
                        QDBrowserActivity.this.shareText();
                    }
                } else if (view.getId() == R.id.btn_text) {
                    // Opens the URL from the tagurl query parameter in the same WebView, then
                    // hides the tag button so it cannot be clicked twice.
                    QDBrowserActivity.this.loadUrl(QDBrowserActivity.this.webView, QDBrowserActivity.this.tagUrl);
                    QDBrowserActivity.this.textButton.setVisibility(View.GONE);
                } else if (view.getId() == R.id.tvBack) {
                    // The text back button leaves the screen when there is no web history or while
                    // the source is shown; launches carrying PacketSquare go through
                    // returnToMainOrFinish instead of finishing with RESULT_CANCELED.
                    if (QDBrowserActivity.this.webView == null || !QDBrowserActivity.this.webView.canGoBack() || QDBrowserActivity.this.displayMode == 2) {
                        if (QDBrowserActivity.this.hasPacketSquareExtra()) {
                            QDBrowserActivity.this.returnToMainOrFinish();
                        } else {
                            QDBrowserActivity.this.setResult(RESULT_CANCELED);
                            QDBrowserActivity.this.finish();
                        }
                    } else {
                        // popHistory runs before goBack so that the title shown matches the page
                        // being returned to.
                        QDBrowserActivity.this.popHistory();
                        QDBrowserActivity.this.webView.goBack();
                    }
                } else if (view.getId() == R.id.btnBack) {
                    // Same navigation as the text back button, but when there is nowhere to go
                    // back to it finishes without setting a result or checking PacketSquare.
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
                // Any broadcast with a non-null action marks a reload, but only while check-in
                // mode is on; the reload itself waits for onResume.
                if (intent != null && intent.getAction() != null && QDBrowserActivity.this.checkInEnabled) {
                    QDBrowserActivity.this.pendingReload = true;
                    Logger.d("user may charge QD money by chargeAction,after onResume ,so try to refresh");
                }
            }
        };
        this.downloadListener = new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                try {
                    // A download is handed to whatever app handles ACTION_VIEW for the URL; if no
                    // activity can take it, the exception is logged and the page stays.
                    QDBrowserActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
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
        // Returning false leaves status-bar styling to this class, which sets it in
        // applyViewModeParam and applyTopBarColors.
        return false;
    }

    public void setUpdateHelper(AppUpdateHelper appUpdateHelper) {
        this.appUpdateHelper = appUpdateHelper;
    }

    // Read at the start of onCreate, so it has an effect only when set before then.
    public void setActionPending(boolean pending) {
        this.actionPending = pending;
    }

    // Runs in a fixed order: redirect check, layout and view binding, launch extras, URL
    // parameters, button wiring, WebView setup, then event bus registration.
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
        // URLs equal to either H5 game address are rerouted to GameBrowserActivity with the same
        // extras and no top bar; the instanceof check keeps that subclass from redirecting to
        // itself in a loop.
        if (!StringUtil.isEmpty(this.url) && !(this instanceof GameBrowserActivity) && (this.url.equals(h5GameUrl) || this.url.equals(h5GameDebugUrl))) {
            intent.setClass(this, GameBrowserActivity.class);
            intent.putExtra("isShowTop", false);
            startActivity(intent);
            finish();
            return;
        }
        // The content view must be set before bindViews, because the view-mode and tag steps below
        // use the bound views.
        setContentView(R.layout.qdbrowser);
        Logger.d("webview onCreate");
        this.messageHandler = new WeakCallbackHandler(this);
        bindViews();
        this.showShare = intent.getBooleanExtra("isShowShare", false);
        this.showTop = intent.getBooleanExtra("isShowTop", true);
        this.showRefresh = intent.getBooleanExtra("isShowRefresh", true);
        // Only "0", "1" and "3" reach setViewMode; any other value, null included, gives the
        // default layout with the top bar below the status bar.
        applyViewModeParam(intent.getStringExtra("viewMode"));
        this.checkInEnabled = intent.getBooleanExtra("isCheckIn", false);
        if (!TextUtils.isEmpty(this.url)) {
            // May set tagName, tagUrl and a _viewmode from the query string, which can override
            // the viewMode extra applied just above.
            parseUrlParams(this.url);
        }
        if (!TextUtils.isEmpty(AppConfig.getInstance().getMode()) && "jiechi".equals(AppConfig.getInstance().getMode())) {
            this.isJiechiMode = true;
        }
        this.codeSourceButton.setOnClickListener(this.clickListener);
        // When the tag button is shown it takes the refresh button's place, so refresh is turned
        // off before its visibility is applied.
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
        // Progress runs from 0 to 100 and starts hidden; the chrome client receives the bar in
        // initWebView.
        this.progressBar.setMax(100);
        this.progressBar.setVisibility(View.GONE);
        // Loads the page, so it runs after every view and flag it depends on has been set.
        initWebView();
        try {
            this.eventBusRegistered = true;
            EventBus.getInstance().register(this);
        } catch (Exception e) {
            Logger.exception(e);
        }
        // Launches from the desktop shortcut marked UserCheck are counted with a stats event.
        if ("UserCheck".equals(intent.getStringExtra("ShortCuts"))) {
            StatsReporter.track("qd_O_desktop_sign", false);
        }
    }

    // Looks up every view once and seeds the colour and margin state that the later styling
    // methods compare against.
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
        // The refresh layout gets a listener that does nothing when a refresh is triggered.
        this.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            }
        });
        this.progressBar = (ProgressBar) findViewById(R.id.browser_progress);
        this.topColorNormal = getResources().getColor(R.color.white);
        this.currentTextColor = this.topColorNormal;
        this.bgColorNormal = getResources().getColor(R.color.color_d23e3b);
        // The bar height is 50dp converted to pixels; both margin caches start at 0 to match the
        // layout's starting margins.
        this.topBarHeight = DensityUtil.dp2px(50.0f);
        this.topBarTopMargin = 0;
        this.lastContentMargin = 0;
    }

    // For any value other than "0", "1" or "3" it clears fullScreen, paints the status bar with
    // the primary colour and pushes the content down by the bar height when the top bar is shown.
    private void applyViewModeParam(String viewMode) {
        if (!"0".equals(viewMode) && !"1".equals(viewMode) && !"3".equals(viewMode)) {
            this.fullScreen = false;
            StatusBarUtil.setStatusBarColorWithAlpha(this, getResources().getColor(R.color.colorPrimary), 0);
            applyMargins(0, this.showTop ? this.topBarHeight : 0);
            return;
        }
        setViewMode(viewMode);
    }

    // Showing the button re-tints it when tinting is on, because tintIcon skips views that were
    // hidden when the colours were last applied.
    public void setRefreshVisible(boolean visible) {
        if (this.refreshButton != null) {
            if (visible) {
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

    // Both tag fields are cleared first so values from an earlier URL never persist. Opaque URIs
    // such as "sms:123" have no query to read and return early. Parameter names match
    // case-insensitively, so "TagName" and "tagname" both work.
    final void parseUrlParams(String url) {
        this.tagName = null;
        this.tagUrl = null;
        Uri uri = Uri.parse(url);
        if (uri == null || uri.isOpaque()) {
            return;
        }
        String tagNameParam = queryParamIgnoreCase(uri, "tagname");
        String tagUrlParam = queryParamIgnoreCase(uri, "tagurl");
        String viewModeParam = queryParamIgnoreCase(uri, "_viewmode");
        if (!TextUtils.isEmpty(tagNameParam)) {
            try {
                // The tag name is URL-decoded as UTF-8; on failure it stays null and the tag
                // button stays hidden.
                this.tagName = URLDecoder.decode(tagNameParam, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.exception(e);
            }
        }
        if (!TextUtils.isEmpty(tagUrlParam)) {
            this.tagUrl = tagUrlParam;
        }
        updateTagButton();
        // A missing or non-numeric _viewmode is ignored by setViewMode, which keeps the current
        // mode.
        setViewMode(viewModeParam);
    }

    // Scans the query parameter names in iteration order and returns the value of the first one
    // equal to str ignoring case, or null when none matches.
    private static String queryParamIgnoreCase(Uri uri, String str) {
        for (String name : uri.getQueryParameterNames()) {
            if (name.equalsIgnoreCase(str)) {
                return uri.getQueryParameter(name);
            }
        }
        return null;
    }

    // Lets page code switch the view mode with a JSON object such as {"viewmode":"1"}; a missing
    // key gives "", which setViewMode ignores.
    public void applyViewModeJson(JSONObject jSONObject) {
        if (jSONObject != null) {
            setViewMode(jSONObject.optString("viewmode", ""));
        }
    }

    // Non-numeric input and the mode already active are both ignored. Mode 0 is full screen with
    // the bar hidden, mode 1 is full screen with a transparent bar over the content, and mode 3 is
    // non-full-screen with the bar hidden and no margins. Any other number restores the standard
    // red bar below the status bar, shown only when showTop allows.
    private void setViewMode(String viewMode) {
        boolean topBarHidden = true;
        if (!StringUtil.isNumeric(viewMode)) {
            return;
        }
        int mode = Integer.valueOf(viewMode).intValue();
        if (this.viewMode == mode) {
            return;
        }
        this.viewMode = mode;
        switch (this.viewMode) {
            case 0:
                this.topBarOverlay = true;
                setFullScreen(true);
                setTopBarHidden(true);
                // In overlay modes the bar is pushed below the status bar while the content keeps
                // a zero top margin and runs under both.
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
                // Mode 3 hides the bar, so the text colour is transparent while the background
                // stays at the standard red.
                this.topColorNormal = getResources().getColor(R.color.transparent);
                this.currentTextColor = this.topColorNormal;
                this.bgColorNormal = getResources().getColor(R.color.color_d23e3b);
                applyTopBarColors(this.topColorNormal, this.bgColorNormal, this.bgColorNormal, false);
                return;
            default:
                this.topBarOverlay = false;
                setFullScreen(false);
                if (this.showTop) {
                    topBarHidden = false;
                }
                setTopBarHidden(topBarHidden);
                // With the bar visible, the content is shifted down by the bar height; with
                // showTop false there is no bar and no shift.
                applyMargins(0, this.showTop ? this.topBarHeight : 0);
                this.topColorNormal = getResources().getColor(R.color.white);
                this.currentTextColor = this.topColorNormal;
                this.bgColorNormal = getResources().getColor(R.color.color_d23e3b);
                applyTopBarColors(this.topColorNormal, this.bgColorNormal, this.bgColorNormal, false);
                return;
        }
    }

    private void setTopBarHidden(boolean hidden) {
        if (this.topBar != null) {
            this.topBar.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    // The button is set only when the text is non-empty, a listener is given and the view exists;
    // otherwise the call does nothing.
    public void setRightButton(String text, View.OnClickListener onClickListener) {
        if (!TextUtils.isEmpty(text) && onClickListener != null && this.textButton != null) {
            this.textButton.setText(text);
            this.textButton.setTextColor(this.currentTextColor);
            if (this.textButton.getVisibility() != View.VISIBLE) {
                this.textButton.setVisibility(View.VISIBLE);
            }
            this.textButton.setOnClickListener(onClickListener);
        }
    }

    public void hideNavigationRightButton() {
        if (this.textButton != null && this.textButton.getVisibility() != View.GONE) {
            this.textButton.setVisibility(View.GONE);
        }
    }

    // Shows the tag button only when both tagName and tagUrl are set, and always rebinds it to the
    // shared listener so a click loads tagUrl. The return value tells onCreate to hide refresh.
    private boolean updateTagButton() {
        boolean shown = false;
        if (this.tagName != null && this.tagUrl != null) {
            this.textButton.setText(this.tagName);
            this.textButton.setTextColor(this.currentTextColor);
            this.textButton.setVisibility(View.VISIBLE);
            shown = true;
        } else {
            this.textButton.setVisibility(View.GONE);
        }
        this.textButton.setOnClickListener(this.clickListener);
        return shown;
    }

    // A null argument is ignored, so once set this listener cannot be cleared through this method.
    public void setMenuCallback(AuthorizeCallback authorizeCallback) {
        if (authorizeCallback != null) {
            this.pageStateListener = authorizeCallback;
        }
    }

    // Builds the JS plugin engine on a PluginHost that wraps this WebView and activity, registers
    // the four plugins, then attaches the download listener, the chrome client and the web client
    // before changing settings and loading.
    @SuppressLint({"SetJavaScriptEnabled"})
    private void initWebView() {
        PluginHost pluginHost = new PluginHost(this.webView, this);
        this.jsBridge = new PluginEngine(PluginDefaults.DEFAULT, pluginHost);
        this.jsBridge.registerPlugins(this.pluginInfos);
        this.webView.setDownloadListener(this.downloadListener);
        this.webChromeClient = new CustomWebChromeClient();
        this.webChromeClient.setPluginEngine(this.jsBridge);
        this.webChromeClient.setProgressBar(this.progressBar);
        // The chrome client drives the progress bar and writes page titles into titleText and the
        // shared history list that popHistory trims.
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
                // The app's suffix is appended to the engine's own user agent, so the agent still
                // identifies the underlying browser.
                settings.setUserAgentString(settings.getUserAgentString() + AppConfig.getInstance().getUserAgentSuffix());
                settings.setDomStorageEnabled(true);
                settings.setDatabaseEnabled(true);
                settings.setAppCacheEnabled(true);
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Cross-origin access from file URLs is turned off on API 16 and later, where
                    // the setting exists.
                    settings.setAllowUniversalAccessFromFileURLs(false);
                }
                // Exposes a QidianPlugin object to page JavaScript under the name QidianPlugin.
                this.webView.addJavascriptInterface(new QidianPlugin(this), "QidianPlugin");
            }
            // Cookies are applied before the first load so that the initial request already
            // carries them. Any exception in this block is logged and also skips the load.
            applyCookies();
            BaseAuthorizeConfig.setClass(QDAuthorizeConfig.class);
            loadUrl(this.webView, this.url);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    public void applyCookies() {
        WebCookieManager.getInstance().applyCookies(this.webView);
    }

    // Sends the QDInfo header only when AppConfig has a non-empty value; the header goes with this
    // load call alone.
    private void loadUrl(WebView webView, String str) {
        Map<String, String> hashMap = new HashMap<>();
        String qDInfo = AppConfig.getInstance().getQDInfo();
        if (qDInfo != null && qDInfo.length() > 0) {
            hashMap.put("QDInfo", qDInfo);
        }
        webView.loadUrl(str, hashMap);
        Logger.d("webview loadurl:" + str);
    }

    // Registers for CHARGE_ACTION broadcasts at most once; receiverRegistered turns true only
    // after registration succeeds, so a failed attempt can be retried.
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

    // Mirrors registerChargeReceiver: it unregisters only what was registered, and a failure
    // leaves the flag set.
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

    // Runs any reload a charge broadcast asked for while the screen was stopped, once, and then
    // stops listening, since the receiver is only needed while the screen is in the background.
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
        // The page-state listener is told true when resuming with a WebView present and false
        // otherwise; onPause always reports false.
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

    // Starts listening for charge broadcasts while the screen is not visible; onResume undoes
    // this.
    @Override
    protected void onStop() {
        super.onStop();
        if (this.checkInEnabled) {
            registerChargeReceiver();
        }
    }

    // Tears down in order: charge receiver, plugin engine, WebView, update helper, event bus, and
    // super.onDestroy last.
    @Override
    protected void onDestroy() {
        if (this.checkInEnabled) {
            unregisterChargeReceiver();
        }
        if (this.jsBridge != null) {
            this.jsBridge.destroy();
        }
        // The plugin engine is destroyed before the WebView is released.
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

    // The hardware back key is always consumed. It steps back in web history when possible, even
    // in source mode; otherwise it leaves like the text back button.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.webView.canGoBack()) {
                popHistory();
                this.webView.goBack();
            } else if (hasPacketSquareExtra()) {
                returnToMainOrFinish();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Dispatches on request code: 100 reloads the current or start URL, 4001 reloads, 4003 reloads
    // the start URL with an exp parameter, and 1017 finishes. Anything else goes to ActionPlugin;
    // only when it declines are file-chooser code 3 and reward code 6001 handled here. Request 100
    // with a non-OK result also falls through to those later checks.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (this.reloadOnResult) {
                // The page's current URL is preferred; when the WebView has none, the URL the
                // screen was launched with is loaded.
                String url = this.webView.getUrl();
                if (url != null && !TextUtils.isEmpty(url)) {
                    loadUrl(this.webView, url);
                } else {
                    loadUrl(this.webView, this.url);
                }
            } else {
                this.reloadOnResult = true;
            }
        } else if (requestCode == 4001) {
            this.webView.reload();
        } else if (requestCode == 4003) {
            if (resultCode == RESULT_OK && !TextUtils.isEmpty(intent.getStringExtra("exp"))) {
                loadUrl(this.webView, this.url + (this.url.contains("?") ? "&" : "?") + "exp=" + Uri.encode(intent.getStringExtra("exp")));
            }
        } else if (requestCode == 1017 && resultCode == RESULT_OK) {
            finish();
        } else if (ActionPlugin.handleActivityResult(this.jsBridge, requestCode, resultCode, intent)) {
        } else {
            if (requestCode == 3) {
                // Returns when no chooser is waiting, so a late result is not delivered twice.
                if (this.webChromeClient.getUploadCallback() == null && this.webChromeClient.getUploadCallbackAboveL() == null) {
                    return;
                }
                // A canceled or empty result gives null, which tells the page that no file was
                // picked.
                Uri uri = intent != null && resultCode == RESULT_OK ? intent.getData() : null;
                if (this.webChromeClient.getUploadCallbackAboveL() != null) {
                    handleFileChooserResult(requestCode, resultCode, intent);
                } else if (this.webChromeClient.getUploadCallback() != null) {
                    this.webChromeClient.getUploadCallback().onReceiveValue(uri);
                    // The callback is cleared after use so the next file chooser starts fresh.
                    this.webChromeClient.setUploadCallback((ValueCallback<Uri>) null);
                }
            } else if (requestCode == 6001) {
                if (resultCode == RESULT_OK) {
                    // On success a benefit dialog is shown and the start URL is reloaded; a
                    // failure reload happens only for ErrorCode -1004.
                    BenefitDialog.showBenefitDialog(this, 3L, "", BenefitDialog.TYPE_SECOND);
                    loadUrl(this.webView, this.url);
                } else if (intent != null && intent.hasExtra("ErrorCode") && intent.getIntExtra("ErrorCode", -1) == -1004) {
                    loadUrl(this.webView, this.url);
                }
            }
        }
    }

    // Fills the multi-file chooser callback: clip items fill the array, but a result with a data
    // string delivers that single URI instead; a canceled result delivers null. The callback is
    // then cleared.
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 3 || this.webChromeClient.getUploadCallbackAboveL() == null) {
            return;
        }
        Uri[] uris = null;
        if (intent != null && resultCode == RESULT_OK) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                uris = new Uri[clipData.getItemCount()];
                for (int index = 0; index < clipData.getItemCount(); index++) {
                    uris[index] = clipData.getItemAt(index).getUri();
                }
            }
            if (dataString != null) {
                uris = new Uri[]{Uri.parse(dataString)};
            }
        }
        this.webChromeClient.getUploadCallbackAboveL().onReceiveValue(uris);
        this.webChromeClient.setUploadCallbackAboveL(null);
    }

    // Reads OutSiteId, OutSiteToken and Message from the URL's query, decodes Message, returns
    // them with RESULT_OK and finishes. Example: "x?OutSiteId=7&Message=a%20b" gives OutSiteId "7"
    // and Message "a b". Any exception is logged and the screen stays open.
    public void finishWithOutSiteResult(String url) {
        try {
            Map<String, String> params = parseQueryParams(url);
            Intent intent = new Intent();
            intent.putExtra("OutSiteId", params.get("OutSiteId"));
            intent.putExtra("OutSiteToken", params.get("OutSiteToken"));
            String message = params.get("Message");
            intent.putExtra("Message", message == null ? null : URLDecoder.decode(message));
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    // Splits the text after the first "?" on "&" and each pair on "="; with no "?" the index is
    // -1, so the whole string is parsed. "a=1&b" gives {a=1, b=""}, a later duplicate key replaces
    // the earlier one, and "" gives an empty map.
    private Map<String, String> parseQueryParams(String url) {
        HashMap<String, String> params = new HashMap<>();
        if (!"".equals(url)) {
            for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
                String[] split = pair.split("=");
                params.put(split[0], split.length > 1 ? split[1] : "");
            }
        }
        return params;
    }

    // Drops the current page's title, then shows the previous one. A previous entry equal to the
    // error title is also dropped. Example: [Home, error title, Detail] becomes [Home], and Home
    // is shown.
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

    // Only trimmed URLs starting with "sms:" open the SMS app. The number is the text between
    // "sms:" and "?", and the body is everything after the first "="; "sms:123?body=hi" gives
    // number "123" and body "hi". An empty body is not attached, and any other URL does nothing.
    public void openSms(String url) {
        boolean isSms = false;
        String body = null;
        String number;
        if (url != null && url.length() > 0) {
            String trim = url.trim();
            if (trim.startsWith("sms:")) {
                isSms = true;
                if (trim.indexOf("?") != -1) {
                    number = trim.substring(4, trim.indexOf("?"));
                    if (!trim.endsWith("?") && trim.indexOf("=") != -1) {
                        body = trim.substring(trim.indexOf("=") + 1);
                    }
                } else {
                    number = trim.substring(4);
                }
            } else {
                number = null;
            }
        } else {
            number = null;
        }
        if (isSms) {
            Uri uri = Uri.parse("smsto:" + number);
            Intent intent = new Intent("android.intent.action.SENDTO", uri);
            if (body != null && body.length() > 0) {
                intent.putExtra("sms_body", body);
            }
            startActivity(intent);
        }
    }

    // Reuses the launch intent as the result, so the caller receives the original extras plus
    // Ticket.
    public void finishWithTicket(String ticket) {
        Intent intent = getIntent();
        intent.putExtra("Ticket", ticket);
        setResult(RESULT_OK, intent);
        finish();
    }

    // Like finishWithTicket, but also returns Code and Message alongside the launch extras.
    public void finishWithTicketCode(String ticket, String code, String message) {
        Intent intent = getIntent();
        intent.putExtra("Ticket", ticket);
        intent.putExtra("Code", code);
        intent.putExtra("Message", message);
        setResult(RESULT_OK, intent);
        finish();
    }

    final boolean hasPacketSquareExtra() {
        return getIntent().hasExtra("PacketSquare");
    }

    // When the isActiveAdd setting is YES, it opens MainGroupActivity and finishes. On that path
    // the shelf popup flag is passed only while its setting is "1", then set to "0", so the popup
    // is requested at most once. Otherwise it resets the flag to "1" and hands the exit to
    // StartupBookLoader.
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

    // Returns a dismiss listener that does nothing.
    @Override
    protected OnDismissListener createNetworkListener() {
        return new OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        };
    }

    // Empty source only shows a toast. Otherwise the text travels as a message with arg1 = 2
    // through messageHandler, which applies it in handleMessage.
    public void showSourceText(String source) {
        if (TextUtils.isEmpty(source)) {
            QDToast.show(this, R.string.meiyou_gengduo, 1);
            return;
        }
        Message message = new Message();
        message.arg1 = 2;
        message.obj = source;
        this.messageHandler.sendMessage(message);
    }

    // Only arg1 = 2 does anything: it switches to source mode and shows the text. Every case
    // returns false.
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

    // A request for the mode already shown does nothing. Mode 1 restores the WebView and the
    // refresh and share buttons from their flags; mode 2 hides the WebView and refresh and makes
    // share visible. Buttons change only while the WebView exists, but displayMode is updated in
    // every case.
    private void setDisplayMode(int mode) {
        if (this.displayMode != mode) {
            switch (mode) {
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
            this.displayMode = mode;
        }
    }

    // Opens a send chooser with the captured source as text and the page title as subject, an
    // empty string when the title is empty, then copies the text to the clipboard and shows a
    // toast. Nothing happens when the source is empty.
    final void shareText() {
        if (this.sourceText != null) {
            String text = (String) this.sourceText.getText();
            String title = (String) this.titleText.getText();
            if (!TextUtils.isEmpty(text)) {
                if (TextUtils.isEmpty(title)) {
                    title = "";
                }
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("android.intent.extra.SUBJECT", title);
                intent.putExtra("android.intent.extra.TEXT", text);
                startActivity(Intent.createChooser(intent, title));
                // The framework ClipboardManager is used on API 11 and later; older devices use
                // the text-only clipboard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ((ClipboardManager) getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText(null, text));
                } else {
                    ((android.text.ClipboardManager) getSystemService("clipboard")).setText(text);
                }
                QDToast.show(this, getString(R.string.fuzhidaojianqieban), 0, ToastHelper.getToastTag(this));
            }
        }
    }

    // Turns on scroll-driven colours. Sizes are dp converted to pixels and clamped at 0. With a
    // distance, the blend runs from height to height+distance; with only a height, it runs from
    // 90% of height to height. Example: 300px and no distance gives 270..300. Unparsable colours
    // keep the white and red defaults.
    public void applyScrollStyle(JSONObject style) {
        if (style != null) {
            int height = Math.max(0, DensityUtil.dp2px(style.optInt("height", 0)));
            int distance = Math.max(0, DensityUtil.dp2px(style.optInt("distance", 0)));
            this.scrollColorEnabled = true;
            if (distance != 0 || height == 0) {
                this.scrollStartThreshold = height;
                this.scrollEndThreshold = height + distance;
            } else {
                this.scrollStartThreshold = (int) (height * 0.9d);
                this.scrollEndThreshold = height;
            }
            try {
                String textColor = style.optString("color", "#ffffff");
                String bgColor = style.optString("bgColor", "#d23e3b");
                int defaultTextColor = getResources().getColor(R.color.white);
                this.topColorScrolled = parseColor(textColor, defaultTextColor);
                this.bgColorScrolled = parseColor(bgColor, getResources().getColor(R.color.color_d23e3b));
            } catch (IllegalArgumentException e) {
                Logger.exception(e);
                // After this exception, both the rest and scrolled colours are reset to white text
                // on the standard red.
                this.topColorNormal = getResources().getColor(R.color.white);
                this.topColorScrolled = getResources().getColor(R.color.white);
                this.bgColorNormal = getResources().getColor(R.color.color_d23e3b);
                this.bgColorScrolled = getResources().getColor(R.color.color_d23e3b);
            }
            updateScrollColors();
        }
    }

    // Applies rest or scrolled colours from the current offset without blending, then subscribes
    // to scroll changes so onScrollChanged keeps them updated. It does nothing unless
    // applyScrollStyle has enabled scroll colours.
    private void updateScrollColors() {
        boolean scrolled;
        if (this.scrollColorEnabled) {
            if (this.webView != null) {
                scrolled = this.webView.getWebScrollY() > this.scrollEndThreshold;
            } else {
                scrolled = false;
            }
            applyTopBarColors(scrolled ? this.topColorScrolled : this.topColorNormal, scrolled ? this.bgColorScrolled : this.bgColorNormal, scrolled ? this.bgColorScrolled : this.bgColorNormal, true);
            if (this.webView != null) {
                this.webView.setOnCustomScrollChangeListener(this);
            }
        }
    }

    // Sets the title colour, the bar background and the status bar. When tintIcons is true it also
    // recolours the back, share and refresh icons and the text buttons, and the split line at 15%
    // alpha. Hidden icons are skipped by tintIcon and are tinted later when shown.
    private void applyTopBarColors(int textColor, int barColor, int statusBarColor, boolean tintIcons) {
        if (this.titleText != null) {
            this.currentTextColor = textColor;
            this.titleText.setTextColor(textColor);
            this.iconTintEnabled = tintIcons;
        }
        if (tintIcons) {
            tintIcon(this.backButton, textColor);
            this.backText.setTextColor(textColor);
            View splitLine = findViewById(R.id.split_line);
            if (splitLine != null) {
                splitLine.setBackgroundColor(textColor);
                splitLine.setAlpha(0.15f);
            }
            if (this.codeSourceButton != null) {
                this.codeSourceButton.setTextColor(textColor);
            }
            tintIcon(this.shareButton, textColor);
            if (this.textButton != null) {
                this.textButton.setTextColor(textColor);
            }
            tintIcon(this.refreshButton, textColor);
        }
        if (this.topBar != null) {
            this.topBar.setBackgroundColor(barColor);
        }
        StatusBarUtil.setStatusBarColorWithAlpha(this, statusBarColor, 0);
    }

    // Example with thresholds 270 and 300: at scrollY 285 the fraction is (285-270)/(300-270) =
    // 0.5, giving colours halfway between rest and scrolled. Up to 270 the rest colours apply;
    // above 300, or when the range is empty, the scrolled colours apply.
    @Override
    public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (this.topBar != null) {
            if (scrollY < 0 || scrollY > this.scrollStartThreshold) {
                if (scrollY <= this.scrollStartThreshold || scrollY > this.scrollEndThreshold || this.scrollStartThreshold >= this.scrollEndThreshold) {
                    applyTopBarColors(this.topColorScrolled, this.bgColorScrolled, this.bgColorScrolled, true);
                    return;
                }
                // The evaluator is created on first use and then reused for every later blend.
                if (this.colorEvaluator == null) {
                    this.colorEvaluator = new ArgbEvaluator();
                }
                // fraction of the way through the color transition range
                float fraction = (float) (scrollY - this.scrollStartThreshold) / (this.scrollEndThreshold - this.scrollStartThreshold);
                this.animatedTextColor = this.colorEvaluator.evaluate(fraction, Integer.valueOf(this.topColorNormal), Integer.valueOf(this.topColorScrolled));
                this.animatedBgColor = this.colorEvaluator.evaluate(fraction, Integer.valueOf(this.bgColorNormal), Integer.valueOf(this.bgColorScrolled));
                applyTopBarColors(((Integer) this.animatedTextColor).intValue(), ((Integer) this.animatedBgColor).intValue(), ((Integer) this.animatedBgColor).intValue(), true);
                return;
            }
            applyTopBarColors(this.topColorNormal, this.bgColorNormal, this.bgColorNormal, true);
        }
    }

    // Page code sets the title, text colour, background and height. A "color" key also enables
    // icon tinting. A "height" greater than 0 shows the bar. Colours are reapplied only when a
    // colour key was present. The scroll listener is removed afterwards so scrolling cannot
    // overwrite the configured colours.
    public void applyTopBarConfig(JSONObject config) {
        boolean colorsChanged;
        if (config != null && this.titleText != null) {
            colorsChanged = false;
            this.currentTitle = config.optString("title", this.currentTitle);
            this.titleText.setText(this.currentTitle);
            if (config.has("color")) {
                this.topColorNormal = parseColor(config.optString("color", "#ffffff"), getResources().getColor(R.color.white));
                this.iconTintEnabled = true;
                colorsChanged = true;
            }
            if (config.has("bgColor")) {
                this.bgColorNormal = parseColor(config.optString("bgColor", "#d23e3b"), getResources().getColor(R.color.color_d23e3b));
                colorsChanged = true;
            }
            if (colorsChanged) {
                applyTopBarColors(this.topColorNormal, this.bgColorNormal, this.bgColorNormal, this.iconTintEnabled);
            }
            if (config.has("height")) {
                setTopBarHeight(DensityUtil.dp2px(config.optInt("height", 50)));
                if (this.topBarHeight > 0) {
                    setTopBarHidden(false);
                }
            }
            if (this.webView != null) {
                this.webView.setOnCustomScrollChangeListener(null);
            }
        }
    }

    // Changes the bar's layout height only when it differs from the stored value. Outside overlay
    // modes the content follows the new height; passing -1 for the top margin leaves the bar's own
    // margin unchanged.
    private void setTopBarHeight(int height) {
        if (this.topBar != null && this.topBarHeight != height) {
            ((RelativeLayout.LayoutParams) this.topBar.getLayoutParams()).height = height;
            this.topBarHeight = height;
            if (!this.topBarOverlay) {
                applyMargins(-1, height);
            }
        }
    }

    // "back" and "close" (case-insensitive) show the matching icon with the given listener and
    // hide the back text. Otherwise a non-empty text replaces the icon. A config matching none of
    // these leaves both views unchanged.
    public void setBackButton(JSONObject config, View.OnClickListener onClickListener) {
        if (config != null) {
            String icon = config.optString("icon", "");
            String text = config.optString("text", "");
            if ("back".equalsIgnoreCase(icon)) {
                this.backButton.setImageResource(R.drawable.v6_reading_back);
                this.backButton.setVisibility(View.VISIBLE);
                this.backButton.setOnClickListener(onClickListener);
                if (this.iconTintEnabled) {
                    tintIcon(this.backButton, this.currentTextColor);
                }
                this.backText.setVisibility(View.GONE);
            } else if ("close".equalsIgnoreCase(icon)) {
                this.backButton.setImageResource(R.drawable.broswer_close_icon);
                this.backButton.setVisibility(View.VISIBLE);
                this.backButton.setOnClickListener(onClickListener);
                if (this.iconTintEnabled) {
                    tintIcon(this.backButton, this.currentTextColor);
                }
                this.backText.setVisibility(View.GONE);
            } else if (!StringUtil.isEmpty(text)) {
                this.backText.setText(text);
                this.backText.setTextColor(this.currentTextColor);
                this.backText.setVisibility(View.VISIBLE);
                this.backText.setOnClickListener(onClickListener);
                this.backButton.setVisibility(View.GONE);
            }
        }
    }

    // "share" and "refresh" (case-insensitive) show that icon with the given listener; otherwise
    // non-empty text goes on the text button. Icons are tinted only when tinting is on.
    public void setActionButton(JSONObject config, View.OnClickListener onClickListener) {
        if (config != null) {
            String icon = config.optString("icon", "");
            String text = config.optString("text", "");
            if ("share".equalsIgnoreCase(icon)) {
                this.shareButton.setVisibility(View.VISIBLE);
                if (this.iconTintEnabled) {
                    tintIcon(this.shareButton, this.currentTextColor);
                }
                this.shareButton.setOnClickListener(onClickListener);
            } else if ("refresh".equalsIgnoreCase(icon)) {
                this.refreshButton.setVisibility(View.VISIBLE);
                if (this.iconTintEnabled) {
                    tintIcon(this.refreshButton, this.currentTextColor);
                }
                this.refreshButton.setOnClickListener(onClickListener);
            } else if (!StringUtil.isEmpty(text)) {
                this.textButton.setText(text);
                this.textButton.setTextColor(this.currentTextColor);
                this.textButton.setVisibility(View.VISIBLE);
                this.textButton.setOnClickListener(onClickListener);
            }
        }
    }

    // Hides the source, share, text and refresh buttons; each is checked for null separately.
    public void hideHeaderRightButtons() {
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

    // Accepts "rgba(r,g,b,a)", "#rrggbb" and short "#rgb"; any other form, or a parse error,
    // returns the given default. Example: "#abc" is doubled to "#aabbcc"; "rgba(255,0,0,.5)" gets
    // alpha "0.5", and 0.5 * 255 truncates to 127.
    private int parseColor(String value, int color) {
        if (!StringUtil.isEmpty(value)) {
            try {
                if (value.startsWith("rgba") || value.startsWith("RGBA")) {
                    // The 5 skips "rgba(" and the final -1 drops ")"; anything other than exactly
                    // four parts keeps the default.
                    String[] parts = value.substring(5, value.length() - 1).split(",");
                    if (parts.length == 4) {
                        String red = parts[0].trim();
                        String green = parts[1].trim();
                        String blue = parts[2].trim();
                        String alpha = parts[3].trim();
                        if (alpha.startsWith(".")) {
                            alpha = "0" + alpha;
                        }
                        color = Color.argb((int) (Double.valueOf(alpha).doubleValue() * 255.0d), Integer.valueOf(red).intValue(), Integer.valueOf(green).intValue(), Integer.valueOf(blue).intValue());
                    }
                } else if (value.startsWith("#")) {
                    if (value.length() == 7) {
                        color = Color.parseColor(value);
                    } else if (value.length() == 4) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(value.charAt(0)).append(value.charAt(1)).append(value.charAt(1)).append(value.charAt(2)).append(value.charAt(2)).append(value.charAt(3)).append(value.charAt(3));
                        color = Color.parseColor(sb.toString());
                    }
                }
            } catch (IllegalArgumentException e) {
                Logger.exception(e);
            } catch (Exception e2) {
                Logger.exception(e2);
            }
        }
        return color;
    }

    // Only visible image views are tinted; SRC_IN replaces the icon's colour while keeping its
    // shape.
    private void tintIcon(ImageView imageView, int color) {
        if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
            imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    // A negative value leaves that margin unchanged, and a value equal to the cached one is
    // skipped. Below KitKat the bar's top margin is forced to 0, since the content cannot draw
    // under the status bar there.
    private void applyMargins(int topMargin, int contentMargin) {
        if (this.topBar != null && topMargin >= 0 && this.topBarTopMargin != topMargin) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.topBar.getLayoutParams();
            this.topBarTopMargin = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? 0 : topMargin;
            layoutParams.topMargin = this.topBarTopMargin;
            this.topBar.setLayoutParams(layoutParams);
        }
        if (this.mainView != null && contentMargin >= 0 && this.lastContentMargin != contentMargin) {
            ((RelativeLayout.LayoutParams) this.mainView.getLayoutParams()).setMargins(0, contentMargin, 0, 0);
            this.lastContentMargin = contentMargin;
        }
    }

    public void setShareResultListener(ShareResultListener shareResultListener) {
        this.menuCallback = shareResultListener;
    }

    // Receives Payload events from the event bus registered in onCreate and maps types 401, 402,
    // 403 and 404 to share results 1, -1, -2 and 0; other types are ignored.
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

    // Does nothing when no share result listener has been set.
    private void dispatchMenuAction(int result) {
        if (this.menuCallback != null) {
            this.menuCallback.onShareResult(result);
        }
    }

    // Detaches the WebView from its parent before stopping it, turning off JavaScript, clearing it
    // and destroying it; any exception is logged so onDestroy can continue.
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

    // Passes the reward type and source to NewUserRewardHelper.claimReward with a callback that
    // does nothing when the claim completes.
    public void fetchData(long type, int from) {
        NewUserRewardHelper.claimReward(this, type, from, new com.jaltelio.QDReader.bll.helper.RewardCallback() {
            @Override
            public void onDone() {
            }
        });
    }
}
