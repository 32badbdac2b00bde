/*
 * Receives the result text from the pay process started in QQPayChargeFragment.showMessage. It
 * resets the charge view with initView and shows that text as a toast.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.recharge.process.IChargeProcess;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

class QQPayResultCallback implements IChargeProcess.CallBack {
    final QQPayChargeFragment fragment;

    QQPayResultCallback(QQPayChargeFragment fragment) {
        this.fragment = fragment;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onResult(String msg) {
        fragment.chargeView.initView();
        QDToast.show(fragment.getActivity(), msg, true);
    }
}
