/*
 * Opens the view's helpUrl through the hosting activity's openBrowser. The context is cast to
 * BaseActivity, so a context of another type throws ClassCastException. The catch logs that and
 * any other failure, and the click then has no effect.
 */
package com.jaltelio.QDReader.ui.fragment.charge.chargess;

import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.ui.activity.BaseActivity;

class HelpClickListener implements View.OnClickListener {
    final ChargeProductView chargeView;

    HelpClickListener(ChargeProductView chargeView) {
        this.chargeView = chargeView;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            ((BaseActivity) this.chargeView.context).openBrowser(this.chargeView.helpUrl);
            return;
        } catch (Exception exception) {
            Logger.exception(exception);
            return;
        }
    }
}
