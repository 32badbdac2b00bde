/*
 * Hosts two BookStoreSmartView pages in a QDViewPager, one for each SettingSiteTypeId value: index
 * 0 is the boy view and index 1 is the girl view. updateGender reads that setting, relabels the
 * gender button, selects the matching page and reloads its list from Urls.getBookStoreListUrl
 * using that page's last refresh time. loadAdView sets up a page's refresh header from a
 * cloud-configured ad. The page, click and gender menu listeners write the setting or the page and
 * call back into this fragment through its package-private fields. Each page's last refresh time
 * is saved through QDConfig in onDestroy and read back in initViews.
 */
package com.jaltelio.QDReader.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.bitmap.BitmapCache;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPager;
import com.jaltelio.QDReader.ui.adapter.ViewPagerPageAdapter;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.view.BookStoreSmartView;
import com.jaltelio.QDReader.ui.widget.GenderPopupMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class BookStoreFragment extends BaseVisibleFragment {

    /**
     * Assigned in both onCreateView and onActivityCreated; the helper listener classes read it
     * directly.
     */
    BaseActivity activity;
    View rootView;
    QDViewPager viewPager;
    BookStoreSmartView boyBookStoreView;
    BookStoreSmartView girlBookStoreView;
    Button genderButton;
    ViewPagerPageAdapter pagerAdapter;
    private ArrayList<View> pageViews;
    /**
     * Created lazily by showGenderMenu and reused after that; it is null until the gender button
     * is first clicked.
     */
    GenderPopupMenu genderPopupMenu;
    private ImageView searchButton;
    private ImageView menuButton;

    /**
     * Built in field initializers, so both listeners exist before initViews attaches them to
     * views.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new BookStorePageListener(this);
    View.OnClickListener clickListener = new BookStoreClickListener(this);

    public BookStoreFragment() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity) getActivity();
        activity.logEvent("qd_P_CarefullyChosen", false);
        // Integer.valueOf throws NumberFormatException if the stored value is not an integer; the
        // default "0" selects the boy page.
        int siteId = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));
        // Only site 0 logs its page event on creation; both page events are otherwise logged by
        // BookStorePageListener when the page changes.
        if (siteId == 0) {
            activity.logEvent("qd_P_CarefullyChosen_boy", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment framework attaches the view to the container
        // itself.
        rootView = inflater.inflate(R.layout.bookstore_main, container, false);
        // The store views built in initViews need the activity, which onActivityCreated would set too late.
        activity = (BaseActivity) getActivity();
        initViews();
        return rootView;
    }

    private void initViews() {
        viewPager = (QDViewPager) rootView.findViewById(R.id.container_viewpager);
        viewPager.lockScroll();

        searchButton = (ImageView) rootView.findViewById(R.id.bookstore_search_btn);
        menuButton = (ImageView) rootView.findViewById(R.id.bookstore_menu_btn);
        genderButton = (Button) rootView.findViewById(R.id.qdTabView);
        genderButton.setOnClickListener(clickListener);

        // Both pages are built up front, and each keeps its own last refresh time.
        boyBookStoreView = new BookStoreSmartView(activity);
        boyBookStoreView.setIsLoadIntelligentRecommend(true);

        girlBookStoreView = new BookStoreSmartView(activity);
        girlBookStoreView.setIsLoadIntelligentRecommend(true);

        // A stored refresh time of 0 (the default) means none was saved, so the current time is
        // used. Saved values are written in onDestroy().
        if (Long.valueOf(QDConfig.getInstance().GetSetting("SettingBookStoreRefreshTimeBoy", "0")) == 0) {
            boyBookStoreView.setTheLastSystemTime(System.currentTimeMillis());
        } else {
            boyBookStoreView.setTheLastSystemTime(Long.valueOf(QDConfig.getInstance().GetSetting("SettingBookStoreRefreshTimeBoy", "0")));
        }

        if (Long.valueOf(QDConfig.getInstance().GetSetting("SettingBookStoreRefreshTimeGirl", "0")) == 0) {
            girlBookStoreView.setTheLastSystemTime(System.currentTimeMillis());
        } else {
            girlBookStoreView.setTheLastSystemTime(Long.valueOf(QDConfig.getInstance().GetSetting("SettingBookStoreRefreshTimeGirl", "0")));
        }

        // Performs the first load with isRefresh false, so the page keeps the refresh time set
        // above instead of taking the current time, and the list is not scrolled.
        refreshGender();
        pageViews = new ArrayList<View>();
        pageViews.add(boyBookStoreView);
        pageViews.add(girlBookStoreView);

        pagerAdapter = new ViewPagerPageAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // The stored site type doubles as the page index, matching the order in which pageViews
        // was filled (boy view first, then girl view).
        viewPager.setCurrentItem(Integer.valueOf(QDConfig
                .getInstance().GetSetting("SettingSiteTypeId", "0")));
        searchButton.setOnClickListener(clickListener);
        menuButton.setOnClickListener(clickListener);

        // Sets up each page's header, so the page that is not selected at start also gets its ad
        // state.
        loadAdView(boyBookStoreView);
        loadAdView(girlBookStoreView);
    }

    /**
     * Rebuilds the menu each time with two items in a fixed order, nansheng then nvsheng.
     * GenderMenuListener maps positions 0 and 1 to the same site types. Calling clear() on a
     * reused menu keeps the items from doubling, and a new GenderMenuListener is set on every
     * call.
     */
    final void showGenderMenu() {
        if (genderPopupMenu == null) {
            genderPopupMenu = new GenderPopupMenu(activity);
        } else {
            genderPopupMenu.clear();
        }
        genderPopupMenu.addItem(activity.getString(R.string.nansheng));
        genderPopupMenu.addItem(activity.getString(R.string.nvsheng));
        genderPopupMenu.setListener(new GenderMenuListener(this));
    }

    /**
     * Reloads the page named by SettingSiteTypeId: 0 selects the boy page and any other value
     * selects the girl page. When isRefresh is true, the page's time is set to now before the URL
     * is built, so the request carries the new time; otherwise the stored time is reused. For
     * example, with the setting at "1", updateGender(true, false) sets the girl page's time to now
     * and requests getBookStoreListUrl("1", now) without scrolling.
     */
    public void updateGender(boolean isRefresh, boolean scrollToTop) {
        int siteId = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));
        if (siteId == 0) {
            loadAdView(boyBookStoreView);
            genderButton.setText(activity.getString(R.string.nansheng));
            viewPager.setCurrentItem(0);
            if (isRefresh) boyBookStoreView.setTheLastSystemTime(System.currentTimeMillis());
            // The tag passed with the URL is the same event name that onActivityCreated logs.
            boyBookStoreView.setUrlAndTag(Urls.getBookStoreListUrl("0", boyBookStoreView.getTheLastSystemTime()), "qd_P_CarefullyChosen");
            boyBookStoreView.setRefreshingFromTask(isRefresh);
            boyBookStoreView.loadNewUserData(siteId);
            // The scroll is requested after loadNewUserData has been called.
            if (scrollToTop) boyBookStoreView.scrollToPosition(0);
        } else {
            loadAdView(girlBookStoreView);
            viewPager.setCurrentItem(1);
            genderButton.setText(activity.getString(R.string.nvsheng));
            if (isRefresh) girlBookStoreView.setTheLastSystemTime(System.currentTimeMillis());
            girlBookStoreView.setUrlAndTag(Urls.getBookStoreListUrl("1", girlBookStoreView.getTheLastSystemTime()), "qd_P_CarefullyChosen");
            girlBookStoreView.setRefreshingFromTask(isRefresh);
            girlBookStoreView.loadNewUserData(siteId);
            if (scrollToTop) girlBookStoreView.scrollToPosition(0);
        }
    }

    /**
     * Picks the page the same way as updateGender (0 is boy, anything else is girl); the boolean
     * returned by isNetworkAvailable is discarded.
     */
    public void refreshCurrentPage() {
        int type = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));
        if (type == 0) {
            boyBookStoreView.isNetworkAvailable();
        } else {
            girlBookStoreView.isNetworkAvailable();
        }
    }

    /**
     * Reloads the current page without setting a new time and without scrolling; called from
     * initViews and from BookStorePageListener after the page changes.
     */
    public void refreshGender() {
        updateGender(false, false);
    }

    /**
     * The null checks let this run before onCreateView has built the pages; resumeSmartViews pairs
     * with it by calling attachScrollListener on the same views.
     */
    public void pauseSmartViews() {
        if (boyBookStoreView != null) boyBookStoreView.initViews();
        if (girlBookStoreView != null) girlBookStoreView.initViews();
    }

    public void resumeSmartViews() {
        if (boyBookStoreView != null) boyBookStoreView.attachScrollListener();
        if (girlBookStoreView != null) girlBookStoreView.attachScrollListener();
    }

    @Override
    public void onDestroy() {
        // Stored as decimal strings, which initViews parses back with Long.valueOf the next time
        // the fragment is created; both are written before super.onDestroy().
        QDConfig.getInstance().SetSetting("SettingBookStoreRefreshTimeBoy", String.valueOf(boyBookStoreView.getTheLastSystemTime()));
        QDConfig.getInstance().SetSetting("SettingBookStoreRefreshTimeGirl", String.valueOf(girlBookStoreView.getTheLastSystemTime()));
        super.onDestroy();
    }

    /**
     * Sets up a page's refresh header from the cloud ad at position "qidian2lou". The ad is
     * enabled only when both time strings parse as yyyy-MM-dd HH:mm:ss, the current time lies
     * strictly between them, and BitmapCache already holds the image. If any of these fails, or
     * anything throws, the header falls back to a transparent overlay with an empty hint and no
     * progress scaling. A null smartView returns at once, before the try block.
     */
    private void loadAdView(BookStoreSmartView smartView) {
        if (smartView == null) {
            return;
        }

        try {
            String actionUrl = null;
            boolean enable = false;

            String image = null;
            String startTimeString = null;
            String endTimeString = null;
            String hint1 = "";
            String hint2 = "";
            String bgColorString = null;
            String hintColorString = null;
            int bgColor = Color.WHITE;
            int hintColor = Color.BLACK;

            JSONObject jsonObject = CloudConfig.getInstance().getAdByPosition("qidian2lou");
            if (jsonObject != null) {
                image = jsonObject.optString("ADImage");
                jsonObject.optString("ClassName");

                JSONObject extraObject = jsonObject.optJSONObject("Extra");
                if (extraObject != null) {
                    actionUrl = extraObject.optString("actionUrl");
                    bgColorString = extraObject.optString("bkgcolor");
                    startTimeString = extraObject.optString("startTime");
                    endTimeString = extraObject.optString("endTime");
                    hint1 = extraObject.optString("hint1", "");
                    hint2 = extraObject.optString("hint2", "");
                    hintColorString = extraObject.optString("hintcolor");
                }
            }

            // Each colour is parsed under its own catch, so a bad value only keeps its default
            // (white background, black hint) and does not disable the ad.
            if (bgColorString != null) {
                try {
                    bgColor = Color.parseColor(bgColorString);
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
            if (hintColorString != null) {
                try {
                    hintColor = Color.parseColor(hintColorString);
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }

            // the header ad is shown only between its configured start and end time
            if (startTimeString != null && endTimeString != null) {
                // A parse failure is caught here and leaves enable false.
                try {
                    Date startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startTimeString);
                    Date endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endTimeString);
                    if (startTime != null && endTime != null) {
                        Date now = new Date();
                        // Both bounds are exclusive. For example, with a start of 10:00:00 and an
                        // end of 12:00:00, a time of 11:00 enables the ad, while exactly 12:00:00
                        // does not.
                        if (now.after(startTime) && now.before(endTime)) {
                            enable = true;
                        }
                    }
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }

            Bitmap bitmap = null;
            if (enable) {
                // The cache is only read here and no image load is started; a missing bitmap turns
                // the ad off.
                bitmap = BitmapCache.get(image);
                if (bitmap == null) {
                    enable = false;
                }
            }

            if (enable) {
                smartView.setIsOverLay(false);
                smartView.setWaveShow(false);
                smartView.setHintTextColor(hintColor);
                smartView.setHintTextSize(getResources().getDimensionPixelSize(R.dimen.textsize_13));
                smartView.setHintTextContent(hint1);
                smartView.setHintTextContent2(hint2);
                smartView.setHeaderBackgroundColor(bgColor);
                smartView.setProgressCanScale(true);
                smartView.setAdBitmap(bitmap);
                // The listener carries actionUrl and this page, so onRefreshAd on the header can
                // route that URL.
                smartView.setSelftMaterialRefreshListener(new SmartViewRefreshListener(this, actionUrl, smartView));
                // Tracked each time the ad is applied to a page, which can happen more than once
                // for the same page.
                StatsReporter.track("qd_P_qidianerlou", false);
            } else {
                // Restores the plain header: a transparent overlay with no wave, an empty hint and
                // no progress scaling.
                smartView.setIsOverLay(true);
                smartView.setWaveShow(false);
                smartView.setHintTextContent("");
                smartView.setHeaderBackgroundColor(getResources().getColor(R.color.transparent));
                smartView.setProgressCanScale(false);
            }
        } catch (Exception e) {
            // Any other failure falls back to the same five header settings as the disabled
            // branch.
            e.printStackTrace();
            smartView.setIsOverLay(true);
            smartView.setWaveShow(false);
            smartView.setHintTextContent("");
            smartView.setHeaderBackgroundColor(getResources().getColor(R.color.transparent));
            smartView.setProgressCanScale(false);
        }
    }
}
