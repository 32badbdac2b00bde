/*
 * Shows an author's fans section: a title with the fan count and a row of round-framed avatars.
 * Tapping the section opens the fans screen. bind hides the section unless the page has a title
 * and at least one fan. Otherwise it rebuilds the avatar row from the fan list, with at most six
 * avatars. The click handler reads the same data to fill the extras of the intent that opens the
 * fans screen.
 */
package com.jaltelio.QDReader.ui.author;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.entity.book.FanEntry;
import com.jaltelio.QDReader.component.entity.book.FansPage;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.ui.activity.QDAuthorFansActivity;

import java.util.List;

/**
 * 粉丝 Holder
 */

public class AuthorFansHolder extends AuthorBaseHolder<FansPage> implements View.OnClickListener {

    private Context context;

    private RelativeLayout fansLayout; // 粉丝布局
    private LinearLayout fansListLayout; // 粉丝头像框
    private TextView fansTitleView; // 粉丝标题

    /**
     * The holder listens for clicks on the whole fans layout; onClick checks the view id before
     * acting.
     */
    public AuthorFansHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        fansLayout = (RelativeLayout)itemView.findViewById(R.id.layoutFans);
        fansLayout.setOnClickListener(this);
        fansListLayout = (LinearLayout)itemView.findViewById(R.id.layoutFansList);
        fansTitleView = (TextView) itemView.findViewById(R.id.txvFansTitle);
    }

    public void bind() {
        // With null data nothing is changed, so the views keep their previous state.
        if (data != null) {
            if (!TextUtils.isEmpty(data.getFansTitle()) && data.getFansCount() >=1){
                fansLayout.setVisibility(View.VISIBLE);
                // A title of "Fans" with 12 fans shows as "Fans (12)".
                fansTitleView.setText(data.getFansTitle() + " (" + data.getFansCount() + ")");

                List<FanEntry> list = ((FansPage)data).getFans();
                int size = list != null ? list.size() : 0;
                // If the fan list is empty or null, the avatar row is neither cleared nor hidden
                // and keeps its earlier avatars.
                if(list != null && size > 0){
                    fansListLayout.setVisibility(View.VISIBLE); // 将其设置为可见
                    fansListLayout.removeAllViews(); // 移除所有的头像框
                    for(int i = 0; i < size; i++){

                        String avatarUrl = list.get(i).getImage(); // 获取粉丝头像地址
                        ImageView mCircleImageView = new ImageView(context);
                        mCircleImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        // Each avatar is a fixed 40dp square, converted to pixels through dpToPx.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(40f),dpToPx(40f));
                        // The first five avatars (indices 0 to 4) get an 18dp right margin as
                        // spacing. The sixth has no margin because it is last.
                        if (i < 5){
                            params.setMargins(0, 0, dpToPx(18f), 0);
                        }else{
                            params.setMargins(0, 0, 0, 0);
                        }
                        mCircleImageView.setLayoutParams(params);
                        GlideLoaderUtil.loadImage(mCircleImageView, avatarUrl, R.drawable.default_portrait4fans, R.drawable.default_portrait4fans);
                        fansListLayout.addView(mCircleImageView);
                        // The loop stops after adding index 5, so a list of ten fans shows six
                        // avatars.
                        if (i == 5){
                            break;
                        }
                    }
                }
            }else{
                fansLayout.setVisibility(View.GONE);
                fansListLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.layoutFans){
            openFansPage(); // 打开粉丝页
            StatsReporter.track("qd_E58", false);
        }
    }

    // 打开粉丝页
    private void openFansPage() {
        Intent t = new Intent();
        t.setClass(context, QDAuthorFansActivity.class);
        // With null data the fans screen still opens, but without any extras.
        if(data != null){
            // The cursor is sent as the AuthorId extra, together with the count and the two title
            // strings.
            t.putExtra("AuthorId", data.getCursor());
            t.putExtra("FansCount", data.getFansCount());
            t.putExtra("FansTitle", data.getFansTitle());
            t.putExtra("FansTitleHelp", data.getFansTitleHelp());
        }
        context.startActivity(t);
    }
}
