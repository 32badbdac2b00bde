/*
 * A feedback thread for one review: a list of messages, a text box and a submit button, inflated
 * into this layout. Building it with a review id inflates the views and starts an asynchronous
 * load. The load parses the review and its posts into the shared posts list, which refreshAdapter
 * then pushes to the list view. Submitting appends the typed text to the same list at once, sends
 * a shortened copy to the server, and reloads the thread when the server reports success.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.ContentValues;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.TaggedItem;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.customerview.ListViewForScrollView;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.adapter.FeedbackMessageAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackForum extends LinearLayout {
	private LayoutInflater inflater;
	FeedbackMessageAdapter adapter;
	ListViewForScrollView listView;
	ArrayList<TaggedItem> posts;

	BaseActivity activity;
	private int reviewId;
	private int refId;
	private String content = null;
	private int refKind;
	private int recordId;
	EditText editText;
	Button submitButton;
	/**
	 * This is static, so it is shared by every instance and is overwritten with the review's
	 * creator name on each successful parse.
	 */
	public static String creatorName = "";

	/**
	 * The raw review id is used as-is in the load URL and is parsed as an int when submitting.
	 */
	String reviewIdText;

	public FeedBackForum(Context context, String reviewIdText) {
		super(context);
		this.reviewIdText = reviewIdText;
		inflater = LayoutInflater.from(context);
		// The context must be a BaseActivity or this cast throws; toasts, strings and request tags
		// all go through it.
		activity = (BaseActivity) context;
		posts = new ArrayList<TaggedItem>();
		initViews();
		loadPosts();
		if (false)
			System.out.println(Predicate.class);
	}

	/**
	 * This constructor only calls super, so it inflates no views, creates no posts list and loads
	 * nothing.
	 */
	public FeedBackForum(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (false)
			System.out.println(Predicate.class);
	}

	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.feedback_forum_submit) {
				submitPost();
			}
		}
	};

	private void initViews() {
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.view_submit_feedback_forum, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		listView = (ListViewForScrollView) view.findViewById(R.id.feedback_forum_list);
		editText = (EditText) view.findViewById(R.id.feedback_forum_edittext);
		submitButton = (Button) view.findViewById(R.id.feedback_forum_submit);
		submitButton.setOnClickListener(clickListener);
	}

	protected void submitPost() {
		// Empty text only shows a prompt; nothing is added or sent.
		content = editText.getText().toString();
		if (content.length() <= 0) {
			QDToast.show(activity, getString(R.string.qing_shuru_fabiaopinglun), Toast.LENGTH_SHORT);
			return;
		} else {
			// The post is shown before the server answers, marked unselected, unlike server-parsed
			// items. If no load has finished yet the adapter is still null, the exception is
			// swallowed, and the post stays in posts until refreshAdapter first builds the
			// adapter.
			try {
				editText.setText("");
				TaggedItem post = new TaggedItem();
				post.key = content;
				post.selected = false;
				post.time = System.currentTimeMillis();
				post.imageUrl = QDUserManager.getInstance().getHeadImageUrl();
				if (posts == null) {
					posts = new ArrayList<TaggedItem>();
				}
				posts.add(post);
				adapter.setMessages(posts);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
			}
			reviewId = Integer.parseInt(reviewIdText);
			refId = -1;
			refKind = -1;
			recordId = 0;

			// Only the request copy is cut to 30 characters (a 45-character text sends its first
			// 30); the local item still holds the full text, because post.key was set before this.
			content = content.length() > 30 ? content.substring(0, 30) : content;
			QDHttpClient httpClient = new HttpClientBuilder().setCookieEnabled(false).build();
			String signUpUrl = Urls.getSubmitFeedBackUrl("addpost");
			ContentValues cv = new ContentValues();
			cv.put("reviewID", String.valueOf(reviewId));
			cv.put("moduleID", String.valueOf(244));
			cv.put("content", content);
			cv.put("refID", String.valueOf(refId));
			cv.put("refKind", String.valueOf(refKind));
			cv.put("iSNSRecordID", String.valueOf(recordId));

			httpClient.postAsyncWithValues(activity.toString(), signUpUrl, cv, new HttpCallback() {

				@Override
				public void onSuccess(QDHttpResp resp) {
					// A successful post reloads the whole thread so the server's copy merges into
					// the list; a failed post shows the server's message; a null response does
					// nothing.
					if (resp != null && resp.isSuccess()) {
						loadPosts();
					} else if (resp != null) {
						QDToast.show(activity, resp.getErrorMessage(), Toast.LENGTH_LONG);
					}
				}

				@Override
				public void onFailure(QDHttpResp resp) {
					QDToast.show(activity, resp.getErrorMessage(), false);
				}

			});
		}

	}

	/**
	 * This fetches the review and its posts for reviewIdText; on success it parses and then
	 * refreshes, logging any exception, and it ignores failures.
	 */
	final void loadPosts() {
		QDHttpClient httpClient = new HttpClientBuilder().setCookieEnabled(false).build();
		String getPostUrl = Urls.getSubmitFeedBackFormUrl("getreviewandpostlist", reviewIdText);
		httpClient.sendAsync(activity.toString(), getPostUrl, new HttpCallback() {

			@Override
			public void onSuccess(QDHttpResp resp) {
				if (resp != null)
					try {
						Logger.e(resp.getJson().toString());
						parsePosts(resp.getJson());
						refreshAdapter();
					} catch (Exception e) {
						Logger.exception(e);
					}
			}

			@Override
			public void onFailure(QDHttpResp resp) {
			}
		});
	}

	/**
	 * The first call creates the adapter and attaches it to the list; later calls reuse it and
	 * hand it the current posts.
	 */
	protected void refreshAdapter() {
		if (adapter == null) {
			if (posts != null) {
				adapter = new FeedbackMessageAdapter(activity, posts);
			} else {
				adapter = new FeedbackMessageAdapter(activity, null);
			}
			listView.setAdapter(adapter);
		} else {
			adapter.setMessages(posts);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The review itself is parsed as an item first, then each post. Items the list already
	 * contains (by TaggedItem equality) are only flagged selected, and new ones are appended, so
	 * repeated loads don't duplicate entries. A JSONException stops parsing and keeps whatever was
	 * added before it.
	 */
	protected void parsePosts(JSONObject json) {
		try {
			JSONObject reviewJson = json.getJSONObject("result").getJSONObject("review");
			creatorName = reviewJson.getString("creatorname");

			JSONArray jsonArray = json.getJSONObject("result").getJSONArray("posts");
			TaggedItem item = parsePost(reviewJson);
			item.selected = true;
			if (!posts.contains(item)) {
				posts.add(item);
			} else {
				int index = posts.indexOf(item);
				posts.get(index).selected = true;
			}
			TaggedItem postItem;
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject postJson = jsonArray.getJSONObject(i);
				postItem = parsePost(postJson);
				postItem.selected = true;
				if (!posts.contains(postItem)) {
					posts.add(postItem);
				} else {
					int index = posts.indexOf(postItem);
					posts.get(index).selected = true;
				}
			}
		} catch (JSONException e) {
			Logger.exception(e);
		}
	}

	/**
	 * Missing fields fall back to the opt defaults (empty string or 0). Every item gets the
	 * current user's head image, whoever wrote it.
	 */
	private TaggedItem parsePost(JSONObject jsonPost) {
		TaggedItem item = new TaggedItem();
		item.key = jsonPost.optString("content");
		item.time = jsonPost.optLong("createtime");
		item.type = jsonPost.optInt("id");
		item.title = jsonPost.optString("title");
		item.imageUrl = QDUserManager.getInstance().getHeadImageUrl();
		item.subtitle = jsonPost.optString("creatorname");
		return item;
	}

	private String getString(int resId) {
		return activity.getString(resId);
	}
}
