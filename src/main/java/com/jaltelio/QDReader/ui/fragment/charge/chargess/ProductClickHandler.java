package com.jaltelio.QDReader.ui.fragment.charge.chargess;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.book2.RechargeItem;
import com.jaltelio.QDReader.helper.KeyboardUtil;

class ProductClickHandler implements ProductClickListener {
    final ChargeProductView chargeView;

    ProductClickHandler(ChargeProductView chargeView) {
        this.chargeView = chargeView;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Picking a preset drops custom entry. It deselects that row, hides the keyboard and moves
     * focus to the list. Clearing pending makes pay use this item instead of typed text.
     */
    @Override
    public void onItemClick(int position) {
        this.chargeView.customAmountLayout.setSelected(false);
        KeyboardUtil.hideKeyboard(this.chargeView.editText, this.chargeView.context);
        this.chargeView.recyclerView2.requestFocus();
        this.chargeView.productAdapter.validateViewType(position);
        this.chargeView.productAdapter.refresh();
        this.chargeView.pending = false;
        // position indexes productList directly, so the adapter order must match that list.
        RechargeItem rechargeItem = (RechargeItem) this.chargeView.productList.get(position);
        this.chargeView.fillOrderInfo(rechargeItem.rmbAmount, rechargeItem.goodsId);
        this.chargeView.setButtonText(rechargeItem.rmbAmount);
    }
}
