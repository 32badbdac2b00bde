/*
 * Binds the author header: avatar, name, optional description, two counters, a level badge and a
 * "personal" badge. Tapping the personal badge opens the author's personal page. Counts of 10000
 * or more are shown as whole multiples of 10000 followed by the wan string, with the last
 * character styled separately. The level badge's background and text are chosen by comparing the
 * level string with several string resources.
 */
package com.jaltelio.QDReader.ui.author;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.entity.book.AuthorInfo;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.drawable.RoundBgDrawable;
import com.jaltelio.QDReader.ui.activity.AuthorWritedBooksActivity;
import com.jaltelio.QDReader.ui.activity.QDPersonalMainPageActivity;

/**
 * 作者介绍 Holder
 */

public class AuthorInfoHolder extends AuthorBaseHolder<AuthorInfo> {

    /**
     * Divisor that decides when a count switches to the compact form, and by how much it is
     * scaled.
     */
    private static int wanThreshold = 10000;

    Activity activity;

    private ImageView avatarView; // 作者图像
    private ImageView tipIcon; // 个人标识
    private TextView personalBadge; // 个人徽标
    private TextView levelView; // 等级View
    private TextView nameView; // 姓名View
    private TextView descView; // 作者介绍
    private TextView fansCountView;
    private TextView viewCountView;

    /**
     * The context must be an AuthorWritedBooksActivity; any other context makes this cast throw.
     */
    public AuthorInfoHolder(View itemView, Context context) {
        super(itemView);

        activity = (AuthorWritedBooksActivity)context;
        avatarView = (ImageView) itemView.findViewById(R.id.auth_I);
        tipIcon = (ImageView) itemView.findViewById(R.id.imgTip);
        tipIcon.setBackgroundResource(R.drawable.v688_personal);
        personalBadge = (TextView) itemView.findViewById(R.id.tvPersonal);
        // Builds a rounded, outlined background for the personal badge: a 1dp stroke and 3dp
        // radius on each corner, in the colour resources given.
        RoundBgDrawable mPersonLayOutBackground = new RoundBgDrawable(activity.getResources().getColor(R.color.interaction_btn_txt_db4b56),
                dpToPx(1f),
                activity.getResources().getColor(R.color.white),
                dpToPx(3f),
                dpToPx(3f),
                dpToPx(3f),
                dpToPx(3f));
        personalBadge.setBackgroundDrawable(mPersonLayOutBackground);
        levelView = (TextView) itemView.findViewById(R.id.auth_level);
        nameView = (TextView) itemView.findViewById(R.id.auth_T);
        descView = (TextView) itemView.findViewById(R.id.auth_c);
        fansCountView = (TextView)itemView.findViewById(R.id.auth_c1up);
        viewCountView = (TextView)itemView.findViewById(R.id.auth_c2up);
    }

    public void bind() {
        if(data != null){
            int placeHolder = R.drawable.user_default;
            // The same default image serves as both placeholder and error image while the avatar
            // URL loads.
            GlideLoaderUtil.loadImage(avatarView, data.getRealImageUrl(), placeHolder, placeHolder);

            nameView.setText(data.getAuthorName());
            String desc = data.getAuthorDesc();
            // An empty or null description hides the view instead of leaving blank space.
            if(!TextUtils.isEmpty(desc)){
                descView.setText(desc);
                descView.setVisibility(View.VISIBLE);
            }else{
                descView.setVisibility(View.GONE);
            }
            long count = data.getFansCount();
            // Integer division drops the remainder: 25300 becomes "2" plus the wan string. 9999
            // gives 0, so it is shown in full as "9999".
            if (count / wanThreshold >= 1) {
                SpannableString ss = buildWanSpan(String.valueOf(count / wanThreshold) + activity.getResources().getString(R.string.wan));
                viewCountView.setText(ss, TextView.BufferType.SPANNABLE);
            } else {
                viewCountView.setText(String.valueOf(count));
            }
            // The words count follows the same compact rule as the fans count above.
            count = data.getWordsCount();
            if (count / wanThreshold >= 1) {
                SpannableString ss = buildWanSpan(String.valueOf(count / wanThreshold) + activity.getResources().getString(R.string.wan));
                fansCountView.setText(ss, TextView.BufferType.SPANNABLE);
            } else {
                fansCountView.setText(String.valueOf(count));
            }

            applyLevel(data.getAuthorLevel());
            // The badge text is chosen by isHasMore, picking between the two title resources.
            personalBadge.setText(data.isHasMore() ? R.string.author_info_my_title : R.string.author_info_ta_title);
            // The listener is replaced on every bind and reads data when clicked, so it opens the
            // most recently bound author.
            personalBadge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, QDPersonalMainPageActivity.class);
                    intent.putExtra("UserId", data.getAuthorId());
                    // FLAG_ACTIVITY_CLEAR_TOP means that if the personal page is already in the
                    // task, the activities above it are closed and that instance is reused.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //把第一个activity推到队列顶端
                    activity.startActivity(intent);
                }
            });
        }

    }

    /**
     * Styles only the final character with the AuthorDymatic appearance. For "2" plus a
     * one-character wan string, that is the suffix alone.
     */
    private SpannableString buildWanSpan(String string) {
        SpannableString ss = new SpannableString(string);
        ss.setSpan(new TextAppearanceSpan(activity, R.style.AuthorDymatic), string.length() - 1, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }
    /**
     * Each check runs independently and does not stop at the first match. If none match, levelView
     * keeps its previous background and text. level must be non-null.
     */
    private void applyLevel(String level) {
        // 白金
        if (level.equals(activity.getString(R.string.baijin))) {
            levelView.setBackgroundResource(R.drawable.author_lv_baijin);
            levelView.setText(level);
            // Only this level changes the text colour; the other levels leave the colour as it
            // was.
            levelView.setTextColor(activity.getResources().getColor(R.color.auhor_baijin));
        }
        // 等级
        if (level.startsWith(activity.getString(R.string.level))) {
            levelView.setBackgroundResource(R.drawable.author_lv_dengji);
            levelView.setText(level);
        }
        // 大神
        if (level.equals(activity.getString(R.string.dashen))) {
            levelView.setBackgroundResource(R.drawable.author_lv_dashen);
            levelView.setText(level);

        }
        // 作家
        if (level.equals(activity.getString(R.string.zuojia))) {
            levelView.setBackgroundResource(R.drawable.author_lv_zuojia);
            levelView.setText(level);
        }
    }
}
