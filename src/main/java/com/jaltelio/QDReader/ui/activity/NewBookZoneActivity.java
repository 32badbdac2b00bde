/*
 * Shows a two-page pager with a new-book list for the stored site type and, once notices arrive, a
 * notice page, with two tabs and a sliding indicator above them. onCreate builds the pager with
 * only the new-book page. initContent then reads the site type, loads the list and requests
 * notices. A successful, non-empty notice response appends the notice page and reveals the tabs
 * and indicator. Tab taps, page swipes and the site menu update currentPage or siteType and reload
 * the affected views. The notice view reports a name through showMessage, which checks it against
 * per-site values in QDConfig to decide whether the label shows it.
 */
package com.jaltelio.QDReader.ui.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.api.NoticeApi;
import com.jaltelio.QDReader.component.entity.BookZoneItem;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.widget.customerview.IndexIndicatorView;
import com.jaltelio.QDReader.ui.view.GodBooksNoticeView;
import com.jaltelio.QDReader.ui.view.NewBookZoneView;
import com.jaltelio.QDReader.ui.view.TextListener;
import com.jaltelio.QDReader.ui.widget.GenderPopupMenu;
import com.jaltelio.QDReader.ui.widget.GenderSelectListener;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 新书专区+神书公告
 */
public class NewBookZoneActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, TextListener {
    private TextView backButton;
    private TextView titleView;
    /**
     * Shows the current site label and opens the site menu when tapped.
     */
    Button tabButton;
    /**
     * Created on the first tap of tabButton and reused for later taps.
     */
    private GenderPopupMenu sitePopup;
    private TextView forenoticeTab;
    private TextView expressTab;
    /**
     * Shows the name passed to showMessage, split over two lines when it is longer than four
     * characters, and is hidden otherwise.
     */
    private TextView hotAuthorView;
    /**
     * Click target for the notice tab; onClick handles this layout's id, not the id of the tab
     * text inside it.
     */
    private RelativeLayout forenoticeLayout;

    /**
     * Made visible only after a non-empty notice response.
     */
    LinearLayout tabLayout;
    ViewPager viewPager;
    IndexIndicatorView indicator;

    /**
     * Null until the first successful notice response creates it, which is why every use of it
     * checks for null.
     */
    GodBooksNoticeView godNoticeView; //神书公告页面
    NewBookZoneView newBookZoneView;  //新书专区页面

    PagerAdapter pagerAdapter;
    /**
     * Backing list for pagerAdapter, indexed by page position: the new-book view is at index 0 and
     * the notice view is appended at index 1.
     */
    ArrayList<View> pages;
    /**
     * Width of the page the transformer last saw, used to place the indicator.
     */
    int pageWidth;

    /**
     * The site menu sets only 0 or 1, and the value picks which per-site QDConfig keys are read
     * and written.
     */
    int siteType = 0;   //站点,默认为男生站点
    /**
     * Selected tab index, 0 for new books and 1 for notices, kept in step with the pager by
     * onClick and onPageSelected.
     */
    int currentPage = 0;

    /**
     * Resolved once in loadTabColors, before any tab is coloured.
     */
    int selectedColor;
    int unselectedColor;

