/*
 * Collects a prepaid phone card payment. setDatas turns the configuration's groups into a row of
 * card type options, choosing a type rebuilds the face value options below it, and the pay button
 * runs submit, which hands the chosen goods, card type, card number and password to the charge
 * listener. getChildView inflates the layout once and fills the view fields every other method
 * uses, so it must have run first. selectedGroup and selectedGoods hold the current choice, and
 * changing the type clears the chosen face value.
 */
package com.jaltelio.QDReader.ui.fragment.charge.chargess;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.book2.BaseDetail;
import com.jaltelio.QDReader.component.entity.book2.ChargeInfo3;
import com.jaltelio.QDReader.component.entity.book2.RechargeGroup;
import com.jaltelio.QDReader.component.entity.book2.RechargeItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Prepaid phone card charge panel. The card configuration (RechargeGroups, one per card type,
 * each with its face values) fills a card type row and the face values of the chosen type; the
 * pay button hands the chosen goods, card type (Radiomtype), card number and password to the
 * charge listener.
 */
public class MobileCardChargeView extends ChargeBaseView {
    private View rootView;
    private LinearLayout typeContainer;
    private EditText cardNumberInput;
    private EditText cardPasswordInput;
    private List<RechargeGroup> groups = new ArrayList<RechargeGroup>();
    private RechargeGroup selectedGroup;
    private RechargeItem selectedGoods;

    /**
     * mode and chargeKey name the panel for the configuration request; the panel keeps neither.
     */
    public MobileCardChargeView(Context context, int mode, String chargeKey) {
        super(context);
        this.context = context;
        // payButton must already be non-null here. This class assigns it only in getChildView.
        payButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected View getChildView() {
        // Inflates only on the first call. Later calls return the same views, so the fields stay
        // bound to what is on screen.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.charge_mobile_card_view, null);
            iconView = (ImageView) rootView.findViewById(R.id.charge_icon);
            titleView = (TextView) rootView.findViewById(R.id.charge_title);
            tipView = (TextView) rootView.findViewById(R.id.charge_tip);
            typeContainer = (LinearLayout) rootView.findViewById(R.id.card_types);
            container = (LinearLayout) rootView.findViewById(R.id.card_amounts);
            cardNumberInput = (EditText) rootView.findViewById(R.id.card_number);
            cardPasswordInput = (EditText) rootView.findViewById(R.id.card_password);
            payButton = (Button) rootView.findViewById(R.id.card_submit);
        }
        return rootView;
    }

    /**
     * Fills the panel from the card configuration reply; its extra is the list of RechargeGroups.
     * The first card type is chosen.
     */
    @SuppressWarnings("unchecked")
    public void setDatas(BaseDetail detail) {
        // A null detail or a non-list extra gives an empty list. The list's elements are cast
        // unchecked, so each must be a RechargeGroup.
        groups = detail != null && detail.extra instanceof List ? (List<RechargeGroup>) detail.extra : new ArrayList<RechargeGroup>();
        typeContainer.removeAllViews();
        for (final RechargeGroup group : groups) {
            TextView typeView = createOption(group.groupId);
            typeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectGroup(group);
                }
            });
            typeContainer.addView(typeView);
        }
        // With no groups this passes null, which leaves every option unselected and the face value
        // area empty.
        selectGroup(groups.isEmpty() ? null : groups.get(0));
        updateEmptyView();
    }

    private TextView createOption(String text) {
        TextView option = new TextView(context);
        option.setText(text);
        option.setPadding(DensityUtil.dp2px(12f), DensityUtil.dp2px(8f), DensityUtil.dp2px(12f), DensityUtil.dp2px(8f));
        option.setBackgroundResource(R.drawable.item_pressed_selector);
        return option;
    }

    final void selectGroup(RechargeGroup group) {
        selectedGroup = group;
        // Cleared so a face value picked under the previous card type can't be submitted with the
        // new type.
        selectedGoods = null;
        for (int i = 0; i < typeContainer.getChildCount(); i++) {
            // Type option views were added in the same order as groups, so child i stands for
            // groups.get(i).
            typeContainer.getChildAt(i).setSelected(group != null && groups.indexOf(group) == i);
        }
        container.removeAllViews();
        if (group == null || group.charges == null) {
            return;
        }
        for (final RechargeItem goods : group.charges) {
            TextView amountView = createOption(TextUtils.isEmpty(goods.display) ? goods.goodsInfo : goods.display);
            amountView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedGoods = goods;
                    // Only the tapped face value is marked selected. Every other child in the
                    // container is unmarked.
                    for (int i = 0; i < container.getChildCount(); i++) {
                        container.getChildAt(i).setSelected(container.getChildAt(i) == v);
                    }
                }
            });
            container.addView(amountView);
        }
    }

    /**
     * Needs a face value, a card number and a password; a missing one is pointed out and nothing
     * is sent.
     */
    final void submit() {
        // Input is trimmed, so a field holding only spaces counts as empty and blocks the request.
        String number = cardNumberInput.getText().toString().trim();
        String password = cardPasswordInput.getText().toString().trim();
        // A type whose charges list is null never sets selectedGoods, so it always ends here with
        // the toast.
        if (selectedGroup == null || selectedGoods == null || TextUtils.isEmpty(number) || TextUtils.isEmpty(password)) {
            QDToast.show(context, context.getString(R.string.card_info_incomplete), 0);
            return;
        }
        ChargeInfo3 info = new ChargeInfo3();
        info.setGoodsId(selectedGoods.goodsId);
        info.setProductId(selectedGoods.goodsId);
        // The price is the face amount cut to a whole number, e.g. an amount of 49.9 is sent as
        // "49".
        info.setPrice(String.valueOf((int) selectedGoods.amount));
        info.setCardNumber(number);
        info.setCardPassword(password);
        info.setCardType(selectedGroup.groupId);
        // With no listener the request is built but sent nowhere, and no message is shown.
        if (chargeListener != null) {
            chargeListener.onChargeSelected(info);
        }
    }

    /**
     * Clears the card fields after a request, so the next card starts empty.
     */
    @Override
    public void initView() {
        // Only the text fields are cleared. The chosen type and face value stay selected.
        cardNumberInput.setText("");
        cardPasswordInput.setText("");
    }

    @Override
    public void setChargeData(ArrayList<RechargeItem> products, JSONObject promotionInfo, double selectedPrice) {
        // The product list and selected price are ignored. The options come only from setDatas.
        parsePromotion(promotionInfo);
    }

    @Override
    public void setSupportEdit(boolean showChargeWay) {
    }

    @Override
    public void updateEmptyView() {
        // Empty means no card types. A type with no face values still counts as content.
        setIsEmpty(groups.isEmpty());
    }
}
