/*
 * Dialog about the live host, built on host_info_layout. The constructor looks up its action,
 * avatar and name views once, and show() fills name and avatar from the base class getters before
 * the dialog appears.
 */
package com.qq.reader.liveshow.views.customviews;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.utils.UIUtils;

public class DefaultAuthorDetailDialog extends BaseAuthorDetailDialog
{
	private View mReportTv;
	private View mFollowTv;
	private TextView mShutUpTv;
	private ImageView mAvatarTv;
	private TextView mNameTv;
	private View mKickOutTv;
	public DefaultAuthorDetailDialog(Activity ctx, int theme)
	{
		super(ctx, theme);
		setContentView(R.layout.host_info_layout);
		mReportTv = findViewById(R.id.host_detail_dialog_report_tv);
		mFollowTv = findViewById(R.id.host_detail_dialog_follow_tv);
		mShutUpTv = (TextView) findViewById(R.id.host_detail_dialog_shut_up);
		mAvatarTv = (ImageView) findViewById(R.id.host_info_avatar);
		mNameTv = (TextView) findViewById(R.id.host_info_name);
		mKickOutTv=findViewById(R.id.host_detail_dialog_kick_out);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
	
	@Override
	public void show()
	{
		// Filled on every show rather than in the constructor, so values given to the base dialog
		// after construction still appear.
		mNameTv.setText(getName());
		UIUtils.showHeadIcon(getContext(), mAvatarTv, getAvatarUrl(), true);
		super.show();
	}
}
