/*
 * Lists a book's honors, taking the book id from "QDBookId", in two groups. Honors handed over in
 * "HonorsFromShowBook" stay fixed. Common honors are paged in from ListApi, 20 at a time. On
 * create and on pull-to-refresh the page resets to 1 and both the count and the first page are
 * fetched. Load-more advances the page and appends results. showHonors creates the adapter once
 * and afterwards passes it the common list again. The title shows the passed-in honor count plus
 * the fetched count.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.IntResultListener;
import com.jaltelio.QDReader.component.api.ListApi;
import com.jaltelio.QDReader.component.api.ListResultListener;
import com.jaltelio.QDReader.component.entity.Honor;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.ui.adapter.BookHonorAdapter;

import java.util.ArrayList;
import java.util.List;

public class BookHonorListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 1-based page sent to ListApi. It is raised before each load-more request and stepped back on
	 * error or failure, so the same page is requested again next time.
	 */
	int pageIndex = 1;
	BookHonorAdapter mBookHonorAdapter;
	QDRefreshLayout mQDRefreshRecyclerView;
	TextView title;
	public long bookId;
	/**
	 * Held as a string. The value "0" makes updateTitle show the plain title with no count.
	 */
	String honorCount = "0";
	private int pageSize = 20;
	List<Honor> intentHonors = new ArrayList<>();// 详情页传来的荣誉
	List<Honor> honors = new ArrayList<>();// 列表页的荣誉

	public BookHonorListActivity() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookhonor_list);
		bookId = getIntent().getLongExtra("QDBookId", 0);
		// Must run before readIntentHonors, which ends in showHonors and needs title
		// and mQDRefreshRecyclerView already found.
		initViews();
		readIntentHonors();
		pageIndex = 1;
		loadHonorCount(true);
		// forceRefresh true is passed to ListApi inverted, as false.
		loadHonors(true);
	}

	private void initViews() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.zuopinrongyu));
		findViewById(R.id.help).setVisibility(View.GONE);
		mQDRefreshRecyclerView = (QDRefreshLayout) findViewById(R.id.mQDRefreshRecyclerView);
		mQDRefreshRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Clears the completed flag that an empty page sets, so paging can resume after a
				// refresh.
				mQDRefreshRecyclerView.setLoadMoreComplete(false);
				pageIndex = 1;
				loadHonorCount(true);
				loadHonors(true);
			}
		});
		mQDRefreshRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Advanced before the call, because loadHonors reads pageIndex when it builds the
				// request.
				pageIndex = pageIndex + 1;
				loadHonors(false);
			}
		});
		mQDRefreshRecyclerView.setIsEmpty(false);
	}

	private void readIntentHonors() {
		Intent intent = getIntent();
		if (intent == null || !intent.hasExtra("HonorsFromShowBook"))
			return;
		intentHonors = intent.getParcelableArrayListExtra("HonorsFromShowBook");
		// The count covers only the passed-in honors until loadHonorCount adds the fetched count.
		// For example, 3 passed-in honors and a collectCount of 5 show "8". Errors leave the title
		// unchanged.
		honorCount = String.valueOf(intentHonors.size());
		showHonors();
	}

	final void loadHonorCount(boolean forceRefresh) {
		ListApi.fetchHonorCount(this, bookId, !forceRefresh, new IntResultListener() {
			@Override
			public void onSuccess(int collectCount) {
				honorCount = String.valueOf(intentHonors.size() + collectCount);
				updateTitle();
			}

			@Override
			public void onError(String errorMessage) {
			}

			@Override
			public void onFailure(String throwable) {
			}
		});
	}

	final void loadHonors(boolean forceRefresh) {
		mQDRefreshRecyclerView.setRefreshing(true);
		ListApi.fetchCommonHonors(this, bookId, !forceRefresh, pageIndex, pageSize, new ListResultListener() {
			@Override
			public void onSuccess(List<Honor> honorList) {
				mQDRefreshRecyclerView.setRefreshing(false);
				// Turns the special section back on after onError hid it while the error view was
				// showing.
				if (mBookHonorAdapter != null)
					mBookHonorAdapter.setSpecialVisible(true);
				// A null or empty page marks load-more as complete, so no further pages are
				// requested until a refresh.
				if (honorList == null || honorList.isEmpty())
					mQDRefreshRecyclerView.setLoadMoreComplete(true);
				// Page 1 replaces the list, which covers both refresh and the first load. Later
				// pages append to it.
				if (pageIndex == 1 && honors != null && honors.size() > 0)
					honors.clear();
				if (honorList != null)
					honors.addAll(honorList);
				showHonors();
			}

			@Override
			public void onError(String errorMessage) {
				mQDRefreshRecyclerView.setRefreshing(false);
				mQDRefreshRecyclerView.setLoadingError(errorMessage);
				// Page 1 stays at 1; a later page steps back so the failed page is retried on the
				// next load-more.
				if (pageIndex > 1)
					pageIndex = pageIndex - 1;
				// While the error view covers the list, the special section is hidden and the
				// title drops its count.
				if (mBookHonorAdapter != null && mQDRefreshRecyclerView.isErrorViewShowing()) {
					mBookHonorAdapter.setSpecialVisible(false);
					title.setText(getResources().getString(R.string.zuopinrongyu));
				}
			}

			@Override
			public void onFailure(String throwable) {
				mQDRefreshRecyclerView.setRefreshing(false);
				if (pageIndex > 1)
					pageIndex = pageIndex - 1;
			}
		});
	}

	final void showHonors() {
		updateTitle();
		if (mBookHonorAdapter == null) {
			// Created once with references to both lists. Later calls re-supply honors and ask the
			// adapter to redraw.
			mBookHonorAdapter = new BookHonorAdapter(this, intentHonors, honors);
			mQDRefreshRecyclerView.setAdapter(mBookHonorAdapter);
		} else {
			mBookHonorAdapter.setCommonHonors(honors);
			mBookHonorAdapter.refresh();
		}
		// This method sets the empty state from both lists.
		if (intentHonors.size() == 0 && honors.size() == 0)
			mQDRefreshRecyclerView.setIsEmpty(true);
		else
			mQDRefreshRecyclerView.setIsEmpty(false);
	}

	final void updateTitle() {
		if ("0".equals(honorCount)) {
			title.setText(getResources().getString(R.string.zuopinrongyu));
		} else {
			title.setText(String.format(getResources().getString(R.string.zuopinrongyu_), honorCount));
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btnBack)
			finish();
	}
}
