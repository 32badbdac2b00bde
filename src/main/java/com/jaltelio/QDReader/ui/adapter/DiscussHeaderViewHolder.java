/*
 * Caches the header row's views for the admin list: the outer layout hidden when content is off,
 * the owner's add-admin layout with its fans level text, the notice text for non-owners, and the
 * admin count line.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

class DiscussHeaderViewHolder extends ItemViewHolder {

    LinearLayout headerLayout;
    RelativeLayout noticeAuthorLayout;
    TextView fansLevelText;
    TextView noticeAdminText;
    TextView adminNumText;

    DiscussHeaderViewHolder(View v) {
        super(v);
        headerLayout = (LinearLayout) v.findViewById(R.id.manage_header_linearlayout);
        noticeAuthorLayout = (RelativeLayout) v.findViewById(R.id.notice_for_author);
        fansLevelText = (TextView) v.findViewById(R.id.fans_level_textview);
        noticeAdminText = (TextView) v.findViewById(R.id.notice_for_admin);
        adminNumText = (TextView) v.findViewById(R.id.admin_num_textview);
    }

}
