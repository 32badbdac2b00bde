/*
 * Touch handler on the amount field that marks the view pending, resets the pay button text with
 * -1.0, and disables the button while the field is empty. It returns false so the field still gets
 * the touch for its own focus and cursor handling.
 */
package com.jaltelio.QDReader.ui.fragment.charge.chargess;

import android.view.MotionEvent;
import android.view.View;

import com.android.internal.util.Predicate;

class EditTouchListener implements View.OnTouchListener {
    final ChargeProductView chargeView;

    EditTouchListener(ChargeProductView chargeView) {
        this.chargeView = chargeView;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // With pending true, a pay click treats an empty field as an error instead of moving on to
        // the selected product.
        this.chargeView.pending = true;
        this.chargeView.setButtonText(-1.0D);
        if (this.chargeView.editCost.getText().length() == 0)
            this.chargeView.payButton.setEnabled(false);
        return false;
    }
}
