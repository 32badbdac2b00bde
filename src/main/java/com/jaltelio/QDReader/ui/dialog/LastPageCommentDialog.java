/*
 * Shows a rating prompt as soon as it is constructed and records the user's choice in QDConfig
 * settings. Each of the three buttons stores the current version code under PachageInfoOldCode,
 * closes the dialog and adds one to its own counter. The like button also opens the app's market
 * page, and the unlike button opens the feedback screen. Cancelling stores the version code
 * without changing any counter, and the checkbox keeps a separate toggle count.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.AppUtils;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.SubmitFeedBackActivity;

public class LastPageCommentDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	Button likeButton;
	Button unlikeButton;
	Button nextSayButton;
	CheckBox noShowCheckBox;
	View dialogView;
	LayoutInflater inflater;
	AlertDialogBuilder dialog;
	BaseActivity activity;

	public LastPageCommentDialog(BaseActivity activity) {
		this.activity = activity;
		inflater = activity.getLayoutInflater();
		// The dialog is built and shown inside initViews, so creating the object is enough to
		// display it.
		this.initViews();
		// Never runs; only keeps a reference to Predicate.
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	private void initViews() {

		dialogView = inflater.inflate(R.layout.dialog_book_lastpage_comment, null);
		noShowCheckBox = (CheckBox) dialogView.findViewById(R.id.checkbox_next_noshow);
		likeButton = (Button) dialogView.findViewById(R.id.btn_like);
		unlikeButton = (Button) dialogView.findViewById(R.id.btn_unlike);
		nextSayButton = (Button) dialogView.findViewById(R.id.btn_next_say);
		TextView tvDaShangTips = (TextView) dialogView.findViewById(R.id.tvDaShangTips);
		tvDaShangTips.setText(String.format(activity.getString(R.string.dashuang_tips), AppUtils.getTipsText(activity)));
		dialog = new AlertDialogBuilder(activity);
		dialog.setCustomView(dialogView).show();
		// Cancelling records the version code just as a button press does, but it increments no
		// counter.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				QDConfig.getInstance().SetSetting("PachageInfoOldCode",String.valueOf(AppConfig.getInstance().getVersionCode()));
			}
		});

		noShowCheckBox.setOnCheckedChangeListener(this);
		likeButton.setOnClickListener(this);
		unlikeButton.setOnClickListener(this);
		nextSayButton.setOnClickListener(this);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Every toggle, whether checking or unchecking, adds one to noshow, because isChecked is
		// never read. A stored value that is not a number makes parseInt throw.
		int noshow = Integer.parseInt(QDConfig.getInstance().GetSetting("noshow", "0"));
		QDConfig.getInstance().SetSetting("noshow", String.valueOf(noshow + 1));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btn_like:
		{

			QDConfig.getInstance().SetSetting("PachageInfoOldCode",String.valueOf(AppConfig.getInstance().getVersionCode()));
			dialog.dismiss();
			
			int nioLikeint = Integer.parseInt(QDConfig.getInstance().GetSetting("like", "0"));
			QDConfig.getInstance().SetSetting("like",String.valueOf(nioLikeint + 1));
			// The market URI is built from the app's package name. If starting the activity
			// throws, the exception is caught and a toast is shown instead.
			String market = "market://details?id=" + activity.getApplicationContext().getPackageName();    
			 try { 
			          Intent intent = new Intent(Intent.ACTION_VIEW); 
			          intent.setData( Uri.parse(market) ); 
			          activity.startActivity(intent); 
			      }  
			 catch (Exception e) { 
			          QDToast.show(activity, activity.getResources().getString(R.string.meiyou_yingyongshichang) , Toast.LENGTH_SHORT); 
			      }
			break;
			
		}	
		case R.id.btn_unlike:
		{
			QDConfig.getInstance().SetSetting("PachageInfoOldCode",String.valueOf(AppConfig.getInstance().getVersionCode()));
			dialog.dismiss();
			
			int bulikeint = Integer.parseInt(QDConfig.getInstance().GetSetting("unlike", "0"));
			QDConfig.getInstance().SetSetting("unlike", String.valueOf(bulikeint+1));	
			Intent buIntent = new Intent();
			buIntent.setClass(activity, SubmitFeedBackActivity.class);
			activity.startActivity(buIntent);
			break;
		}	
		case R.id.btn_next_say:
		{
			QDConfig.getInstance().SetSetting("PachageInfoOldCode",String.valueOf(AppConfig.getInstance().getVersionCode()));
			dialog.dismiss();

			// nextsay starts from 1 rather than 0, so its first press stores 2, while like and
			// unlike store 1 on their first press.
			int nextsayint = Integer.parseInt(QDConfig.getInstance().GetSetting("nextsay", "1"));
			QDConfig.getInstance().SetSetting("nextsay", String.valueOf(nextsayint+1));
			break;
		}	
		}
	}

}
