/*
 * Forwards a click to the charge view's otherChargeWayListener with no arguments. That listener
 * must already be set when the click arrives, or the call throws a NullPointerException.
 */
package com.jaltelio.QDReader.ui.fragment.charge.chargess;

import android.view.View;

import com.android.internal.util.Predicate;

class ChargeWayClickListener implements View.OnClickListener {
    final ChargeProductView chargeView;

    ChargeWayClickListener(ChargeProductView chargeView) {
        this.chargeView = chargeView;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View view) {
        this.chargeView.otherChargeWayListener.onOtherChargeWayClick();
    }
}
