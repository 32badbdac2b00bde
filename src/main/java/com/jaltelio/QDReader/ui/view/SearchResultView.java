/*
 * Shows search results in a swipeable pager with a works page and, unless the search came from one
 * of three sources, a book-list page. Construction casts the context to QDSearchActivity, inflates
 * search_results_view and builds the page list and an adapter over it. It also adds a page
 * transformer that slides the IndexIndicatorView under the tabs. showSearchResult resets the works
 * page and searches a URL; the book-list page searches by keyword only when its page is selected.
 * Filter changes on the works page come back through onChanged, which appends the activity's
 * keyword to the URL and searches again.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.widget.customerview.IndexIndicatorView;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.ui.activity.QDSearchActivity;

import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchResultView extends LinearLayout implements
        ViewPager.OnPageChangeListener, View.OnClickListener, SearchChangeListener {
    private ViewPager viewPager;
    private TextView worksTab;
    private TextView bookListTab;
    private LinearLayout tabLayout;
    /**
     * Holds one or two pages: index 0 is always worksView, and index 1, when present, is
     * bookListView.
     */
    ArrayList<View> pageViews = new ArrayList<>();
    SearchItemView worksView;
    /**
     * Stays null when the tab row is hidden, so onPageSelected and refresh check it before use.
     */
    SearchBookListView bookListView;
    private PagerAdapter pagerAdapter;
    IndexIndicatorView indexIndicator;

    private int colorNormal;
    private int colorSelected;
    private int colorGray;

    /**
     * Width of the page most recently passed to the transformer.
     */
    int pageWidth;

    private String sourceActivity = "";
    private QDSearchActivity searchActivity;
    private String keyword;

    public SearchResultView(Context context) {
        super(context);
        initView(context);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public SearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public SearchResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private void initView(final Context context) {
        searchActivity = (QDSearchActivity) context;
        sourceActivity = searchActivity.clickFrom;

        colorNormal = context.getResources().getColor(R.color.color_4a4a4a);
        colorSelected = context.getResources().getColor(R.color.color_d23e3b);
        colorGray = context.getResources().getColor(R.color.color_9b9b9b);

        LayoutInflater.from(context).inflate(R.layout.search_results_view, this, true);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (LinearLayout) findViewById(R.id.tab_layout);
        worksTab = (TextView) findViewById(R.id.works);
        bookListTab = (TextView) findViewById(R.id.book_list);
        indexIndicator = (IndexIndicatorView) findViewById(R.id.index_indicator);


        worksTab.setText(getResources().getString(R.string.zuopin));

        bookListTab.setText(getResources().getString(R.string.shudan));

        worksView = new SearchItemView(context, sourceActivity);
        pageViews.add(worksView);
        // For the two add-book sources and BookStoreFilter, only the works page exists, the tab
        // row and indicator are hidden, and the works page is set to show books only.
        if("QDRecomBookListAddBookActivity".equals(sourceActivity) || "QDBookListAddBookActivity".equals(sourceActivity) || "BookStoreFilter".equals(sourceActivity))
        {
            tabLayout.setVisibility(View.GONE);
            indexIndicator.setVisibility(View.GONE);
            bookListTab.setEnabled(false);
            worksView.setShowBookOnly(true);
        }else {
            tabLayout.setVisibility(View.VISIBLE);
            indexIndicator.setVisibility(View.VISIBLE);
            bookListTab.setEnabled(true);

            bookListView = new SearchBookListView(context);
            pageViews.add(bookListView);
        }



        // Pages come straight from pageViews. instantiateItem(ViewGroup,int) returns the page view itself, so
        // isViewFromObject(View,Object) can match by identity.
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the stored view for that position; pages are never rebuilt, so
                // instantiateItem later re-adds the same instance.
                container.removeView(pageViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageViews.get(position));

                return pageViews.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // With a limit of 1 and at most two pages, both pages stay attached once they are created.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(this);
        // Runs for each attached page on every scroll step, and all of them compute the same
        // indicator centre. Each page width is split into two tab slots, and the indicator sits in
        // the middle of the visible one. With width 1080, page 0 at position 0 gives 0 + 270 - 0 =
        // 270, and page 1 at position 1 gives 540 + 270 - 540 = 270. Half-way through a swipe,
        // both give 540.
        viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                int index = 0;
                if (page == worksView) {
                    index = 0;
                } else if (page == bookListView) {
                    index = 1;
                }

                pageWidth = page.getWidth();
                indexIndicator.setCenterX(index * pageWidth / 2 + pageWidth / 2 / 2 - pageWidth * position / 2);
            }
        });

        viewPager.setCurrentItem(0);
        indexIndicator.configure(DensityUtil.dp2px(56), DensityUtil.dp2px(5), 0xFFBE0000);
        worksTab.setOnClickListener(this);
        bookListTab.setOnClickListener(this);
        // Filter changes on the works page call back into onChanged.
        worksView.setOnchangedListener(this);
    }

    /**
     * Centres the indicator in the first of two tab slots; for a width of 1080 that is 270, the
     * same point the transformer gives on page 0.
     */
    public void setIndexIndicatorWith(int width) {
        indexIndicator.setCenterX(width / 2 / 2);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            worksTab.setTextColor(colorSelected);
            bookListTab.setTextColor(colorNormal);
        } else if (position == 1) {
            worksTab.setTextColor(colorNormal);
            bookListTab.setTextColor(colorSelected);

            if (bookListView != null) {
                bookListView.search(keyword);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Stores key for the book-list page, then resets the works page (search type 1, results
     * cleared, paging reset) before searching url as given. Finally it returns to the first page.
     * key itself is not added to the URL here.
     */
    public void showSearchResult(String key, String url) {
        keyword = key;
        worksView.setSearchType(1);
        worksView.clearResults();
        worksView.resetPage();
        worksView.search(url);
        viewPager.setCurrentItem(0);
        searchActivity.clearSearchFocus();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.works) {
            viewPager.setCurrentItem(0);
            StatsReporter.track("qd_G49", false);
        } else if (v.getId() == R.id.book_list) {
            viewPager.setCurrentItem(1);
            StatsReporter.track("qd_G50", false);
        }
    }

    public void setType(int type) {
        if (worksView != null) {
            worksView.setSearchType(type);
        }
    }

    /**
     * Clears the works results and calls updateEmptyView on the book-list page if it exists; no
     * new search starts here.
     */
    public void refresh() {
        if (worksView != null) {
            worksView.clearResults();
        }
        if (bookListView != null)
        {
            bookListView.updateEmptyView();
        }
    }

    /**
     * Saves the new list URL on the activity and appends the URL-encoded keyword as a key
     * parameter when a keyword is set. For keyword "a b" and url U, the search runs on U&key=a+b.
     * The one-argument URLEncoder.encode uses the platform's default charset.
     */
    @Override
    public void onChanged(String url) {
        searchActivity.listUrl = url;
        String keytemp = TextUtils.isEmpty(searchActivity.keyWord) ? "" : "&key=" + URLEncoder.encode(searchActivity.keyWord);
        searchActivity.setSearchType(1);
        this.showSearchResult(searchActivity.keyWord, url + keytemp);
    }

    /**
     * Passes straight through to the works page.
     */
    public void setNeedReset(boolean needReset) {
        worksView.setNeedReset(needReset);
    }
}
