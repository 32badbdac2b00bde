/*
 * Base activity that screens extend to share window setup, overlays, navigation helpers and
 * app-wide listeners. onCreate fixes portrait orientation and styles the status bar. Except in
 * SplashActivity, it also registers a handler on the shared HTTP client, a swipe-back listener and
 * a global message view. setContentView then wraps the layout in an optional toolbar and lays the
 * message view over it. onResume reloads night mode and eye protection from DisplaySettings and
 * re-adds the matching overlay views on the decor view, and onDestroy undoes the registrations.
 * The remaining methods build Intents for login, reader, browser, charge and book-detail screens,
 * so subclasses share one set of extra keys and request codes.
 */
package com.jaltelio.QDReader.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.q.Qt;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.entity.book2.ChargeInfo;
import com.jaltelio.QDReader.component.recharge.ChargeInfoSetManager;
import com.jaltelio.QDReader.component.app.DisplaySettings;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.ResourceReleaser;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.network.common.ResponseHandler;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.widget.swipeback.SwipeBackActivity;
import com.jaltelio.QDReader.framework.widget.swipeback.core.SwipeListener;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.PayHelper;
import com.jaltelio.QDReader.helper.StatusBarUtil;
import com.jaltelio.QDReader.other.DeepLinkRouter;
import com.jaltelio.QDReader.receiver.NetworkStateChangeReceiver;
import com.jaltelio.QDReader.receiver.OnDismissListener;
import com.jaltelio.QDReader.ui.view.MsgGlobalClientView;
import com.jaltelio.QDReader.ui.widget.StatusBarView;
import com.jaltelio.QDReader.webview.QDBrowserActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Subclasses change behaviour through hooks that default to no-ops: createNetworkListener,
 * shouldApplyStatusBar, getBookId, getChapterId, onLoginResult and onNightModeChanged.
 */
public class BaseActivity extends SwipeBackActivity {
    /**
     * Static, so it is shared by every instance. While it is false, onResume in any activity other
     * than DiscussAreaActivity broadcasts a read position.
     */
    protected static boolean discussAreaShown = false;
    /**
     * Holds 1 for night mode and 0 otherwise. It is copied from DisplaySettings in onResume and by
     * syncNightMode, and flipped by toggleNightMode.
     */
    public int nightMode;
    /**
     * Holds 1 when the eye-protection filter is on. It is only reloaded for activities where
     * supportsEyeProtection is true; other activities keep the field's default of 0.
     */
    public int eyeProtection;
    /**
     * Created lazily on the first enable and then reused, so repeated toggles add and remove the
     * same view instead of stacking new ones.
     */
    private View nightOverlay;
    /**
     * Inflated once from view_eye_protection; the two child views below are looked up from it at
     * the same moment.
     */
    private FrameLayout eyeProtectionView;
    private View eyeProtectionAlphaView;
    private View eyeProtectionBlueView;
    /**
     * Stays null unless createNetworkListener returns a listener, so onDestroy only unregisters a
     * receiver that was actually registered.
     */
    private NetworkStateChangeReceiver networkReceiver;

    /**
     * Read only inside setContentView, so a subclass must call setUseToolbar before setting its
     * layout for the toolbar wrapper to appear.
     */
    private boolean useToolbar = false;
    /**
     * Picks between the solid and the alpha-based status bar calls in applyStatusBarStyle; while
     * it keeps its initial false, the alpha-based branches run.
     */
    private boolean statusBarLight = false;
    protected boolean fullScreen = false;

    private MsgGlobalClientView msgView;
    /**
     * Kept in a field so onDestroy can remove the same instance from the shared client; it stays
     * null for SplashActivity.
     */
    private ResponseHandler riskHandler;

