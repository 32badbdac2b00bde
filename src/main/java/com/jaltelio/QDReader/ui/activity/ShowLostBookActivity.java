/*
 * Inflates activity_show_lostbook, looks up its views, initializes the embedded ShowLostBookView
 * and closes the screen when the back text view is tapped. onCreate must set the content view
 * before bindViews, because every findViewById in bindViews searches that layout and would return
 * null without it.
 */
package com.jaltelio.QDReader.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.view.ShowLostBookView;

public class ShowLostBookActivity extends BaseActivity {
	private ShowLostBookView lostBookView;
	private TextView backButton;
	ImageView categoryImage;
	View tabTopView;

	public ShowLostBookActivity() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_lostbook);
		bindViews();
	}
	private void bindViews() {
		lostBookView = (ShowLostBookView) findViewById(R.id.mShowLostBookView);
		backButton = (TextView) findViewById(R.id.btnBack);
		categoryImage = (ImageView) findViewById(R.id.book_category_image);
		tabTopView = findViewById(R.id.tabTop);

		// initView runs only after lostBookView has been looked up, so it is never called on a
		// null reference.
		lostBookView.initView();
		
		backButton.setOnClickListener(backClickListener);
	}

	/**
	 * Created by the field initializer during construction, so it is already non-null when
	 * bindViews attaches it in onCreate.
	 */
	private View.OnClickListener backClickListener = new BackClickListener(this);

	static class BackClickListener implements View.OnClickListener {
		final ShowLostBookActivity activity;

		BackClickListener(ShowLostBookActivity activity) {
			this.activity = activity;
			if (Boolean.FALSE) {
				System.out.println(Predicate.class);
			}
		}

		@Override
		public void onClick(View view) {
			// Only btnBack finishes the activity; any other view id falls through to the default
			// branch and does nothing.
			switch (view.getId()) {
				case R.id.btnBack:
					this.activity.finish();
					break;
				default:
					break;
			}
		}
	}
}
