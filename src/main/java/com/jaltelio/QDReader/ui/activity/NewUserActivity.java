/*
 * Shows one pager page per day of a daily question series. It opens at the day given in the
 * launching intent and fetches each day's question when its page is first selected. Questions are
 * cached in questions by day number and page views in pageViews by pager position, which is always
 * day - 1. bindQuestion joins the two through the adapter stored as each page's tag. Answer
 * buttons go through selectionListener to submitAnswer, whose response replaces the cached
 * question and rebinds its page. A selection passed in the intent is submitted automatically once
 * the first question loads.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaltelio.QDReader.component.api.OrderApi;
import com.jaltelio.QDReader.component.bll.callback.ItemCallback;
import com.jaltelio.QDReader.component.entity.DailyQuestionItem;
import com.jaltelio.QDReader.component.entity.TagGroup;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.widget.QDActionBarView;

public class NewUserActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private QDActionBarView actionBar;
    private ViewPager viewPager;
    /**
     * Shown while loadQuestion waits and hidden on either outcome.
     */
    LinearLayout loadingView;

    NewUserPagerAdapter adapter;
    ViewGroup.LayoutParams pagerLayoutParams;
    LayoutInflater inflater;

    /**
     * Day to open, taken from the "Day" extra; days count from 1, so the matching pager position
     * is day - 1.
     */
    private int day;
    int listSize;
    /**
     * Site type read from QDConfig, left at 0 when the value cannot be parsed, and sent as Sid
     * with every request.
     */
    int siteId = 0;
    /**
     * Answer to submit automatically after the first load; -1 means none.
     */
    int selection = -1;

    /**
     * Page views keyed by pager position.
     */
    SparseArray<View> pageViews = new SparseArray<>();
    /**
     * Loaded questions keyed by day number, so a day that is already loaded is rebound instead of
     * fetched again.
     */
    SparseArray<DailyQuestionItem> questions = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_user_layout);
        readIntentExtras();
        bindViews();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // ListSize defaults to 1 and Day to 0, so an intent without a Day extra closes the
        // activity.
        listSize = intent.getIntExtra("ListSize", 1);
        day = intent.getIntExtra("Day", 0);
        if (intent.hasExtra("selection")) {
            selection = intent.getIntExtra("selection", -1);
        }
        // finish() only closes the activity afterwards; the remaining setup here and in
        // bindViews still runs.
        if (day == 0) {
            finish();
        }
        this.inflater = LayoutInflater.from(this);
        try {
            // A value that does not parse leaves siteId at 0 and is only logged.
            this.siteId = Integer.parseInt(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    private void bindViews() {
        this.actionBar = (QDActionBarView) findViewById(R.id.actionbar);
        this.loadingView = (LinearLayout) findViewById(R.id.loading_view);
        this.actionBar.setTitle(getString(R.string.new_user_area));
        this.viewPager = (ViewPager) this.findViewById(R.id.viewpager);
        this.adapter = new NewUserPagerAdapter(this);
        this.viewPager.setAdapter(adapter);
        this.viewPager.setOffscreenPageLimit(1);
        // Opens on the requested day, so Day 3 selects position 2. The listener is added after
        // this call, so onPageSelected does not fire for the starting page; that is why
        // loadQuestion is called directly below with loadingMode true.
        this.viewPager.setCurrentItem(day - 1);
        this.viewPager.addOnPageChangeListener(this);
        this.actionBar.setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadQuestion(siteId, day, true);
        pagerLayoutParams = viewPager.getLayoutParams();
    }

    public void loadQuestion(int sid, final int day, final boolean loadingMode) {
        // The loading view stays visible until the request succeeds or fails; sid and day are sent
        // as strings.
        loadingView.setVisibility(View.VISIBLE);
        ContentValues values = new ContentValues();
        values.put("Sid", String.valueOf(sid));
        values.put("Day", String.valueOf(day));
        OrderApi.loadQuestionRecord(this, values, new ItemCallback() {
            @Override
            public void onSuccess(Object result) {
                loadingView.setVisibility(View.GONE);
                if (result instanceof TagGroup) {
                    TagGroup dailyQuestions = (TagGroup) result;
                    if (dailyQuestions.items != null && dailyQuestions.items.size() > 0) {
                        // Only the first returned item is used, and it is cached under the
                        // requested day rather than the item's own day.
                        DailyQuestionItem questionItem = dailyQuestions.items.get(0);
                        questions.put(day, questionItem);
                        if (adapter != null) {
                            View convertView = pageViews.get(day - 1);
                            bindQuestion(convertView, day);
                            adapter.notifyDataSetChanged();
                            // Only the initial load (loadingMode true) submits the intent's
                            // selection; loads triggered by page swipes pass false.
                            if (loadingMode && selection != -1 && questions.get(day) != null)
                                submitAnswer(selection, questions.get(day));
                        }
                    }
                }

            }

            @Override
            public void onError(int error_code, String error_message) {
                loadingView.setVisibility(View.GONE);
                QDToast.show(NewUserActivity.this, error_message, Toast.LENGTH_LONG);
            }
        });
    }

    public void bindQuestion(View convertView, int day) {
        // The page's tag holds the adapter that createPageView set; if there is no cached question
        // or no adapter, nothing changes.
        NewUserRecyclerAdapter userRecyclerAdapter = (NewUserRecyclerAdapter) convertView.getTag();
        DailyQuestionItem questionItem = questions.get(day);
        if (questionItem != null && userRecyclerAdapter != null) {
            userRecyclerAdapter.setQuestionItem(questionItem);
            userRecyclerAdapter.refresh();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 is day 1; a cached question is rebound, and a missing one is fetched without
        // auto-submitting.
        int day = position + 1;
        if (questions.get(day) != null) {
            View convertView = pageViews.get(position);
            bindQuestion(convertView, day);
        } else {
            loadQuestion(siteId, day, false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    View createPageView(int position) {
        // Each page is a refresh layout with pull-to-refresh disabled; only submitAnswer sets its
        // refreshing state.
        QDRefreshLayout refreshLayout = new QDRefreshLayout(this);
        ViewGroup.LayoutParams pagerParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        refreshLayout.setLayoutParams(pagerParams);
        refreshLayout.setBackgroundResource(R.color.all_view_bg);
        NewUserRecyclerAdapter adapter = new NewUserRecyclerAdapter(this, this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });
        refreshLayout.setRefreshEnable(false);
        refreshLayout.setAdapter(adapter);
        // The header index is the day number, position + 1.
        adapter.setHeaderIndex(position + 1);
        // bindQuestion reads this tag to reach the page's adapter.
        refreshLayout.setTag(adapter);
        return refreshLayout;
    }

    /**
     * 提交答案
     */
    public void submitAnswer(final int selection, final DailyQuestionItem questionItem) {
        // Finds the page by the question's own day; if that page view is absent, no spinner shows
        // but the request still goes out.
        final QDRefreshLayout layout = (QDRefreshLayout) pageViews.get(questionItem.day - 1);
        if (layout != null)
            layout.setRefreshing(true);

        ContentValues values = new ContentValues();
        values.put("questionId", String.valueOf(questionItem.id));
        values.put("Sid", String.valueOf(siteId));
        values.put("Day", String.valueOf(questionItem.day));
        values.put("Answer", String.valueOf(selection));
        OrderApi.loadQuestionDetail(this, values, new ItemCallback() {
            @Override
            public void onSuccess(Object result) {
                if (layout != null)
                    layout.setRefreshing(false);
                if (result instanceof TagGroup) {
                    TagGroup items = (TagGroup) result;
                    if (items.items != null && items.items.size() > 0) {
                        DailyQuestionItem questionItem = items.items.get(0);
                        // Selection 1 maps to optionA and every other value, including 2, maps to
                        // optionB; the chosen number is kept in selectedOption.
                        if (selection == 1) {
                            questionItem.selectedAnswer = questionItem.optionA;
                        } else {
                            questionItem.selectedAnswer = questionItem.optionB;
                        }
                        questionItem.selectedOption = selection;
                        // The returned item replaces the cached question for its day, so the page
                        // is rebound with the answered version.
                        questions.put(questionItem.day, questionItem);
                        if (adapter != null) {
                            View convertView = pageViews.get(questionItem.day - 1);
                            bindQuestion(convertView, questionItem.day);
                            adapter.notifyDataSetChanged();
                        }
                    }

                }

            }

            @Override
            public void onError(int error_code, String error_message) {
                if (layout != null)
                    layout.setRefreshing(false);
                QDToast.show(NewUserActivity.this, error_message, Toast.LENGTH_LONG);
            }
        });
    }

    View.OnClickListener selectionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each answer button carries its question as its tag; button A submits 1, button B
            // submits 2, and any other id does nothing.
            DailyQuestionItem questionItem = (DailyQuestionItem) view.getTag();
            if (view.getId() == R.id.btn_selection_a) {
                submitAnswer(1, questionItem);
            } else if (view.getId() == R.id.btn_selection_b) {
                submitAnswer(2, questionItem);
            }
        }
    };
}
