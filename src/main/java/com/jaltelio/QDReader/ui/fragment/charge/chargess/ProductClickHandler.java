/*
 * Handles a tap on a listed product. It deselects the custom-amount row, hides the keyboard and
 * moves focus to the product list, then marks and refreshes the tapped position in the adapter.
 * Finally it clears pending and sends the product's rmbAmount and goodsId to fillOrderInfo before
 * showing that amount on the pay button.
 */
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

    @Override
    public void onProductClick(int position) {
        this.chargeView.editItem.setSelected(false);
        KeyboardUtil.hideSoftInputForEditText(this.chargeView.editCost, this.chargeView.context);
        this.chargeView.productRecyclerView.requestFocus();
        this.chargeView.adapter.setSelectedPosition(position);
        this.chargeView.adapter.refresh();
        // pending false lets a pay click with an empty field proceed, since the amount now comes
        // from the product.
        this.chargeView.pending = false;
        // position must be a valid index into products, or get throws.
        RechargeItem rechargeItem = (RechargeItem) this.chargeView.products.get(position);
        this.chargeView.fillOrderInfo(rechargeItem.rmbAmount, rechargeItem.goodsId);
        this.chargeView.setButtonText(rechargeItem.rmbAmount);
    }
}
