/*
 * Fills the user-center header from a JSON profile object and routes taps on its parts to login,
 * recharge or browser pages. bindData picks one of three states. A null object shows the top info
 * block. A UserId of 0 shows placeholders through showLoggedOutState. Any other id fills name,
 * avatar, balances, tickets, progress texts and badges. The last two states call
 * updateMoneyLayout, which arranges the balance area from CloudConfig and QDReaderUserSetting
 * flags. onClick checks login for each target, then either starts login or opens a page through
 * the BaseActivity and logs an event.
 */
package com.jaltelio.QDReader.ui.holder;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.NetworkUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.imageloader.ImageLoader;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.QDPersonalFileActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserCenterViewHolder extends ItemViewHolder implements View.OnClickListener {

    private LinearLayout moneyLayout;
    private ImageView userIcon;
    private TextView userNameText;
    private TextView firstPaySign;
    private LinearLayout moneyCountLayout;
    private TextView moneyCountTag;
    private TextView moneyCountGiveTag;
    private TextView chargeText;
    private TextView monthTicketText;
    private TextView recommendTicketText;
    private TextView vipProgressText;
    private TextView scoreLevelProgressText;
    private TextView yueliLevelProgressText;
    /**
     * Kept across binds: set only when the profile has ExpActionUrl, and read by onClick for the
     * yueli_layout tap, which does nothing while it is null.
     */
    private String expActionUrl;
    private ImageView faultBadgeImg;
    private TextView badgeCountText;

    private View baseInfoTop, viewGap;

    private BaseActivity activity;


    /**
     * Only the avatar, the balance area, the recharge label, the two ticket labels and the four
     * level, score, badge and yueli layouts get this holder as their click listener.
     */
    public UserCenterViewHolder(View itemView, BaseActivity activity) {
        super(itemView);
        this.activity = activity;
        baseInfoTop = itemView.findViewById(R.id.baseinfo_top);
        viewGap = itemView.findViewById(R.id.viewGap);
        userIcon = (ImageView) itemView.findViewById(R.id.mUserIcon);
        userIcon.setOnClickListener(this);
        userNameText = (TextView) itemView.findViewById(R.id.mUserNameTextView);


        moneyLayout = (LinearLayout) itemView.findViewById(R.id.money_layout);

        moneyCountLayout = (LinearLayout) itemView.findViewById(R.id.money_count_layout);
        moneyCountLayout.setOnClickListener(this);

        firstPaySign = (TextView) itemView.findViewById(R.id.firstpay_sign);

        moneyCountTag = (TextView) itemView.findViewById(R.id.money_count_tag);
        moneyCountGiveTag = (TextView) itemView.findViewById(R.id.money_count_give_tag);


        chargeText = (TextView) itemView.findViewById(R.id.mChargeTextView);
        chargeText.setOnClickListener(this);
        monthTicketText = (TextView) itemView.findViewById(R.id.usercenter_month_ticket);
        monthTicketText.setOnClickListener(this);
        recommendTicketText = (TextView) itemView.findViewById(R.id.usercenter_tuijian_ticket);
        recommendTicketText.setOnClickListener(this);


        vipProgressText = (TextView) itemView.findViewById(R.id.level_progress);
        scoreLevelProgressText = (TextView) itemView.findViewById(R.id.score_level_progress);
        badgeCountText = (TextView) itemView.findViewById(R.id.badge_count);
        faultBadgeImg = (ImageView) itemView.findViewById(R.id.fault_badge_img);
        yueliLevelProgressText = (TextView) itemView.findViewById(R.id.yueli_level_progress);
        itemView.findViewById(R.id.user_level_layout).setOnClickListener(this);
        itemView.findViewById(R.id.score_level_layout).setOnClickListener(this);
        itemView.findViewById(R.id.badge_layout).setOnClickListener(this);
        itemView.findViewById(R.id.yueli_layout).setOnClickListener(this);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Placeholder state for a profile whose UserId is 0. It shows dashes for name and tickets and
     * a bare currency label, hides the vip and score progress and the badge views, and switches
     * the recharge label to the denglu string. The avatar and yueli level text keep whatever an
     * earlier bind set.
     */
    private void showLoggedOutState() {
        userNameText.setText("--");
        moneyCountTag.setText(activity.getResources().getString(R.string.qidianbi));
        moneyCountGiveTag.setText("");
        monthTicketText.setText("--");
        recommendTicketText.setText("--");
        vipProgressText.setVisibility(View.GONE);
        scoreLevelProgressText.setVisibility(View.GONE);
        badgeCountText.setVisibility(View.GONE);
        faultBadgeImg.setVisibility(View.GONE);
        chargeText.setText(R.string.denglu);
        updateMoneyLayout();
    }

    /**
     * Arranges the balance area in two steps. First, when both the cloud first-recharge switch and
     * the user's first-pay flag are true, the layout stacks vertically and shows firstPaySign;
     * otherwise it is horizontal and the sign is hidden. Second, an empty cloud text hides the
     * sign, while a non-empty text only sets its words, so the sign stays hidden if the first step
     * hid it.
     */
    public void updateMoneyLayout() {
        try {
            if (CloudConfig.getInstance().isFirstRecharge() && QDReaderUserSetting.getInstance().isFirstPay()) {
                moneyCountLayout.setOrientation(LinearLayout.VERTICAL);
                firstPaySign.setVisibility(View.VISIBLE);
            } else {
                moneyCountLayout.setOrientation(LinearLayout.HORIZONTAL);
                firstPaySign.setVisibility(View.GONE);
            }
            String text = CloudConfig.getInstance().getFirstRechargeText();
            if (!TextUtils.isEmpty(text)) {
                firstPaySign.setText(text);
            } else {
                firstPaySign.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    public void bindData(JSONObject obj) {
        // Set before the null check, so a logged-in activity shows the recharge label even when
        // obj is null; the null branch changes only the top block and gap.
        if (activity.isLoggedIn()) {
            chargeText.setText(R.string.chongzhi);
        }

        Logger.d("----UserCenterView---------bindView");
        // A null object shows the top info block and gap; a real profile hides them.
        if (obj == null) {
            baseInfoTop.setVisibility(View.VISIBLE);
            viewGap.setVisibility(View.VISIBLE);
        } else {
            baseInfoTop.setVisibility(View.GONE);
            viewGap.setVisibility(View.GONE);
            // optInt returns 0 for a missing or non-numeric UserId, so those profiles also get the
            // placeholder state.
            if (obj.optInt("UserId", 0) == 0) {
                showLoggedOutState();
            } else {
                chargeText.setText(R.string.chongzhi);

                // The avatar URL passes through QDUserManager.updateHeadImageUrl;
                // default_portrait4fans is given as both the placeholder and the error image.
                GlideLoaderUtil.loadImage(userIcon, QDUserManager.getInstance().updateHeadImageUrl(obj.optString("HeadImage")), R.drawable.default_portrait4fans, R.drawable.default_portrait4fans);
                userNameText.setText(obj.optString("NickName"));
                updateMoneyLayout();
                String numBalance = obj.optString("Balance");
                // The balance is rendered as HTML: the number in one font color, followed by the
                // currency label in another.
                moneyCountTag.setText(Html.fromHtml("<font color='#cc3642'>" + numBalance + "</font><font color='#333333'> " + activity.getResources().getString(R.string.qidianbi) + " </font>"));

                // The gift balance line shows only when FreeBalance is present and parses to a
                // number above zero. For example, "20" shows the line with 20 between the
                // user_center_han and user_center_zengbi strings, while "0" or a missing key hides
                // it.
                if (obj.has("FreeBalance")) {
                    String numBalanceGive = obj.optString("FreeBalance");
                    if (Integer.valueOf(numBalanceGive) > 0) {
                        moneyCountGiveTag.setVisibility(View.VISIBLE);
                        moneyCountGiveTag.setText(Html.fromHtml("<font color='#333333'>" + activity.getResources().getString(R.string.user_center_han) + " </font><font color='#cc3642'>" + numBalanceGive + "</font><font color='#333333'> " + activity.getResources().getString(R.string.user_center_zengbi) + "</font>"));
                    } else {
                        moneyCountGiveTag.setVisibility(View.GONE);
                    }
                } else {
                    moneyCountGiveTag.setVisibility(View.GONE);
                }

                monthTicketText.setText(Html.fromHtml("<font color='#666666'>" + obj.optString("MonthTicket") + "</font><font color='#999999'>  " + activity.getResources().getString(R.string.user_center_yuepiao) + "</font>"));
                recommendTicketText.setText(Html.fromHtml("<font color='#666666'>" + obj.optString("TicketAvailableMain") + "</font><font color='#999999'>  " + activity.getResources().getString(R.string.user_center_tuijianpiao) + "</font>"));

                if (obj.has("VipProgressText")) {
                    vipProgressText.setVisibility(View.VISIBLE);
                    vipProgressText.setText(obj.optString("VipProgressText"));
                } else {
                    vipProgressText.setVisibility(View.GONE);
                }

                // When NewScoreInfo is missing, the score progress text keeps the visibility and
                // text from the previous bind.
                JSONObject newScoreInfoObj = obj.optJSONObject("NewScoreInfo");
                if (newScoreInfoObj != null) {
                    if (newScoreInfoObj.has("ProgressText")) {
                        scoreLevelProgressText.setVisibility(View.VISIBLE);
                        scoreLevelProgressText.setText(newScoreInfoObj.optString("ProgressText"));
                    } else {
                        scoreLevelProgressText.setVisibility(View.GONE);
                    }
                }

                bindBadge(obj);


                // Both keys are optional, and their field or view is not cleared when a key is
                // absent, so values from an earlier bind persist.
                if (obj.has("ExpActionUrl")) {
                    expActionUrl = obj.optString("ExpActionUrl");
                }
                if (obj.has("ExpLevel")) {
                    yueliLevelProgressText.setText(obj.optString("ExpLevel"));
                }

            }
        }
    }

    /**
     * Shows the badge count and the first badge's image when BadgeBar is a non-empty array, and
     * hides both views otherwise. Example: a BadgeBar with two entries and BadgeBarCount "2" fills
     * the count through the usercenter_badge_count_txt format and loads BadgeImg of entry 0. If
     * anything inside throws, such as entry 0 not being a JSONObject, the exception is logged and
     * both views stay visible as set at the start.
     */
    private void bindBadge(JSONObject obj) {
        if (obj != null) {
            try {
                badgeCountText.setVisibility(View.VISIBLE);
                faultBadgeImg.setVisibility(View.VISIBLE);
                JSONArray badgeBar = obj.optJSONArray("BadgeBar");
                if (badgeBar != null && badgeBar.length() > 0) {
                    badgeCountText.setVisibility(View.VISIBLE);
                    faultBadgeImg.setVisibility(View.VISIBLE);
                    badgeCountText.setText(String.format(activity.getString(R.string.usercenter_badge_count_txt), obj.optString("BadgeBarCount")));
                    // Only the first badge's image is shown; the count text comes from
                    // BadgeBarCount, not from the array length.
                    String badgeImg = ((JSONObject) badgeBar.opt(0)).optString("BadgeImg");
                    if (badgeImg != null) {
                        ImageLoader.display(faultBadgeImg, badgeImg);
                    }
                } else {
                    badgeCountText.setVisibility(View.GONE);
                    faultBadgeImg.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Fast repeated taps are dropped before any branch runs.
        if (NetworkUtil.isFastDoubleClick()) {
            return;
        }
        // Two separate if-chains follow; each branch tests a different view id, so at most one
        // action runs per tap.
        if (v.getId() == R.id.mUserIcon || v.getId() == R.id.mUserNameTextView) {
            if (!activity.isLoggedIn()) {
                activity.startLoginActivity();
            } else {
                openPersonalFile();
                activity.logEvent("qd_D80", false);
            }

        } else if (v.getId() == R.id.mChargeTextView) {
            // qd_D02 is logged whenever the label reads the user_center_login string, whatever the
            // login state.
            if (activity.getResources().getString(R.string.user_center_login).equals(chargeText.getText().toString())) {
                activity.logEvent("qd_D02", false);
            }
            if (!activity.isLoggedIn()) {
                activity.startLoginDialog();
            } else {
                // If the user is logged in but the label still shows the login string, this also
                // opens the login dialog instead of the recharge page.
                if (activity.getResources().getString(R.string.user_center_login).equals(chargeText.getText().toString())) {
                    activity.startLoginDialog();
                } else {
                    activity.openChargeDetail(null, 115);
                    activity.logEvent("qd_D03", false);
                }
            }
        } else if (v.getId() == R.id.usercenter_month_ticket) {
            if (!activity.isLoggedIn()) {
                activity.startLoginActivity();
            } else {
                activity.openBrowser(Urls.getUserMonthTicketUrl());
                activity.logEvent("qd_D04", false);
            }
        } else if (v.getId() == R.id.usercenter_tuijian_ticket) {
            if (!activity.isLoggedIn()) {
                activity.startLoginActivity();
            } else {
                activity.openBrowser(Urls.getUserRecommendTicketUrl());
                activity.logEvent("qd_D05", false);
            }
        }
        if (v.getId() == R.id.user_level_layout) {
            if (!activity.isLoggedIn()) {
                activity.startLoginActivity();
            } else {
                activity.openBrowser(Urls.getUserLevelUrl());
                activity.logEvent("qd_D06", false);
            }
        } else if (v.getId() == R.id.score_level_layout) {
            if (!activity.isLoggedIn()) {
                activity.startLoginActivity();
            } else {
                activity.openBrowser(Urls.getUserScoreLevelUrl());
                activity.logEvent("qd_D07", false);
            }
        } else if (v.getId() == R.id.badge_layout) {
            if (!activity.isLoggedIn()) {
                activity.startLoginActivity();
            } else {
                openBadgePage();
                activity.logEvent("qd_D13", false);
            }
        } else if (v.getId() == R.id.yueli_layout) {
            if (!activity.isLoggedIn()) {
                activity.startLoginActivity();
            } else {
                // No page opens until some bind has supplied ExpActionUrl.
                if (expActionUrl != null) {
                    activity.openBrowserWithRefresh(expActionUrl, false, false, false);
                    activity.logEvent("qd_D14", false);
                }
            }
        } else if (v.getId() == R.id.money_count_layout) {
            if (!activity.isLoggedIn()) {
                activity.startLoginActivity();
            } else {
                activity.openBrowserWithBottomBar(Urls.getUserBalanceUrl(), false);
                activity.logEvent("qd_D45", false);
            }
        }
    }

    /**
     * The badge page passes true for the bottom-bar flag, unlike the balance page, which passes
     * false.
     */
    private void openBadgePage() {
        activity.openBrowserWithBottomBar(Urls.getBadgeUrl(), true);
    }

    /**
     * Opens QDPersonalFileActivity with an explicit Intent that carries no extras.
     */
    private void openPersonalFile() {
        Intent intent = new Intent();
        intent.setClass(activity, QDPersonalFileActivity.class);
        activity.startActivity(intent);
    }
}
