/*
 * Shows one recommendation list in two gender variants, each a BookStoreSmartView in a two-page
 * pager (index 0 male, index 1 female). The stored SettingSiteTypeId setting is the shared state.
 * switchSite reads it to pick the page and to point that view at the launch URL rewritten for the
 * site; the gender menu and the page listener write it. onCreate derives the view tag from the
 * page extra, reads the other extras and builds the views, and loaded JSON may then replace the
 * title. The resume, pause and destroy callbacks forward to both views.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPager;
import com.jaltelio.QDReader.ui.adapter.ViewPagerPageAdapter;
import com.jaltelio.QDReader.ui.view.BookStoreSmartView;
import com.jaltelio.QDReader.ui.view.JsonCallback;
import com.jaltelio.QDReader.ui.widget.GenderPopupMenu;
import com.jaltelio.QDReader.ui.widget.GenderSelectListener;

import org.json.JSONObject;

import java.util.ArrayList;

public class BookStoreSmartActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 导航标题
     */
    private View topBar;

    /**
     * title
     */
    private TextView titleView;
    /**
     * 返回
     */
    private View backButton;

    /**
     * Pages 0 and 1 of containerPager, in that order.
     */
    BookStoreSmartView boySmartView, girlSmartView;
    /**
     * 性别切换
     */
    Button genderButton;
    GenderPopupMenu genderMenu;

    /**
     * 存放男女频页面的容器
     */
    QDViewPager containerPager;
    ViewPagerPageAdapter pagerAdapter;
    private ArrayList<View> views;
    /**
     * 智能推荐的url
     */
    public String url;
    public String groupName;

    Intent intent;

    /**
     * Name passed in the page extra, logged as the page event and used as the base of the _boy and
     * _girl events.
     */
    String page;
    /**
     * tab按钮点击
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.qdTabView:
                    // Each tap rebuilds the menu items before showing the menu anchored to the
                    // tapped view.
                    buildGenderMenu();
                    // The -33 dp vertical offset is converted to pixels for the current screen
                    // density.
                    genderMenu.show(v, false, true, Gravity.TOP, 0, DensityUtil.dp2px(-33.0F));
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Tag given to whichever smart view switchSite loads; it stays null when no page extra was
     * passed.
     */
    private String smartViewTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookstore_smart_activity);
        page = getIntent().getStringExtra("page");
        if (page != null) {
            // 控件ID为B 页面ID为C
            if (MainGroupActivity.currentTab == 1) {
                // Example: page qd_P_todayfree becomes qd_B_todayfree when
                // MainGroupActivity.currentTab is 1 and qd_C_todayfree otherwise; names without
                // either prefix pass through unchanged.
                smartViewTag = page.replace("qd_P_todayfree", "qd_B_todayfree").
                        replace("qd_P_Boutiques", "qd_B_Boutiques");
            } else {
                smartViewTag = page.replace("qd_P_todayfree", "qd_C_todayfree").
                        replace("qd_P_Boutiques", "qd_C_Boutiques");
            }
        }
        // Must run before initViews. It sets intent, url and groupName, which initViews and
        // buildUrl read, and smartViewTag above must already be set for switchSite.
        readExtras();
        initViews();
        logEvent(page, false);
        // The boy event is sent only when switchSite, run inside initViews, set the male label.
        if (genderButton.getText() != null && genderButton.getText().equals(getString(R.string.nansheng))) {
            Logger.e("mTabView.getText()", genderButton.getText() + "");
            logEvent(page + "_boy", false);
        }
    }

    /**
     * switchSite runs before the adapter is set, so its setCurrentItem call comes before any pages
     * exist; the pager is positioned again from the setting once the adapter is in place.
     */
    private void initViews() {
        topBar = findViewById(R.id.top_include);
        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        titleView = (TextView) topBar.findViewById(R.id.title);
        genderButton = ((Button) topBar.findViewById(R.id.qdTabView));
        containerPager = (QDViewPager) findViewById(R.id.container_viewpager);
        containerPager.lockScroll();
        //男频
        boySmartView = new BookStoreSmartView(this);
        girlSmartView = new BookStoreSmartView(this);
        // Only the view matching the stored site gets its URL, tag and load listener here; the
        // other one waits until pageListener calls switchSite for it.
        switchSite();
        views = new ArrayList<>();
        views.add(boySmartView);
        views.add(girlSmartView);
        pagerAdapter = new ViewPagerPageAdapter(views);
        containerPager.setAdapter(pagerAdapter);
        containerPager.setOnPageChangeListener(pageListener);
        // Integer.valueOf throws NumberFormatException for a non-numeric stored value.
        // pageListener is already attached, so if this call changes the selected page,
        // pageListener runs too.
        containerPager.setCurrentItem(Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0")));
        // Only a true SiteType extra shows the gender switch; otherwise the plain title is shown
        // instead.
        if (intent.hasExtra("SiteType") && intent.getBooleanExtra("SiteType", false)) {
            genderButton.setVisibility(View.VISIBLE);
            genderButton.setOnClickListener(tabClickListener);
            updateGenderButton();
        } else {
            titleView.setVisibility(View.VISIBLE);
            genderButton.setVisibility(View.GONE);
        }
        // groupName reaches the title here; a later Title from bindLoadListener updates the field
        // and the title.
        if (groupName != null) {
            titleView.setText(groupName);
        }
    }

    /**
     * Creates the popup once and clears its items on later calls, so repeated taps do not stack
     * duplicate entries. The item order makes index 0 male and index 1 female, matching the pager
     * pages.
     */
    final void buildGenderMenu() {
        if (genderMenu == null) {
            genderMenu = new GenderPopupMenu(this);
        } else {
            genderMenu.clearItems();
        }
        genderMenu.addItem(getString(R.string.nansheng));
        genderMenu.addItem(getString(R.string.nvsheng));
        // menu的监听事件
        genderMenu.setListener(new GenderSelectListener() {

            @Override
            public void onSelected(int tabIndex) {

                switch (tabIndex) {
                    case 0:
                        genderButton.setText(getString(R.string.nansheng));
                        QDConfig.getInstance().SetSetting("SettingSiteTypeId",
                                String.valueOf(0));
                        // If this changes the page, pageListener stores the setting again and
                        // calls switchSite to load that view.
                        containerPager.setCurrentItem(0);
                        break;
                    case 1:
                        genderButton.setText(getString(R.string.nvsheng));
                        QDConfig.getInstance().SetSetting("SettingSiteTypeId",
                                String.valueOf(1));
                        containerPager.setCurrentItem(1);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 根据站点设置更新性别按钮文字
     */
    private void updateGenderButton() {
        // Any stored value other than 0 shows the female label.
        if (Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0")) == 0) {
            genderButton.setText(getString(R.string.nansheng));
        } else {
            genderButton.setText(getString(R.string.nvsheng));
        }
    }

    /**
     * 读取页面参数
     */
    private void readExtras() {
        // The intent is kept in a field because initViews checks its SiteType extra later.
        intent = getIntent();
        if (intent.hasExtra("GroupName")) {
            groupName = intent.getStringExtra("GroupName");
        }
        if (intent.hasExtra("Url")) {
            url = intent.getStringExtra("Url");
        }
    }

    /**
     * 切换站点
     */
    final void switchSite() {
        // The button text is set even when the button is hidden, and onCreate reads that text to
        // decide on the _boy event.
        if (Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0")) == 0) {
            genderButton.setText(getString(R.string.nansheng));
            containerPager.setCurrentItem(0);
            // The view gets its URL, tag and listener before setRefreshingFromTask is called on
            // it.
            boySmartView.setUrlAndTag(buildUrl(), smartViewTag);
            bindLoadListener(boySmartView);
            boySmartView.setRefreshingFromTask(false);
        } else {
            genderButton.setText(getString(R.string.nvsheng));
            containerPager.setCurrentItem(1);
            girlSmartView.setUrlAndTag(buildUrl(), smartViewTag);
            bindLoadListener(girlSmartView);
            girlSmartView.setRefreshingFromTask(false);
        }
    }

    /**
     * Rewrites the site parameter in url to the stored site, matching sid=0 or sid=1 in any letter
     * case. Example: url list?SID=1&p=2 with setting 0 becomes list?sId=0&p=2. A null or empty url
     * yields an empty string.
     */
    private String buildUrl() {
        String sId = QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0");
        String urlTmp = "";
        if (!TextUtils.isEmpty(url)) {
            urlTmp = url.replaceAll("(?i)sid=1", "sId=" + sId).
                    replaceAll("(?i)sid=0", "sId=" + sId);
        }
        return urlTmp;
    }

    /**
     * 加载完后收到消息修改标题
     */
    private void bindLoadListener(BookStoreSmartView smartView) {
        // A non-empty Title in the loaded JSON replaces both groupName and the shown title, so it
        // overrides the GroupName extra; a missing or empty Title leaves both unchanged.
        smartView.setOnLoadListener(new JsonCallback() {

            @Override
            public void onJsonResult(JSONObject result) {
                if (result != null) {
                    String title = result.optString("Title");
                    if (title != null && title.length() > 0) {
                        groupName = title;
                        titleView.setText(title);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both views get attachScrollListener, whichever page is shown.
        resumeViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 页面暂停时暂停所有view
        pauseViews();
    }

    @Override
    protected void onDestroy() {
        // As in onPause, pauseViews calls initViews on each view that exists, here before
        // super.onDestroy.
        pauseViews();
        super.onDestroy();
    }

    /**
     * 暂停滚动
     */
    private void pauseViews() {
        if (girlSmartView != null) {
            girlSmartView.initViews();
        }
        if (boySmartView != null) {
            boySmartView.initViews();
        }
    }

    /**
     * resume滚动
     */
    private void resumeViews() {
        if (girlSmartView != null) {
            girlSmartView.attachScrollListener();
        }
        if (boySmartView != null) {
            boySmartView.attachScrollListener();
        }
    }

    /**
     * 监听viewpager滑动改变
     */
    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // 保存当前选中的站点
            QDConfig.getInstance().SetSetting("SettingSiteTypeId", String.valueOf(position));
            // The selected index is stored as the site id, so page 0 is site 0 and page 1 is site
            // 1, and switchSite then reads it back to load that page.
            switchSite();
            // Example: swiping to page 1 with page qd_P_Boutiques logs qd_P_Boutiques_girl.
            logEvent(position == 0 ? page + "_boy" : page + "_girl", false);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
}
