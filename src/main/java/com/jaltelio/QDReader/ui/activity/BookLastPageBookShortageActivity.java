/*
 * Shows a book's last-page recommendations as swipeable pages of BookItemView lists. When the
 * BookType extra is "qd" there are three pages and a visible tab row; otherwise there are two
 * pages and the tab row is hidden. onCreate reads the extras, then initViews builds the page list
 * and adapter and shows the first page. Swipes reach selectPage and loadPageData through the
 * page-change listener, while tab taps call selectPage, whose pager move then fires that listener.
 * selectPage recolours the tabs and moves the indicator; loadPageData gives the page's view its
 * URL and request method and calls initView to fetch it.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPager;
import com.jaltelio.QDReader.framework.widget.viewpager.SlidingIndicatorView;
import com.jaltelio.QDReader.ui.adapter.ViewPagerPageAdapter;
import com.jaltelio.QDReader.ui.view.BookItemView;

import java.util.ArrayList;

public class BookLastPageBookShortageActivity extends BaseActivity {
    private Intent intent;
    SlidingIndicatorView cursor;
    /**
     * Stays "-1" unless the intent carries QDBookId and a non-null BookType; any value other than
     * "qd" picks the two-page layout.
     */
    String bookType = "-1";
    private TextView tabTextOne;
    private TextView tabTextTwo;
    private TextView tabTextThree;
    private ImageView cursorImage;
    private QDViewPager viewPager;
    private ArrayList<View> pageViews;
    private ViewPagerPageAdapter pagerAdapter;
    private BookItemView bookItemViewOne;
    private BookItemView bookItemViewTwo;
    private BookItemView bookItemViewThree;
    private LinearLayout tabContent;

    /**
     * Read from the QDBookId extra, left at 0 when that extra is absent, and passed into every
     * page URL.
     */
    private long bookId;

    /**
     * Each selected page is both highlighted and loaded, so a page's list is fetched again every
     * time it is selected.
     */
    ViewPager.OnPageChangeListener pageChangeListener =  new ViewPager.OnPageChangeListener() {
        public void onPageSelected(int position) {
            selectPage(position);
            loadPageData(position);

        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        public void onPageScrollStateChanged(int state) {

        }
    };
    /**
     * Maps a tapped tab to a pager position: for non-"qd" books tab two is page 0, tab three is
     * page 1 and tab one does nothing. Only the pager move is made here, and loading is left to
     * the page-change listener.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack:
                    finish();
                    break;
                case R.id.tap_switch_txt_one:
                    if (bookType.equals("qd")) {
                        selectPage(0);
                    }
                    break;
                case R.id.tap_switch_txt_two:
                    if (bookType.equals("qd")) {
                        selectPage(1);
                    } else {
                        selectPage(0);
                    }
                    break;
                case R.id.tap_switch_txt_three:
                    if (bookType.equals("qd")) {
                        selectPage(2);
                    } else {
                        selectPage(1);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public BookLastPageBookShortageActivity() {
        // never true at runtime; only keeps Predicate referenced
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUseToolbar(true);
        setContentView(R.layout.book_lastpage_book_shortage_layout);
        // Must run before initViews, because bookType decides how many pages are built.
        readExtras();
        initViews();
    }


    /**
     * BookType is read only when QDBookId is present, so an intent with a type but no id keeps the
     * default "-1" and gets the two-page layout.
     */
    private void readExtras() {
        intent = getIntent();
        if (intent.hasExtra("QDBookId")) {
            bookId = intent.getLongExtra("QDBookId", 0);
            String type = intent.getStringExtra("BookType");
            if (type != null) {
                bookType = type;
            }
        }
    }

    private void initViews() {
        tabContent = (LinearLayout) findViewById(R.id.tongleiContent);
        tabTextOne = (TextView) findViewById(R.id.tap_switch_txt_one);
        tabTextTwo = (TextView) findViewById(R.id.tap_switch_txt_two);
        tabTextThree = (TextView) findViewById(R.id.tap_switch_txt_three);
        cursorImage = (ImageView) findViewById(R.id.imgCursor);
        viewPager = (QDViewPager) findViewById(R.id.container_viewpager);
        tabTextOne.setOnClickListener(tabClickListener);
        tabTextTwo.setOnClickListener(tabClickListener);
        tabTextThree.setOnClickListener(tabClickListener);

        bookItemViewOne = new BookItemView(this);
        bookItemViewTwo = new BookItemView(this);
        bookItemViewThree = new BookItemView(this);
        int number = 3;
        pageViews = new ArrayList();
        if (bookType.equals("qd")) {
            tabContent.setVisibility(LinearLayout.VISIBLE);
            pageViews.add(bookItemViewOne);
            pageViews.add(bookItemViewTwo);
            pageViews.add(bookItemViewThree);
            number = 3;
        } else {
            tabContent.setVisibility(LinearLayout.GONE);
            // The non-"qd" pager holds views two and three, so position 0 shows bookItemViewTwo
            // and position 1 shows bookItemViewThree; highlightNonQdTab and loadPageData use the
            // same mapping.
            pageViews.add(bookItemViewTwo);
            pageViews.add(bookItemViewThree);
            number = 2;
        }
        // Built with the page count (3 or 2) and starting position 0; selectPage replaces this
        // indicator on every page change.
        cursor = new SlidingIndicatorView(this, cursorImage, number, 0);
        pagerAdapter = new ViewPagerPageAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // The pager already sits on position 0 here, so moving to it raises no page-selected
        // event, and the first page has to be loaded explicitly.
        selectPage(0);
        loadPageData(0);
    }

    /**
     * Two-page highlighting: position 0 colours tab two and position 1 colours tab three. The
     * shown view gets this activity as its from-class and parent context, and other positions
     * change nothing.
     */
    private void highlightNonQdTab(int index) {
        if (index == 0) {
            tabTextTwo.setTextColor(getResources().getColor(R.color.TextColorBlack));
            tabTextThree.setTextColor(getResources().getColor(R.color.bst_top_text));
            tabTextOne.setTextColor(getResources().getColor(R.color.bst_top_text));
            bookItemViewTwo.setFromClass(BookLastPageBookShortageActivity.class);
            bookItemViewTwo.setParentCtx(this);
        } else if (index == 1) {
            tabTextThree.setTextColor(getResources().getColor(R.color.TextColorBlack));
            tabTextTwo.setTextColor(getResources().getColor(R.color.bst_top_text));
            tabTextOne.setTextColor(getResources().getColor(R.color.bst_top_text));
            bookItemViewThree.setFromClass(BookLastPageBookShortageActivity.class);
            bookItemViewThree.setParentCtx(this);
        }
    }

    /**
     * Three-page highlighting: position n colours tab n+1 black and the other two with
     * bst_top_text, then sets from-class and parent context on the matching view. Positions
     * outside 0 to 2 change nothing.
     */
    private void highlightTab(int index) {
        if (index == 0) {
            tabTextOne.setTextColor(getResources().getColor(R.color.TextColorBlack));
            tabTextTwo.setTextColor(getResources().getColor(R.color.bst_top_text));
            tabTextThree.setTextColor(getResources().getColor(R.color.bst_top_text));
            bookItemViewOne.setFromClass(BookLastPageBookShortageActivity.class);
            bookItemViewOne.setParentCtx(this);
        } else if (index == 1) {
            tabTextTwo.setTextColor(getResources().getColor(R.color.TextColorBlack));
            tabTextThree.setTextColor(getResources().getColor(R.color.bst_top_text));
            tabTextOne.setTextColor(getResources().getColor(R.color.bst_top_text));
            bookItemViewTwo.setFromClass(BookLastPageBookShortageActivity.class);
            bookItemViewTwo.setParentCtx(this);
        } else if (index == 2) {
            tabTextThree.setTextColor(getResources().getColor(R.color.TextColorBlack));
            tabTextTwo.setTextColor(getResources().getColor(R.color.bst_top_text));
            tabTextOne.setTextColor(getResources().getColor(R.color.bst_top_text));
            bookItemViewThree.setFromClass(BookLastPageBookShortageActivity.class);
            bookItemViewThree.setParentCtx(this);
        }
    }

    private void selectPage(int index) {
        int number = 3;
        if (bookType.equals("qd")) {
            number = 3;
            highlightTab(index);
        } else {
            number = 2;
            highlightNonQdTab(index);
        }
        // A new indicator is created on each call rather than moved, using the same page count as
        // initViews.
        cursor = new SlidingIndicatorView(this, cursorImage, number, index);
        // Animates the pager. If the position changes, the listener then calls selectPage again
        // and loadPageData, which is how a tab tap ends up loading its page.
        viewPager.setCurrentItem(index, true);
    }

    /**
     * Sets up and starts the load for one page; positions outside the current layout's range do
     * nothing.
     */
    final void loadPageData(int index) {
        if (bookType.equals("qd")) {
            if (index == 0) {
                // Logged-in users get a POST request to getLastpageShuHuangTwoUrl and others a
                // non-POST request to getLastpageShuHuangThreeUrl; both use the pager position
                // itself as index.
                if (isLoggedIn()) {
                    bookItemViewOne.setIsPost(true);
                    bookItemViewOne.setUrl(Urls.getLastpageShuHuangTwoUrl(index, bookId));
                } else {
                    bookItemViewOne.setIsPost(false);
                    bookItemViewOne.setUrl(Urls.getLastpageShuHuangThreeUrl(index, bookId));
                }
                bookItemViewOne.initView();
            } else if (index == 1) {
                if (isLoggedIn()) {
                    bookItemViewTwo.setIsPost(true);
                    bookItemViewTwo.setUrl(Urls.getLastpageShuHuangTwoUrl(index, bookId));
                } else {
                    bookItemViewTwo.setIsPost(false);
                    bookItemViewTwo.setUrl(Urls.getLastpageShuHuangThreeUrl(index, bookId));
                }
                bookItemViewTwo.initView();
            } else if (index == 2) {
                if (isLoggedIn()) {
                    bookItemViewThree.setIsPost(true);
                    bookItemViewThree.setUrl(Urls.getLastpageShuHuangTwoUrl(index, bookId));
                } else {
                    bookItemViewThree.setIsPost(false);
                    bookItemViewThree.setUrl(Urls.getLastpageShuHuangThreeUrl(index, bookId));
                }
                bookItemViewThree.initView();
            }
        } else {
            // only the second and third pages exist here, so the URL index is shifted by one
            if (index == 0) {
                bookItemViewTwo.setIsPost(false);
                // Example: position 0 requests index 1 and position 1 requests index 2, matching
                // the "qd" layout's second and third pages. This layout never uses the logged-in
                // URL or POST.
                bookItemViewTwo.setUrl(Urls.getLastpageShuHuangThreeUrl(index + 1, bookId));
                bookItemViewTwo.initView();
            } else if (index == 1) {
                bookItemViewThree.setIsPost(false);
                bookItemViewThree.setUrl(Urls.getLastpageShuHuangThreeUrl(index + 1, bookId));
                bookItemViewThree.initView();
            }
        }
    }
}
