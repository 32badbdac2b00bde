/*
 * Frames every network-loading screen in one layout: an action bar, a refresh layout that shows
 * loading and error states, and the subclass's content view, which starts hidden. onCreate reads
 * extras, builds the layout, calls initViews and then starts the first loadData. After that,
 * showContent and showError swap which of the refresh layout and the content view is visible. A
 * pull-to-refresh, or the listener from createNetworkListener firing, calls loadData again. That
 * listener reloads only while the error or loading state is on screen.
 */
package com.jaltelio.QDReader.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.receiver.OnDismissListener;
import com.jaltelio.QDReader.ui.widget.QDActionBarView;

/**
 * Subclasses supply the content layout id through getContentLayoutId, the loading through
 * loadData and extra setup through initViews. They may also return an action item from
 * createActionItem to customise the action bar.
 */
public abstract class BaseNetworkActivity extends BaseActivity {
	/**
	 * Starts GONE and becomes visible only through showContent. While it is hidden, refreshLayout
	 * fills the screen to show loading progress or an error.
	 */
	protected View contentView;

	private RelativeLayout rootLayout;
	private QDActionBarView actionBar;

	private LayoutInflater inflater;
	protected QDRefreshLayout refreshLayout;

	public BaseNetworkActivity() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getLayoutInflater();
		// Runs before setupLayout, so fields a subclass reads from the intent are already set when
		// createActionItem, getContentLayoutId, initViews and loadData run.
		readExtras();
		setupLayout();
	}

	private void setupLayout() {
		rootLayout = (RelativeLayout) inflater.inflate(R.layout.activity_network, null, false);
		// The layout is inflated with a null parent, so params are set here instead; -1 is
		// MATCH_PARENT for both width and height.
		rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));

		actionBar = (QDActionBarView) rootLayout.findViewById(R.id.actionbar_layout);

		setupActionBar();

		refreshLayout = (QDRefreshLayout) rootLayout.findViewById(R.id.qdrefresh);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData();
			}
		});
		// Inflating against rootLayout without attaching yields RelativeLayout params from the
		// XML, which the cast below relies on; the view is added only after the BELOW rule is in
		// place.
		contentView = inflater.inflate(getContentLayoutId(), rootLayout, false);
		contentView.setVisibility(View.GONE);
		if (contentView != null) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
			lp.addRule(RelativeLayout.BELOW, R.id.actionbar_layout);
			contentView.setLayoutParams(lp);
			rootLayout.addView(contentView);
		}

		setContentView(rootLayout);

		// Called after setContentView, so subclasses can look up views in both the frame and their
		// content layout.
		initViews();

		// Skips the initial load if the refresh layout already reports a load in progress, so the
		// first request isn't sent twice.
		if (!refreshLayout.getIsLoading()) {
			refreshLayout.setRefreshing(true);
			loadData();
		}
	}

	protected abstract int getContentLayoutId();

	protected void readExtras() {
	}

	protected abstract void loadData();

	protected abstract void initViews();

	protected ActionItem createActionItem() {
		return null;
	}

	/**
	 * With an action item, only its non-empty title and subtitle, an index other than -1 and a
	 * non-null listener are applied, and no back handler is set here. Without one, the back button
	 * just finishes the activity.
	 */
	private void setupActionBar() {
		ActionItem actionItem = createActionItem();
		if (actionItem != null) {
			if (!TextUtils.isEmpty(actionItem.getTitle()))
				actionBar.setTitle(actionItem.getTitle());
			if (!TextUtils.isEmpty(actionItem.getSubtitle()))
				actionBar.setRightTextviewStr(actionItem.getSubtitle());
			if (actionItem.getIndex() != -1)
				actionBar.setRightImageviewDrawable(actionItem.getIndex());
			if (actionItem.getClickListener() != null)
				actionBar.setChildOnClickListener(actionItem.getClickListener());
		} else {
			actionBar.setBackButtonOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
		}
	}

	public void showContent() {
		refreshLayout.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
	}

	public void showError(String errorMessage) {
		contentView.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.VISIBLE);
		// A null or empty message falls back to the generic network error string.
		if (TextUtils.isEmpty(errorMessage))
			refreshLayout.setLoadingError(getString(R.string.network_error_status));
		else {
			refreshLayout.setLoadingError(errorMessage);
		}
	}

	@Override
	protected OnDismissListener createNetworkListener() {
		return new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Reloads only when the layout exists, the error or loading view is showing rather
				// than the content, and no load is already running.
				if (refreshLayout != null && !refreshLayout.getIsLoading() && refreshLayout.getVisibility() == View
						.VISIBLE) {
					refreshLayout.setRefreshing(true);
					loadData();
				}
			}
		};
	}
}