    /**
     * Order matters: colours and views must be set before initContent, which sets tab
     * texts and colours and would otherwise hit unset fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_book_zone_layout);
        loadTabColors();
        bindViews();
        initContent();
        StatsReporter.track("qd_P_xinshuzhuanqu", false);
    }

    private void loadTabColors() {
        selectedColor = ContextCompat.getColor(this, R.color.color_d23e3b);
        unselectedColor = ContextCompat.getColor(this, R.color.color_4a4a4a);
    }

    private void initContent() {
        // Reads the stored site type, defaulting to "0", before loadData and loadNotices so both
        // requests use the same site.
        this.siteType = Integer.parseInt(QDConfig.getInstance().GetSetting("SettingSiteTypeId", String.valueOf(0)));    //默认为男生站点
        this.tabButton.setText(siteType == 0 ? getString(R.string.nansheng) : getString(R.string.nvsheng));
        this.titleView.setText(getString(R.string.new_book_zone_title));
        this.expressTab.setText(getString(R.string.new_book_zone_express_tab_title));
        this.forenoticeTab.setText(getString(R.string.new_book_zone_forenotice_tab_title));
        // The name label stays hidden until showMessage supplies a name.
        this.hotAuthorView.setVisibility(View.GONE);
        updateTabColors(currentPage);

        this.viewPager.setCurrentItem(currentPage);
        // Page 0 is shown first, so its list loads right away, while notices load separately and
        // may add a second page later.
        this.newBookZoneView.loadData(siteType);
        loadNotices();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swipes and setCurrentItem calls that change the page both land here, so tab colours and
        // data are kept in step with the pager.
        this.currentPage = position;
        updateTabColors(currentPage);
        if (position == 0 && newBookZoneView != null) {
            newBookZoneView.loadData(siteType);
        } else if (position == 1 && godNoticeView != null) {
            godNoticeView.loadData(siteType);
            // Marks the notice page as seen for this site; once the flag is "1", showMessage hides
            // a name that has not changed.
            QDConfig.getInstance().SetSetting(siteType == 0 ? "SettingGodNoticeBoyHasShow" : "SettingGodNoticeGirlHasShow", "1");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qdTabView:
                // Sets the two menu entries and the listener before showing the popup anchored to
                // the tapped button.
                showSiteMenu();
                sitePopup.show(v, false, true, Gravity.TOP, 0, DensityUtil.dp2px(-33.0F));
                break;
            case R.id.backBtn:
                finish();
                break;
            case R.id.new_zone_tv: {
                // Sets the page directly; if the page actually changes, onPageSelected also runs
                // and reloads that page's data.
                this.currentPage = 0;
                updateTabColors(currentPage);

                this.viewPager.setCurrentItem(currentPage);
            }
            break;
            case R.id.god_forenotice: {
                this.currentPage = 1;
                updateTabColors(currentPage);
                this.viewPager.setCurrentItem(currentPage);
            }
            break;
            default:
                break;
        }

    }

    /**
     * Only positions 0 and 1 change colours; any other value leaves both tabs as they are.
     */
    private void updateTabColors(int position) {
        if (position == 0) {
            expressTab.setTextColor(selectedColor);
            forenoticeTab.setTextColor(unselectedColor);
        } else if (position == 1) {
            expressTab.setTextColor(unselectedColor);
            forenoticeTab.setTextColor(selectedColor);
        }
    }

    private void showSiteMenu() {
        // One popup is reused, and an existing one is dismissed before its items and listener are
        // set again.
        if (sitePopup == null) {
            sitePopup = new GenderPopupMenu(this);
        } else {
            sitePopup.dismiss();
        }
        sitePopup.addItem(getString(R.string.nansheng));
        sitePopup.addItem(getString(R.string.nvsheng));
        sitePopup.setListener(new GenderSelectListener() {
            @Override
            public void onSelected(int position) {
                switch (position) {
                    case 0: {
                        NewBookZoneActivity.this.tabButton.setText(NewBookZoneActivity.this.getString(R.string.nansheng));
                        QDConfig.getInstance().SetSetting("SettingSiteTypeId", String.valueOf(0));
                        siteType = 0;
                        StatsReporter.track("qd_C170", false);
                    }
                    break;
                    case 1: {
                        NewBookZoneActivity.this.tabButton.setText(NewBookZoneActivity.this.getString(R.string.nvsheng));
                        QDConfig.getInstance().SetSetting("SettingSiteTypeId", String.valueOf(1));
                        siteType = 1;
                        StatsReporter.track("qd_C171", false);
                    }
                    break;
                    default:
                        break;
                }
                // The new-book list reloads only while its page is showing, but the notice view
                // reloads whenever it exists; each clears its old items before loading the newly
                // chosen site.
                if (currentPage == 0 && newBookZoneView != null) {
                    newBookZoneView.getData().clear();
                    newBookZoneView.loadData(siteType);
                }
                if (godNoticeView != null) {
                    godNoticeView.getData().clear();
                    godNoticeView.loadData(siteType);
                }
            }
        });
    }

