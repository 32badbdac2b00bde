/*
 * Keeps the custom-amount field in the form ¥ prefix plus amount and sends the bare amount to
 * updatePriceText. onTextChanged cuts extra decimals, adds the prefix through the _rmb format,
 * empties a lone prefix, turns a bare "." into "0." and drops a leading zero. After each fix it
 * moves the cursor to the end. afterTextChanged disables the pay button for empty text and clears
 * a zero amount once the field has lost focus. Each setText runs these callbacks again, so each
 * rewrite should produce text the next pass leaves unchanged.
 */
package com.jaltelio.QDReader.ui.fragment.charge.chargess;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;

class PriceTextWatcher implements TextWatcher {
    final ChargeProductView chargeView;

    PriceTextWatcher(ChargeProductView chargeView) {
        this.chargeView = chargeView;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // d stays 0.0 for empty text, so the clearing check below also runs then, where clearing
        // changes nothing.
        double d = 0.0D;
        String str = editable.toString();
        if (TextUtils.isEmpty(str)) {
            this.chargeView.payButton.setText(this.chargeView.context.getString(R.string.liji_zhifu));
            this.chargeView.payButton.setEnabled(false);
        } else {
            // Skips the prefix before parsing, so "¥8" is parsed as "8".
            d = this.chargeView.parsePrice(str.substring(1).trim());
        }
        // A zero amount such as "¥0" is kept while the field has focus, so typing can go on; once
        // focus is gone it is wiped.
        if (d == 0.0D && !this.chargeView.editCost.isFocused()) {
            editable.clear();
            return;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        // Any edit sets pending, which makes a pay click with an empty field show the fill-in
        // toast.
        this.chargeView.pending = true;
        // keep at most two decimal places
        if (sequence.toString().contains(".")) {
            int i = sequence.toString().indexOf(".");
            // For "¥1.234" the point is at index 2 and 6 - 1 - 2 = 3 digits follow, so the text is
            // cut to index 5, giving "¥1.23". The reassigned sequence feeds the checks below.
            if (sequence.length() - 1 - i > 2) {
                sequence = sequence.toString().subSequence(0, sequence.toString().indexOf(".") + 3);
                this.chargeView.editCost.setText(sequence);
                this.chargeView.editCost.setSelection(this.chargeView.editCost.getText().length());
            }
        }
        // Unprefixed text such as a first typed "5" is wrapped with the _rmb format. Text that
        // trims to one character, only the prefix, is emptied, so deleting the last digit clears
        // the field.
        if (!sequence.toString().startsWith("¥") && sequence.length() > 0) {
            this.chargeView.editCost.setText(String.format(this.chargeView.context.getString(R.string._rmb), new Object[] { sequence.toString() }));
            this.chargeView.editCost.setSelection(this.chargeView.editCost.getText().length());
        } else if (sequence.toString().trim().length() == 1) {
            this.chargeView.editCost.setText("");
            this.chargeView.editCost.setSelection(0);
        }
        // "¥." becomes the formatted "0.", so the amount never starts with a bare point.
        if (sequence.length() > 1 && sequence.toString().substring(1).trim().equals(".")) {
            String str = "0" + sequence.toString().substring(1).trim();
            String formatted = String.format(this.chargeView.context.getString(R.string._rmb), new Object[] { str });
            this.chargeView.editCost.setText(formatted);
            this.chargeView.editCost.setSelection(this.chargeView.editCost.getText().length());
        }
        if (sequence.toString().trim().length() > 1) {
            String str = sequence.toString().substring(1).trim();
            // Drops one leading zero unless a point follows: "¥05" becomes "5", while "¥0.5" and
            // "¥0" stay. "¥005" loses one zero per pass, with the re-entered watcher removing the
            // next.
            if (str.length() > 1 && str.startsWith("0") && !str.substring(1, 2).equals(".")) {
                Logger.d(str);
                str = str.substring(1);
                this.chargeView.editCost.setText(String.format(this.chargeView.context.getString(R.string._rmb), new Object[] { str }));
                this.chargeView.editCost.setSelection(this.chargeView.editCost.getText().length());
            }
        }
        // The field is read again instead of sequence, so any rewrite above is reflected. An empty
        // field or a lone prefix gives "0".
        String str = this.chargeView.editCost.getText().toString();
        if (str.length() == 0 || (str.trim().length() == 1 && str.startsWith("¥"))) {
            str = "0";
        } else {
            str = str.substring(1).trim();
        }
        this.chargeView.updatePriceText(str);
    }
}
