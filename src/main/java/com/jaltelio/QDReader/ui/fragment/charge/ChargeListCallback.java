/*
 * Handles the reply to SmsChargeFragment.loadCharges, filling the fragment's charge list with the
 * configured amounts or showing a load error in the list.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import com.jaltelio.QDReader.component.entity.book2.BaseDetail;
import com.jaltelio.QDReader.component.entity.book2.VolumeGroup;
import com.jaltelio.QDReader.component.recharge.ChargeCallback;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.ui.fragment.charge.chargess.ChargeListView;

class ChargeListCallback implements ChargeCallback {
    final SmsChargeFragment fragment;

    ChargeListCallback(SmsChargeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(BaseDetail data) {
        // The refresh spinner stops on every success, even when the reply turns out to be
        // unusable.
        fragment.chargeListView.setRefreshing(false);
        // Only a type 0 reply whose extra is a VolumeGroup updates the list; anything else leaves
        // the list as it was.
        if (data.type == 0 && data.extra instanceof VolumeGroup) {
            VolumeGroup group = (VolumeGroup) data.extra;
            fragment.chargeListView.setVerifyData(null, null, fragment.verifyInfo);
            ((ChargeListView) fragment.chargeListView).setDatas(group);
        }
    }

    @Override
    public void onError(int code, String msgError) {
        // The list shows the text ErrorCode maps from the code; the msgError text is not used
        // here.
        fragment.chargeListView.setLoadingError(ErrorCode.getResultMessage(code));
    }
}
