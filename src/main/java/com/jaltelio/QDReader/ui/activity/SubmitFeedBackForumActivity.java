package com.jaltelio.QDReader.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.widget.FeedBackForum;

/**
 * One feedback thread from the feedback history: FeedBackForum shows the review "rid" with its
 * posts and lets the user add one.
 */
public class SubmitFeedBackForumActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_feedback_forum);
        ((TextView) findViewById(R.id.title)).setText(R.string.yijianfankui);
        findViewById(R.id.btnBack).setOnClickListener(this);
        int reviewId = getIntent().getIntExtra("rid", 0);
        ((FrameLayout) findViewById(R.id.forum_container)).addView(new FeedBackForum(this, String.valueOf(reviewId)));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnBack) {
            finish();
        }
    }
}
