/*
 * Fills the header of a personal page from a UserProfile: avatar, nickname, optional description,
 * a VIP badge, four counters and a button that opens AuthorWritedBooksActivity. The constructor
 * runs initViews once to look up views and fix background colors, counter labels and the button
 * style. bindData then writes the per-user values and can run again for new data. Counters of ten
 * thousand or more go through buildWanSuffixText. onClick reads the cursor of the last bound
 * profile, the same value that decides whether the button is visible.
 */
package com.jaltelio.QDReader.ui.author;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.book.UserProfile;
import com.jaltelio.QDReader.component.font.FontManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.drawable.RoundBgDrawable;
import com.jaltelio.QDReader.ui.activity.AuthorWritedBooksActivity;

/**
 * 个人主页信息
 */
public class UserProfileHolder extends AuthorBaseHolder<UserProfile> implements View.OnClickListener {
    private Context context;
    /**
     * Root passed to the constructor; initViews searches it for every child view.
     */
    private View rootView;
    private ImageView avatarView;
    private TextView nameView;
    private TextView levelView;
    private TextView authTitleView;
    private RelativeLayout fansLayout;
    private RelativeLayout flowerLayout;
    private ImageView tipView;
    private TextView backgroundView;
    private TextView personalButton;
    /**
     * Each counter is a value and label pair: labels come from fixed string resources in
     * initViews, and values come from the profile's book, badge, author-title and flower counts in
     * bindData.
     */
    private TextView statValue1;
    private TextView statLabel1;
    private TextView statValue2;
    private TextView statLabel2;
    private TextView statLabel3;
    private TextView statLabel4;
    private TextView statValue4;
    private TextView statValue3;

    public UserProfileHolder(View root, Context context) {
        super(root);
        this.context = context;
        this.rootView = root;

        initViews();

    }

    private void initViews() {
        avatarView = (ImageView) rootView.findViewById(R.id.auth_I);
        nameView = (TextView) rootView.findViewById(R.id.auth_T);
        backgroundView = (TextView) rootView.findViewById(R.id.tvBg);
        backgroundView.setBackgroundColor(context.getResources().getColor(R.color.color_d43c33));
        tipView = (ImageView) rootView.findViewById(R.id.imgTip);
        tipView.setBackgroundResource(R.drawable.v688_auhor);
        fansLayout = (RelativeLayout) rootView.findViewById(R.id.layoutFans);
        fansLayout.setVisibility(View.VISIBLE);
        flowerLayout = (RelativeLayout) rootView.findViewById(R.id.layoutFlower);
        flowerLayout.setVisibility(View.VISIBLE);
        levelView = (TextView) rootView.findViewById(R.id.auth_level);
        authTitleView = (TextView) rootView.findViewById(R.id.auth_c);
        personalButton = (TextView) rootView.findViewById(R.id.tvPersonal);
        // The background is a RoundBgDrawable built from the interaction button color, white and
        // values converted with dpToPx; clicks come back to this holder's onClick.
        personalButton.setBackgroundDrawable(
                new RoundBgDrawable(context.getResources().getColor(R.color.interaction_btn_txt_db4b56),
                        dpToPx(1.0F),
                        context.getResources().getColor(R.color.white),
                        dpToPx(3.0F),
                        dpToPx(3.0F),
                        dpToPx(3.0F),
                        dpToPx(3.0F)));
        personalButton.setOnClickListener(this);

        statValue1 = (TextView) rootView.findViewById(R.id.auth_c1up);
        statLabel1 = (TextView) rootView.findViewById(R.id.auth_c1down);
        statLabel1.setText(context.getString(R.string.book_shelf));

        statValue2 = (TextView) rootView.findViewById(R.id.auth_c2up);
        statLabel2 = (TextView) rootView.findViewById(R.id.auth_c2down);
        statLabel2.setText(context.getString(R.string.get_huizhang));

        statValue3 = (TextView) rootView.findViewById(R.id.auth_c3up);
        statLabel3 = (TextView) rootView.findViewById(R.id.auth_c3down);
        statLabel3.setText(context.getString(R.string.fans_named));

        statValue4 = (TextView) rootView.findViewById(R.id.auth_c4up);
        statLabel4 = (TextView) rootView.findViewById(R.id.auth_c4down);
        statLabel4.setText(context.getString(R.string.get_flower));
    }

