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
        this.chargeView.editText.requestFocus();
        KeyboardUtil.showKeyboard(this.chargeView.editText, this.chargeView.context);
        this.chargeView.setSelectedList(this.chargeView.selectedPosition);
        this.chargeView.setButtonText(-1.0D);
        if (this.chargeView.editText.getText().length() == 0)
            this.chargeView.payButton.setEnabled(false);
    }
}
