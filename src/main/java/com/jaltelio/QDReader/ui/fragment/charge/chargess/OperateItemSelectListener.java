/*
 * Handles taps on charge products: marks the tapped position in the fragment's adapter, then, for
 * an index inside productList, sends that item's amount, count and extra data to the fragment
 * through updateChargeInfo. In chargeMode 0 the amount is turned from cents into a decimal and
 * stored per item type; in mode 1 it is passed unchanged.
 */
package com.jaltelio.QDReader.ui.fragment.charge.chargess;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.book2.RechargeItem;

class OperateItemSelectListener
    implements ProductClickListener
{

    OperateItemSelectListener(ChargeFragment fragment)
    {
        owner = fragment;
        // Never runs; only keeps a reference to Predicate.
        if (Boolean.FALSE)
            System.out.println(Predicate.class);
    }

    @Override
    public void onProductClick(int i)
    {
        // Highlight and redraw happen before the bounds check, so an out-of-range index still
        // changes the highlight but updates no charge info.
        owner.productAdapter.setSelectedPosition(i);
        owner.productAdapter.notifyDataSetChanged();
        if (i >= 0 && i < owner.productList.size())
        {
            RechargeItem rechargeitem = (RechargeItem)owner.productList.get(i);
            if (owner.chargeMode == 0)
            {
                // Amounts are stored in cents; the item type picks which amount field is updated.
                if (rechargeitem.itemType == 0)
                {
                    owner.typeZeroAmount = rechargeitem.amount / 100D;
                    owner.updateChargeInfo(owner.typeZeroAmount, rechargeitem.quantity, rechargeitem.extra);
                } else
                if (rechargeitem.itemType == 1)
                {
                    owner.typeOneAmount = rechargeitem.amount / 100D;
                    owner.updateChargeInfo(owner.typeOneAmount, rechargeitem.quantity, rechargeitem.extra);
                } else
                if (rechargeitem.itemType == 2)
                {
                    owner.typeTwoAmount = rechargeitem.amount / 100D;
                    // Type 2 sends the raw amount cast to int where the other types send quantity,
                    // and bundleExtra instead of extra; for example, amount 600 gives 6.0 and 600.
                    owner.updateChargeInfo(owner.typeTwoAmount, (int)rechargeitem.amount, rechargeitem.bundleExtra);
                }
            } else
            if (owner.chargeMode == 1)
            {
                owner.updateChargeInfo(rechargeitem.amount, rechargeitem.quantity, rechargeitem.extra);
            }
        }
    }

    final ChargeFragment owner;
}
