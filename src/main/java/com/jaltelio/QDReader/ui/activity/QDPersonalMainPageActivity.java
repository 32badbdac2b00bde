/*
 * Shows a user's community home page. It reads the UserId extra and fetches that user's book lists
 * and related data. Each non-empty section of the response becomes a BaseResult item in itemList,
 * which feeds an AuthorHomeAdapter inside a refresh layout. Loading runs on create and on every
 * pull-to-refresh, and each successful load rebuilds itemList from scratch. Whether the page
 * belongs to the signed-in user comes from comparing the returned userId with QDUserManager's, and
 * every item carries that flag.
 */
package com.jaltelio.QDReader.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.BookListApi;
import com.jaltelio.QDReader.component.entity.book.BaseResult;
import com.jaltelio.QDReader.component.entity.book.BookDateList;
import com.jaltelio.QDReader.component.entity.book.BookListList;
import com.jaltelio.QDReader.component.entity.book.CommentList;
import com.jaltelio.QDReader.component.entity.book.ReviewList;
import com.jaltelio.QDReader.component.entity.book.UserProfile;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.adapter.AuthorHomeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QDPersonalMainPageActivity extends BaseActivity implements View.OnClickListener {

	private long userId;
	private LinearLayout titleBar;
	private TextView backButton;
	QDRefreshLayout refreshLayout;
	private AuthorHomeAdapter adapter;

	private List<BaseResult> itemList = new ArrayList<BaseResult>();

	public QDPersonalMainPageActivity() {
		// never runs; only keeps a reference to Predicate
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.author_writedbooks_activity);
		setFullScreen(true);
		// When the intent has no UserId extra, this fixed default id is used.
		this.userId = getIntent().getLongExtra("UserId", 124525825L);
		bindViews();
		loadBookLists();
	}


	private void bindViews() {
		titleBar = (LinearLayout) findViewById(R.id.layoutTitleBar);
		titleBar.setBackgroundColor(getResources().getColor(R.color.color_d43c33));
		backButton = (TextView) findViewById(R.id.tvBack);
		backButton.setOnClickListener(this);
		refreshLayout = (QDRefreshLayout) findViewById(R.id.mQDRefreshRecyclerView);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadBookLists();
			}
		});
	}

	final void loadBookLists() {
		// Offline, only an error is shown: no request is made and the spinner is not started.
		if (!NetworkUtils.isNetworkAvailable()) {
			refreshLayout.setLoadingError(ErrorCode.getResultMessage(-10004));
        } else {
			refreshLayout.setRefreshing(true);
            BookListApi.fetchUserBookLists(this, userId, false, new JsonHttpCallback() {
				@Override
				public void onJsonSuccess(JSONObject result, String url, int id) {
					refreshLayout.setRefreshing(false);
					// Only Result 0 with a Data key updates the page; any other result just stops
					// the spinner.
					if (result.optInt("Result", -1) == 0 && result.has("Data")) {
						showUserData(result.optJSONObject("Data"));
						bindAdapter();
					}
				}

				@Override
				public void onFailure(QDHttpResp resp, String url) {
					refreshLayout.setRefreshing(false);
					QDToast.show(QDPersonalMainPageActivity.this, resp.getErrorMessage(), Toast.LENGTH_SHORT);
				}
            });
        }
	}

	private void showUserData(JSONObject data) {
		if (data != null) {
			// Both the list and the adapter are cleared first, so sections missing from the new
			// response do not linger.
			itemList.clear();
			if (adapter != null) {
				adapter.clear();
			}
			// Stays 0 when userInfo is absent, so ownership is then true only if the current user
			// id is also 0.
			long auserId = 0L;
			if (data.optJSONObject("userInfo") != null) {
				auserId = data.optJSONObject("userInfo").optLong("userId");
			}
			boolean ownend = auserId == QDUserManager.getInstance().getUserId();
			if (data.has("userInfo")) {
				// Items are added in a fixed order (profile, book lists, columns, chapter reviews,
				// dynamics), each with its type code 8 to 12.
				UserProfile userinfo = new UserProfile(data.optJSONObject("userInfo"), 8);
				userinfo.setIsSelf(ownend);
				itemList.add(userinfo);
			}
			JSONArray bookList = data.optJSONArray("bookList");
			if (bookList != null && bookList.length() > 0) {
				BookListList info = new BookListList(bookList, 9);
				info.setIsSelf(ownend);
				itemList.add(info);
			}

			JSONArray columnList = data.optJSONArray("columnList");
			if (columnList != null && columnList.length() > 0) {
				CommentList comment = new CommentList(columnList, 10);
				comment.setIsSelf(ownend);
				itemList.add(comment);
			}
			JSONArray chapterReviewList = data.optJSONArray("chapterReviewList");
			if (chapterReviewList != null && chapterReviewList.length() > 0) {
				ReviewList review = new ReviewList(chapterReviewList, 11);
				review.setIsSelf(ownend);
				itemList.add(review);
			}
			JSONArray dynamicList = data.optJSONArray("dynamicList");
			if (dynamicList != null && dynamicList.length() > 0) {
				BookDateList date = new BookDateList(dynamicList, 12);
				date.setIsSelf(ownend);
				itemList.add(date);
			}
			// A lone item gets a BaseResult(0) appended. For example, a profile with all four
			// arrays empty yields 2 items. The check counts items, so a single list without a
			// profile is also padded.
			if (itemList.size() == 1) {
				itemList.add(new BaseResult(0));
			}
			// The event name depends on ownership, and the viewed user id is sent as the
			// parameter.
			StatsReporter.track((ownend ? "qd_P_my community homep" : "qd_P_his community homep"), false,
					new ParamEntry(20162017,
							String.valueOf(auserId)));
		}
	}

	/**
	 * Both branches pass the same itemList instance; only an existing adapter gets an explicit
	 * notifyDataSetChanged.
	 */
	final void bindAdapter() {
		if (adapter == null) {
			adapter = new AuthorHomeAdapter(this);
			adapter.setItems(itemList);
			refreshLayout.setAdapter(adapter);
		} else {
			adapter.setItems(itemList);
			refreshLayout.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();

		// Only the back view is handled; other clicks do nothing.
		if (viewId == R.id.tvBack) {
			finish();
		}
	}

}