    @Override
    public void bindData() {
        // Without a profile nothing is bound, and the views keep their previous content.
        if (data == null) {
            return;
        }

        GlideLoaderUtil.loadAvatar(avatarView, data.getHeadImage(), R.drawable.user_default, R.drawable.user_default);
        // The level view shows only a space with no padding; what is visible is the badge
        // background chosen in applyVipBadge.
        levelView.setText(" ");
        levelView.setPadding(0, 0, 0, 0);
        nameView.setText(data.getNickName());
        // A null or empty description hides the line entirely rather than leaving a blank row.
        if (data.getDescription() != null && !data.getDescription().isEmpty()) {
            authTitleView.setText(data.getDescription());
            authTitleView.setTypeface(FontManager.getInstance().getDefaultTypeface());
            authTitleView.setVisibility(View.VISIBLE);
        } else {
            authTitleView.setVisibility(View.GONE);
        }

        // Counts of 10000 or more are shown in units of ten thousand with the wan suffix,
        // truncated by integer division. For 25300, 25300 / 10000 = 2 and the text is "2" plus the
        // suffix; 9999 gives 0 and falls back to the plain number. The same rule is repeated for
        // the other three counters.
        if (data.getBookCount() / 10000 >= 1) {
            SpannableString spannableString = buildWanSuffixText(
                    String.valueOf(data.getBookCount() / 10000) + context.getResources().getString(R.string.wan));
            statValue1.setText(spannableString, TextView.BufferType.SPANNABLE);
        } else statValue1.setText("" + data.getBookCount());

        if (data.getBadgeCount() / 10000 >= 1) {
            SpannableString spannableString = buildWanSuffixText(
                    String.valueOf(data.getBadgeCount() / 10000) + context.getResources().getString(R.string.wan));
            statValue2.setText(spannableString, TextView.BufferType.SPANNABLE);
        } else statValue2.setText("" + data.getBadgeCount());


        if (data.getAuthorTitleCount() / 10000 >= 1) {
            SpannableString spannableString = buildWanSuffixText(
                    String.valueOf(data.getAuthorTitleCount() / 10000) + context.getResources().getString(R.string.wan));
            statValue3.setText(spannableString, TextView.BufferType.SPANNABLE);
        } else statValue3.setText(String.valueOf(data.getAuthorTitleCount()));

        if (data.getFlowerCount() / 10000 >= 1) {
            SpannableString spannableString = buildWanSuffixText(
                    String.valueOf(data.getFlowerCount() / 10000) + context.getResources().getString(R.string.wan));
            statValue4.setText(spannableString, TextView.BufferType.SPANNABLE);
        } else statValue4.setText(String.valueOf(data.getFlowerCount()));

        // A positive cursor is what onClick sends as AuthorId, so the button appears only when
        // there is an id to open; INVISIBLE keeps its space in the layout.
        if (data.getCursor() > 0L) {
            personalButton.setText(data.isSelf() ? R.string.personal_info_my_title : R.string.personal_info_ta_title);
            personalButton.setVisibility(View.VISIBLE);
        } else {
            personalButton.setVisibility(View.INVISIBLE);
        }
        applyVipBadge(data.getUserTypeName());
    }

    private void applyVipBadge(String userTypeName) {
        // Two exact user-type names select the red or the golden badge drawable; any other value,
        // including null, hides the level view.
        if ("高级VIP".equals(userTypeName)) {
            levelView.setBackgroundResource(R.drawable.v688_icon_vip_red);
            levelView.setVisibility(View.VISIBLE);
        } else if ("初级VIP".equals(userTypeName)) {
            levelView.setBackgroundResource(R.drawable.v688_icon_vip_golden);
            levelView.setVisibility(View.VISIBLE);
        } else {
            levelView.setVisibility(View.GONE);
        }
    }

    /**
     * Styles only the final character of s with the AuthorDymatic appearance, which for bindData's
     * input is the last character of the wan string. s must not be empty, since the span would
     * then start at -1.
     */
    private SpannableString buildWanSuffixText(String s) {
        SpannableString spannableString = new SpannableString(s);
        spannableString.setSpan(
                new TextAppearanceSpan(context, R.style.AuthorDymatic),
                s.length() - 1, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvPersonal) {
            //个人信息
            Intent intent = new Intent(context, AuthorWritedBooksActivity.class);
            // With CLEAR_TOP, if the activity is already in the task, the activities above it are
            // closed rather than a new copy being stacked on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The cursor of the last bound profile serves as the author id.
            intent.putExtra("AuthorId", data.getCursor());
            context.startActivity(intent);
        }
    }
}
