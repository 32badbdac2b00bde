/*
 * Feeds the share grid. Each string option is parsed as a numeric target and bound to an icon, a
 * label and a round background, and the icon's tag is set to that target with clicks going to the
 * owning ShareDialog. Cells are recycled through a ShareOptionHolder kept as the row view's tag. A
 * target whose app is missing keeps its icon but gets the dialog's default background.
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

public class ShareOptionAdapter extends BaseAdapter {
    private final String[] shareOptions;
    final ShareDialog shareDialog;

    public ShareOptionAdapter(ShareDialog shareDialog, String[] shareOptions)
    {
        this.shareDialog = shareDialog;
        this.shareOptions = shareOptions;
    }
    @Override
    public int getCount() {
        // A null option array gives an empty grid instead of failing.
        return shareOptions == null ? 0 : shareOptions.length;
    }

    public String getOption(int position) {
        // A null array yields null; an out-of-range position still throws
        // ArrayIndexOutOfBoundsException.
        return shareOptions == null ? null : shareOptions[position];
    }

    @Override
    public Object getItem(int position) {
        return getOption(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ShareOptionHolder holder;
        // A cell is inflated only when there is no view to recycle; a recycled view already holds
        // its holder as its tag.
        if(view == null) {
            view = LayoutInflater.from(shareDialog.context).inflate(R.layout.share_dialog_grid_layout_item, null);
            holder = new ShareOptionHolder(shareDialog);
            holder.icon = (ImageView)view.findViewById(R.id.share_option_icon);
            holder.label = (TextView)view.findViewById(R.id.share_option_txt);
            view.setTag(holder);
        }
        else {
            holder = (ShareOptionHolder)view.getTag();
        }

        // Integer.parseInt throws NumberFormatException on non-numeric text, including " 3" with a
        // space, so the options must be bare digits separated only by commas.
        int shareTarget = Integer.parseInt(shareOptions[position]);
        // Visibility is reset here because a recycled view may have been hidden by the default
        // case for an earlier position.
        view.setVisibility(View.VISIBLE);
        switch (shareTarget) {
            case 5:
                holder.icon.setImageResource(R.drawable.v640_share_weibo);
                holder.label.setText(R.string.share_sina);
                // A missing app passes 1001, which falls to createOptionBackground's default
                // colour; the cell stays clickable, and onClick then shows the toast.
                if (!PackageChecker.getInstance().isPackageInstalled(shareDialog.context, "com.sina.weibo")) {
                    holder.icon.setBackgroundDrawable(shareDialog.createOptionBackground(1001));
                } else
                    holder.icon.setBackgroundDrawable(shareDialog.createOptionBackground(shareTarget));
                break;
            case 3:
                holder.icon.setImageResource(R.drawable.v640_share_qq);
                holder.label.setText(R.string.share_qq);
                if (!PackageChecker.getInstance().isPackageInstalled(shareDialog.context, "com.tencent.mobileqq")) {
                    holder.icon.setBackgroundDrawable(shareDialog.createOptionBackground(1001));
                } else
                    holder.icon.setBackgroundDrawable(shareDialog.createOptionBackground(shareTarget));
                break;
            case 2:
                holder.icon.setImageResource(R.drawable.v640_share_wechat);
                holder.label.setText(R.string.share_wechat);
                if (!PackageChecker.getInstance().isPackageInstalled(shareDialog.context, "com.tencent.mm"))
                    holder.icon.setBackgroundDrawable(shareDialog.createOptionBackground(1001));
                else
                    holder.icon.setBackgroundDrawable(shareDialog.createOptionBackground(shareTarget));
                break;
            case 1:
                holder.icon.setImageResource(R.drawable.v640_share_pyq);
                holder.label.setText(R.string.share_pyq);
                if (!PackageChecker.getInstance().isPackageInstalled(shareDialog.context, "com.tencent.mm"))
                    holder.icon.setBackgroundDrawable(shareDialog.createOptionBackground(1001));
                else
                    holder.icon.setBackgroundDrawable(shareDialog.createOptionBackground(shareTarget));
                break;
            default:
                // An unknown target such as 4 hides the cell, yet its icon still gets a tag and a
                // click listener below.
                view.setVisibility(View.GONE);
                break;
        }

        if(shareDialog.hideLabels)
            holder.label.setVisibility(View.GONE);
        else
            holder.label.setVisibility(View.VISIBLE);
        // ShareDialog.onClick reads this tag to pick the share target; it is separate from the row
        // view's holder tag.
        holder.icon.setTag(shareTarget);
        holder.icon.setOnClickListener(shareDialog);
        return view;
    }
}
