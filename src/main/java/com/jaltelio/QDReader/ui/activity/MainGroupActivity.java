/*
 * Hosts four tab fragments (BookShelfFragment, BookStoreFragment, FindFragment, ProfileFragment)
 * in one container and keeps the chosen tab in the static currentTab, which most methods read and
 * onDestroy resets to 0. Every tab change goes through refreshTabs, which resets the tab views'
 * enabled state, disables the chosen tab and swaps the fragment through MainPagerAdapter. onCreate
 * and onNewIntent pass the incoming intent to handlers that pick a tab, open a book in
 * QDReaderActivity, log notification clicks or follow a push action URL. A cloud-configured popup
 * is scheduled through SplashPopupTask at launch and on some tab taps, and exit needs two back
 * presses, with the window timed by ExitPendingResetTask. A broadcast receiver is registered from
 * the first onStart until onDestroy, and a repeating patch-check alarm runs from each onStart to
 * the next onStop.
 */
package com.jaltelio.QDReader.ui.activity;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.audiobook.constants.BroadcastActions;
import com.jaltelio.QDReader.bll.popup.BenefitDialog;
import com.jaltelio.QDReader.component.api.DailyReadManager;
import com.jaltelio.QDReader.component.api.RequestThrottle;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.MenuEntry;
import com.jaltelio.QDReader.component.entity.RecordInfo;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.stats.NewsUploader;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.app.UpdateManager;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.db.ConfigDatabase;
import com.jaltelio.QDReader.core.db.ReaderDatabase;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.widget.customerview.SmallDotsView;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.AppUtils;
import com.jaltelio.QDReader.helper.DialogHelper;
import com.jaltelio.QDReader.other.AppUpdateHelper;
import com.jaltelio.QDReader.other.DeepLinkRouter;
import com.jaltelio.QDReader.ui.dialog.CategoryPickerDialog;
import com.jaltelio.QDReader.ui.dialog.NewUserTrainingRemainderWindow;
import com.jaltelio.QDReader.ui.fragment.BookShelfFragment;
import com.jaltelio.QDReader.ui.fragment.BookStoreFragment;
import com.jaltelio.QDReader.ui.fragment.FindFragment;
import com.jaltelio.QDReader.ui.fragment.ProfileFragment;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.ixlefen.ywlogin.YwLoginSdk;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainGroupActivity extends BaseActivity
        implements View.OnClickListener
{
    /**
     * The tab view groups (text, icon, layout) numbered 1 to 4 belong to tab indexes 0 to 3.
     * bindViews sets them, and refreshTabs toggles their enabled state.
     */
    private ImageView tabIcon1;
    private ImageView tabIcon2;
    private ImageView tabIcon3;
    /**
     * Created in onCreate and released in onDestroy. onNewIntent reuses it when the intent carries
     * checkUpdate=true.
     */
    private AppUpdateHelper updateCallback;
    private Intent currentIntent;
    private TextView tabText1;
    private TextView tabText2;
    private TextView tabText3;
    private TextView tabText4;
    private RelativeLayout tabLayout1;
    private RelativeLayout tabLayout2;
    private RelativeLayout tabLayout3;
    private RelativeLayout tabLayout4;
    /**
     * Filled by restoreFragments from fragments the FragmentManager kept. Most uses here check for
     * null first.
     */
    BookShelfFragment bookShelfFragment;
    BookStoreFragment bookStoreFragment;
    FindFragment findFragment;
    private ImageView tabIcon4;
    ProfileFragment profileFragment;
    /**
     * Dot on the FindFragment tab, shown or hidden by setFindDotVisible.
     */
    private SmallDotsView findPointDots;
    /**
     * Toggled by setDotVisible and setDotVisibleByConfig. The latter keeps it visible while
     * AppConfig reports an unread message.
     */
    SmallDotsView dotView;
    /**
     * responseJson, dataArray and menuEntries are written by DiscoverListCallback when the
     * discover list arrives, and stay null until its first successful response.
     */
    JSONObject responseJson;
    JSONArray dataArray;
    List<MenuEntry> menuEntries;
    private FrameLayout mainContainer;
    /**
     * Static, so it outlives one activity instance, and restoreFragments reads it to decide which
     * restored fragment to show. 0 is BookShelfFragment, 1 BookStoreFragment, 2 FindFragment and 3
     * ProfileFragment, as in restoreFragments and selectTab.
     */
    public static int currentTab = 0;
    /**
     * Last popup config read from CloudConfig. Its status picks the trigger: 1 in onCreate, 2 on
     * the store tab, 3 on the FindFragment tab and 4 on the profile tab.
     */
    private RecordInfo activityPopup;
    /**
     * When true, onStop kills the process if the screen is off or the app is not in the
     * foreground.
     */
    boolean patchInstalled;
    long lastPatchCheckTime;
    /**
     * Whatever result it receives, it re-evaluates dotView through setDotVisibleByConfig(false).
     */
    BooleanCallback dotStateCallback = new MessageDotStateCallback(this);
    /**
     * Created with the activity on the main thread. It runs the delayed popup and exit-reset tasks
     * and is passed to the update check.
     */
    private Handler handler = new Handler();
    /**
     * Set by the first back press in confirmExit and cleared 2500 ms later by
     * ExitPendingResetTask. While it is set, back skips the return-to-shelf step.
     */
    boolean exitPending = false;
    /**
     * When true, entering the store tab first tries the new-user training window and considers the
     * cloud popup only if no window appeared. checkNewUserTraining clears it once the window is
     * shown.
     */
    boolean newUserTrainingPending = false;
    /**
     * Number of popups SplashPopupTask has shown in this instance. Tab triggers schedule a popup
     * only while it is still 0, and onCreate sets it to 0.
     */
    int popupShowCount = 0;
    /**
     * The current popup. showSplashPopup dismisses the old one before replacing it, and onDestroy
     * dismisses whatever is left.
     */
    QDPopupWindow popupWindow = null;
    public boolean active = true;
    FragmentManager fragmentManager;
    /**
     * Creates or reuses the fragment for a tab index and makes it the shown one. It is built in
     * onCreate before bindViews, because bindViews ends with refreshTabs, which calls it.
     */
    MainPagerAdapter fragmentSwitcher;
    /**
     * Registered on the first onStart and unregistered in onDestroy.
     */
    BroadcastReceiver statusReceiver = new MainGroupStatusReceiver(this);
    /**
     * Guards both registration and unregistration, so the receiver is registered at most once at a
     * time.
     */
    boolean receiverRegistered = false;

    public MainGroupActivity() {
        // Never runs; only keeps a reference to Predicate.
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main_group);
        // Handles the launch intent's notification extras or data URI before any tab is set up.
        this.handleNotificationIntent(this.getIntent());
        this.fragmentManager = this.getSupportFragmentManager();
        // Runs before bindViews, so fragments restored by the FragmentManager are bound to the
        // fields and shown or hidden by currentTab before refreshTabs selects a tab.
        this.restoreFragments();
        this.fragmentSwitcher = new MainPagerAdapter(this, this.fragmentManager);
        this.bindViews();
        new ToastHelper(this).showAsync();
        // Tab and book handling come after bindViews, because refreshTabs dereferences the tab
        // views, which are null until then.
        this.handleScreenIntent(this.getIntent());
        this.openBookFromIntent(this.getIntent());
        this.updateCallback = new AppUpdateHelper(this);
        UpdateManager.checkUpdateAsync(this, updateCallback, this.handler, false);
        this.loadDiscoverList();
        // Reads MainScreen again, with default 0, and reruns refreshTabs when the extra is
        // present.
        this.selectTabFromIntent();
        this.handlePendingIntent(this.getIntent());
        this.logEvent("qd_O03", false, true);
        this.handleXgPushClick();
        this.loginYwGuest();
        // Starting at 0 lets the first tab-triggered popup be scheduled.
        this.popupShowCount = 0;
        this.activityPopup = CloudConfig.getInstance().getActivityPopup();
        // Only status 1 schedules a popup here, 500 ms later; the other statuses are checked on
        // tab changes. SplashPopupTask still applies the daily limit.
        if (activityPopup != null && activityPopup.status == 1) {
            scheduleSplashPopup(activityPopup);
        }

        // Logs whether notifications are enabled as "1" or "0". An exception here is only logged,
        // so onCreate still completes.
        try {
            boolean notificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
            this.logEvent("qd_O_app_push_permission", false, false,
                    new ParamEntry[]{new ParamEntry(20162018, notificationsEnabled ? "1" : "0")});
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * Sets currentTab from the MainScreen extra and redraws the tabs. Without the extra,
     * currentTab keeps its value.
     */
    private void selectTabFromIntent() {
        this.currentIntent = this.getIntent();
        if (this.currentIntent.hasExtra("MainScreen")) {
            MainGroupActivity.currentTab = this.currentIntent.getIntExtra("MainScreen", 0);
            this.refreshTabs();
        }
    }

    /**
     * The task stays queued on the handler even if the activity starts finishing, but
     * showSplashPopup then does nothing.
     */
    private void scheduleSplashPopup(RecordInfo popupConfig) {
        this.handler.postDelayed(new SplashPopupTask(this, popupConfig), 500L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the static tab so that a new instance starts on tab 0 unless its intent names
        // another.
        MainGroupActivity.currentTab = 0;
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }
        this.updateCallback.release();
        if (this.bookShelfFragment != null) {
            this.bookShelfFragment.releaseResources();
        }

        DailyReadManager.getInstance().release();

        // Unregistering and the two database backups share one try, so an exception in one step
        // skips the steps after it and is only logged.
        try {
            if (this.receiverRegistered) {
                this.unregisterReceiver(this.statusReceiver);
                this.receiverRegistered = false;
            }
            NewsUploader.getInstance().reset();
            ReaderDatabase.getInstance().backupDatabase();
            ConfigDatabase.getInstance().backupDatabase();
        } catch (Exception e) {
            Logger.exception(e);
        }

    }

    protected boolean isLoginRequired() {
        return false;
    }

    /**
     * Binds each fragment the FragmentManager still holds to its field and, in one transaction,
     * shows only the one matching currentTab and hides the rest. With a null or empty list, as on
     * a fresh start, it does nothing.
     */
    private void restoreFragments() {
        List<Fragment> fragmentList = this.fragmentManager.getFragments();
        if (fragmentList != null && fragmentList.size() > 0) {
            try {
                FragmentTransaction fragmentTransaction = this.fragmentManager.beginTransaction();
                for (int i = 0; i < fragmentList.size(); i++) {
                    Fragment fragment = fragmentList.get(i);
                    if (fragment instanceof BookShelfFragment) {
                        bookShelfFragment = (BookShelfFragment) fragment;
                        if (MainGroupActivity.currentTab == 0) {
                            fragmentTransaction.show(bookShelfFragment);
                        } else {
                            fragmentTransaction.hide(bookShelfFragment);
                        }
                    }
                    if (fragment instanceof BookStoreFragment) {
                        bookStoreFragment = (BookStoreFragment) fragment;
                        if (MainGroupActivity.currentTab == 1) {
                            fragmentTransaction.show(bookStoreFragment);
                        } else {
                            fragmentTransaction.hide(bookStoreFragment);
                        }
                    }
                    if (fragment instanceof FindFragment) {
                        findFragment = (FindFragment) fragment;
                        if (MainGroupActivity.currentTab == 2) {
                            fragmentTransaction.show(findFragment);
                        } else {
                            fragmentTransaction.hide(findFragment);
                        }
                    }
                    if (fragment instanceof ProfileFragment) {
                        profileFragment = (ProfileFragment) fragment;
                        if (MainGroupActivity.currentTab == 3) {
                            fragmentTransaction.show(profileFragment);
                        } else {
                            fragmentTransaction.hide(profileFragment);
                        }
                    }
                }
                // One commit covers every show and hide step. If anything in the block throws, the
                // exception is logged and no visibility change is committed.
                fragmentTransaction.commit();
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
    }

    /**
     * Looks up the views from activity_main_group and routes the four tab layouts' clicks to
     * onClick. It ends with refreshTabs, so fragmentSwitcher must already exist.
     */
    private void bindViews() {
        this.tabText1 = (TextView) this.findViewById(R.id.main_btn1);
        this.tabText2 = (TextView) this.findViewById(R.id.main_btn2);
        this.tabText3 = (TextView) this.findViewById(R.id.main_btn3);
        this.tabText4 = (TextView) this.findViewById(R.id.main_btn4);
        this.tabLayout1 = (RelativeLayout) this.findViewById(R.id.button1_layout);
        this.tabLayout2 = (RelativeLayout) this.findViewById(R.id.button2_layout);
        this.tabLayout3 = (RelativeLayout) this.findViewById(R.id.button3_layout);
        this.tabLayout4 = (RelativeLayout) this.findViewById(R.id.button4_layout);
        this.tabIcon1 = (ImageView) this.findViewById(R.id.button1_icon);
        this.tabIcon2 = (ImageView) this.findViewById(R.id.button2_icon);
        this.tabIcon3 = (ImageView) this.findViewById(R.id.button3_icon);
        this.tabIcon4 = (ImageView) this.findViewById(R.id.button4_icon);
        this.findPointDots = (SmallDotsView) this.findViewById(R.id.find_point);
        this.dotView = (SmallDotsView) this.findViewById(R.id.dotImg);
        this.tabLayout1.setOnClickListener(this);
        this.tabLayout2.setOnClickListener(this);
        this.tabLayout3.setOnClickListener(this);
        this.tabLayout4.setOnClickListener(this);
        this.mainContainer = (FrameLayout) this.findViewById(R.id.main_container);
        this.refreshTabs();
    }

    private void selectTab(int tab) {
        // Calls the PagerAdapter methods directly on the container: instantiateItem gets the tab's
        // fragment, setPrimaryItem marks it current, and finishUpdate ends the update. The
        // position passed to setPrimaryItem is always 0.
        Fragment fragment = (Fragment) this.fragmentSwitcher.instantiateItem(this.mainContainer, tab);
        this.fragmentSwitcher.setPrimaryItem(this.mainContainer, 0, fragment);
        this.fragmentSwitcher.finishUpdate(this.mainContainer);
        switch (tab) {
            case 0:
                this.sendReadPosition("BookShelfFragment");
                break;
            case 1:
                this.sendReadPosition("BookStoreFragment");
                boolean canShowPopup;
                // When training is pending, the cloud popup is considered only if
                // checkNewUserTraining showed nothing, so this branch never schedules both.
                if (this.newUserTrainingPending) {
                    canShowPopup = !this.checkNewUserTraining();
                } else {
                    canShowPopup = true;
                }

                if (canShowPopup) {
                    this.activityPopup = CloudConfig.getInstance().getActivityPopup();
                    // Status 2 ties the popup to the store tab, and popupShowCount 0 limits it to
                    // before the first popup of this instance.
                    if (this.activityPopup != null && this.activityPopup.status == 2 &&
                        popupShowCount == 0) {
                        scheduleSplashPopup(this.activityPopup);
                    }
                }

                // Written after the training check, which compares the current time against the
                // previous visit. Writing it first would make that check see today and skip the
                // window.
                QDConfig.getInstance().SetSetting("SettingLastToBookStoreTime",
                                                  String.valueOf(System.currentTimeMillis()));
                break;
            case 2:
                this.sendReadPosition("FindFragment");
                break;
            case 3:
                this.sendReadPosition("ProfileFragment");
                break;
            default:
                break;
        }

        // Resumes or pauses the store's smart views to match the new tab.
        this.updateFragmentState();
        this.syncBookShelf();
    }

    /**
     * Resumes the store fragment's smart views when the adapter's item for currentTab is a
     * BookStoreFragment and pauses them otherwise. Nothing happens while no store fragment is
     * bound.
     */
    private void updateFragmentState() {
        if (this.fragmentSwitcher != null) {
            if (this.fragmentSwitcher.getItem(MainGroupActivity.currentTab) instanceof BookStoreFragment) {
                if (this.bookStoreFragment != null) {
                    this.bookStoreFragment.resumeSmartViews();
                }
            } else if (this.bookStoreFragment != null) {
                this.bookStoreFragment.pauseSmartViews();
            }

        }
    }

    private void syncBookShelf() {
        if (this.bookShelfFragment == null) {
        }

    }

    /**
     * Does nothing once the activity is finishing. The popup fills the screen, is focusable and is
     * centred. The background alpha is 130 of 255.
     */
    final void showSplashPopup(String imageUrl, String actionUrl) {
        if (!isFinishing()) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_splash_515, null);
            ImageView imageView = (ImageView) contentView.findViewById(R.id.img515);
            contentView.getBackground().setAlpha(130);
            // Dismisses a previous popup first, so replacing the field never leaves an older
            // window showing.
            if (this.popupWindow != null) {
                this.popupWindow.dismiss();
            }
            this.popupWindow = new QDPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.popupWindow.setFocusable(true);
            this.popupWindow.setOutsideTouchable(true);
            this.popupWindow.setClippingEnabled(true);
            // The corner radius is 10 dp, converted to pixels for this screen's density.
            GlideLoaderUtil.loadRoundImage(imageView, imageUrl, DensityUtil.dp2px(10.0F), 0, 0);
            imageView.setOnClickListener(new SplashPopupClickListener(this, actionUrl));
            // The close button goes to the activity's onClick, whose imgClose branch dismisses
            // popupWindow.
            contentView.findViewById(R.id.imgClose).setOnClickListener(this);
            // Anchored to the decor view and centred, so it covers whichever tab is showing.
            this.popupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            StatsReporter.track("qd_P_bikandan", false);
        }
    }

    /**
     * The order matters: all tab views are enabled, the chosen tab is disabled, and then selectTab
     * swaps the fragment and runs its per-tab side effects. currentTab must already hold the new
     * index.
     */
    private void refreshTabs() {
        this.enableAllTabs();
        this.updateTabStates(MainGroupActivity.currentTab);
        this.selectTab(MainGroupActivity.currentTab);
    }

    private void enableAllTabs() {
        this.tabText1.setEnabled(true);
        this.tabText2.setEnabled(true);
        this.tabText3.setEnabled(true);
        this.tabText4.setEnabled(true);
        this.tabIcon1.setEnabled(true);
        this.tabIcon2.setEnabled(true);
        this.tabIcon3.setEnabled(true);
        this.tabIcon4.setEnabled(true);
        this.tabLayout1.setEnabled(true);
        this.tabLayout2.setEnabled(true);
        this.tabLayout3.setEnabled(true);
        this.tabLayout4.setEnabled(true);
    }

    /**
     * Disables the chosen tab's text and icon. For tabs 2 and 3 the layout is disabled too, so
     * taps on the current tab never reach onClick; for tabs 0 and 1 it stays enabled, and a second
     * tap runs onClick's same-tab branch.
     */
    private void updateTabStates(int tab) {
        switch (tab) {
            case 0:
                this.tabText1.setEnabled(false);
                this.tabText2.setEnabled(true);
                this.tabText3.setEnabled(true);
                this.tabText4.setEnabled(true);
                this.tabIcon1.setEnabled(false);
                this.tabIcon2.setEnabled(true);
                this.tabIcon3.setEnabled(true);
                this.tabIcon4.setEnabled(true);
                this.tabLayout1.setEnabled(true);
                this.tabLayout2.setEnabled(true);
                this.tabLayout3.setEnabled(true);
                this.tabLayout4.setEnabled(true);
                break;
            case 1:
                this.tabText1.setEnabled(true);
                this.tabText2.setEnabled(false);
                this.tabText3.setEnabled(true);
                this.tabText4.setEnabled(true);
                this.tabIcon1.setEnabled(true);
                this.tabIcon2.setEnabled(false);
                this.tabIcon3.setEnabled(true);
                this.tabIcon4.setEnabled(true);
                this.tabLayout1.setEnabled(true);
                this.tabLayout2.setEnabled(true);
                this.tabLayout3.setEnabled(true);
                this.tabLayout4.setEnabled(true);
                break;
            case 2:
                this.tabText1.setEnabled(true);
                this.tabText2.setEnabled(true);
                this.tabText3.setEnabled(false);
                this.tabText4.setEnabled(true);
                this.tabIcon1.setEnabled(true);
                this.tabIcon2.setEnabled(true);
                this.tabIcon3.setEnabled(false);
                this.tabIcon4.setEnabled(true);
                this.tabLayout1.setEnabled(true);
                this.tabLayout2.setEnabled(true);
                this.tabLayout3.setEnabled(false);
                this.tabLayout4.setEnabled(true);
                break;
            case 3:
                this.tabText1.setEnabled(true);
                this.tabText2.setEnabled(true);
                this.tabText3.setEnabled(true);
                this.tabText4.setEnabled(false);
                this.tabIcon1.setEnabled(true);
                this.tabIcon2.setEnabled(true);
                this.tabIcon3.setEnabled(true);
                this.tabIcon4.setEnabled(false);
                this.tabLayout1.setEnabled(true);
                this.tabLayout2.setEnabled(true);
                this.tabLayout3.setEnabled(true);
                this.tabLayout4.setEnabled(false);
            // Tab 3 falls through to default, which only breaks. Any other index leaves every view
            // enabled from enableAllTabs.
            default:
                break;
        }

    }

    /**
     * Back on another tab returns to the shelf. On the shelf, a non-zero screen index returns to
     * screen 0; otherwise confirmExit runs. While exitPending is set, back from any tab goes
     * straight to confirmExit.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (MainGroupActivity.currentTab != 0 && !this.exitPending) {
                MainGroupActivity.currentTab = 0;
                this.refreshTabs();
                // Leaving another tab for the shelf also ends shelf edit mode and refreshes it,
                // the same as tapping the shelf tab.
                if (this.bookShelfFragment != null) {
                    this.bookShelfFragment.stopEditMode();
                    this.bookShelfFragment.onBookShelfRefresh(1);
                }
            } else {
                // Reached on tab 0, or on any tab while exitPending is set. On tab 0 with a
                // non-zero screen index, loadData(0, 1) returns to screen 0 instead of exiting,
                // even during the exit window.
                if (MainGroupActivity.currentTab == 0 && this.bookShelfFragment.getScreenIndex() != 0) {
                    this.bookShelfFragment.loadData(0, 1);
                } else {
                    this.confirmExit();
                }
            }
        } else {
            // Other keys get the default handling, and its result is returned.
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button1_layout) {
            // Switching to the shelf ends edit mode and refreshes it. Tapping the shelf tab again
            // refreshes it and calls onPageScrolled(0).
            if (MainGroupActivity.currentTab != 0) {

                MainGroupActivity.currentTab = 0;
                this.refreshTabs();
                if (this.bookShelfFragment != null) {
                    this.bookShelfFragment.stopEditMode();
                    this.bookShelfFragment.onBookShelfRefresh(1);
                }
            } else if (this.bookShelfFragment != null) {
                this.bookShelfFragment.onBookShelfRefresh(1);
                this.bookShelfFragment.onPageScrolled(0);
            }

        } else if (view.getId() == R.id.button2_layout) {
            // Switching to the store refreshes gender. Tapping the store tab again calls
            // updateGender(true, true) and may schedule the status-2 popup, which selectTab
            // already checks on a switch.
            if (MainGroupActivity.currentTab != 1) {
                MainGroupActivity.currentTab = 1;
                this.refreshTabs();
                if (this.bookStoreFragment != null) {
                    this.bookStoreFragment.refreshGender();
                }
            } else {
                if (this.bookStoreFragment != null) {
                    this.bookStoreFragment.updateGender(true, true);
                }

                this.activityPopup = CloudConfig.getInstance().getActivityPopup();
                if (this.activityPopup != null && this.activityPopup.status == 2 &&
                    popupShowCount == 0) {
                    scheduleSplashPopup(this.activityPopup);
                }
            }

        } else if (view.getId() == R.id.button3_layout) {
            // Tabs 2 and 3 have no same-tab branch. Their layouts are disabled while selected, so
            // these branches run only on a switch.
            MainGroupActivity.currentTab = 2;
            this.refreshTabs();

            // Status 3 belongs to this tab and status 4 to the profile tab. In both,
            // popupShowCount 0 limits the popup to before the first one of this instance.
            this.activityPopup = CloudConfig.getInstance().getActivityPopup();
            if (this.activityPopup != null && this.activityPopup.status == 3 &&
                popupShowCount == 0) {
                scheduleSplashPopup(this.activityPopup);
            }

        } else if (view.getId() == R.id.button4_layout) {
            MainGroupActivity.currentTab = 3;
            this.refreshTabs();
            if (this.profileFragment != null) {
                this.profileFragment.reloadData();
            }

            this.activityPopup = CloudConfig.getInstance().getActivityPopup();
            if (this.activityPopup != null && this.activityPopup.status == 4 &&
                popupShowCount == 0) {
                scheduleSplashPopup(this.activityPopup);
            }

        } else if (view.getId() == R.id.imgClose) {
            if (this.popupWindow != null) {
                this.popupWindow.dismiss();
            }

        }

        // Runs after every branch, so it logs the tab that is now current, including after a
        // close-button tap.
        this.logTabTap();
    }

    /**
     * Checks four separate intent sources in turn and starts QDReaderActivity for each one that
     * matches, so one intent can start the reader more than once.
     */
    private void openBookFromIntent(Intent intent) {
        if (intent.getData() != null) {
            String path = intent.getData().getPath();
            // The extension match ignores case: a path ending in Book.TXT lowercases to .txt and
            // is added as a local shelf book.
            if (path.toLowerCase().endsWith(".umd") || path.toLowerCase().endsWith(".txt") ||
                path.toLowerCase().endsWith(".epub")) {
                ShelfBookItem book = BookShelfManager.getInstance().addLocalBook(path, 0);
                if (book != null) {
                    Intent readerIntent = new Intent();
                    readerIntent.putExtra("BookId", book.bookId);
                    readerIntent.setClass(this, QDReaderActivity.class);
                    this.startActivity(readerIntent);
                }
            }
        }

        // The default of -1 and the > 0 check skip missing or non-positive ids. Only books already
        // found on the shelf are opened.
        if (intent.hasExtra("ShortCutBookId")) {
            int shortCutBookId = intent.getIntExtra("ShortCutBookId", -1);
            if (shortCutBookId > 0) {
                ShelfBookItem book = BookShelfManager.getInstance().findBookById(shortCutBookId);
                if (book != null) {
                    Intent readerIntent = new Intent();
                    readerIntent.putExtra("BookId", book.bookId);
                    readerIntent.setClass(this, QDReaderActivity.class);
                    this.startActivity(readerIntent);
                }
            }
        }

        if (intent.hasExtra("OpenQDBookId")) {
            long qdBookId = intent.getLongExtra("OpenQDBookId", -1L);
            if (qdBookId > 0L) {
                ShelfBookItem book = BookShelfManager.getInstance().findBookByBookId(qdBookId);
                if (book != null) {
                    Intent readerIntent = new Intent();
                    // Unlike the other branches, this one passes the item's qdBookId as the BookId
                    // extra, not bookId.
                    readerIntent.putExtra("BookId", book.qdBookId);
                    readerIntent.setClass(this, QDReaderActivity.class);
                    this.startActivity(readerIntent);
                }
            }
        }

        if (intent.hasExtra("BookId")) {
            int bookId = intent.getIntExtra("BookId", -1);
            if (bookId > 0 && BookShelfManager.getInstance().findBookById(bookId) != null) {
                // Reuses the incoming intent with only its class changed, so all its extras,
                // including BookId, reach the reader.
                intent.setClass(this, QDReaderActivity.class);
                this.startActivity(intent);
            }
        }
    }

    private void handleScreenIntent(Intent intent) {
        int mainScreen = intent.getIntExtra("MainScreen", -1);
        // -1 means the extra is absent, and the tab is left unchanged.
        if (mainScreen != -1) {
            MainGroupActivity.currentTab = mainScreen;
            Logger.d("----maingroupactivity---CheckOpenView");
            this.refreshTabs();
        }

        int childScreen = intent.getIntExtra("ChildScreen", -1);
        // ChildScreen applies only together with MainScreen 0. For example, MainScreen 0 with
        // ChildScreen 2 calls loadData(2, 0) on the shelf; ChildScreen alone is ignored.
        if (childScreen != -1 && mainScreen == 0 && this.bookShelfFragment != null) {
            this.bookShelfFragment.loadData(childScreen, 0);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first, so later getIntent() calls see the new intent. Here the tab is
        // read only by handleScreenIntent, not by selectTabFromIntent.
        this.setIntent(intent);
        this.handleNotificationIntent(intent);
        this.handleScreenIntent(intent);
        this.openBookFromIntent(intent);
        // An update check runs here only when the intent carries checkUpdate=true.
        if (intent.getBooleanExtra("checkUpdate", false)) {
            UpdateManager.checkUpdateAsync(this, this.updateCallback, this.handler, false);
        }

        this.handlePendingIntent(intent);
        this.handleXgPushClick();
    }

    /**
     * The receiver is registered on the first start only. The repeating patch alarm started here is
     * cancelled in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();

        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE");
            filter.addAction("com.jaltelio.QDReader.message.NEW");
            filter.addAction("com.jaltelio.QDReader.ACTION_CLOUD_CONFIG_COMPLETED");
            filter.addAction("com.jaltelio.QDReader.ACTION_DOWNLOAD_PATCH_SUCCESS");
            filter.addAction("com.jaltelio.QDReader.ACTION_CHECK_PATCH");
            filter.addAction("com.jaltelio.QDReader.DailyWorksService.ACTION_NUT_Nextday");
            filter.addAction(BroadcastActions.authorizeFailedAction);
            filter.addAction("MsgServiceComponents.CONNECT_ACTION");
            // The filter is built on every start but used only for the first registration.
            if (!this.receiverRegistered) {
                this.registerReceiver(this.statusReceiver, filter);
                this.receiverRegistered = true;
            }
        } catch (Exception e) {
            Logger.exception(e);
        }

        // Scheduled after registration. The alarm's first broadcast is due at once, and the
        // receiver's filter includes ACTION_CHECK_PATCH.
        this.scheduleCheckPatch();
    }

    @Override
    protected void onResume() {
        // Refreshes only the current tab's fragment, before super.onResume. A tab whose fragment
        // is not bound is skipped.
        if (MainGroupActivity.currentTab == 0) {
            if (this.bookShelfFragment != null) {
                this.bookShelfFragment.onBookShelfRefresh(1);
            }
        } else if (MainGroupActivity.currentTab == 3) {
            if (this.profileFragment != null) {
                this.profileFragment.reloadData();
            }
        } else if (MainGroupActivity.currentTab == 1) {
            if (this.bookStoreFragment != null) {
                this.bookStoreFragment.refreshGender();
            }
        } else if (MainGroupActivity.currentTab == 2 && this.findFragment != null) {
            this.findFragment.refreshContent();
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the store's smart views whatever the tab. onRestart's updateFragmentState resumes
        // them when the store tab is current.
        if (this.bookStoreFragment != null) {
            this.bookStoreFragment.pauseSmartViews();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelled on every stop, so the 2-minute alarm fires only between onStart and onStop.
        this.cancelCheckPatch();
        // With a patch installed, the process is killed at once if the screen is off or no process
        // named after the package is in the foreground.
        if (patchInstalled && (this.isScreenOff() || !this.isAppInForeground())) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }

    /**
     * Every result goes to profileFragment first. On request 100, result 1009 forces a cloud-config
     * refresh, which may then show the new-user question.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.profileFragment != null) {
            this.profileFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 100) {
            // Request 100 with RESULT_OK refreshes FindFragment's content.
            if (this.findFragment != null && resultCode == RESULT_OK) {
                this.findFragment.refreshContent();
            }

            if (resultCode == 1009) {
                RequestThrottle.setConfigRequestTime(true);
                CloudConfig.getInstance().updateFromServer(this, new CloudConfigRefreshListener(this));
            }
        }

        // Request 4002 refreshes the shelf whatever the result. Request 5002 refreshes it only on
        // RESULT_OK, and with argument 0.
        if (requestCode == 4002 && this.bookShelfFragment != null) {
            this.bookShelfFragment.onBookShelfRefresh(1);
        }

        if (requestCode == 5002 && resultCode == RESULT_OK && this.bookShelfFragment != null) {
            this.bookShelfFragment.onBookShelfRefresh(0);
        }

        if (requestCode == 6001 && resultCode == RESULT_OK) {
            // With no result data, the dialog source falls back to TYPE_FIRST. 3L and the empty
            // string are passed as they stand.
            BenefitDialog.showBenefitDialog(this, 3L, "",
                                            data == null ? BenefitDialog.TYPE_FIRST : data
                                                    .getIntExtra("DialogSource",
                                                                 BenefitDialog.TYPE_FIRST));
        }

    }

    /**
     * Only users the config does not mark as fresh-man get the two-button dialog. Its listener
     * dismisses the dialog and refreshes the store's current page.
     */
    final void showNewUserQuestion() {
        if (!CloudConfig.getInstance().isFreshManUser()) {
            DialogHelper.showTwoButtonDialog(this, "",
                                             getString(R.string.new_user_question_answer_not_new),
                                             getString(R.string.haode), "",
                                             new NewUserQuestionClickListener(this), null);
        }

    }

    @Override
    protected void onRestart() {
        // Re-syncs the store's smart views, which onPause paused, before the base restart runs.
        this.updateFragmentState();
        this.syncBookShelf();
        super.onRestart();
    }

    /**
     * Refreshes the shelf with argument 1 for callers outside this class. It does nothing before
     * the fragment is bound.
     */
    public void refreshBookShelf() {
        if (this.bookShelfFragment != null) {
            this.bookShelfFragment.onBookShelfRefresh(1);
        }

    }

    public void setFindDotVisible(boolean visible) {
        if (visible) {
            this.findPointDots.setVisibility(View.VISIBLE);
        } else {
            this.findPointDots.setVisibility(View.GONE);
        }

    }

    public void setDotVisible(boolean visible) {
        if (visible) {
            this.dotView.setVisibility(View.VISIBLE);
        } else {
            this.dotView.setVisibility(View.GONE);
        }

    }

    /**
     * The site type defaults to "0". DiscoverListCallback parses the response and updates the red dots.
     */
    public void loadDiscoverList() {
        String siteTypeId = QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0");
        new HttpClientBuilder()
                .setCookieEnabled(true).build()
                .get(this.toString(), Urls.getDiscoverListUrl(siteTypeId), new DiscoverListCallback(this));
    }

    /**
     * An unread message in AppConfig forces the dot visible; otherwise the argument decides. For
     * example, false with no unread message hides it.
     */
    final void setDotVisibleByConfig(boolean visible) {
        if (AppConfig.getInstance().hasUnreadMessage()) {
            this.dotView.setVisibility(View.VISIBLE);
        } else if (visible) {
            this.dotView.setVisibility(View.VISIBLE);
        } else {
            this.dotView.setVisibility(View.GONE);
        }

    }

    private void handlePendingIntent(Intent intent) {

    }

    private void handleNotificationIntent(Intent intent) {
        if (intent != null) {
            // With no data URI, only a sender extra matters, and it is forwarded to MsgActivity.
            if (intent.getData() == null) {
                if (intent.hasExtra("sender")) {
                    Intent msgIntent = new Intent();
                    msgIntent.setClass(this, MsgActivity.class);
                    msgIntent.putExtra("sender", (Parcelable) intent.getParcelableExtra("sender"));
                    this.startActivity(msgIntent);
                }

            } else {
                String data = intent.getData().toString();
                // Both notification flags can be set at once. Each logs its own event with the
                // data URI, and empty strings are skipped.
                if (intent.getBooleanExtra("xgNotification", false)) {
                    Logger.d("xg notification click---- data " + data);
                    if (!TextUtils.isEmpty(data)) {
                        StatsReporter.track("qd_O15", true, new ParamEntry(20161022, data));
                    }
                }

                if (intent.getBooleanExtra("localNotification", false)) {
                    Logger.e("localNotification click---- data " + data);
                    if (!TextUtils.isEmpty(data)) {
                        StatsReporter.track("qd_O19", true, new ParamEntry(20161022, data));
                    }
                }

                // addTracker intents log qd_D11 and start a UserActionThread for a positive msgId.
                // All other intents log an HtmlNav event with the URI and whether the URI contains
                // the fixed refer marker.
                boolean addTracker = intent.getBooleanExtra("addTracker", false);
                if (addTracker) {
                    long id = intent.getLongExtra("msgId", 0L);
                    this.logEvent("qd_D11", false);
                    if (id > 0L) {
                        (new UserActionThread(id)).start();
                    }
                } else {
                    StatsReporter.track("", true, new ParamEntry(20162001, "HtmlNav"),
                                        new ParamEntry(20162002, "HtmlNav"),
                                        new ParamEntry(20162003, data),
                                        new ParamEntry(20162004,
                                                       data.contains("refer=baidu_applink") ?
                                                               "baidu_applink" :
                                                               ""));
                }

                // Every intent with a data URI also goes to DeepLinkRouter.handleUpdateConfig,
                // after the logging.
                DeepLinkRouter.handleUpdateConfig(this, intent.getData());
            }
        }
    }

    /**
     * Asks the push SDK for a click result. When there is one with non-blank custom content, the
     * content is parsed as JSON and a non-empty ActionUrl is opened with openDeepLink; bad JSON is
     * logged and ignored.
     */
    private void handleXgPushClick()
    {
        XGPushClickedResult result = XGPushManager.onActivityStarted(this);
        if (result != null) {
            String customContent = result.getCustomContent();
            if (customContent != null && customContent.trim().length() > 0) {
                try {
                    JSONObject contentJson = new JSONObject(customContent);
                    String actionUrl = contentJson.optString("ActionUrl");
                    if (actionUrl != null && actionUrl.length() > 0) {
                        this.openDeepLink(actionUrl);
                    }
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }

        }
    }

    /**
     * Logs one of two event names for the current tab: the exiting set just before finish, the
     * other on every confirmExit call. Tabs outside 0 to 3 log nothing.
     */
    public void logTabClick(boolean exiting) {
        if (exiting) {
            if (MainGroupActivity.currentTab == 0) {
                this.logEvent("qd_A46", false);
            } else if (MainGroupActivity.currentTab == 1) {
                this.logEvent("qd_B61", false);
            } else if (MainGroupActivity.currentTab == 2) {
                this.logEvent("qd_C124", false);
            } else if (MainGroupActivity.currentTab == 3) {
                this.logEvent("qd_D42", false);
            }
        } else if (MainGroupActivity.currentTab == 0) {
            this.logEvent("qd_A45", false);
        } else if (MainGroupActivity.currentTab == 1) {
            this.logEvent("qd_B60", false);
        } else if (MainGroupActivity.currentTab == 2) {
            this.logEvent("qd_C123", false);
        } else if (MainGroupActivity.currentTab == 3) {
            this.logEvent("qd_D41", false);
        }

    }

    /**
     * Called at the end of onClick, after any tab change, so it logs the tab the tap left current.
     */
    private void logTabTap() {
        if (MainGroupActivity.currentTab == 0) {
            this.logEvent("qd_A03", false);
        } else if (MainGroupActivity.currentTab == 1) {
            this.logEvent("qd_B01", false);
        } else if (MainGroupActivity.currentTab == 2) {
            this.logEvent("qd_C01", false);
        } else if (MainGroupActivity.currentTab == 3) {
            this.logEvent("qd_D01", false);
        }

    }

    private void loginYwGuest() {
        Logger.d("-----------------开始续期了-----------------");
        // An unset guid defaults to "0", which parses to 0L, and an unset key defaults to the
        // empty string.
        YwLoginSdk.renewLogin(Long.valueOf(QDConfig.getInstance().GetSetting("SettingYWGuid", "0")).longValue(),
                QDConfig.getInstance().GetSetting("SettingYWKey", ""), new RenewLoginCallback(this));
    }

    private boolean isScreenOff() {
        PowerManager powerManager = (PowerManager) this.getSystemService("power");
        return !powerManager.isScreenOn();
    }

    /**
     * Returns true only when a process named after the package is in the foreground. A null list
     * returns false.
     */
    private boolean isAppInForeground() {
        ActivityManager activityManager = (ActivityManager) this.getSystemService("activity");
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            String packageName = this.getPackageName();
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();

            ActivityManager.RunningAppProcessInfo info;
            // The loop ends at the first process that is both IMPORTANCE_FOREGROUND and named
            // exactly like the package. A background process with that name does not count.
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                info = iterator.next();
            } while (info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || !info.processName.equals(packageName));

            return true;
        } else {
            return false;
        }
    }

    /**
     * The alarm first fires now and then every 120000 ms (2 minutes). Request code 0 and the fixed
     * action let cancelCheckPatch match this PendingIntent.
     */
    private void scheduleCheckPatch() {
        PendingIntent broadcast = PendingIntent
                .getBroadcast(this, 0, new Intent("com.jaltelio.QDReader.ACTION_CHECK_PATCH"), 0);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService("alarm");
        // RTC does not wake the device, so an alarm that falls due while the device sleeps is
        // delivered when it wakes.
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 120000L, broadcast);
    }

    private void cancelCheckPatch() {
        // Builds an equal PendingIntent, with the same request code, action and flags, so cancel
        // removes the alarm set in scheduleCheckPatch.
        PendingIntent broadcast = PendingIntent
                .getBroadcast(this, 0, new Intent("com.jaltelio.QDReader.ACTION_CHECK_PATCH"), 0);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService("alarm");
        alarmManager.cancel(broadcast);
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the transition animation for this finish.
        this.overridePendingTransition(0, 0);
    }

    /**
     * Opens CategoryPickerDialog with the shelf's training view, or with null when the shelf
     * fragment is not bound, and starts its loading.
     */
    public void showSourcePopup(int source) {
        (new CategoryPickerDialog(this,
                                  this.bookShelfFragment == null ? null :
                                          this.bookShelfFragment.getNewUserTrainingView(),
                                  source)).loadData();
    }

    /**
     * Returns true only after showing the training window. That needs a free-reading user, a
     * training acquire time that is not today and a previous store visit that is not today. For
     * example, an acquire time of 0 and a visit yesterday show the window and clear
     * newUserTrainingPending.
     */
    private boolean checkNewUserTraining() {
        boolean shown;
        if (CloudConfig.getInstance().isFreeReadingUser() &&
            !FormatUtils.isSameDay(Long.valueOf(
                                            QDConfig.getInstance()
                                                    .GetSetting("NewUserTrainingAcquireTime", "0"))
                                            .longValue(), System.currentTimeMillis())) {
            // SettingLastToBookStoreTime still holds the previous visit here, because selectTab
            // writes the new time only after this call.
            if (FormatUtils.isSameDay(System.currentTimeMillis(), Long.valueOf(
                    QDConfig.getInstance().GetSetting("SettingLastToBookStoreTime", "0"))
                            .longValue())) {
                Logger.d("NewUserTraining", "Not First Time To Open BookStore.");
                shown = false;
                return shown;
            }

            (new NewUserTrainingRemainderWindow(this)).showCentered();
            this.newUserTrainingPending = false;
            shown = true;
        } else {
            shown = false;
        }

        return shown;
    }

    /**
     * The first call shows a 3000 ms toast and sets exitPending, which ExitPendingResetTask clears
     * after 2500 ms. A call within that window logs and finishes. logTabClick(false) runs on every
     * call, including the one that exits.
     */
    public void confirmExit() {
        this.logTabClick(false);
        if (!this.exitPending) {
            // The message is formatted with the app's name.
            QDToast.show(this, String.format(this.getString(R.string.queding_tuichu_qidian_new), AppUtils.getAppName(this)), 3000);
            this.exitPending = true;
            // The 2500 ms reset is shorter than the 3000 ms toast, so the toast can still be on
            // screen after a second press would no longer exit.
            this.handler.postDelayed(new ExitPendingResetTask(this), 2500L);
        } else {
            this.logTabClick(true);
            this.finish();
        }

    }
}
