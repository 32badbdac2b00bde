/*
 * StateListener bound to a ChargeProductView; its onStateChanged takes no action for either value
 * of state.
 */
package com.jaltelio.QDReader.ui.fragment.charge.chargess;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.ui.view.StateListener;

class ProductStateListenerTwo implements StateListener {
    final ChargeProductView chargeView;

    ProductStateListenerTwo(ChargeProductView chargeView) {
        this.chargeView = chargeView;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onStateChanged(boolean state) {}
}
