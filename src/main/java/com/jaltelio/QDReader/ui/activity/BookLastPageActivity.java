/*
 * Shows the page reached after a book ends. It reads the book id, name and type from the intent,
 * then wires the back, share and back-to-shelf buttons. Most of the page is handed to
 * BookLastPageView: it is initialised with this activity, and resume, pause and destroy are
 * forwarded to it. Public methods let callers set the book title and status, toggle the share
 * button and status line, and clear the background. On create it also reports a page-view stat and
 * may construct a rating dialog, depending on stored settings.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookStats;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.other.ShareHelper;
import com.jaltelio.QDReader.ui.dialog.LastPageCommentDialog;
import com.jaltelio.QDReader.ui.view.BookLastPageView;

public class BookLastPageActivity extends BaseActivity implements View.OnClickListener {

	private BookLastPageView loadingView;
	private TextView backButton;
	private ImageView shareButton;
	private long bookId;
	private TextView titleView;
	private TextView statusView;
	private LinearLayout backToShelfLayout;
	private View backgroundView;

	private String bookName;
	private String bookType;
	ImageView blurImage;
	ImageView categoryImage;
	View topBar;

	public BookLastPageActivity() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_lastpage);
		initPage();
		// Runs after initPage, so bookId and bookType have been read. The second parameter is "0"
		// for isQDBook and "1" otherwise.
		StatsReporter.track("qd_P_LastPage", false, new ParamEntry(20161017, String.valueOf(bookId)),
				new ParamEntry(20162012, isQDBook() ? "0" : "1"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Any result for request code 100, whatever its resultCode, runs loadingView.init
			// again.
			case 100:
				loadingView.init(this);
				break;
		}
	}

	public int getScreenWidth() {
		return getWindowManager().getDefaultDisplay().getWidth();
	}

	@Override
	public long getBookId() {
		return bookId;
	}

	private void initPage() {
		// findViews puts bookName into the title, so the intent extras must be read first.
		readIntentExtras();
		findViews();
		checkFeedbackDialog();
	}

	public void setShareVisibility(int visibility) {
		shareButton.setVisibility(visibility);
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		// Defaults to 0 when the extra is missing.
		bookId = intent.getLongExtra("QDBookId", 0L);
		bookName = intent.getStringExtra("QDBookName");
		bookType = intent.getStringExtra("BookType");
	}

	private void findViews() {
		backButton = (TextView) findViewById(R.id.btnBack);
		shareButton = (ImageView) findViewById(R.id.share);
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		topBar = findViewById(R.id.tabTop);
		titleView = (TextView) findViewById(R.id.lastbook_activity_text);
		statusView = (TextView) findViewById(R.id.book_statu);
		titleView.setText(bookName);
		categoryImage = (ImageView) findViewById(R.id.book_category_image);
		blurImage = (ImageView) findViewById(R.id.book_category_image_blur);
		blurImage.setVisibility(View.GONE);
		backToShelfLayout = (LinearLayout) findViewById(R.id.booklast_back2bookshelf);
		backToShelfLayout.setOnClickListener(this);
		loadingView = (BookLastPageView) findViewById(R.id.loading_view);
		loadingView.init(this);
		backgroundView = findViewById(R.id.booklast_activity_bg);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.share:
				onShareClick();
				break;
			case R.id.booklast_back2bookshelf:
				Intent intent = new Intent();
				intent.setClass(this, MainGroupActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除栈中其上的页面
				// This activity isn't finished here. The clear-top flag removes it only if it sits
				// above an existing MainGroupActivity in the task.
				intent.putExtra("MainScreen", 0);
				startActivity(intent);
				break;
		}
	}

	private void checkFeedbackDialog() {
		String pachageInfoOldCode = QDConfig.getInstance().GetSetting("PachageInfoOldCode", "0");
		int like = Integer.parseInt(QDConfig.getInstance().GetSetting("like", "0"));
		int unlike = Integer.parseInt(QDConfig.getInstance().GetSetting("unlike", "0"));
		int nextsay = Integer.parseInt(QDConfig.getInstance().GetSetting("nextsay", "1"));
		// The dialog is built only when there is no like or unlike yet (both <= 0), "nextsay" is
		// at most 3 (default 1), and the stored version code differs from the current one.
		// Non-numeric stored counts make parseInt throw.
		if (like <= 0 && unlike <= 0 && nextsay <= 3) {
			if (!pachageInfoOldCode.equalsIgnoreCase(String.valueOf(AppConfig.getInstance().getVersionCode()))) {
				new LastPageCommentDialog(this);
			}
		}
	}

	private void onShareClick() {
		// Logged-out users are sent to login, and the share is not retried here afterwards.
		if (!isLoggedIn()) {
			startLoginActivity();
		} else {
			ShareHelper.shareBook(this, bookId);
		}
	}

	public void showBookInfo(BookStats bookStats) {
		int screenWidth = AppConfig.getInstance().getScreenWidth();
		// Caps the title at 60% of screen width; for example, 1080 px allows 648 px.
		titleView.setMaxWidth((int) ((float) screenWidth * 0.6F));
		titleView.setText(bookStats.bookName);
		statusView.setText(String.format(getResources().getString(R.string.lastpage_fu_title), bookStats.showBookStatusChn));
	}

	public void setStatusVisibility(int gone) {
		statusView.setVisibility(gone);
	}

	public void clearBackground() {
		if (backgroundView != null) {
			backgroundView.setBackgroundResource(R.color.transparent);
		}
	}

	public boolean isQDBook() {
		// The match ignores case, and a missing type counts as not matching.
		return bookType != null && "qd".equalsIgnoreCase(bookType);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets this stored flag to "0" on every resume.
		QDConfig.getInstance().SetSetting("BookLastIsRefreshOrLoadMore", "0");
		if (loadingView != null)
			loadingView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null checks cover the case where findViews has not assigned loadingView.
		if (loadingView != null)
			loadingView.releaseResources();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (loadingView != null)
			loadingView.onPause();
	}
}
