/*
 * Switches the custom-amount row between its selected and unselected looks as editCost gains or
 * loses focus. On gaining focus it marks editItem selected, shows the selected gold icon and
 * highlight colour, then sets selectedIndex to -1 and passes that value to setSelectedList. On
 * losing focus it restores the unselected icon and white background and empties editCost.
 */
package com.jaltelio.QDReader.ui.fragment.charge.chargess;

import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;

class EditFocusListener implements View.OnFocusChangeListener {
    final ChargeProductView chargeView;

    EditFocusListener(ChargeProductView chargeView) {
        this.chargeView = chargeView;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.chargeView.editItem.setSelected(true);
            this.chargeView.icon.setImageDrawable(this.chargeView.context.getResources().getDrawable(R.drawable.charge_gold_selected));
            this.chargeView.editItem.setBackgroundColor(this.chargeView.context.getResources().getColor(R.color.color_fffece));
            // The field is set before the call because setSelectedList receives the field's new
            // value of -1.
            this.chargeView.selectedIndex = -1;
            this.chargeView.setSelectedList(this.chargeView.selectedIndex);
            return;
        }
        this.chargeView.editItem.setSelected(false);
        this.chargeView.icon.setImageDrawable(this.chargeView.context.getResources().getDrawable(R.drawable.charge_gold_unselected));
        this.chargeView.editItem.setBackgroundColor(this.chargeView.context.getResources().getColor(R.color.white));
        // Clearing on blur discards a partly typed amount, so a later pay click sees an empty
        // field.
        this.chargeView.editCost.setText("");
    }
}
