/*
 * Dialog about a room member, built on member_info_dialog. The constructor caches its action, name
 * and avatar views, and show() writes the base class name and avatar into them just before the
 * dialog appears.
 */
package com.qq.reader.liveshow.views.customviews;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.utils.UIUtils;

public class DefaultMemberInfoDialog extends BaseMemberInfoDialog
{
	private View mReportView;
	private View mKickOutView;
	private View mShutUpView;
	private TextView mNameTv;
	private ImageView mAvaterIm;
	public DefaultMemberInfoDialog(Activity ctx, int theme)
	{
		super(ctx, theme);
		setContentView(R.layout.member_info_dialog);
		mReportView = findViewById(R.id.member_info_report);
		mShutUpView = findViewById(R.id.member_info_shut_up);
		mKickOutView=findViewById(R.id.member_info_kick_out);
		mNameTv = (TextView) findViewById(R.id.member_info_name);
		mAvaterIm = (ImageView) findViewById(R.id.member_info_avatar);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
	
	@Override
	public void show()
	{
		mNameTv.setText(getName());
		// Same steps as the host dialog except for the false last argument to showHeadIcon, whose
		// effect lies in UIUtils.
		UIUtils.showHeadIcon(getContext(), mAvaterIm, getAvatarUrl(), false);
		super.show();
	}
}
