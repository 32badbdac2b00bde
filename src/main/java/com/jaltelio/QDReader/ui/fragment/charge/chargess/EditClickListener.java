/*
 * Handles a click on the custom-amount field. It focuses editCost and shows the soft keyboard,
 * then re-applies the current selectedIndex to the product list. It resets the pay button text
 * with -1.0 and disables the button while the field is still empty.
 */
package com.jaltelio.QDReader.ui.fragment.charge.chargess;

import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.helper.KeyboardUtil;

class EditClickListener implements View.OnClickListener {
    final ChargeProductView chargeView;

    EditClickListener(ChargeProductView chargeView) {
        this.chargeView = chargeView;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View view) {
        this.chargeView.editCost.requestFocus();
        KeyboardUtil.showSoftInput(this.chargeView.editCost, this.chargeView.context);
        this.chargeView.setSelectedList(this.chargeView.selectedIndex);
        this.chargeView.setButtonText(-1.0D);
        if (this.chargeView.editCost.getText().length() == 0)
            this.chargeView.payButton.setEnabled(false);
    }
}