    /**
     * Per-instance record of event names already sent with distinct set, so a distinct event is
     * reported at most once for each activity object.
     */
    private ArrayList<String> trackedNames = new ArrayList<>();
    /**
     * Replaced with the runtime subclass name in onCreate; the swipe statistics event reports this
     * value.
     */
    String pageName = BaseActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that any callback triggered during creation already sees
        // the subclass name.
        pageName = getClass().getName();
        // Requested before super.onCreate, which avoids creating the window in a rotated state
        // first.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        // MainGroupActivity in night mode gets the primary colour at alpha 127, which matches the
        // half-opaque night overlay. QDReaderActivity and SplashActivity are left alone, and every
        // other activity uses the shared style.
        if (this instanceof MainGroupActivity && 1 == DisplaySettings.getNightMode()) {
            StatusBarUtil.setStatusBarColorWithAlpha(this, getResources().getColor(R.color.colorPrimary), 127);
        } else if (!(this instanceof QDReaderActivity) && !(this instanceof SplashActivity)) {
            applyStatusBarStyle();
        }
        OnDismissListener listener = createNetworkListener();
        // Subclasses opt in to connectivity broadcasts by returning a non-null listener; the
        // receiver is only created in that case.
        if (listener != null && listener instanceof OnDismissListener) {
            networkReceiver = new NetworkStateChangeReceiver();
            networkReceiver.setConnectionListener(listener);
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // The splash screen skips the global risk handler, the swipe listener and the message
        // view, which leaves msgView null and so also skips its handling in setContentView,
        // onResume and onPause.
        if(!(this instanceof  SplashActivity)){
            registerRiskHandler();
            registerSwipeListener();
            msgView = new MsgGlobalClientView(this);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent means the root element's layout_ attributes are not
        // applied; the view is then passed to the View overload so it also gets the toolbar
        // wrapping and the message view.
        View targetView = View.inflate(BaseActivity.this, layoutResID, null);
        setContentView(targetView);
    }

    @Override
    public void setContentView(View targetView) {
        // With the toolbar on, the content goes inside the content_container of the toolbar
        // layout, and that wrapper, not the caller's view, becomes the window content.
        if (useToolbar) {
            LinearLayout rootView = (LinearLayout)View.inflate(this, R.layout.toolbar, null);
            ((FrameLayout)rootView.findViewById(R.id.content_container)).addView(targetView);
            rootView.setClipToPadding(false);
            rootView.setFitsSystemWindows(true);
            super.setContentView(rootView);
            setSupportActionBar((Toolbar) rootView.findViewById(R.id.toolbar));
            // getSupportActionBar can be null, so the up arrow is only enabled when the toolbar
            // was accepted as the action bar; pressing it reaches onOptionsItemSelected.
            if(getSupportActionBar() != null){
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } else {
            if (targetView instanceof ViewGroup) {
                ((ViewGroup)targetView).setClipToPadding(false);
            }
            // Without the toolbar, fitsSystemWindows keeps content below the status bar, except in
            // the reader and splash screens, which draw under it.
            if (!(this instanceof QDReaderActivity) && !(this instanceof SplashActivity)) {
                targetView.setFitsSystemWindows(true);
            }
            super.setContentView(targetView);
        }

        // The message view is added after the content so it is drawn on top, at full width and
        // wrapped height.
        if(msgView != null){
            try {
                // On API 21 and above it goes through addContentView; on older versions it is
                // added straight to the decor view. Any failure, such as adding a view that
                // already has a parent on a second setContentView, is logged instead of crashing.
                if(Build.VERSION.SDK_INT >= 21){
                    addContentView(msgView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
                    rootView.addView(msgView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
    }

    protected void setUseToolbar(boolean use) {
        useToolbar = use;
    }

    /**
     * Stores the flag and re-applies the status bar style at once, so a call after onCreate still
     * takes effect.
     */
    protected void setFullScreen(boolean isFullScreen) {
        fullScreen = isFullScreen;
        applyStatusBarStyle();
    }

    /**
     * Chooses among four StatusBarUtil calls from two flags. Without full screen the bar is tinted
     * with the primary colour, at alpha 0 while statusBarLight is false. With full screen it is
     * made translucent, at alpha 0 in the same case.
     */
    private void applyStatusBarStyle() {
        if (shouldApplyStatusBar()) {
            if (!fullScreen) {
                if (statusBarLight) {
                    StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.colorPrimary));
                } else {
                    StatusBarUtil.setStatusBarColorWithAlpha(this, getResources().getColor(R.color.colorPrimary), 0);
                }
            } else {
                if (statusBarLight) {
                    StatusBarUtil.setTranslucentStatusBar(this);
                } else {
                    StatusBarUtil.setTranslucentStatusBarAlpha(this, 0);
                }
            }
        }
    }

    /**
     * Hook that lets a subclass skip status bar styling; applyStatusBarStyle does nothing when it
     * returns false.
     */
    protected boolean shouldApplyStatusBar() {
        return true;
    }

    /**
     * Runs on every onResume outside the splash screen, passing the device id and channel id from
     * AppConfig.
     */
    protected void initSdk() {
        Qt.setDeviceUniqueID(AppConfig.getDeviceUniqueId());
        Qt.start(this, AppConfig.getInstance().getChannelId());
    }

    @Override
    protected void onDestroy() {
        // Tears down in reverse of onCreate: cancels this context's pending requests, removes the
        // response handler, and unregisters the receiver after clearing its listener.
        super.onDestroy();
        // The toast list is static and shared, so destroying any activity clears toasts queued by
        // every screen.
        if (!QDToast.toasts.isEmpty())
            QDToast.toasts.clear();
        QDHttpClient.cancelByContext(this);
        QDHttpClient.getInstance().removeResponseHandler(riskHandler);
        if (networkReceiver != null) {
            networkReceiver.clearConnectionListener();
            unregisterReceiver(networkReceiver);
        }
        ResourceReleaser.release(this);
        ResourceReleaser.release();
        ResourceReleaser.release(getApplication());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Default returns null, which leaves the activity without a connectivity receiver.
     */
    protected OnDismissListener createNetworkListener() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Settings are reloaded on every resume, so a change made on another screen, such as night
        // mode, is applied when the user returns here.
        loadDisplaySettings();
        if (!(this instanceof SplashActivity)) {
            initSdk();
            if(msgView != null){
                msgView.registerListener();
            }
        }
        // Reapplied even when unchanged; setNightOverlay checks the overlay's parent before
        // adding, so no duplicate view appears.
        setNightOverlay(nightMode == 1);
        if (supportsEyeProtection()) {
            setEyeProtectionEnabled(eyeProtection == 1);
        }
        // With discussAreaShown false, each resume of a non-discussion activity sends a broadcast
        // that names DiscussAreaActivity as the position.
        if (!(this instanceof DiscussAreaActivity) && !discussAreaShown) {
            sendReadPosition("DiscussAreaActivity");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Mirrors the registerListener call in onResume, so the message view only listens while
        // the activity is in the foreground.
        if (!(this instanceof SplashActivity) && msgView != null) {
            msgView.unregisterAndHide();
        }
    }

    /**
     * Default of -1 goes into the position broadcast; screens tied to a book override it.
     */
    public long getBookId(){
        return -1;
    }

    public long getChapterId(){
        return -1;
    }

    /**
     * Fire-and-forget broadcast that carries position, bookid and chapterid extras, with ids taken
     * from the overridable getters at the moment of sending.
     */
    public void sendReadPosition(String position) {
        Intent intent = new Intent("com.jaltelio.QDReader.service.ACTION_SEND_POSITION");
        intent.putExtra("position", position);
        intent.putExtra("bookid", getBookId());
        intent.putExtra("chapterid", getChapterId());
        sendBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is used by both startLoginDialog and startLoginActivity, so either
        // login path ends in onLoginResult, but only on RESULT_OK.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                onLoginResult();
            }
        }
    }

    public void logEvent(String name, boolean distinct) {
        logEvent(name, distinct, false);
    }

    /**
     * With distinct true, the first call for a name is tracked and later calls with that name
     * return early. For example, three swipe-finish events in one activity report qd_O17 once.
     * With distinct false, every call is sent.
     */
    public void logEvent(String name, boolean distinct, boolean needUpload, ParamEntry... params) {
        if (distinct) {
            if (trackedNames.contains(name)) return;
            trackedNames.add(name);
        }
        StatsReporter.track(name, needUpload, params);
    }

    public Drawable getThemeDrawable(int attr) {
        // The TypedArray is recycled in finally, so it is returned to the pool even when
        // getDrawable throws.
        TypedArray ta = obtainStyledAttributes(new int[]{attr});
        try {
            return ta.getDrawable(0);
        } finally {
            ta.recycle();
        }
    }

    public void startLoginDialog() {
        Intent intent = new Intent();
        intent.setClass(this, QDLoginDialogActivity.class);
        startActivityForResult(intent, 100);
        // Passing 0 for both animations opens the login dialog without a transition.
        overridePendingTransition(0, 0);
    }

    public void startLoginActivity() {
        Intent intent = new Intent();
        intent.setClass(this, QDLoginActivity.class);
        startActivityForResult(intent, 100);
    }

    public void startReaderActivity(Intent intent) {
        intent.setClass(this, QDReaderActivity.class);
        // REORDER_TO_FRONT brings an existing reader instance forward instead of stacking a second
        // one; results come back under request code 4002.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, 4002);
    }

    public boolean isLoggedIn() {
        return checkLogin(false);
    }

    public boolean checkLogin(boolean showReloginForce) {
        // The relogin toast appears only when asked for and the stored SettingLoginOut value is
        // LoginFailed, whose default is 0. The return value is the user manager's login state
        // either way.
        if (showReloginForce && "LoginFailed".equals(QDConfig.getInstance().GetSetting("SettingLoginOut", "0")))
            QDToast.show(this, ErrorCode.getResultMessage(-20030), false, ToastHelper.getToastTag(this));
        return QDUserManager.getInstance().isLoggedIn();
    }

    protected void onLoginResult() {

    }

    public void openUri(String uri, String viewMode) {
        if (uri == null) {
            return;
        }
        if (uri.toLowerCase().startsWith("qdreader")) {
            DeepLinkRouter.routeWithGroup(this, Uri.parse(uri), viewMode);
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.exception(e);
        }
    }

    public void openDeepLink(String uri) {
        if (uri == null) {
            return;
        }
        // Same split as openUri, but app links go to handleUpdateConfig and no view mode is
        // passed.
        if (uri.toLowerCase().startsWith("qdreader")) {
            DeepLinkRouter.handleUpdateConfig(this, Uri.parse(uri));
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.exception(e);
        }
    }

    /**
     * Each browser helper below returns silently on a null url and upgrades http to https before
     * putting it in the Url extra of QDBrowserActivity.
     */
    public void openBrowser(String url) {
        if (url == null) {
            return;
        }
        url = checkOpenHttps(url);
        Intent intent = new Intent();
        intent.setClass(this, QDBrowserActivity.class);
        intent.putExtra("Url", url);
        startActivity(intent);
    }

    public void openBrowserForResult(String url, int reqCode) {
        if (url == null) {
            return;
        }
        url = checkOpenHttps(url);
        Intent intent = new Intent();
        intent.setClass(this, QDBrowserActivity.class);
        intent.putExtra("Url", url);
        startActivityForResult(intent, reqCode);
    }

    public void openBrowserWithViewMode(String url, String viewMode) {
        if (url == null) {
            return;
        }
        url = checkOpenHttps(url);
        Intent intent = new Intent();
        intent.setClass(this, QDBrowserActivity.class);
        intent.putExtra("Url", url);
        intent.putExtra("viewMode", viewMode);
        startActivity(intent);
    }

    private String checkOpenHttps(String url) {
        if (url.toLowerCase().startsWith("http://")) {
            return "https://" + url.substring("http://".length());
        }
        return url;
    }

    public void openBrowserWithBottomBar(String url, boolean isShowBottomBar) {
        openBrowserWithShare(url, isShowBottomBar, false);
    }

    /**
     * Adds isShowBottom and isShowShare booleans; openBrowserWithBottomBar calls this with the
     * share bar off.
     */
    public void openBrowserWithShare(String url, boolean isShowBottomBar, boolean isShowShareBar) {
        if (url == null) {
            return;
        }
        url = checkOpenHttps(url);
        Intent intent = new Intent();
        intent.setClass(this, QDBrowserActivity.class);
        intent.putExtra("Url", url);
        intent.putExtra("isShowBottom", isShowBottomBar);
        intent.putExtra("isShowShare", isShowShareBar);
        startActivity(intent);
    }

    public void openBrowserWithRefresh(String url, boolean isShowBottomBar, boolean isShowShareBar, boolean isShowReFreshBar) {
        if (url == null) {
            return;
        }
        url = checkOpenHttps(url);
        Intent intent = new Intent();
        intent.setClass(this, QDBrowserActivity.class);
        intent.putExtra("Url", url);
        intent.putExtra("isShowBottom", isShowBottomBar);
        intent.putExtra("isShowShare", isShowShareBar);
        intent.putExtra("isShowRefresh", isShowReFreshBar);
        startActivity(intent);
    }

    /**
     * Same extras as openBrowserWithRefresh plus isCheckIn.
     */
    public void openBrowserCheckIn(boolean isCheckIn, String url, boolean isShowBottomBar, boolean isShowShareBar, boolean isShowReFreshBar) {
        if (url == null) {
            return;
        }
        url = checkOpenHttps(url);
        Intent intent = new Intent();
        intent.setClass(this, QDBrowserActivity.class);
        intent.putExtra("Url", url);
        intent.putExtra("isShowBottom", isShowBottomBar);
        intent.putExtra("isShowShare", isShowShareBar);
        intent.putExtra("isShowRefresh", isShowReFreshBar);
        intent.putExtra("isCheckIn", isCheckIn);
        startActivity(intent);
    }

    /**
     * Passes -999, the value that makes openChargeDetail start the screen without waiting for a
     * result.
     */
    public void openCharge(String source) {
        openChargeDetail(source, -999);
    }

    public void openChargeDetail(String source, int resultCode) {
        // When loginPaySdk returns true, no charge screen is opened.
        if (PayHelper.loginPaySdk(this))
            return;

        // The url, key and name of the last used charge way are put in the bundle; source is only
        // added when it is non-empty.
        ChargeInfo ci = ChargeInfoSetManager.getIntence().getLastChargeWay();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("url", ci.url);
        bundle.putString("key", ci.key);
        bundle.putString("name", ci.name);
        if (!TextUtils.isEmpty(source))
            bundle.putString("source", source);

        intent.putExtras(bundle);
        intent.setClass(this, ChargeDetailActivity.class);
        // Here -999 means no result is expected. Any other value is used as the request code, so
        // callers must avoid -999 when they want a result.
        if (resultCode == -999) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, resultCode);
        }
    }


    public void openBookDetail(BookListItem itemData) {
        Intent intent = new Intent();
        intent.setClass(this, ShowBookActivity.class);
        intent.putExtra("ShowBookDetailItem", itemData);
        startActivity(intent);
    }

    public void openBookDetailFrom(BookListItem itemData, String clickFrom) {
        Intent intent = new Intent();
        intent.setClass(this, ShowBookActivity.class);
        intent.putExtra("ShowBookDetailItem", itemData);
        if (!TextUtils.isEmpty(clickFrom))
            intent.putExtra("ClickFrom", clickFrom);
        startActivity(intent);
    }

    public void openBookDetailFromView(ImageView coverView, View animView, BookListItem itemData) {
        Intent intent = new Intent();
        intent.setClass(this, ShowBookActivity.class);
        intent.putExtra("ShowBookDetailItem", itemData);

        startActivity(intent);
    }

    /**
     * A guest is sent to the full login activity first; after a successful login, onLoginResult
     * runs instead of opening the lost-books screen.
     */
    public void openLostBooks() {
        Intent intent = new Intent();
        if (!isLoggedIn()) {
            startLoginActivity();
        } else {
            intent.setClass(this, ShowLostBookActivity.class);
            startActivity(intent);
        }
    }

    public void toggleNightMode() {
        // Any value other than 0 becomes 0. The new value is stored through DisplaySettings before
        // the overlay is updated, so other screens pick it up in their onResume.
        nightMode = nightMode == 0 ? 1 : 0;
        DisplaySettings.setNightMode(nightMode);
        setNightOverlay(nightMode == 1);
    }

    /**
     * Adopts the stored value without writing it back, which updates this screen after a change
     * made elsewhere.
     */
    public void syncNightMode() {
        nightMode = DisplaySettings.getNightMode();
        setNightOverlay(nightMode == 1);
    }

    protected void setNightOverlay(boolean enable) {
        // The overlay lives on the decor view rather than in the content, so it also covers the
        // toolbar and the message view.
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        if (enable) {
            if (nightOverlay == null) {
                nightOverlay = new View(this);
                // ARGB 0x7f000000 is black with alpha 127 of 255, which darkens the screen by
                // about half.
                nightOverlay.setBackgroundColor(0x7f000000);
            }
            // Checking for a parent keeps repeated enables from adding the view twice, which would
            // otherwise throw IllegalStateException.
            if (nightOverlay != null && nightOverlay.getParent() == null) {
                decorView.addView(nightOverlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // On Lollipop and above the status bar is tinted at alpha 127 to match the overlay,
            // except in the main group and reader screens and in full screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !(this instanceof MainGroupActivity) && !(this instanceof QDReaderActivity) && !fullScreen) {
                StatusBarUtil.setStatusBarColorWithAlpha(this, getResources().getColor(R.color.colorPrimary), 127);
            }
        } else {
            if (nightOverlay != null && decorView.getParent() != null) {
                decorView.removeView(nightOverlay);
            }
            // Turning night mode off sets the tint back to alpha 0, again skipping full screen and
            // the reader.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !fullScreen && !(this instanceof QDReaderActivity)) {
                StatusBarUtil.setStatusBarColorWithAlpha(this, getResources().getColor(R.color.colorPrimary), 0);
            }
        }
    }

    /**
     * Removing and re-adding moves the overlay to the end of the decor view's children, so it is
     * drawn above views added after it. It does nothing when night mode is off or the overlay was
     * never created.
     */
    protected void refreshNightOverlay() {
        if (DisplaySettings.getNightMode() != 1) return;
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        if (nightOverlay != null) {
            decorView.removeView(nightOverlay);
            decorView.addView(nightOverlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    protected void toggleEyeProtection() {
        // Flips between 0 and 1, persists the value, then adds or removes the filter.
        eyeProtection = eyeProtection == 0 ? 1 : 0;
        DisplaySettings.setEyeProtection(eyeProtection);
        setEyeProtectionEnabled(eyeProtection == 1);
    }

    private void setEyeProtectionEnabled(boolean enable) {
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        if (enable) {
            // Activities outside supportsEyeProtection never get the filter, even when toggled on.
            if (supportsEyeProtection()) {
                if (eyeProtectionView == null) {
                    eyeProtectionView = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.view_eye_protection, null);
                    eyeProtectionAlphaView = eyeProtectionView.findViewById(R.id.alphaView);
                    eyeProtectionBlueView = eyeProtectionView.findViewById(R.id.blueView);
                }
                // Stored strength values default to 5 and 30. Reading them passes them back
                // through the setters, which also write them to the config again.
                int alpha = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingEyeProAlphaValue", "5"));
                setEyeProtectionAlpha(alpha);
                int blue = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingEyeProBlueValue", "30"));
                setEyeProtectionBlue(blue);
                // As with the night overlay, a parent check prevents a second add on each resume.
                if (eyeProtectionView.getParent() == null) {
                    decorView.addView(eyeProtectionView);
                }
            }
        } else {
            if (eyeProtectionView != null && eyeProtectionView.getParent() != null) {
                decorView.removeView(eyeProtectionView);
            }
        }
    }

    protected void setEyeProtectionBlue(int blue) {
        if (eyeProtectionBlueView != null)
            eyeProtectionBlueView.setAlpha((float) (blue * 0.2 / 100.0));
        // The value is saved even before the view exists, so a settings screen can store it while
        // the filter is off.
        QDConfig.getInstance().SetSetting("SettingEyeProBlueValue", String.valueOf(blue));
    }

    protected void setEyeProtectionAlpha(int alpha) {
        if (eyeProtectionAlphaView != null)
            eyeProtectionAlphaView.setAlpha((float) (alpha / 100.0 * 0.5));
        QDConfig.getInstance().SetSetting("SettingEyeProAlphaValue", String.valueOf(alpha));
    }

    protected boolean supportsEyeProtection() {
        // Only the reader, the reader settings screen and the eye-protection settings screen show
        // the filter.
        return this instanceof QDReaderActivity || this instanceof QDReaderSettingActivity || this instanceof EyeProtectionSettingActivity;
    }

    private void loadDisplaySettings() {
        if (supportsEyeProtection()) {
            eyeProtection = DisplaySettings.getEyeProtection();
        }
        nightMode = DisplaySettings.getNightMode();
    }

    public void onNightModeChanged(boolean nightMode) {
    }

    /**
     * Zeroes the padding of the android.R.id.content frame on KitKat and above; a failure such as
     * a missing content view is logged.
     */
    protected void clearContentPadding() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
                View rootContent = rootView.findViewById(android.R.id.content);
                rootContent.setPadding(0, 0, 0, 0);
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    private void registerSwipeListener() {
        getSwipeBackLayout().addSwipeListener(new SwipeListener() {
            @Override
            public void onSwipeStateChanged(int state, float percent) {

            }

            @Override
            public void onEdgeTouched(int edgeFlag) {

            }

            @Override
            public void onSwipeFinished() {
                // The page name goes in with parameter id 20162011. Because distinct is true, the
                // event is sent at most once for each activity instance.
                ParamEntry param = new ParamEntry(20162011, pageName);
                logEvent("qd_O17", true, false, param);
            }

            @Override
            public void onSwipeOffsetChanged(float percent, int offset) {
                // Shift the status bar views together with the swiped content
                ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
                // Both the custom StatusBarView children and the platform statusBarBackground view
                // are moved by the same pixel offset as the content.
                for (int i = 0; i < rootView.getChildCount(); i++) {
                    if (rootView.getChildAt(i) instanceof StatusBarView) {
                        com.nineoldandroids.view.ViewHelper.setTranslationX(rootView.getChildAt(i), offset);
                    }
                    if (rootView.getChildAt(i).getId() == android.R.id.statusBarBackground) {
                        com.nineoldandroids.view.ViewHelper.setTranslationX(rootView.getChildAt(i), offset);
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the activity; the item is still passed to super, whose
        // return value is used.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    protected int dipToPx(float dips) {
        return DensityUtil.dp2px(dips);
    }

    // Watches every JSON response for the risk result and opens EmptyActivity with the returned phone and log id
    private void registerRiskHandler() {
        // Every JSON response seen by the shared client is inspected, not only this activity's
        // requests. opt* lookups fall back to 0 or "" when a field is missing, so a risk reply
        // without RiskLogID still opens EmptyActivity with id 0. onDestroy removes the handler.
        riskHandler = new ResponseHandler() {
            @Override
            public void onResponse(String response) {
                // Null, non-JSON and malformed replies are skipped, and a JSONException only
                // prints a stack trace, so the handler never interrupts the client.
                if (response != null && FormatUtils.isJson(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int result = jsonObject.optInt("Result");
                        // Nothing happens unless the Result matches this code and a Data object is
                        // present.
                        if (result == -1109315) {
                            JSONObject data = jsonObject.optJSONObject("Data");
                            if (data != null) {
                                final String userPhone = data.optString("UserPhone");
                                final long riskLogId = data.optLong("RiskLogID");
                                // The response callback may arrive off the main thread, so the
                                // activity start is posted to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent();
                                        intent.putExtra("UserPhone", userPhone);
                                        intent.putExtra("RiskLogID", riskLogId);
                                        intent.setClass(AppHolder.getApplication(), EmptyActivity.class);
                                        startActivity(intent);
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Added to the singleton client, which keeps a reference to this activity until onDestroy
        // removes the handler.
        QDHttpClient.getInstance().addResponseHandler(riskHandler);
    }
}