    private void bindViews() {
        backButton = (TextView) findViewById(R.id.backBtn);
        titleView = (TextView) findViewById(R.id.mTitle);
        tabButton = (Button) findViewById(R.id.qdTabView);
        tabLayout = (LinearLayout) findViewById(R.id.tab_layout);

        expressTab = (TextView) findViewById(R.id.new_zone_tv);
        forenoticeTab = (TextView) findViewById(R.id.god_forenotice_tv);

        forenoticeLayout = (RelativeLayout) findViewById(R.id.god_forenotice);
        hotAuthorView = (TextView) findViewById(R.id.hot_author);
        viewPager = (ViewPager) findViewById(R.id.container_viewpager);
        indicator = (IndexIndicatorView) findViewById(R.id.index_indicator);
        // Only the new-book page exists at first; loadNotices appends the notice view later.
        newBookZoneView = new NewBookZoneView(this);
        pages = new ArrayList<>();
        pages.add(newBookZoneView);
        // Serves views straight from pages: instantiateItem adds and returns the view itself,
        // which is why isViewFromObject only compares identity.
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(pages.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }
        };
        backButton.setOnClickListener(this);
        tabButton.setOnClickListener(this);
        expressTab.setOnClickListener(this);
        forenoticeLayout.setOnClickListener(this);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages attached, so switching tabs does not destroy either view.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(this);
        //页面滑动时移动指示器
        viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Puts the indicator under the tab of the page being scrolled. With a width of
                // 1080, the new-book page at position 0 gives 0 + 270 - 0 = 270, and at -1 (swiped
                // fully to notices) it gives 270 + 540 = 810. The notice page at position 0 gives
                // 540 + 270 = 810. Both pages give the same centre for the same scroll, so it does
                // not matter which is transformed last.
                int centerIndex = 0;
                if (page == newBookZoneView) {
                    centerIndex = 0;
                } else if (page == godNoticeView) {
                    centerIndex = 1;
                }
                pageWidth = page.getWidth();
                indicator.setCenterX(centerIndex * pageWidth / 2 + pageWidth / 2 / 2 - pageWidth * position / 2.0F);
            }
        });
    }

    public void setIndicatorPosition(int position) {
        // Centres the indicator at a quarter of the given width, the middle of the first of two
        // equal tabs; a 1080-pixel pager gives 1080 / 2 / 2 = 270, with integer division dropping
        // any remainder.
        indicator.setCenterX(position / 2 / 2);
    }

    @Override
    public void showMessage(String name) {
        // A null name clears and hides the label and changes no stored value.
        if (name == null) {
            this.hotAuthorView.setText("");
            this.hotAuthorView.setVisibility(View.GONE);
            return;
        }
        boolean isSame;
        // The keys differ per site, so each site remembers its own last name.
        isSame = QDConfig.getInstance()
                .GetSetting(siteType == 0 ? "SettingGodNoticeBoyAuthor" : "SettingGodNoticeGirlAuthor", "")
                .equals(name.trim());
        // A new name is shown and stored. A repeated name is shown again only while the per-site
        // seen flag is still "0"; showHotAuthor resets the flag and onPageSelected sets it to "1".
        try {
            if (!isSame) {    //存贮入库,确保格式化后的字符串和当前数据库字符串不相同，则重新赋值
                showHotAuthor(name.trim());
            } else {    //格式化之后的字符串和当前数据库存在的字符串相同，如果公告页面未被显示则显示文本
                // A stored flag that is not a number throws here, and the catch below only logs
                // it.
                int isShow = Integer.parseInt(QDConfig.getInstance().GetSetting(siteType == 0 ? "SettingGodNoticeBoyHasShow" : "SettingGodNoticeGirlHasShow", "0"));
                if (isShow == 0) {   //未显示过
                    this.hotAuthorView.setText("");
                    showHotAuthor(name.trim());
                } else {
                    this.hotAuthorView.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    private void showHotAuthor(String name) {
        // An empty or null name only hides the label and stores nothing.
        if (!TextUtils.isEmpty(name)) {
            // Splits the name after length / 2 + 1 characters: a 7-character name becomes 4 + 3
            // characters, and a 5-character name becomes 3 + 2.
            if (name.length() > 4) {
                int middle = name.length() / 2 + 1;   //中间偏移
                String firstLine = name.substring(0, middle);
                String secondLine = name.substring(middle, name.length());
                this.hotAuthorView.setText(firstLine + "\n" + secondLine);
            } else {   //当长度小于5的时候
                this.hotAuthorView.setText(name);
            }
            // Storing the name and resetting the seen flag to "0" lets showMessage keep showing it
            // until the notice page is opened.
            QDConfig.getInstance().SetSetting(siteType == 0 ? "SettingGodNoticeBoyAuthor" : "SettingGodNoticeGirlAuthor", name);
            QDConfig.getInstance().SetSetting(siteType == 0 ? "SettingGodNoticeBoyHasShow" : "SettingGodNoticeGirlHasShow", "0");
            this.hotAuthorView.setVisibility(View.VISIBLE);
        } else {
            this.hotAuthorView.setVisibility(View.GONE);
        }
    }

    public void loadNotices() {
        // Requests notices for whatever site type siteType holds at the moment of the call.
        NoticeApi.requestNoticePage(this, siteType, 1, 20, new HttpCallback() {
            @Override
            public void onFailure(QDHttpResp qdHttpResp) {
                Logger.d("GodNotice", "error");
            }

            @Override
            public void onSuccess(QDHttpResp qdHttpResp) {
                try {
                    JSONObject resObj = qdHttpResp.getJson();
                    // Result 0 is the only success path; a missing JSON body or any other result
                    // goes to onFailure, which only logs.
                    if (resObj != null && resObj.optInt("Result") == 0) {
                        // The notice view is created once and registered as the listener whose
                        // callback is showMessage.
                        if (godNoticeView == null) {
                            godNoticeView = new GodBooksNoticeView(NewBookZoneActivity.this);
                            godNoticeView.setOnTopGodNameChangeListener(NewBookZoneActivity.this);
                        }
                        JSONObject dataObj = resObj.optJSONObject("Data");
                        ArrayList<BookZoneItem> items = godNoticeView.parseNotices(dataObj);
                        // The notice page, tabs and indicator appear only when at least one notice
                        // is parsed; otherwise the activity keeps its single new-book page.
                        if (items != null && items.size() > 0) {
                            pages.add(godNoticeView);
                            // Tells the pager that the page count grew, so it can lay out the
                            // appended notice page.
                            pagerAdapter.notifyDataSetChanged();
                            tabLayout.setVisibility(View.VISIBLE);
                            indicator.setVisibility(View.VISIBLE);
                            godNoticeView.setData(items);
                            godNoticeView.showNotices(godNoticeView.getData());
                            // Starts the indicator under the first tab, since page 0 is still
                            // selected.
                            setIndicatorPosition(viewPager.getWidth());
                            indicator.configure(DensityUtil.dp2px(56.0F), DensityUtil.dp2px(5.0F), 0xFFBE0000);
                        }
                    } else {
                        onFailure(qdHttpResp);
                    }
                } catch (Exception e1) {
                    Logger.exception(e1);
                }
            }
        });
    }
}
