/*
 * Builds a charge panel made of a balance line, a quick-charge button for one payment channel, and
 * an "other amount" entry. setChargeChannel either hides the quick-charge button, when AppConfig
 * disables it, or sets its icon, background and label from ChargeInfo.key. An unknown key falls
 * back to the weixin channel and rewrites the passed ChargeInfo. setMoney appends a price to
 * whatever label is already shown, so it belongs after setChargeChannel. Click handling is
 * supplied by the caller through the two listener setters.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.book2.ChargeInfo;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;

public class QuickChargeView extends LinearLayout {
    private TextView userBalanceText;

    private LinearLayout quickChargeLayout;

    private LinearLayout otherChargeLayout;
    public TextView otherChargeText;

    public TextView chargeWayText;
    public ImageView  chargeIcon;

    private LinearLayout dividerTip;

    private LayoutInflater inflater;

    public QuickChargeView(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        initViews();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public QuickChargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        initViews();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private void initViews() {
        setOrientation(VERTICAL);
        // Padding of 16/14/16/16 dp, the same as setUserBalanceWhetherShow(true).
        setPadding(dpToPx(16), dpToPx(14), dpToPx(16), dpToPx(16));
        setBackgroundColor(ContextCompat.getColor(getContext(),R.color.white));
        inflater.inflate(R.layout.quick_charge_layout, this, true);
        userBalanceText = (TextView) findViewById(R.id.user_balance);
        dividerTip = (LinearLayout) findViewById(R.id.divider_tip);
        quickChargeLayout = (LinearLayout) findViewById(R.id.quick_charge_layout);
        otherChargeLayout = (LinearLayout) findViewById(R.id.other_charge_layout);
        otherChargeText = (TextView) findViewById(R.id.other_charge_tv);
        chargeWayText = (TextView) findViewById(R.id.charge_way_tv);
        chargeIcon = (ImageView) findViewById(R.id.charge_icon_img);
    }

    public void setUserBalanceWhetherShow(boolean isShow) {
        if (isShow) {
            setPadding(dpToPx(16), dpToPx(14), dpToPx(16), dpToPx(16));
            userBalanceText.setVisibility(View.VISIBLE);
        } else {
            // When the balance line is hidden, the top padding drops to 0 so no empty gap remains
            // above the buttons.
            setPadding(dpToPx(16), 0, dpToPx(16), dpToPx(16));
            userBalanceText.setVisibility(View.GONE);
        }
    }

    public void setUserBalanceText(Spanned userBalanceText) {
        this.userBalanceText.setText(userBalanceText);
    }

    public void setMoney(long money) {
        if (chargeWayText != null) {
            // Each call appends to the current label: a label "X" and money 30 give "X￥30", and a
            // second call gives "X￥30￥30". The null check covers the case where the layout has no
            // charge_way_tv.
            chargeWayText.setText(chargeWayText.getText().toString() + "￥" + money);
        }
    }

    public void setChargeChannel(ChargeInfo chargeInfo) {
        // When quick charge is disabled, chargeInfo is never read. Otherwise chargeInfo.key
        // must be non-null.
        if (AppConfig.getInstance().isQuickChargeDisabled()) {
            // In the disabled branch, the other-charge entry takes the chongzhi label and becomes
            // the only visible charge option.
            otherChargeText.setText(getContext().getString(R.string.chongzhi));
            quickChargeLayout.setVisibility(View.GONE);
        } else {
            otherChargeText.setText(getContext().getString(R.string.qitajine));
            quickChargeLayout.setVisibility(View.VISIBLE);
            // Keys are compared with string resources. The weixin channel gets the green selector,
            // while qqwallet and alipay get the blue selector; the label is always
            // chargeInfo.name.
            if (chargeInfo.key.equals(getContext().getString(R.string.charge_channel_weixin))) {
                chargeIcon.setImageResource(R.drawable.batch_order_payicon_wechat);
                quickChargeLayout.setBackgroundResource(R.drawable.batch_order_charge_green_selector);
                chargeWayText.setText(chargeInfo.name);
            } else if (chargeInfo.key.equals(getContext().getString(R.string.charge_channel_qqwallet))) {
                chargeIcon.setImageResource(R.drawable.batch_order_payicon_qq);
                quickChargeLayout.setBackgroundResource(R.drawable.batch_order_charge_blue_selector);
                chargeWayText.setText(chargeInfo.name);
            } else if (chargeInfo.key.equals(getContext().getString(R.string.charge_channel_alipay))) {
                chargeIcon.setImageResource(R.drawable.batch_order_payicon_alipay);
                quickChargeLayout.setBackgroundResource(R.drawable.batch_order_charge_blue_selector);
                chargeWayText.setText(chargeInfo.name);
            } else {
                // For an unrecognised key, the caller's ChargeInfo is modified in place to the
                // weixin key and name with an empty description, so the caller sees the fallback
                // channel afterwards.
                chargeInfo.key = getContext().getString(R.string.charge_channel_weixin);
                chargeInfo.name = getContext().getString(R.string.charge_weixin);
                chargeInfo.description = "";
                chargeIcon.setImageResource(R.drawable.batch_order_payicon_wechat);
                quickChargeLayout.setBackgroundResource(R.drawable.batch_order_charge_green_selector);
                chargeWayText.setText(chargeInfo.name);
            }
        }
    }

    public void setQuickChargeListener(OnClickListener onClickListener) {
        quickChargeLayout.setOnClickListener(onClickListener);
    }

    public void setOtherChargeListener(OnClickListener onClickListener) {
        otherChargeLayout.setOnClickListener(onClickListener);
    }

    public void setQuickChargeText(String price) {
        // Replaces the whole label, unlike setMoney, which appends to it.
        chargeWayText.setText(price);
    }

    private int dpToPx(float dp) {
        // Converts dp to pixels through DensityUtil.dp2px and truncates the result to an int, as
        // setPadding requires.
        return DensityUtil.dp2px(dp);
    }
}
