/*
 * Validates a pay-button click before handing the selection to chargeListener. Without a network
 * it only shows a toast. Otherwise it disables the button, shows the tijiaozhong text, and checks
 * in order: the typed amount, a selected item whose amount is "0", and the agreement box. Each
 * failed check shows a toast and re-enables the button with fresh text, so every early return must
 * undo the disabled state.
 */
package com.jaltelio.QDReader.ui.fragment.charge.chargess;

import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

class PayClickListener implements View.OnClickListener {
    final ChargeProductView chargeView;

    PayClickListener(ChargeProductView chargeView) {
        this.chargeView = chargeView;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View view) {
        // The button is left alone on this path because it has not been disabled yet.
        if (!NetworkUtils.isNetworkAvailable()) {
            QDToast.show(this.chargeView.context, ErrorCode.getResultMessage(-10004), false);
        } else {
            double d;
            this.chargeView.payButton.setEnabled(false);
            this.chargeView.payButton.setText(this.chargeView.context.getString(R.string.tijiaozhong));
            String str = this.chargeView.editCost.getText().toString();
            // An empty field is an error only while pending is true. After a product tap, pending
            // is false and the tapped product goes on to the later checks.
            if (str.equals("")) {
                if (this.chargeView.pending) {
                    QDToast.show(this.chargeView.context, this.chargeView.context.getString(R.string.qing_tianxie_jiner), 5000);
                    this.chargeView.payButton.setText(this.chargeView.context.getString(R.string.liji_zhifu));
                    this.chargeView.payButton.setEnabled(true);
                    return;
                }
            } else {
                // substring(1) drops the leading ¥ that PriceTextWatcher adds, so "¥ 12.5" is
                // parsed as "12.5". A parsed value of 0.0 counts as no amount entered.
                if ((d = this.chargeView.parsePrice(str.substring(1).trim())) == 0.0D) {
                    QDToast.show(this.chargeView.context, this.chargeView.context.getString(R.string.qing_tianxie_jiner), 5000);
                    this.chargeView.payButton.setText(this.chargeView.context.getString(R.string.liji_zhifu));
                    this.chargeView.payButton.setEnabled(true);
                    return;
                }
                // A typed amount reaches fillOrderInfo with a null second argument, where a
                // product tap passes the product's goodsId.
                this.chargeView.fillOrderInfo(d, null);
            }
            // A null selectedItem passes this check; only an item whose amount string equals "0"
            // is rejected.
            if (this.chargeView.selectedItem != null && this.chargeView.selectedItem.getAmount().equals("0")) {
                QDToast.show(this.chargeView.context, this.chargeView.context.getString(R.string.qing_xuanze_jiner), 5000);
                this.chargeView.payButton.setText(this.chargeView.context.getString(R.string.liji_zhifu));
                this.chargeView.payButton.setEnabled(true);
            } else {
                // The agreement box must be ticked. If it isn't, the button shows the selected
                // amount, if any, again instead of the submitting text.
                if (!this.chargeView.agreeCheckBox.isCheck()) {
                    QDToast.show(this.chargeView.context, this.chargeView.context.getString(R.string.yuedu_bing_tongyitiaokuan), 1);
                    if (this.chargeView.selectedItem != null) {
                        d = this.chargeView.parsePrice(this.chargeView.selectedItem.getAmount());
                        this.chargeView.setButtonText(d);
                    } else {
                        this.chargeView.payButton.setText(this.chargeView.context.getString(R.string.liji_zhifu));
                    }
                    this.chargeView.payButton.setEnabled(true);
                    return;
                }
                // selectedItem is passed as it is and may be null at this point.
                this.chargeView.chargeListener.onChargeSelected(this.chargeView.selectedItem);
            }
            return;
        }
    }
}
