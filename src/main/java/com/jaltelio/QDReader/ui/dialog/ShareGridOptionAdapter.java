/*
 * Feeds the share dialog's grid with one cell per option code string, reusing cell views through a
 * ShareGridOptionHolder kept in each view's tag. Cells for codes 1, 2, 3 and 5 get their icon and
 * label, with a grey background when the matching app is missing; any other code hides its cell.
 * Each icon carries its code as an Integer tag and uses the dialog as its click listener, so taps
 * reach ShareGridDialog.onClick.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.helper.PackageChecker;

public class ShareGridOptionAdapter extends BaseAdapter {
	/**
	 * Option codes as strings in display order; each must parse as an int or getView throws.
	 */
	private final String[] options;
	final ShareGridDialog shareDialog;

	public ShareGridOptionAdapter(ShareGridDialog parent, String[] options) {
		this.shareDialog = parent;
		this.options = options;
	}

	@Override
	public int getCount() {
		// A null array gives an empty grid instead of an exception.
		return options == null ? 0 : options.length;
	}

	@Override
	public Object getItem(int position) {
		return getOption(position);
	}

	public String getOption(int position) {
		return options == null ? null : options[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareGridOptionHolder holder = null;
		if (convertView == null) {
			// 查找xml中设定的那一个view进来,用来填充
			convertView = LayoutInflater.from(shareDialog.activity).inflate(R.layout.share_dialog_grid_layout_item, null);
			holder = new ShareGridOptionHolder(shareDialog);
			holder.icon = (ImageView) convertView.findViewById(R.id.share_option_icon);
			holder.text = (TextView) convertView.findViewById(R.id.share_option_txt);
			convertView.setTag(holder);
		} else {
			holder = (ShareGridOptionHolder) convertView.getTag();
		}
		// Codes come from splitting on commas, so "2, 1" yields " 1", and Integer.parseInt throws
		// NumberFormatException on the space.
		int type = Integer.parseInt(options[position]);
		// Reset on every bind because a reused view may have been hidden earlier by an unknown
		// code.
		convertView.setVisibility(View.VISIBLE);
		switch (type) {
		case 1:
			holder.icon.setImageResource(R.drawable.v640_share_pyq);
			holder.text.setText(R.string.share_pyq);
			if (!PackageChecker.getInstance().isPackageInstalled(shareDialog.activity, "com.tencent.mm")) {
				holder.icon.setBackgroundDrawable(shareDialog.createIconBackground(1001));
			} else {
				holder.icon.setBackgroundDrawable(shareDialog.createIconBackground(type));
			}
			break;
		case 2:
			holder.icon.setImageResource(R.drawable.v640_share_wechat);
			holder.text.setText(R.string.share_wechat);
			if (!PackageChecker.getInstance().isPackageInstalled(shareDialog.activity, "com.tencent.mm")) {
				holder.icon.setBackgroundDrawable(shareDialog.createIconBackground(1001));
			} else {
				holder.icon.setBackgroundDrawable(shareDialog.createIconBackground(type));
			}
			break;
		case 3:
			holder.icon.setImageResource(R.drawable.v640_share_qq);
			holder.text.setText(R.string.share_qq);
			if (!PackageChecker.getInstance().isPackageInstalled(shareDialog.activity, "com.tencent.mobileqq")) {
				holder.icon.setBackgroundDrawable(shareDialog.createIconBackground(1001));
			} else {
				holder.icon.setBackgroundDrawable(shareDialog.createIconBackground(type));
			}
			break;
		case 5:
			holder.icon.setImageResource(R.drawable.v640_share_weibo);
			holder.text.setText(R.string.share_sina);
			if (!PackageChecker.getInstance().isPackageInstalled(shareDialog.activity, "com.sina.weibo")) {
				holder.icon.setBackgroundDrawable(shareDialog.createIconBackground(1001));
			} else {
				holder.icon.setBackgroundDrawable(shareDialog.createIconBackground(type));
			}
			break;
		// The hidden cell still counts in getCount and still gets a tag and listener below.
		default:
			convertView.setVisibility(View.GONE);
			break;
		}
		// ShareGridDialog.onClick reads this tag back as an Integer.
		holder.icon.setTag(type);
		// The dialog handles every icon tap and reads the tag set just above.
		holder.icon.setOnClickListener(shareDialog);// 点击事件
		return convertView;
	}
}
