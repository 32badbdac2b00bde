/*
 * Runs a three-page search screen on a pager that does not swipe: page 0 is a key view, page 1 is
 * a suggestion list and page 2 shows results, and the edit box decides which page is shown. Typing
 * moves to page 1 and asks the suggestion view to look up each new text, while emptying the box
 * goes back to page 0 and resets the results. The keyboard search action, the search button, a
 * KeyWord extra and a bus event of type 501 all end in search. search builds the request URL,
 * shows page 2, hands the URL to the result view and stores the key in the search history.
 * currentPage follows the pager so that back handling can step from pages 1 and 2 to page 0 before
 * it closes.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.setting.SearchHistory;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.compat.LegacyCache;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.event.EventBus;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.framework.widget.viewpager.QDNoScrollViewPager;
import com.jaltelio.QDReader.helper.KeyboardUtil;
import com.jaltelio.QDReader.ui.adapter.ViewPagerPageAdapter;
import com.jaltelio.QDReader.ui.view.SearchKeyView;
import com.jaltelio.QDReader.ui.view.SearchResultView;
import com.jaltelio.QDReader.ui.view.SearchItemView;
import com.jaltelio.QDReader.ui.widget.QDFocusLineLayout;
import com.squareup.otto.Subscribe;

import java.net.URLEncoder;
import java.util.ArrayList;

public class QDSearchActivity extends BaseActivity implements View.OnClickListener{

    EditText searchEdit;
    SearchKeyView keyView;
    SearchItemView associateView;
    SearchResultView resultView;
    /**
     * Holds the last text typed or searched. It is updated on every edit and by search, and
     * handleEvent reuses it to repeat a search.
     */
    public String keyWord = "";
    /**
     * Holds the caller tag from the ClickFrom extra. Two tags reset urlParams, and BookStoreFilter
     * is the only tag that lets search run with an empty key.
     */
    public String clickFrom = "";
    /**
     * When this is non-empty, search uses it as the base URL instead of the category search URL.
     * Every path back to page 0 resets it to empty.
     */
    public String listUrl = "";
    /**
     * Holds the query passed to the category search URL while listUrl is empty.
     */
    public String urlParams = "type=-1";
    public long recomBookListId;
    public int labelId;
    ImageView cancelImage;

    ArrayList<View> pageViews;
    private ViewPagerPageAdapter pagerAdapter;
    QDNoScrollViewPager viewPager;
    /**
     * Holds the index last passed to switchPage. Back and cancel handling read this field instead
     * of asking the pager.
     */
    private int currentPage = 0;
    /**
     * Is 0 while suggestions come from typing and 1 for a submitted search. search passes it on to
     * the result view.
     */
    int searchType = 0;

    public QDSearchActivity() {
        // Never runs; keeps a reference to Predicate in this class.
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qd_search_activity);
        // This is set before initViews, so the checks on the caller tag there can drop needDirect
        // again.
        this.urlParams = "type=-1" + "&needDirect=1";
        initViews();
        logEvent("qd_P_Search", false);
    }

    private View backBtn;
    private ImageView searchBtn;
    private QDFocusLineLayout focusLineLayout;

    private void initViews(){
        backBtn = findViewById(R.id.backBtn);
        searchEdit = (EditText) findViewById(R.id.booksview_activity_search_edittext);
        focusLineLayout = (QDFocusLineLayout) findViewById(R.id.qd_focus_line_view);
        focusLineLayout.setEditText(searchEdit);

        searchBtn = (ImageView) findViewById(R.id.booksview_search_btn);
        cancelImage = (ImageView)findViewById(R.id.mCancelImageView);
        viewPager = (QDNoScrollViewPager)findViewById(R.id.mViewPager);
        updateCancelIcon();
        cancelImage.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent.hasExtra("ClickFrom"))
            clickFrom = intent.getStringExtra("ClickFrom");
        if (intent.hasExtra("RecomBookListId"))
            recomBookListId = intent.getLongExtra("RecomBookListId", 0L);
        if (intent.hasExtra("labelId"))
            labelId = intent.getIntExtra("labelId", 0);
        if ("QDRecomBookListAddBookActivity".equals(clickFrom)) {
            this.urlParams = "type=-1";
        }
        if ("QDBookListAddBookActivity".equals(clickFrom))
            this.urlParams = "type=-1";

        // The pages must exist before the listeners and the search below, because both touch
        // keyView, associateView, resultView and viewPager.
        initPages();
        bindListeners();

        // setText fires the text watcher, which moves to page 1, sets searchType to 0 and starts a
        // suggestion lookup. Setting searchType to 1 afterwards and then searching moves on to
        // page 2 as a submitted search.
        if (intent.hasExtra("KeyWord")) {
            KeyboardUtil.hideSoftInput(this, searchEdit);
            keyWord = intent.getStringExtra("KeyWord");
            searchEdit.setText(keyWord);
            searchType = 1;
            search(keyWord);
        }else if (clickFrom.equals("BookStoreFilter")) {
            searchType = 1;
            search(keyWord);
            if (!TextUtils.isEmpty(keyWord)) {
                searchEdit.setText(keyWord);
            }
        }

        // onDestroy removes this registration, so handleEvent is only called while the activity is
        // alive.
        EventBus.getInstance().register(this);

        if ("Filter".equals(intent.getStringExtra("ShortCuts"))){
            StatsReporter.track("qd_O_desktop_search", false);
        }
    }

    private void bindListeners() {

        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On ACTION_UP the cancel icon is shown only if there is text. On ACTION_DOWN the
                // key view is put into status 1 and rebuilt.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    searchEdit.setFocusable(true);
                    searchEdit.setCursorVisible(true);
                    if (searchEdit.getText().toString().length() > 0) {
                        cancelImage.setVisibility(View.VISIBLE);
                    }
                }else if (event.getAction() == MotionEvent.ACTION_DOWN){

                    searchEdit.setFocusable(true);
                    searchEdit.setCursorVisible(true);

                    keyView.setStatus(1);
                    keyView.initView();
                }
                // Returning false lets the EditText still handle the touch itself for focus and
                // cursor placement.
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                updateCancelIcon();
                keyWord = s.toString();
                // When the text becomes empty, the suggestions are cleared, the results are reset
                // and page 0 is shown. listUrl is dropped so the next search uses the category URL
                // again.
                if (s.length() == 0) {
                    if (associateView != null)
                        associateView.clearResults();
                    if (resultView != null)
                        resultView.refresh();
                    switchPage(0);
                    listUrl = "";
                    if (resultView != null)
                        resultView.setNeedReset(true);
                }else {
                    // Non-empty text shows suggestions for the current text and marks the search
                    // as typed (0).
                    if (associateView != null) {
                        switchPage(1);
                        searchType = 0;
                        associateView.setSearchType(0);
                        associateView.searchKeyword(s.toString());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // IME_NULL is what the Enter key sends, so Enter and the keyboard's search action
                // both submit the same way as the search button. Returning true consumes the
                // action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_NULL) {
                    //点击搜索的时候隐藏软键盘
                    StatsReporter.track("qd_G46", false, new ParamEntry(20161025, searchEdit.getText().toString()));
                    searchByKeyword();
                    return true;
                }
                return false;
            }
        });
    }

    private void initPages() {
        // The order of adding fixes the page indices used everywhere else: 0 is the key view, 1
        // the suggestions and 2 the results.
        pageViews = new ArrayList();
        keyView = new SearchKeyView(this);
        keyView.setStatus(0);
        keyView.onDone();
        pageViews.add(keyView);

        associateView = new SearchItemView(this);
        pageViews.add(associateView);

        resultView = new SearchResultView(this);
        pageViews.add(resultView);

        pagerAdapter = new ViewPagerPageAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                View v = pageViews.get(position);
                switch (position) {
                    case 0:
                        ((SearchKeyView) v).onDone();
                        break;
                    case 2:
                        ((SearchResultView) v).setIndexIndicatorWith(viewPager.getWidth());
                        break;
                }
            }
        });
    }

    /**
     * All page changes go through here so that currentPage stays in step with the pager. The
     * change is animated.
     */
    public void switchPage(int index) {
        currentPage = index;
        viewPager.setCurrentItem(index, true);
    }


    public void search(String key) {
        keyWord = key;
        // An empty key only shows a toast, unless the caller tag is BookStoreFilter.
        if (key.length() == 0 && !clickFrom.equals("BookStoreFilter")) {
            QDToast.show(QDSearchActivity.this, getResources().getString(R.string.bookstore_sousuo_nokey_tip), Toast.LENGTH_SHORT, com.jaltelio.QDReader.framework.core.util.ToastHelper.getToastTag(this));
        }else {
            KeyboardUtil.hideSoftInput(this, searchEdit);
            clearSearchFocus();
            String url;
            // The base URL is listUrl when it is set, otherwise the category URL built with
            // urlParams. A non-empty key is URL-encoded and appended as &key=, so the key "a b"
            // becomes "&key=a+b".
            if (listUrl.length() == 0) {
                if (TextUtils.isEmpty(keyWord)) {
                    url = Urls.getBookStoreSearchWithCategoryUrl(urlParams);
                } else {
                    url = Urls.getBookStoreSearchWithCategoryUrl(urlParams + "&key=" + URLEncoder.encode(keyWord));
                }
            } else {
                if (TextUtils.isEmpty(keyWord)) {
                    url = listUrl;
                } else {
                    url = listUrl + "&key=" + URLEncoder.encode(keyWord);
                }
            }

            switchPage(2);
            if (resultView != null) {
                resultView.setType(searchType);
                resultView.showSearchResult(keyWord, url);
            }

            // Only non-empty keys go into the history, so a BookStoreFilter search without a key
            // is not recorded.
            if (key.length() > 0)
            {
                SearchHistory.getInstance().addKey(key);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // On page 1 the back button returns to page 0 and clears the text. On pages 0 and 2 it
        // closes the activity.
        if (v.getId() == R.id.backBtn) {
            if (currentPage == 1){
                switchPage(0);
                listUrl = "";
                if (resultView != null)
                    resultView.setNeedReset(true);
                if (searchEdit.getText().toString().length() > 0) {
                    searchEdit.setText("");
                }
            } else {
                finish();
            }
        } else if (v.getId() == R.id.booksview_search_btn) {
            searchByKeyword();
        } else if (v.getId() == R.id.mCancelImageView){
            // Cancel empties the box and marks the search as typed. If results are showing, it
            // also resets and refreshes them and returns to page 0.
            searchEdit.setText("");
            searchType = 0;
            if (currentPage == 2){
                switchPage(0);
                listUrl = "";
                if (resultView != null){
                    resultView.setNeedReset(true);
                    resultView.refresh();
                }
            }
        }
    }

    /**
     * Reads the text shown in the box rather than the keyWord field, so the key searched is
     * exactly what is displayed. search then copies it into the field.
     */
    public void searchByKeyword(){
        String keyWord = searchEdit.getText().toString();

        searchType = 1;
        if (resultView != null)
            resultView.setType(searchType);

        search(keyWord);
    }

    /**
     * Hides the keyboard on any touch-down outside the focused edit text. The event is still
     * dispatched normally, so the touch is not swallowed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyboardUtil.isTouchOutsideEditText(v, event)) {
                KeyboardUtil.hideSoftInput(this, searchEdit);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentPage == 0 && keyView != null && keyView.getStatus() == 1) {
                keyView.setStatus(0);
                keyView.initView();
            } else {
                if (currentPage == 1 || currentPage == 2) {
                    switchPage(0);
                    listUrl = "";
                    if (resultView != null)
                        resultView.setNeedReset(true);
                    if (searchEdit.getText().toString().length() > 0) {
                        searchEdit.setText("");
                    }
                } else {
                    finish();
                }
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    public void updateCancelIcon(){

        if (cancelImage == null || searchEdit == null){
            return;
        }

        // INVISIBLE rather than GONE keeps the icon's space, so the edit box does not change width
        // when the icon toggles.
        if (searchEdit.getText().toString().length() > 0 ){
            cancelImage.setVisibility(View.VISIBLE);
        }else {
            cancelImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * search calls this after hiding the keyboard, so the box shows no cursor while results are
     * displayed.
     */
    public void clearSearchFocus(){
        if (searchEdit != null) {
            searchEdit.clearFocus();
            searchEdit.setCursorVisible(false);
        }
    }

    /**
     * An event of type 501 reruns the search for the current keyWord as a submitted search. Any
     * exception is logged here instead of being thrown back into the bus.
     */
    @Subscribe
    public void handleEvent(LegacyCache eventCache) {
        try{
            if (eventCache.getType() == 501){

                searchType = 1;

                search(keyWord);
            }
        }catch (Exception ex){
            Logger.exception(ex);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    public int getSearchType(){
        return searchType;
    }
    public void setSearchType(int type){
        searchType = type;
    }
    public EditText getSearchEdit(){
        return searchEdit;
    }
}
